/*
 * Immutable rounded rectangle made of four float edges and four corner radii, each radius packing
 * two floats into a long. equals compares the edges with Float.compare and the radii with
 * NodeUtils.packedEquals, and hashCode folds the same eight fields. toString prints the shortest
 * form the radii allow.
 */
package unnamed;

public final class RoundRectData {

    static {
        BridgeUtils.createUniformCornerRect(0.0f, 0.0f, 0.0f, 0.0f, 0L);
    }

    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    /**
     * In each radius, the high 32 bits hold the x radius and the low 32 bits the y radius as float
     * bits, which is how toString unpacks them.
     */
    public final long topLeftRadius;
    public final long topRightRadius;
    public final long bottomRightRadius;
    public final long bottomLeftRadius;

    public RoundRectData(float left, float top, float right, float bottom, long topLeftRadius, long topRightRadius, long bottomRightRadius, long bottomLeftRadius) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomRightRadius = bottomRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
    }

    public final boolean equals(Object obj) {
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        if (this != obj) {
            if (!(obj instanceof RoundRectData)) {
                return false;
            }
            RoundRectData other = (RoundRectData) obj;
            if (Float.compare(this.left, other.left) != 0 || Float.compare(this.top, other.top) != 0 || Float.compare(this.right, other.right) != 0 || Float.compare(this.bottom, other.bottom) != 0 || !NodeUtils.packedEquals(this.topLeftRadius, other.topLeftRadius) || !NodeUtils.packedEquals(this.topRightRadius, other.topRightRadius) || !NodeUtils.packedEquals(this.bottomRightRadius, other.bottomRightRadius) || !NodeUtils.packedEquals(this.bottomLeftRadius, other.bottomLeftRadius)) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        // Folds left, top, right and bottom with multiplier 31, then the first three radii, and
        // finally adds the hash of bottomLeftRadius.
        return Long.hashCode(this.bottomLeftRadius) + CommonUtils.combineLongHash(CommonUtils.combineLongHash(CommonUtils.combineLongHash(Strings.combineFloatHash(this.bottom, Strings.combineFloatHash(this.right, Strings.combineFloatHash(this.top, Float.hashCode(this.left) * 31, 31), 31), 31), 31, this.topLeftRadius), 31, this.topRightRadius), 31, this.bottomRightRadius);
    }

    public final String toString() {
        String s = LensPayloadUtils.formatFloatRounded(this.left);
        String s2 = LensPayloadUtils.formatFloatRounded(this.top);
        String s3 = LensPayloadUtils.formatFloatRounded(this.right);
        String s4 = LensPayloadUtils.formatFloatRounded(this.bottom);
        StringBuilder sb = new StringBuilder();
        sb.append(s);
        sb.append(", ");
        sb.append(s2);
        sb.append(", ");
        sb.append(s3);
        // Joins the four edges into one comma-separated string that all three output forms share.
        String s5 = Strings.finish(sb, ", ", s4);
        long j = this.topLeftRadius;
        long j2 = this.topRightRadius;
        long j3 = this.bottomRightRadius;
        long j4 = this.bottomLeftRadius;
        // There are three forms: if all corners match and x equals y, a single radius; if all
        // match but x and y differ, say 4 and 2, separate x and y values; otherwise all four
        // corners are formatted in full.
        if (NodeUtils.packedEquals(j, j2) && NodeUtils.packedEquals(j2, j3) && NodeUtils.packedEquals(j3, j4)) {
            // This compares floats with ==, so a NaN radius never takes the single-radius form.
            if (Float.intBitsToFloat((int) (j >> 32)) == Float.intBitsToFloat((int) (j & 4294967295L))) {
                return "RoundRect(rect=" + s5 + ", radius=" + LensPayloadUtils.formatFloatRounded(Float.intBitsToFloat((int) (j >> 32))) + ")";
            }
            String s6 = LensPayloadUtils.formatFloatRounded(Float.intBitsToFloat((int) (j >> 32)));
            String s7 = LensPayloadUtils.formatFloatRounded(Float.intBitsToFloat((int) (j & 4294967295L)));
            return Strings.finish(Strings.start("RoundRect(rect=", s5, ", x=", s6, ", y="), s7, ")");
        }
        String s6 = NodeUtils.formatPacked(j);
        String s7 = NodeUtils.formatPacked(j2);
        String s8 = NodeUtils.formatPacked(j3);
        String s9 = NodeUtils.formatPacked(j4);
        return Strings.finish(Strings.start("RoundRect(rect=", s5, ", topLeft=", s6, ", topRight=").append(s7).append(", bottomRight=")
                .append(s8).append(", bottomLeft="), s9, ")");
    }
}
