// Stand-in for the host app's com.miui.contentextension.utils.AiWindowUtilsKt: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.util.Locale;

/** The host's AI window (translation) helpers. */
public final class AiWindowUtilsKt {
    private AiWindowUtilsKt() {
    }

    /** Static, void: opens text for translation (the host's AI window; here a TRANSLATE intent). */
    public static void startAiWindow(Context context, String text) {
        try {
            context.startActivity(new Intent(Intent.ACTION_TRANSLATE)
                    .putExtra(Intent.EXTRA_TEXT, text)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /** Static: whether a card category is a translation card. */
    public static boolean isTranslateCard(String category) {
        if (category == null) return false;
        switch (category.toUpperCase(Locale.ROOT)) {
            case "TRANSLATE":
            case "TRANSLATION":
            case "EN_2_CH_WORD":
            case "EN_2_CH_PARA":
                return true;
            default:
                return false;
        }
    }
}
