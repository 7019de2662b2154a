/*
 * Int-valued key: two keys are equal when their values match, and the hash is the value itself.
 */
package unnamed;

public final class IntKey {
    public final int value;

    public IntKey(int i) {
        this.value = i;
    }

    public boolean equals(Object obj) {
        return (obj instanceof IntKey) && this.value == ((IntKey) obj).value;
    }

    public int hashCode() {
        return this.value;
    }
}
