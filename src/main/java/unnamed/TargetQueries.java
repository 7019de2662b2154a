package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

/**
 * The browser and the translator that the host offers for a text or a card. Each answer holds
 * configured (the user chose one) and available; an available one adds its package as target, its
 * label as title and its icon as a 64 x 64 bitmap.
 */
public abstract class TargetQueries {
    /**
     * kind "browser": the browser chosen in prefs taplus_bridge_browser. Otherwise the translator of
     * the translation settings for that source: the chosen app, or this app itself for the AI mode.
     */
    public static Bundle queryTarget(Context context, String kind, String source) {
        Bundle result = new Bundle();
        if ("browser".equals(kind)) {
            String selected = context.getSharedPreferences("taplus_bridge_browser", Context.MODE_PRIVATE)
                    .getString("selected_package", "");
            boolean configured = PackageNames.isAllowedPackageName(selected);
            result.putBoolean("configured", configured);
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"))
                    .addCategory(Intent.CATEGORY_BROWSABLE);
            boolean available = configured && context.getPackageManager()
                    .resolveActivity(view.setPackage(selected), PackageManager.MATCH_DEFAULT_ONLY) != null;
            return putApp(context, result, available ? selected : null);
        }
        TranslationConfig settings = TranslationTokens.resolveSettings(context, source);
        result.putBoolean("configured", settings != null);
        if (settings != null && settings.mode == TranslatorSource.APP) {
            result.putAll(queryTranslation(settings, context, source));
            return result;
        }
        return putApp(context, result, settings == null ? null : context.getPackageName());
    }

    /** The translator app of APP-mode settings, available when it still takes the chosen action. */
    public static Bundle queryTranslation(TranslationConfig settings, Context context, String source) {
        String target;
        try {
            target = TranslateIntents.buildTranslateIntent(settings, context, "text")
                    .getComponent().getPackageName();
        } catch (RuntimeException unavailable) {
            target = null;
        }
        return putApp(context, new Bundle(), target);
    }

    static Bundle putApp(Context context, Bundle result, String packageName) {
        result.putBoolean("available", false);
        if (packageName == null) return result;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            Drawable drawable = packageManager.getApplicationIcon(info);
            Bitmap icon = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, 64, 64);
            drawable.draw(new Canvas(icon));
            result.putBoolean("available", true);
            result.putString("target", packageName);
            result.putString("title", packageManager.getApplicationLabel(info).toString());
            result.putParcelable("icon", icon);
        } catch (PackageManager.NameNotFoundException | RuntimeException missing) {
            // An app that went away is not available.
        }
        return result;
    }
}
