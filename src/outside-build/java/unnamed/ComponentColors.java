/*
 * Value pair of a color and a disabled color packed in longs. Equality compares each with
 * ColorUtils.colorEquals, and the hash is disabled + 31 * color over the longs' hashes.
 */
package unnamed;

public final class ComponentColors {
    public final long disabledColor;
    public final long color;

    public ComponentColors(long color, long disabledColor) {
        this.color = color;
        this.disabledColor = disabledColor;
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(!(obj instanceof ComponentColors)) {
            return false;
        }
        // The color is checked first, and the disabled color only matters once the colors match.
        if(!ColorUtils.colorEquals(this.color, ((ComponentColors) obj).color)) {
            return false;
        }
        return ColorUtils.colorEquals(this.disabledColor, ((ComponentColors) obj).disabledColor);
    }

    @Override
    public final int hashCode() {
        int i = ColorUtils.stable;
        return Long.hashCode(this.disabledColor) + (Long.hashCode(this.color) * 31);
    }

    @Override
    public final String toString() {
        // The printed name is BasicComponentColors, and each color is formatted by
        // ColorUtils.colorToString.
        StringBuilder sb = new StringBuilder("BasicComponentColors(color=");
        sb.append(ColorUtils.colorToString(this.color));
        sb.append(", disabledColor=");
        sb.append(ColorUtils.colorToString(this.disabledColor));
        sb.append(')');
        return sb.toString();
    }
}
