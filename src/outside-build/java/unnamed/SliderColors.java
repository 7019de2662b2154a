/*
 * Immutable set of eight packed-long slider colors. equals compares each pair of colors with
 * ColorUtils.areEqual, hashCode chains all eight fields, and toString prints each color through
 * ColorUtils.toColorString.
 */
package unnamed;

public final class SliderColors {
    public final long foregroundColor;
    public final long disabledForegroundColor;
    public final long backgroundColor;
    public final long disabledBackgroundColor;
    public final long thumbColor;
    public final long disabledThumbColor;
    public final long keyPointColor;
    public final long keyPointForegroundColor;

    public SliderColors(long foregroundColor, long disabledForegroundColor, long backgroundColor, long disabledBackgroundColor, long thumbColor, long disabledThumbColor, long keyPointColor, long keyPointForegroundColor) {
        this.foregroundColor = foregroundColor;
        this.disabledForegroundColor = disabledForegroundColor;
        this.backgroundColor = backgroundColor;
        this.disabledBackgroundColor = disabledBackgroundColor;
        this.thumbColor = thumbColor;
        this.disabledThumbColor = disabledThumbColor;
        this.keyPointColor = keyPointColor;
        this.keyPointForegroundColor = keyPointForegroundColor;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SliderColors)) {
            return false;
        }
        SliderColors other2 = (SliderColors) other;
        // Fields are compared in declaration order, and the first mismatch returns false.
        if (!ColorUtils.areEqual(this.foregroundColor, other2.foregroundColor) || !ColorUtils.areEqual(this.disabledForegroundColor, other2.disabledForegroundColor) || !ColorUtils.areEqual(this.backgroundColor, other2.backgroundColor) || !ColorUtils.areEqual(this.disabledBackgroundColor, other2.disabledBackgroundColor) || !ColorUtils.areEqual(this.thumbColor, other2.thumbColor) || !ColorUtils.areEqual(this.disabledThumbColor, other2.disabledThumbColor) || !ColorUtils.areEqual(this.keyPointColor, other2.keyPointColor) || !ColorUtils.areEqual(this.keyPointForegroundColor, other2.keyPointForegroundColor)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int seed = ColorUtils.seed;
        // Starts from hash(foreground) × 31. Each combineLongHash step folds in the next field
        // with factor 31, and the last field's hash is added without a multiplier. Reordering
        // fields changes every hash.
        return Long.hashCode(this.keyPointForegroundColor) + CommonUtils.combineLongHash(CommonUtils.combineLongHash(CommonUtils.combineLongHash(CommonUtils.combineLongHash(CommonUtils.combineLongHash(CommonUtils.combineLongHash(Long.hashCode(this.foregroundColor) * 31, 31, this.disabledForegroundColor), 31, this.backgroundColor), 31, this.disabledBackgroundColor), 31, this.thumbColor), 31, this.disabledThumbColor), 31, this.keyPointColor);
    }

    @Override
    public final String toString() {
        String foreground = ColorUtils.toColorString(this.foregroundColor);
        String disabledForeground = ColorUtils.toColorString(this.disabledForegroundColor);
        String background = ColorUtils.toColorString(this.backgroundColor);
        String disabledBackground = ColorUtils.toColorString(this.disabledBackgroundColor);
        String thumb = ColorUtils.toColorString(this.thumbColor);
        String disabledThumb = ColorUtils.toColorString(this.disabledThumbColor);
        String keyPoint = ColorUtils.toColorString(this.keyPointColor);
        String keyPointForeground = ColorUtils.toColorString(this.keyPointForegroundColor);
        // Labels match the field names, in declaration order.
        StringBuilder sb = new StringBuilder("SliderColors(foregroundColor=");
        sb.append(foreground);
        sb.append(", disabledForegroundColor=");
        sb.append(disabledForeground);
        sb.append(", backgroundColor=");
        sb.append(background);
        sb.append(", disabledBackgroundColor=");
        sb.append(disabledBackground).append(", thumbColor=").append(thumb).append(", disabledThumbColor=");
        sb.append(disabledThumb).append(", keyPointColor=").append(keyPoint).append(", keyPointForegroundColor=");
        return sb.append(keyPointForeground).append(")").toString();
    }
}
