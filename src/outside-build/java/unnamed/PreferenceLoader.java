/*
 * Loads one stored setting, chosen by mode, and writes it into the MutableState it was built with;
 * call always returns VoidResult.INSTANCE.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceLoader implements Callable2 {
    public final int mode;
    public final Context context;
    public final MutableState result;

    public PreferenceLoader(Context context, MutableState state, int mode) {
        this.mode = mode;
        this.context = context;
        this.result = state;
    }

    @Override
    public final Object call() {
        // Modes 0 and 1 read SharedPreferences opened in private mode (0); every other mode value
        // goes through ConfigManager.
        switch (this.mode) {
            case 0:
            {
                Context context = this.context;
                MutableState result = this.result;
                SharedPreferences sharedPreferences = context.getSharedPreferences("taplus_bridge_browser", 0);
                Object lock;
                lock = PrefsLock.LOCK;
                String string;
                // The read and the validation happen under PrefsLock.LOCK; an invalid package name
                // or a RuntimeException from the read both yield an empty string, which is still
                // written to result.
                synchronized (lock) {
                    try {
                        string = sharedPreferences.getString("selected_package", "");
                        if (!PackageNames.isValid(string)) {
                            string = "";
                        }
                    } catch (RuntimeException e) {
                        string = "";
                    }
                }
                result.setValue(string);
                return VoidResult.INSTANCE;
            }
            case 1:
            {
                Context context = this.context;
                MutableState result = this.result;
                SharedPreferences sharedPreferences = context.getSharedPreferences("translation_private", 0);
                TranslationSettings settings;
                // A missing key gives the defaults without parsing, a RuntimeException from parse
                // also falls back to them, and only settings.value is published.
                if (!sharedPreferences.contains("settings")) {
                    settings = TranslationSettings.defaults();
                } else {
                    try {
                        settings = TranslationSettings.parse(sharedPreferences.getString("settings", null));
                    } catch (RuntimeException e) {
                        settings = TranslationSettings.defaults();
                    }
                }
                result.setValue(settings.value);
                return VoidResult.INSTANCE;
            }
            default:
            {
                Context context = this.context;
                MutableState result = this.result;
                // init runs before instance is read; refresh is skipped when instance is still
                // null, and ConfigManager.current() is published either way.
                ConfigManager.init(context);
                ConfigManager manager = ConfigManager.instance;
                if (manager != null) {
                    manager.refresh();
                }
                result.setValue(ConfigManager.current());
                return VoidResult.INSTANCE;
            }
        }
    }
}
