/*
 * Holds five packed colour values for a context menu and gives them value semantics. equals and
 * toString go through SizeConverter for each field, and hashCode folds the fields through
 * CommonUtils.combineLongHash with multiplier 31.
 */
package unnamed;

public final class ContextMenuColors {
    public final long backgroundColor;
    public final long textColor;
    public final long iconColor;
    public final long disabledTextColor;
    public final long disabledIconColor;

    public ContextMenuColors(long backgroundColor, long textColor, long iconColor, long disabledTextColor, long disabledIconColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.iconColor = iconColor;
        this.disabledTextColor = disabledTextColor;
        this.disabledIconColor = disabledIconColor;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof ContextMenuColors)) {
            return false;
        }
        ContextMenuColors contextMenuColors = (ContextMenuColors) obj;
        // Fields are compared in declaration order, and the first mismatch returns false without
        // checking the rest.
        if (!SizeConverter.equalsValue(this.backgroundColor, contextMenuColors.backgroundColor)) {
            return false;
        }
        if (!SizeConverter.equalsValue(this.textColor, contextMenuColors.textColor)) {
            return false;
        }
        if (!SizeConverter.equalsValue(this.iconColor, contextMenuColors.iconColor)) {
            return false;
        }
        if (!SizeConverter.equalsValue(this.disabledTextColor, contextMenuColors.disabledTextColor)) {
            return false;
        }
        return SizeConverter.equalsValue(this.disabledIconColor, contextMenuColors.disabledIconColor);
    }

    public final int hashCode() {
        int seed = SizeConverter.seed;
        // The background hash times 31 seeds the chain. Text, icon and disabled-text colours are
        // folded in turn, and the disabled-icon hash is added last without a multiplier.
        return Long.hashCode(this.disabledIconColor) + CommonUtils.combineLongHash(CommonUtils.combineLongHash(CommonUtils.combineLongHash(Long.hashCode(this.backgroundColor) * 31, 31, this.textColor), 31, this.iconColor), 31, this.disabledTextColor);
    }

    public final String toString() {
        String backgroundColorText = SizeConverter.toText(this.backgroundColor);
        String textColorText = SizeConverter.toText(this.textColor);
        String iconColorText = SizeConverter.toText(this.iconColor);
        String disabledTextColorText = SizeConverter.toText(this.disabledTextColor);
        String disabledIconColorText = SizeConverter.toText(this.disabledIconColor);
        StringBuilder builder = Strings.builderOf("ContextMenuColors(backgroundColor=", backgroundColorText, ", textColor=", textColorText, ", iconColor=");
        builder.append(iconColorText);
        builder.append(", disabledTextColor=");
        builder.append(disabledTextColorText);
        builder.append(", disabledIconColor=");
        return Strings.appendAndFinish(builder, disabledIconColorText, ")");
    }
}
