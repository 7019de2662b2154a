/*
 * Base insets implementation whose methods return neutral defaults. The three whole-insets getters
 * return the object given at construction, while the per-type, system and tappable queries return
 * ImmutableInsets.EMPTY. Rect lists are empty, the cutout is null, round and consumed are false
 * and every type counts as visible; the setters and the attach, detach and end hooks do nothing.
 * The gesture and type-insets getters delegate to getSystemInsets, so a subclass that overrides
 * that one method changes all three. EMPTY is built once, when the class initialises.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class InsetsCompatBase
{
    public static final InsetsCompat EMPTY;

    /**
     * Returned unchanged by getInsets, getInsetsIgnoringVisibility and getStableInsets.
     */
    public final InsetsCompat insets;


    static {
        // Same API-level ladder as InsetsAnimationUpdater, but here the builders are created
        // without source insets.
        int sdk = Build.VERSION.SDK_INT;
        InsetsHolder builder;
        if (sdk >= 36) {
            builder = new ExtendedWrapper();
        } else if (sdk >= 35) {
            builder = new ContainerHolder();
        } else if (sdk >= 34) {
            builder = new InsetsBuilder34();
        } else if (sdk >= 31) {
            builder = new InsetsBuilder31();
        } else if (sdk >= 30) {
            builder = new PositionSetter();
        } else if (sdk >= 29) {
            builder = new InsetsBuilderConsumer();
        } else {
            builder = new InsetsBuilderBase();
        }
        InsetsCompat provider = builder.createProvider();

        // EMPTY is the built provider passed through getInsets, getInsetsIgnoringVisibility and
        // getStableInsets in that order, with each step called on the base of the previous result.
        InsetsCompat insetsCompat = provider.base.getInsets();
        InsetsCompat insetsCompat2 = insetsCompat.base.getInsetsIgnoringVisibility();
        InsetsCompat insetsCompat3 = insetsCompat2.base.getStableInsets();

        EMPTY = insetsCompat3;
    }

    public InsetsCompatBase(final InsetsCompat insets) {
        this.insets = insets;
    }

    public InsetsCompat getInsets()
    {
        return this.insets;
    }

    public InsetsCompat getInsetsIgnoringVisibility()
    {
        return this.insets;
    }

    public InsetsCompat getStableInsets()
    {
        return this.insets;
    }

    public void onViewAttached(View view)
    {
    }

    public List<Rect> getBoundingRects(int type)
    {
        return Collections.EMPTY_LIST;
    }

    @Override
    public boolean equals(Object other0)
    {
        if (this == other0) return true;
        // Any InsetsCompatBase subclass can compare equal. Five values decide, checked in this
        // order: consumed, round, system insets, tappable insets and display cutout, stopping at
        // the first difference.
        if (!(other0 instanceof InsetsCompatBase)) return false;
        InsetsCompatBase other = (InsetsCompatBase) other0;
        if (this.isConsumed() != other.isConsumed()) {
            return false;
        } else if (this.isRound() != other.isRound()) {
            return false;
        } else if (!Objects.equals(this.getSystemInsets(), other.getSystemInsets())) {
            return false;
        } else if (!Objects.equals(this.getTappableElementInsets(), other.getTappableElementInsets())) {
            return false;
        } else {
            return Objects.equals(this.getDisplayCutout(), other.getDisplayCutout());
        }
    }

    public List<Rect> getPossibleRects(int type)
    {
        return Collections.EMPTY_LIST;
    }

    public jt getDisplayCutout()
    {
        return null;
    }

    public ImmutableInsets getInsetsForType(int type)
    {
        return ImmutableInsets.EMPTY;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same five values that equals compares, so equal objects get equal hashes.
        return Objects.hash(this.isConsumed(), this.isRound(), this.getSystemInsets(), this.getTappableElementInsets(), this.getDisplayCutout());
    }

    public ImmutableInsets getMaxInsets(int type)
    {
        // Bit 8 is the only bit checked. Without it the result is EMPTY; with it Checks.fail is
        // called with the IME message, and null is returned if that call returns.
        if ((type & 8) == 0) {
            return ImmutableInsets.EMPTY;
        }
        Checks.fail("Unable to query the maximum insets for IME");
        return null;
    }

    public ImmutableInsets getSystemGestureInsets()
    {
        return this.getSystemInsets();
    }

    public ImmutableInsets getTappableElementInsets()
    {
        return ImmutableInsets.EMPTY;
    }

    public ImmutableInsets getMandatorySystemGestureInsets()
    {
        return this.getSystemInsets();
    }

    public ImmutableInsets getSystemInsets()
    {
        return ImmutableInsets.EMPTY;
    }

    public ImmutableInsets getTypeInsets()
    {
        return this.getSystemInsets();
    }

    public void onViewDetached(View view)
    {
    }

    public void onEnd()
    {
    }

    public boolean isRound()
    {
        return false;
    }

    public boolean isConsumed()
    {
        return false;
    }

    public boolean isVisible(int type)
    {
        return true;
    }

    public void setDisplayCutout(final lt displayCutoutCompat)
    {
    }

    public void setInsetsArray(final ImmutableInsets[] array)
    {
    }

    public void copyFrom(final InsetsCompat complex)
    {
    }

    public void setInsets(final ImmutableInsets insets)
    {
    }

    public void setTypes(final int n)
    {
    }

    public void setBoundingRects(final Rect[][] array)
    {
    }

    public void setPossibleRects(final Rect[][] array)
    {
    }
}
