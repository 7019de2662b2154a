// Stand-in for the host app's com.miui.contentextension.data.common.ContentExtensionConfig: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.data.common;

import android.content.Context;
import android.graphics.Point;

import com.miui.contentextension.setting.whitelist.utils.BlacklistUtils;

import io.github.libxposed.api.StandInFramework;

import java.util.ArrayList;
import java.util.List;

/** The host's recognition configuration: which apps are blacklisted and whether the user turned Taplus off. */
public class ContentExtensionConfig {
    private static ContentExtensionConfig sInstance;

    private final Context mContext;
    private List<String> mBlacklist = new ArrayList<>();
    /** Instance boolean: the user turned recognition off. */
    boolean mIsForbiddenByUser;

    private ContentExtensionConfig(Context context) {
        mContext = context;
    }

    /** Static, returns ContentExtensionConfig. */
    public static synchronized ContentExtensionConfig getInstance(Context context) {
        if (sInstance == null) sInstance = new ContentExtensionConfig(context);
        return sInstance;
    }

    /** Instance, void: reloads the blacklist and writes it back to the settings provider. */
    @SuppressWarnings("unchecked")
    public void updateBlacklistAndProvider() {
        try {
            List<String> blacklist = (List<String>) StandInFramework.call(BlacklistUtils.class.getDeclaredMethod(
                    "getBlacklistByAllBlacklistAndLocalInstalled", Context.class), null, mContext);
            updateBlacklistConfig(blacklist);
            StandInFramework.call(BlacklistUtils.class.getDeclaredMethod("saveBlacklistToSettingProviderIfNeed",
                    Context.class, List.class), null, mContext, blacklist);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Instance, void, parameter List. */
    public void updateBlacklistConfig(List<String> blacklist) {
        mBlacklist = blacklist == null ? new ArrayList<>() : new ArrayList<>(blacklist);
    }

    /**
     * Instance, returns String: the recognition configuration for one app and touch point, or
     * null when recognition is off or the app is blacklisted.
     */
    public String getConfigWithUser(Context context, String packageName, String activityName, Point point) {
        if (mIsForbiddenByUser || packageName == null || mBlacklist.contains(packageName)) return null;
        return "{}";
    }
}
