/*
 * Pairs an arbitrary key with a name; two instances are equal when both fields match, and toString
 * prints the pair under the labels a and b.
 */
package unnamed;

import java.util.Objects;

public final class NamedKey extends CommonUtils {
    public final Object key;
    public final String name;

    public NamedKey(Object key, String name) {
        this.key = key;
        this.name = name;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof NamedKey) {
            NamedKey other = (NamedKey) obj;
            if (Objects.equals(this.key, other.key) && Objects.equals(this.name, other.name)) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Null-safe: a null key or name hashes as 0. For example, key hash 2 and name hash 5 give
        // 2*31+5=67.
        return Objects.hashCode(this.name) + (Objects.hashCode(this.key) * 31);
    }

    @Override
    public final String toString() {
        Object[] objArr = new Object[2];
        objArr[0] = this.key;
        objArr[1] = this.name;
        // The literal is never empty, so split always gives the two labels a and b, which line up
        // by index with objArr.
        String[] split = "a;b".length() == 0 ? new String[0] : "a;b".split(";");

        StringBuilder sb = new StringBuilder();
        Strings.appendClassName(NamedKey.class, sb, "[");
        for (int i = 0; i < split.length; i++) {
            sb.append(split[i]);
            sb.append("=");
            sb.append(objArr[i]);
            // No separator is added after the last pair.
            if (i != split.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
