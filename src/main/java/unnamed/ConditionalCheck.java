package unnamed;

import android.view.View;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * One supplier covering five checks selected by kind. What first, second and third hold depends on
 * kind. Only kind 0 (a result card's click) is built; kinds 1-3 and the default stay in
 * src/outside-build/java/unnamed/ConditionalCheck.java with the jobs that build them.
 */
public final class ConditionalCheck implements BooleanSupplier {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ConditionalCheck(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final boolean getAsBoolean() {
        boolean result = false;
        switch (kind) {
            case 0: {
                View view = (View) first;
                ClickContext clickContext = (ClickContext) second;
                Field field = (Field) third;
                // Case 0 is true only for an attached, shown, non-hidden view whose field reads
                // false.
                if (view.isAttachedToWindow() && view.isShown() && !clickContext.state.hidden) {
                    Object target = clickContext.target;
                    // An unreadable field counts as set
                    boolean set = true;
                    try {
                        set = field.getBoolean(target);
                    } catch (IllegalAccessException ignored) {
                    }
                    if (!set) {
                        result = true;
                    }
                }
                return result;
            }
            default:
                throw new UnsupportedOperationException("kind " + kind);
        }
    }
}
