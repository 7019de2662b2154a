/*
 * Value holder that pairs an Android Context with two arbitrary objects and gives them
 * field-by-field equality, a matching hash and a labelled string form.
 */
package unnamed;

import android.content.Context;

import java.util.Objects;

public final class ContextTriple extends CommonUtils {
    public final Context context;
    public final Object first;
    public final Object second;

    public ContextTriple(Context context, Object obj, Object obj2) {
        this.context = context;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ContextTriple)) {
            return false;
        }
        ContextTriple contextTriple = (ContextTriple) obj;
        // The context is compared with a direct equals call, so a null context throws
        // NullPointerException. first and second go through Objects.equals, so either may be null.
        return this.context.equals(contextTriple.context) && Objects.equals(this.first, contextTriple.first) && Objects.equals(this.second, contextTriple.second);
    }

    @Override
    public final int hashCode() {
        // Computes (context*31 + hash(first))*31 + hash(second) over the same three fields that
        // equals compares, so equal triples always hash equally.
        return Objects.hashCode(this.second) + ((Objects.hashCode(this.first) + (this.context.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        Object[] values = {this.context, this.first, this.second};
        // The labels a, b and c are matched by index to values. The loop leaves out the ", "
        // separator after the last pair.
        String[] names = "a;b;c".length() == 0 ? new String[0] : "a;b;c".split(";");
        StringBuilder sb = new StringBuilder();
        Strings.appendClassName(ContextTriple.class, sb, "[");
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
