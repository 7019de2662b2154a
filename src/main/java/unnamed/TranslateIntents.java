/*
 * Builds the Intent that hands recognised text to the translator app chosen in TranslationConfig.
 * buildTranslateIntent validates the settings and queries the activities that answer the chosen
 * action, using createActionIntent. It returns an intent only when the selected component is among
 * the results and passes isUsableActivity; otherwise it throws IllegalStateException.
 * isUsableActivity rejects activities that are incomplete, unexported, disabled, suspended or
 * guarded by a permission this process lacks, and those of this module's own package or
 * com.miui.contentextension.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TranslateIntents {
    /**
     * These are the intent actions a translator may be chosen for, kept unmodifiable so callers
     * cannot change the list.
     */
    public static final List<String> translateActions = Collections.unmodifiableList(new ArrayList<>(java.util.Arrays.asList(
        Intent.ACTION_TRANSLATE,        Intent.ACTION_PROCESS_TEXT,        Intent.ACTION_SEND
    )));

    /**
     * Example: with mode APP and a 40000-character text, the loop is skipped and the select-app
     * message is thrown even when the chosen app is installed.
     */
    public static Intent buildTranslateIntent(TranslationConfig settings, Context context, String text) {
        settings.validate();
        String selectedApp = settings.appComponent;
        String selectedAction = settings.appAction;
        // Text is passed only when it is not blank and at most 32768 characters long
        if (settings.mode == TranslatorSource.APP
                        && text != null
                        && !text.isBlank()
                        && text.length() <= 32768) {
            // MATCH_DEFAULT_ONLY keeps only activities with the DEFAULT category, and the
            // selection is matched by comparing flattened package/class strings.
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(createActionIntent(selectedAction), PackageManager.MATCH_DEFAULT_ONLY)) {
                ActivityInfo activity = info.activityInfo;
                if (isUsableActivity(context, activity)
                        && new ComponentName(activity.packageName, activity.name).flattenToString().equals(selectedApp)) {
                    // A fresh intent with an explicit component is built from the stored string,
                    // so the launch goes only to the selected activity.
                    Intent intent = createActionIntent(selectedAction)
                            .setComponent(ComponentName.unflattenFromString(selectedApp));
                    // PROCESS_TEXT receivers read EXTRA_PROCESS_TEXT and are marked read-only so
                    // they do not return replacement text; TRANSLATE and SEND carry the text in
                    // EXTRA_TEXT.
                    if (Intent.ACTION_PROCESS_TEXT.equals(selectedAction)) {
                        intent.putExtra(Intent.EXTRA_PROCESS_TEXT, text);
                        intent.putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true);
                    } else {
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                    }
                    // NEW_TASK lets the intent be started from a context that is not an activity.
                    return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
            // Both failure paths throw IllegalStateException with a message for the user.
            throw new IllegalStateException("所选翻译应用当前不可用，请重新选择");
        }
        throw new IllegalStateException("请选择可用文字与翻译应用");
    }

    public static Intent createActionIntent(String action) {
        Intent result = new Intent(action);
        // ACTION_TRANSLATE gets no MIME type; the other actions are typed text/plain so they match
        // filters declaring that type.
        if (Intent.ACTION_TRANSLATE.equals(action)) return result;
        return result.setType("text/plain");
    }

    public static boolean isUsableActivity(Context context, ActivityInfo activity) {
        if (activity == null || activity.applicationInfo == null || activity.packageName == null || activity.name == null || !activity.exported || !activity.enabled || !activity.applicationInfo.enabled || "io.github.quadarex.taplusbridge".equals(activity.packageName) || "com.miui.contentextension".equals(activity.packageName) || (activity.applicationInfo.flags & ApplicationInfo.FLAG_SUSPENDED) != 0) return false;
        // A blank permission string is treated as no permission required.
        if (activity.permission != null && !activity.permission.isBlank() && context.checkSelfPermission(activity.permission) != PackageManager.PERMISSION_GRANTED) return false;
        try {
            PackageManager pm = context.getPackageManager();
            // The manifest enabled flags do not show runtime enable or disable changes, so the
            // live component and app states are read as well; only DEFAULT and ENABLED pass.
            int componentState = pm.getComponentEnabledSetting(new ComponentName(activity.packageName, activity.name));
            int appState = pm.getApplicationEnabledSetting(activity.packageName);
            return (componentState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || componentState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
                    && (appState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || appState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        } catch (RuntimeException e) {
            // A lookup that fails, such as for a package removed since the query, counts as
            // unusable.
            return false;
        }
    }
}
