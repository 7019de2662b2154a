/*
 * Masks text by replacing each character with a bullet, so the length stays the same and
 * IdentityMapping maps offsets one to one.
 */
package unnamed;

public final class BulletPasswordTransformation implements ValueResolver {
    @Override // unnamed.ValueResolver
    public final ResolvedText resolve(TextBuffer textBuffer) {
        // Repeats the bullet once per UTF-16 unit: "abc" gives three bullets, and a surrogate pair
        // gives two.
        return new ResolvedText(new TextBuffer(StringRepeater.repeat(String.valueOf('\u2022'), textBuffer.text.length())), IdentityMapping.INSTANCE);
    }

    /**
     * Instances hold no state, so any two of them compare equal.
     */
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof BulletPasswordTransformation);
    }

    public final int hashCode() {
        return Character.hashCode('\u2022');
    }
}
