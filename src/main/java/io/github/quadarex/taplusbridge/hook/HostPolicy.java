/*
 * Static rules for which host version, target packages and intent actions the bridge accepts. A
 * package name must be non-null, shorter than 256 characters and match a dotted-identifier
 * pattern. validTarget also excludes the host and the module itself, and translation actions are
 * recognized case-insensitively.
 */
package io.github.quadarex.taplusbridge.hook;

import android.content.Intent;

import java.util.Locale;
import java.util.regex.Pattern;

import unnamed.PackageNames;

public final class HostPolicy {
    public static final String HOST_PACKAGE = "com.miui.contentextension";
    public static final String HOST_VERSION = "4.1.3";
    public static final long HOST_VERSION_CODE = 40013;
    public static final String MODULE_PACKAGE = "io.github.quadarex.taplusbridge";
    private static final Pattern PACKAGE =
            Pattern.compile("[A-Za-z][A-Za-z0-9_]*(?:\\.[A-Za-z][A-Za-z0-9_]*)+");

    private HostPolicy() {}

    /**
     * Name and code must both match one of the host versions the hooks know (PackageNames).
     */
    public static boolean supportedVersion(String name, long code) {
        return PackageNames.isSupportedVersion(name, code);
    }

    /**
     * Null or malformed names fail validPackage before the host and module comparisons.
     */
    public static boolean validTarget(String packageName) {
        return validPackage(packageName)
                && !HOST_PACKAGE.equals(packageName)
                && !MODULE_PACKAGE.equals(packageName);
    }

    public static boolean hostUsesLauncher(String application) {
        return "com.ss.android.ugc.aweme".equals(application)
                || "com.taobao.taobao".equals(application);
    }

    public static boolean supportsHandoffAction(String action) {
        return Intent.ACTION_VIEW.equals(action) || Intent.ACTION_MAIN.equals(action);
    }

    public static boolean validPackage(String packageName) {
        return packageName != null
                && packageName.length() < 256
                && PACKAGE.matcher(packageName).matches();
    }

    public static boolean isTranslation(String action) {
        if (action == null) return false;
        // Folding case with Locale.ROOT keeps the match independent of the device locale; e.g.
        // "translate" matches TRANSLATE.
        switch (action.toUpperCase(Locale.ROOT)) {
            case "TRANSLATION":
            case "TRANSLATE":
            case "EN_2_CH_PARA":
            case "EN_2_CH_WORD":
                return true;
            default:
                return false;
        }
    }
}
