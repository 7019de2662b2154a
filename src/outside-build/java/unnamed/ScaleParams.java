/*
 * Immutable value holding a scale factor, a packed transform origin and an animation spec, with
 * equality and a hash over all three and a readable string form.
 */
package unnamed;

public final class ScaleParams {
    public final float scale;
    public final long transformOrigin;
    public final j20 animationSpec;

    public ScaleParams(float scale, long transformOrigin, j20 animationSpec) {
        this.scale = scale;
        this.transformOrigin = transformOrigin;
        this.animationSpec = animationSpec;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ScaleParams)) {
            return false;
        }
        ScaleParams that = (ScaleParams) obj;
        // Float.compare is used rather than ==, so two NaN scales compare equal while 0.0 and -0.0
        // count as different.
        if (Float.compare(this.scale, that.scale) != 0) {
            return false;
        }
        // The packed origin is compared and printed through h62 helpers rather than as a raw long.
        if (!h62.a(this.transformOrigin, that.transformOrigin)) {
            return false;
        }
        if (!zg0.j(this.animationSpec, that.animationSpec)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = Float.hashCode(this.scale) * 31;
        int value = h62.c;
        // Throws NullPointerException when animationSpec is null, because hashCode is called on it
        // directly.
        return this.animationSpec.hashCode()
                + ti0.b(result, 31, this.transformOrigin);
    }

    @Override
    public String toString() {
        String transformOriginString = h62.b(this.transformOrigin);
        StringBuilder builder = new StringBuilder("Scale(scale=");
        builder.append(this.scale);
        builder.append(", transformOrigin=");
        builder.append(transformOriginString);
        builder.append(", animationSpec=");
        builder.append(this.animationSpec);
        builder.append(')');
        return builder.toString();
    }
}
