/*
 * Immutable holder for four colour values stored as longs, two for the enabled state and two for
 * the disabled state. Equality, hashing and the string form are field by field, and colours are
 * compared and formatted through bj helpers rather than with raw long operators.
 */
package unnamed;

public final class ButtonColors {
    public final long color;
    public final long disabledColor;
    public final long contentColor;
    public final long disabledContentColor;

    public ButtonColors(long color, long disabledColor, long contentColor, long disabledContentColor) {
        this.color = color;
        this.disabledColor = disabledColor;
        this.contentColor = contentColor;
        this.disabledContentColor = disabledContentColor;
    }

    @Override
    public final boolean equals(Object other) {
        // The fields are checked in declaration order through bj.c, and the first mismatch returns
        // false.
        if(this == other) {
            return true;
        }
        if(!(other instanceof ButtonColors)) {
            return false;
        }
        if(!bj.c(this.color, ((ButtonColors)other).color)) {
            return false;
        }
        if(!bj.c(this.disabledColor, ((ButtonColors)other).disabledColor)) {
            return false;
        }
        if(!bj.c(this.contentColor, ((ButtonColors)other).contentColor)) {
            return false;
        }
        return bj.c(this.disabledContentColor, ((ButtonColors)other).disabledContentColor);
    }

    @Override
    public final int hashCode() {
        int hash = bj.h;
        // The hash starts from color's hash times 31, chains disabledColor and then contentColor
        // through CommonUtils.hashWithLong with multiplier 0x1F, and adds disabledContentColor's
        // hash last.
        return Long.hashCode(this.disabledContentColor) + CommonUtils.hashWithLong(CommonUtils.hashWithLong(Long.hashCode(this.color) * 0x1F, 0x1F, this.disabledColor), 0x1F, this.contentColor);
    }

    @Override
    public final String toString() {
        // All four colours are formatted with bj.i first. The builder starts from
        // Strings.builderOf with the opening labels and values, and the remaining fields are
        // appended in declaration order, ending with ')'.
        String colorText = bj.i(this.color);
        String disabledColorText = bj.i(this.disabledColor);
        String contentColorText = bj.i(this.contentColor);
        String disabledContentColorText = bj.i(this.disabledContentColor);
        StringBuilder builder = Strings.builderOf("ButtonColors(color=", colorText, ", disabledColor=", disabledColorText, ", contentColor=");
        builder.append(contentColorText);
        builder.append(", disabledContentColor=");
        builder.append(disabledContentColorText);
        builder.append(')');
        return builder.toString();
    }
}
