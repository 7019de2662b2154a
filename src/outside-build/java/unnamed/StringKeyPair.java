/*
 * Pairs a String key with a Rect2 value as an immutable value with equality, hashing and a
 * labelled toString.
 */
package unnamed;

public final class StringKeyPair extends CommonUtils {
    public final String key;
    public final Rect2 value;

    public StringKeyPair(String key, Rect2 value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof StringKeyPair) {
            StringKeyPair stringKeyPair = (StringKeyPair) obj;
            // Calls equals on the fields directly, so a null key or value in this object throws
            // NullPointerException here and in hashCode.
            if (this.key.equals(stringKeyPair.key) && this.value.equals(stringKeyPair.value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Computes key hash times 31 plus value hash; with key hash 2 and value hash 5 the result
        // is 67.
        return this.value.hashCode() + (this.key.hashCode() * 31);
    }

    @Override
    public final String toString() {
        Object[] values = {this.key, this.value};
        // a labels the key and b the value.
        String[] names = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
        StringBuilder sb = new StringBuilder();
        Strings.appendClassName(StringKeyPair.class, sb, "[");
        for (int i = 0; i < names.length; i++) {
            sb.append(names[i]);
            sb.append("=");
            sb.append(values[i]);
            if (i != names.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
