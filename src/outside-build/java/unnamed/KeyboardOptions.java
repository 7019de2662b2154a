/*
 * Value type whose only state is a keyboard type; equality and hashing depend on it alone, and
 * toString prints the other options as fixed placeholders.
 */
package unnamed;

/** Keyboard input options. */
public final class KeyboardOptions {
    /** Default keyboard options. */
    
    public static final KeyboardOptions DEFAULT = new KeyboardOptions(0, 127);

    
    public final int keyboardType;

    /** Creates keyboard options; bit 2 of the mask selects the default keyboard type. */
    public KeyboardOptions(int keyboardType, int defaultsMask) {
        // Mask 127 (binary 1111111) has bit 2 set, so DEFAULT ends up with type 0; a mask without
        // that bit, such as 3, keeps the given type.
        this.keyboardType = (defaultsMask & (1 << 2)) != 0 ? 0 : keyboardType;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof KeyboardOptions)) {
            return false;
        }
        KeyboardOptions keyboardOptions = (KeyboardOptions) other;
        return this.keyboardType == keyboardOptions.keyboardType;
    }

    public final int hashCode() {
        // Only keyboardType varies and everything else is constant, which keeps the hash
        // consistent with equals.
        return CommonUtils.combineIntHash(-1, CommonUtils.combineIntHash(this.keyboardType, Integer.hashCode(-1) * 961, 31), 29791);
    }

    public final String toString() {
        return e20.f(e20.g("KeyboardOptions(capitalization=", "Unspecified", ", autoCorrectEnabled=null, keyboardType=", si0.a(this.keyboardType), ", imeAction="), "Unspecified", ", platformImeOptions=nullshowKeyboardOnFocus=null, hintLocales=null)");
    }
}
