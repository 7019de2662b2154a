package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// The rest of TranslateIntents (members of class TranslateIntents): the translator list of the translation
// settings screen, which has no place in the running program yet and needs the absent TranslatorApp and
// SwitchComparator. It goes back into TranslateIntents with that screen.
abstract class TranslateIntents {
    public static List<TranslatorApp> queryTranslateApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Map<String, TranslatorApp> map = new LinkedHashMap<>();
        for (String action : translateActions) {
            List<ResolveInfo> activities;
            try {
                // A failing query skips only this action, and the other actions are still
                // collected.
                activities = pm.queryIntentActivities(createActionIntent(action), PackageManager.MATCH_DEFAULT_ONLY);
            } catch (RuntimeException e) {
                continue;
            }
            for (ResolveInfo info : activities) {
                ActivityInfo activity = info.activityInfo;
                if (!isUsableActivity(context, activity)) continue;
                ComponentName component = new ComponentName(activity.packageName, activity.name);
                String label;
                try {
                    label = String.valueOf(info.loadLabel(pm));
                } catch (RuntimeException e) {
                    label = activity.packageName;
                }
                // A blank label falls back to the package name, just as a failed label load does.
                boolean blank = label.isBlank();
                if (blank) label = activity.packageName;
                Drawable icon = null;
                try {
                    // The icon stays null if loading it fails.
                    icon = info.loadIcon(pm);
                } catch (RuntimeException e) {
                }
                // The key joins component and action, so one activity is listed once per action it
                // handles, and putIfAbsent keeps the first duplicate result.
                map.putIfAbsent(component.flattenToString() + "\n" + action,
                        new TranslatorApp(component.flattenToString(), action, label + " · " + actionLabel(action), icon));
            }
        }
        List<TranslatorApp> apps = new ArrayList<>(map.values());
        final Collator collator = Collator.getInstance();
        apps.sort(new SwitchComparator(collator, 3));
        return Collections.unmodifiableList(new ArrayList<>(apps));
    }

    private static String actionLabel(String action) {
        return Intent.ACTION_TRANSLATE.equals(action) ? "专用翻译" : Intent.ACTION_PROCESS_TEXT.equals(action) ? "文字处理" : "分享兼容";
    }
}
