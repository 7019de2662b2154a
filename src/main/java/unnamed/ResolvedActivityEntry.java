/*
 * Pairs a resolved Android activity with a display label and gives the pair value semantics:
 * equality and hashing use both fields, and toString prints them under fixed names.
 */
package unnamed;

import android.content.pm.ResolveInfo;

import java.util.Objects;

public final class ResolvedActivityEntry extends CommonUtils {
    public final ResolveInfo resolveInfo;
    public final String label;

    public ResolvedActivityEntry(ResolveInfo resolveInfo, String label) {
        this.resolveInfo = resolveInfo;
        this.label = label;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof ResolvedActivityEntry) {
            ResolvedActivityEntry resolvedActivityEntry = (ResolvedActivityEntry) other;
            if (this.resolveInfo.equals(resolvedActivityEntry.resolveInfo) && Objects.equals(this.label, resolvedActivityEntry.label)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Assumes resolveInfo is non-null while label may be null; the result is 31 times the
        // resolveInfo hash plus the label hash, so it covers the same fields that equals compares.
        return Objects.hashCode(this.label) + (this.resolveInfo.hashCode() * 31);
    }

    @Override
    public final String toString() {
        int i = 0;
        Object[] objArr = {this.resolveInfo, this.label};
        // Splitting "a;b" yields the names a and b, which are paired by index with objArr, so the
        // output reads ResolvedActivityEntry[a=..., b=...].
        String[] split = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
        StringBuilder sb = new StringBuilder();
        sb.append(ResolvedActivityEntry.class.getSimpleName()).append("[");
        while (i < split.length) {
            sb.append(split[i]);
            sb.append("=");
            sb.append(objArr[i]);
            if (i != split.length - 1) {
                sb.append(", ");
            }
            i++;
        }
        sb.append("]");
        return sb.toString();
    }
}
