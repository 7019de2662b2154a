// Stand-in for the host app's com.miui.contentextension.setting.whitelist.utils.BlacklistUtils: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.setting.whitelist.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/** The app blacklist. The host keeps it in the settings provider; the stand-in keeps it in memory. */
public final class BlacklistUtils {
    private static List<String> sSavedBlacklist = new ArrayList<>();

    private BlacklistUtils() {
    }

    /** Static, returns List: the saved blacklist, limited to installed apps. */
    public static List<String> getBlacklistByAllBlacklistAndLocalInstalled(Context context) {
        List<String> installed = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        for (String packageName : sSavedBlacklist) {
            try {
                packageManager.getPackageInfo(packageName, 0);
                installed.add(packageName);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return installed;
    }

    /** Static, void: saves only a changed list. */
    public static void saveBlacklistToSettingProviderIfNeed(Context context, List<String> blacklist) {
        if (!sSavedBlacklist.equals(blacklist)) saveBlacklistToSettingProvider(context, blacklist);
    }

    /** Static, void. */
    public static void saveBlacklistToSettingProvider(Context context, List<String> blacklist) {
        sSavedBlacklist = blacklist == null ? new ArrayList<>() : new ArrayList<>(blacklist);
    }
}
