/*
 * Static checks on app identity: one accepts only exact version name and code pairs, and the other
 * two test package name syntax and exclude two fixed package names.
 */
package unnamed;

import java.util.regex.Pattern;

public abstract class PackageNames {
    public static final Pattern PACKAGE_PATTERN =
            Pattern.compile("[A-Za-z][A-Za-z0-9_]*(?:\\.[A-Za-z][A-Za-z0-9_]*)+");

    /**
     * Both the name and the code must match one listed pair. For example, "5.1.5" with 50015
     * passes, but "5.1.5" with 50014 fails.
     */
    public static boolean isSupportedVersion(String versionName, long versionCode) {
        return ("5.1.5".equals(versionName) && versionCode == 50015L)
                || ("4.1.3".equals(versionName) && versionCode == 40013L);
    }

    /**
     * The pattern needs at least two dot-separated segments, each starting with a letter. So
     * "a.b1" passes while "ab" or "a..b" fail, and null is rejected before matching.
     */
    public static boolean isValidPackageName(String packageName) {
        return packageName != null
                && packageName.length() < 256
                && PACKAGE_PATTERN.matcher(packageName).matches();
    }

    public static boolean isAllowedPackageName(String packageName) {
        return isValidPackageName(packageName)
                && !"com.miui.contentextension".equals(packageName)
                && !"io.github.quadarex.taplusbridge".equals(packageName);
    }
}
