/*
 * Immutable value holder for an action row: a title, items, a count, two optional icon renderers
 * with their sizes, text size and color, background color and four paddings. equals and hashCode
 * both read every field, so two specs built from equal arguments compare equal and share a hash
 * code.
 */
package unnamed;

import java.util.List;

public final class ActionSpec extends BaseSpec {
    public final String title;
    public final List items;
    public final int count;
    /**
     * May be null; equals treats two null icons as equal, and hashCode gives a null icon a
     * contribution of 0.
     */
    public final Renderer leftIcon;
    public final float leftIconSize;
    public final Renderer rightIcon;
    public final float rightIconSize;
    public final float textSize;
    public final int textColor;
    public final int backgroundColor;
    public final float paddingStart;
    public final float paddingTop;
    public final float paddingEnd;
    public final float paddingBottom;

    public ActionSpec(String title, List items, int count, Renderer leftIcon, float leftIconSize, Renderer rightIcon, float rightIconSize, float textSize, int textColor, int backgroundColor, float paddingStart, float paddingTop, float paddingEnd, float paddingBottom) {
        this.title = title;
        this.items = items;
        this.count = count;
        this.leftIcon = leftIcon;
        this.leftIconSize = leftIconSize;
        this.rightIcon = rightIcon;
        this.rightIconSize = rightIconSize;
        this.textSize = textSize;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.paddingStart = paddingStart;
        this.paddingTop = paddingTop;
        this.paddingEnd = paddingEnd;
        this.paddingBottom = paddingBottom;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Requires an exact class match rather than instanceof; the class is final, so this
        // rejects only null and objects of other types.
        if (other == null || ActionSpec.class != other.getClass()) {
            return false;
        }
        ActionSpec actionSpec = (ActionSpec) other;
        // Floats are compared with ==, so 0.0f equals -0.0f, and a NaN size never equals another
        // NaN.
        return this.title.equals(actionSpec.title) && Equality.equalsNullable(this.leftIcon, actionSpec.leftIcon) && this.leftIconSize == actionSpec.leftIconSize && Equality.equalsNullable(this.rightIcon, actionSpec.rightIcon) && this.rightIconSize == actionSpec.rightIconSize && this.textSize == actionSpec.textSize && this.textColor == actionSpec.textColor && this.backgroundColor == actionSpec.backgroundColor && this.paddingStart == actionSpec.paddingStart && this.paddingTop == actionSpec.paddingTop && this.paddingEnd == actionSpec.paddingEnd && this.paddingBottom == actionSpec.paddingBottom && this.count == actionSpec.count && Equality.equalsNullable(this.items, actionSpec.items);
    }

    @Override
    public final int hashCode() {
        // Each step multiplies the running total by 31 before the next field is added. title and
        // items are dereferenced here without a null check, so both must be non-null.
        int titleHash = this.title.hashCode() * 31;
        int itemsHash = (this.items.hashCode() + titleHash) * 31;
        int leftIconHash = (itemsHash + (this.leftIcon != null ? this.leftIcon.hashCode() : 0)) * 31;
        int leftIconSizeHash = Strings.combineFloatHash(this.leftIconSize, leftIconHash, 31);
        int rightIconHash = (leftIconSizeHash + (this.rightIcon != null ? this.rightIcon.hashCode() : 0)) * 31;
        // The nested calls run innermost first, so the fields are folded in this order:
        // rightIconSize, textSize, textColor, backgroundColor, then paddingStart, paddingTop,
        // paddingEnd and paddingBottom. Changing the nesting changes the hash.
        int iC = Strings.combineFloatHash(this.paddingBottom, Strings.combineFloatHash(this.paddingEnd, Strings.combineFloatHash(this.paddingTop, Strings.combineFloatHash(this.paddingStart, CommonUtils.combineIntHash(this.backgroundColor, CommonUtils.combineIntHash(this.textColor, Strings.combineFloatHash(this.textSize, Strings.combineFloatHash(this.rightIconSize, rightIconHash, 31), 31), 31), 31), 31), 31), 31), 31);
        // count is added last, with no further multiply by 31.
        return Integer.hashCode(this.count) + iC;
    }
}
