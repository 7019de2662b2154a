/*
 * Holds sixteen immutable fields (key, name and tag strings, ten ints, two floats and a long) as a
 * value type. equals and hashCode cover every field, and toString prints all of them in
 * constructor order under one-letter labels. The three strings must be non-null, because equals
 * and hashCode call methods on them directly.
 */
package unnamed;

public final class ScopeConfig extends CommonUtils {
    public final String key;
    public final String name;
    public final int width;
    public final int height;
    public final int radius;
    public final float scaleX;
    public final float scaleY;
    public final int color;
    public final int alpha;
    public final int padding;
    public final int gravity;
    public final long durationMs;
    public final int lane;
    public final int level;
    public final int mode;
    public final String tag;

    /**
     * Stores each argument as given with no checks, so a null key, name or tag is accepted here
     * and only fails later in equals or hashCode.
     */
    public ScopeConfig(final String key, final String name, final int width, final int height, final int radius, final float scaleX, final float scaleY, final int color, final int alpha, final int padding, final int gravity, final long durationMs, final int lane, final int level, final int mode, final String tag) {
        this.key = key;
        this.name = name;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.color = color;
        this.alpha = alpha;
        this.padding = padding;
        this.gravity = gravity;
        this.durationMs = durationMs;
        this.lane = lane;
        this.level = level;
        this.mode = mode;
        this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {

        if (o instanceof ScopeConfig) {

            ScopeConfig otherValue = (ScopeConfig) o;

            // Primitive fields, floats included, are compared first with ==, and the string fields
            // last with equals. A mismatch in any number returns false before any string is
            // touched, and a null string on the other object gives false rather than an exception.
            if (this.width == otherValue.width && this.height == otherValue.height
                    && this.radius == otherValue.radius && this.color == otherValue.color
                    && this.alpha == otherValue.alpha && this.padding == otherValue.padding
                    && this.gravity == otherValue.gravity && this.lane == otherValue.lane
                    && this.level == otherValue.level && this.mode == otherValue.mode
                    && this.durationMs == otherValue.durationMs && this.scaleX == otherValue.scaleX
                    && this.scaleY == otherValue.scaleY && this.key.equals(otherValue.key)
                    && this.name.equals(otherValue.name) && this.tag.equals(otherValue.tag)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folds the ints in declaration order with multiplier 31: width 2 and height 3 give 2*31+3
        // = 65 before radius is added. The long then goes through CommonUtils.combineLongHash, the
        // floats through Float.hashCode and the strings through String.hashCode. Overflow wraps
        // silently, which int hashing tolerates.
        int result = this.width * 31 + this.height;
        result = result * 31 + this.radius;
        result = result * 31 + this.color;
        result = result * 31 + this.alpha;
        result = result * 31 + this.padding;
        result = result * 31 + this.gravity;
        result = result * 31 + this.lane;
        result = result * 31 + this.level;
        result = result * 31 + this.mode;
        result = CommonUtils.combineLongHash(result * 31, 31, this.durationMs);
        result = (Float.hashCode(this.scaleX) + result) * 31;
        result = (Float.hashCode(this.scaleY) + result) * 31;
        result = ((this.key.hashCode() + result) * 31 + this.name.hashCode()) * 31;
        return this.tag.hashCode() + result;
    }

    @Override
    public String toString() {
        int widthValue = this.width;
        int heightValue = this.height;
        int radiusValue = this.radius;
        float scaleXValue = this.scaleX;
        float scaleYValue = this.scaleY;
        int colorValue = this.color;
        int alphaValue = this.alpha;
        int paddingValue = this.padding;
        int gravityValue = this.gravity;
        long durationValue = this.durationMs;
        int laneValue = this.lane;
        int levelValue = this.level;
        int modeValue = this.mode;

        // The sixteen labels a through p pair by index with the sixteen values in obs, so a field
        // added to one list must also be added to the other. The output starts
        // ScopeConfig[a=<key>, b=<name>, c=<width>.
        String[] elementData = ("a;b;c;d;e;f;g;h;i;j;k;l;m;n;o;p").length() == 0 ? new String[0] : ("a;b;c;d;e;f;g;h;i;j;k;l;m;n;o;p").split(";");
        Object[] obs = new Object[]{this.key, this.name, widthValue, heightValue, radiusValue, scaleXValue, scaleYValue, colorValue, alphaValue, paddingValue, gravityValue, durationValue, laneValue, levelValue, modeValue, this.tag};
        Class<ScopeConfig> type = ScopeConfig.class;
        StringBuilder builder = new StringBuilder();
        builder.append(type.getSimpleName()).append("[");
        for (int i = 0; i < elementData.length; i++) {
            builder.append(elementData[i]).append("=").append(obs[i]);
            // The separator is skipped after the last pair so the closing bracket follows the
            // final value directly.
            if (i != elementData.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }

}
