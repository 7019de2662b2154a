package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.function.Supplier;

/**
 * Supplies recognition channels (kind 0), the source scope (kind 1) or the scope bundle of a package.
 * Kinds 0 and 1 serve the hooks; they wait in TaskSupplier.2.java for the hook classes they read and
 * throw UnsupportedOperationException until then.
 */
public final class TaskSupplier implements Supplier {
    /**
     * The meaning of receiver and runner depends on kind; each branch casts them to its own types.
     */
    public TaskSupplier(int kind, Object receiver, Object runner) {
        this.kind = kind;
        this.source = receiver;
        this.target = runner;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 0:
            case 1:
                throw new UnsupportedOperationException("kind " + kind);
            default:
                Context hostcontext = (Context)source; String packageName = (String)target;
                // Always carries "enabled"; the browser and translation keys are added only when
                // enabled.
                Bundle scopeBundle = new Bundle();
                PreferenceStore store = new PreferenceStore(hostcontext);
                boolean enabled = store.isEnabled() && store.getSourceScope().isAllowed(packageName);
                scopeBundle.putBoolean("enabled", enabled);
                if (enabled) {
                    Bundle browserBundle = TargetQueries.queryTarget(hostcontext, "browser", null);
                    scopeBundle.putBoolean("browser_configured", browserBundle.getBoolean("configured"));
                    SelectionActions.copyAppInfo(scopeBundle, browserBundle, "browser");
                    SharedPreferences prefs = hostcontext.getSharedPreferences("translation_private", Context.MODE_PRIVATE);
                    TranslationConfig settings;
                    if (!prefs.contains("settings")) {
                        settings = TranslationConfig.defaultConfig();
                    } else {
                        try {
                            settings = TranslationConfig.fromJson(prefs.getString("settings", null));
                        } catch (RuntimeException broken) {
                            settings = TranslationConfig.defaultConfig();
                        }
                    }
                    // A NATIVE or default mode is not an error here; it just reports translation
                    // as unconfigured.
                    boolean appTranslator = settings.mode == TranslatorSource.APP;
                    scopeBundle.putBoolean("translation_configured", appTranslator);
                    if (appTranslator) {
                        Bundle translationBundle = TargetQueries.queryTranslation(settings, hostcontext, packageName);
                        if (translationBundle.getBoolean("available")) {
                            SelectionActions.copyAppInfo(scopeBundle, translationBundle, "translation");
                            // Component and action are exposed only when the translator reports
                            // itself available.
                            scopeBundle.putString("translation_component", settings.appComponent);
                            scopeBundle.putString("translation_action", settings.appAction);
                        }
                    }
                }
                return scopeBundle;
        }
    }

    public final int kind; public final Object source, target;
}
