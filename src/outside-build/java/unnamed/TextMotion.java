/*
 * Value type with two predefined instances, ANIMATED (1, true) and STATIC (2, false). Equality and
 * hashing use both fields, and toString names only those two combinations, calling any other pair
 * Invalid.
 */
package unnamed;

public final class TextMotion {
    public static final TextMotion ANIMATED = new TextMotion(1, true);
    public static final TextMotion STATIC = new TextMotion(2, false);
    public final int a;
    public final boolean b;

    public TextMotion(int a, boolean b) {
        this.a = a;
        this.b = b;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextMotion)) {
            return false;
        }
        TextMotion textMotion = (TextMotion) obj;
        if (this.a == textMotion.a) {
            return this.b == textMotion.b;
        }
        return false;
    }

    public final int hashCode() {
        // STATIC hashes to 2*31 plus Boolean.hashCode(false), which is 1237, giving 1299.
        int iHashCode = Integer.hashCode(this.a) * 31;
        return Boolean.hashCode(this.b) + iHashCode;
    }

    public final String toString() {
        // The comparison is by value, so a separately built TextMotion(1, true) also prints as
        // Animated.
        return equals(STATIC) ? "TextMotion.Static" : equals(ANIMATED) ? "TextMotion.Animated" : "Invalid";
    }
}
