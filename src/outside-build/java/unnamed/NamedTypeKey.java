/*
 * Key pairing a possibly null type with a name, with matching equals, hashCode and a labelled
 * toString.
 */
package unnamed;

import java.util.Objects;

public final class NamedTypeKey extends CommonUtils
{
    public final ListEntry type;
    public final String name;
    
    public NamedTypeKey(final ListEntry type, final String name) {
        this.type = type;
        this.name = name;
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (o instanceof NamedTypeKey) {
            final NamedTypeKey namedTypeKey = (NamedTypeKey)o;
            // type may be null on either side, but this instance's name must be non-null because
            // equals is called on it.
            return Objects.equals(this.type, namedTypeKey.type) && this.name.equals(namedTypeKey.name);
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        // With a null type this is just name.hashCode(); otherwise 31 times the type's hash is
        // added.
        return this.name.hashCode() + Objects.hashCode(this.type) * 31;
    }
    
    @Override
    public final String toString() {
        final Object[] array = { this.type, this.name };
        String[] array2;
        if ("a;b".length() == 0) {
            array2 = new String[0];
        }
        else {
            // The labels "a" and "b" pair by index with type and name in the output.
            array2 = "a;b".split(";");
        }
        final Class<NamedTypeKey> clazz = NamedTypeKey.class;
        final StringBuilder sb = new StringBuilder();
        Strings.appendSimpleName(clazz, sb, "[");
        for (int i = 0; i < array2.length; ++i) {
            sb.append(array2[i]);
            sb.append("=");
            sb.append(array[i]);
            // No separator follows the last pair.
            if (i != array2.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
