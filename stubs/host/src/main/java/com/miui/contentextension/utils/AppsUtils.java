// Stand-in for the host app's com.miui.contentextension.utils.AppsUtils: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miui.contentextension.data.recognition.TextRecommendationInfo;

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

    /** Static, void: starts intent in a new task; nothing when it is null or nothing handles it. */
    public static void startActivity(Context context, Intent intent) {
        if (intent == null) return;
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
