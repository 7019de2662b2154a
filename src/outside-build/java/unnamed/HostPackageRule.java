/*
 * Immutable rule linking a host to a target package and a source package, validated at
 * construction. The host is lowercased and checked label by label unless MagnetLinks treats it as
 * a link prefix. The target must be a well-formed package name, and the source may be "*" or a
 * package name. Any failure reports an illegal argument, so every instance that is built has
 * validated set to true. equals, hashCode and toString all use the same four fields.
 */
package unnamed;

import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

public final class HostPackageRule extends CommonUtils {
    public static final Pattern PACKAGE_NAME_PATTERN = Pattern.compile("[A-Za-z][A-Za-z0-9_]*(?:\\.[A-Za-z][A-Za-z0-9_]*)+");
    /**
     * One DNS-style label: 1 to 63 lowercase letters, digits or hyphens, with no hyphen at either
     * end.
     */
    public static final Pattern HOST_LABEL_PATTERN = Pattern.compile("[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?");
    public final String host;
    public final String targetPackage;
    public final String sourcePackage;
    public final boolean validated;

    public HostPackageRule(String str, String str2, String str3) {
        if (str == null) {
            TransferFunction.throwIllegalArgument("Host is required");
            throw null;
        }
        // Locale.ROOT keeps lowercasing independent of the device locale, and the label pattern
        // only accepts lowercase. For example, "Example.COM" becomes "example.com".
        String lowerHost = str.toLowerCase(Locale.ROOT);
        if (!MagnetLinks.isLinkPrefix(lowerHost)) {
            // The domain may be at most 253 characters and needs at least one dot (character 46),
            // so a bare "localhost" is rejected.
            if (lowerHost == null || lowerHost.length() > 253 || lowerHost.indexOf(46) < 0) {
                TransferFunction.throwIllegalArgument("Invalid domain");
                throw null;
            }
            // The -1 limit keeps empty trailing labels, so "a.com." and "a..com" both fail the
            // label pattern.
            for (String label : lowerHost.split("\\.", -1)) {
                if (!HOST_LABEL_PATTERN.matcher(label).matches()) {
                    TransferFunction.throwIllegalArgument("Invalid domain");
                    throw null;
                }
            }
        }
        if (isValidPackageName(str2)) {
            // The source check runs only after the target passes. A "*" source is the wildcard
            // that PackageResolver matches against any caller.
            if (!"*".equals(str3) && !isValidPackageName(str3)) {
                TransferFunction.throwIllegalArgument("Invalid source package");
                throw null;
            }
            this.host = lowerHost;
            this.targetPackage = str2;
            this.sourcePackage = str3;
            this.validated = true;
            return;
        }
        TransferFunction.throwIllegalArgument("Invalid target package");
        throw null;
    }

    /**
     * A length of at most 255 is the same bound as PackageNames' test of under 256, with the same
     * pattern.
     */
    public static boolean isValidPackageName(String str) {
        return str != null && str.length() <= 255 && PACKAGE_NAME_PATTERN.matcher(str).matches();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof HostPackageRule) {
            HostPackageRule other = (HostPackageRule) obj;
            return this.validated == other.validated && Objects.equals(this.host, other.host) && Objects.equals(this.targetPackage, other.targetPackage) && Objects.equals(this.sourcePackage, other.sourcePackage);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash mixes validated, host, targetPackage and sourcePackage, the same fields equals
        // compares.
        return Objects.hashCode(this.sourcePackage) + combineStringHash(combineStringHash(CommonUtils.combineBooleanHash(Boolean.hashCode(this.validated) * 31, 31, false), 31, this.host), 31, this.targetPackage);
    }

    @Override
    public final String toString() {
        Boolean bool = this.validated;
        Object[] values = new Object[4];
        int i = 0;
        values[0] = this.host;
        values[1] = this.targetPackage;
        values[2] = this.sourcePackage;
        values[3] = bool;
        String[] names;
        // The fixed label string splits into four names that pair by index with the four values,
        // giving output such as name=value pairs inside brackets after the class name.
        if ("a;b;c;d".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b;c;d".split(";");
        }
        Class<HostPackageRule> type = HostPackageRule.class;
        StringBuilder builder = new StringBuilder();
        PredefinedStyle.appendClassName(type, builder, "[");
        for (; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            // The separator is skipped after the last pair, so the output ends with "]" and not ",
            // ]".
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
