/*
 * Value holder for an app's package name, version name, signature and enabled flag, with equality,
 * hashing and a text form built over all four fields.
 */
package unnamed;

import java.util.Objects;

public final class AppSignature extends CommonUtils {
    public final String packageName;
    public final String versionName;
    public final String signature;
    public final boolean enabled;

    public AppSignature(String packageName, String versionName, String signature, boolean enabled) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.signature = signature;
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object obj) {
        // packageName is dereferenced directly and so must be non-null, while versionName and
        // signature may be null.
        return obj instanceof AppSignature other && this.enabled == other.enabled && this.packageName.equals(other.packageName) && Objects.equals(this.versionName, other.versionName) && Objects.equals(this.signature, other.signature);
    }

    @Override
    public final int hashCode() {
        // Starts from the enabled flag's hash times 31, adds packageName's hash and multiplies by
        // 31 again, then CommonUtils.combineStringHash folds in versionName and signature's hash
        // is added last.
        int result = Boolean.hashCode(this.enabled) * 31;
        int combined = CommonUtils.combineStringHash((this.packageName.hashCode() + result) * 31, 31, this.versionName);
        return Objects.hashCode(this.signature) + combined;
    }

    @Override
    public final String toString() {
        Boolean enabled = this.enabled;
        Object[] values = new Object[4];
        int i = 0;
        values[0] = this.packageName;
        values[1] = this.versionName;
        values[2] = this.signature;
        values[3] = enabled;
        String[] names;
        // Field labels come from splitting the fixed string into a, b, c and d, paired by position
        // with values.
        if ("a;b;c;d".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b;c;d".split(";");
        }
        Class<AppSignature> type = AppSignature.class;
        StringBuilder builder = new StringBuilder();
        builder.append(type.getSimpleName()).append("[");
        for (; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
