/*
 * Key wrapping one int. Keys with the same value are equal and hash to the value times 31, so 3
 * hashes to 93.
 */
package unnamed;

public final class IntValueKey extends DeepLinkUtils {
    public final int value;

    public IntValueKey(int value) {
        this.value = value;
    }

    public final boolean equals(Object obj) {
        return (obj instanceof IntValueKey) && ((IntValueKey) obj).value == this.value;
    }

    public final int hashCode() {
        return this.value * 31;
    }
}
