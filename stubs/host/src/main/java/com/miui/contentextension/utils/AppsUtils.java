// Stand-in for the host app's com.miui.contentextension.utils.AppsUtils: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.utils;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.miui.contentextension.data.recognition.TextRecommendationInfo;

import io.github.libxposed.api.StandInFramework;

import java.net.URISyntaxException;

public final class AppsUtils {
    private AppsUtils() {
    }

    /**
     * Static, returns Intent: what a recommendation card opens. Its intent URI when it parses, else
     * a VIEW of its detail URL, else its app's launcher (MAIN); null when the card has none.
     */
    public static Intent generateOpenIntent(Context context, TextRecommendationInfo info) {
        if (info == null) return null;
        if (info.intent != null && !info.intent.isEmpty()) {
            try {
                return Intent.parseUri(info.intent, 0);
            } catch (URISyntaxException ignored) {
            }
        }
        if (info.detailUrl != null && !info.detailUrl.isEmpty()) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(info.detailUrl));
        }
        if (info.packageName != null && !info.packageName.isEmpty()) {
            return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName);
        }
        return null;
    }

    /**
     * Static, void: starts intent in a new task, full screen (the windowing mode is hidden API, set
     * through ReflectUtil); nothing when it is null or nothing handles it.
     */
    public static void startActivity(Context context, Intent intent) {
        if (intent == null) return;
        try {
            ActivityOptions options = ActivityOptions.makeBasic();
            StandInFramework.call(ReflectUtil.class.getDeclaredMethod("callObjectMethod", Object.class, String.class, Class[].class, Object[].class),
                    null, options, "setLaunchWindowingMode", new Class<?>[] {int.class}, new Object[] {1});
            Bundle bundle = (Bundle) StandInFramework.call(ActivityOptions.class.getDeclaredMethod("toBundle"), options);
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), bundle);
        } catch (ActivityNotFoundException | NoSuchMethodException ignored) {
        }
    }
}
