/*
 * Immutable pair of a vector value and an easing with value equality. toString always reports arc
 * mode 0.
 */
package unnamed;

public final class KeyframeSpecElementInfo {
    public final Cursor2 vectorValue;
    public final FloatInterpolator easing;

    public KeyframeSpecElementInfo(Cursor2 cursor2, FloatInterpolator floatInterpolator) {
        this.vectorValue = cursor2;
        this.easing = floatInterpolator;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality compares both fields through Equality.areEqual after a fast identity check.
        return (obj instanceof KeyframeSpecElementInfo) && Equality.areEqual(this.vectorValue, ((KeyframeSpecElementInfo) obj).vectorValue) && Equality.areEqual(this.easing, ((KeyframeSpecElementInfo) obj).easing);
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode(0) is 0, so the hash is (vector*31 + easing)*31. Both fields are
        // dereferenced, so a null field throws here.
        return Integer.hashCode(0) + ((this.easing.hashCode() + (this.vectorValue.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "VectorizedKeyframeSpecElementInfo(vectorValue=" + this.vectorValue + ", easing=" + this.easing + ", arcMode=ArcMode(value=0))";
    }
}
