/*
 * Resolves one of three values on demand, chosen by kind, with the meaning of both constructor
 * arguments depending on that kind. Kind 1 tries the live owner first, then a published
 * preferences snapshot, and caches the result in the hooks object it was given. The default kind
 * answers whether a package may use the bridge and, if so, which browser and translation apps it
 * should see. Failures in kind 1 fall back to the cached scope only when that scope is managed.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;

import io.github.libxposed.api.XposedModule;
import io.github.quadarex.taplusbridge.runtime.BridgeTransport;

import java.util.function.Supplier;

/**
 * Supplies recognition channels (kind 0), the source scope (kind 1) or the scope bundle of a package.
 * Kind 0 serves the recognition hooks; it waits in TaskSupplier.2.java for the hook classes it reads
 * and throws UnsupportedOperationException until then.
 */
public final class TaskSupplier implements Supplier {
    /**
     * For kind 1, receiver must be a SourceScopeHooks and runner a Context; for any other kind
     * except 0, receiver is the host Context and runner the package name as a String.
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
                throw new UnsupportedOperationException("kind " + kind);
            case 1:
                SourceScopeHooks scopeHooks=(SourceScopeHooks)source; Context hookTarget=(Context)target;
                try {
                    boolean ownerUnavailable = false;
                    // Android gives each user a block of 100000 uids, so a quotient of 0 means
                    // user 0; isolated processes are excluded, and only this case attempts the
                    // live query.
                    boolean hostRuntime = android.os.Process.myUid() / 100000 == 0 && !android.os.Process.isIsolated();
                    if(hostRuntime){
                        try {
                            BaseBundle owner=BridgeTransport.call(hookTarget,"source_scope",Bundle.EMPTY);
                            // A null reply, or one without "policy", counts as failure; that throw
                            // and any RuntimeException from the call set ownerUnavailable and fall
                            // through to the snapshot.
                            if(owner==null||!owner.containsKey("policy"))throw new IllegalStateException("scope_unavailable");
                            // Storing the result in scopeHooks.state lets a later failed
                            // resolution fall back to it.
                            scopeHooks.state = SourceScope.parse(owner.getString("policy")); return scopeHooks.state;
                        }catch(RuntimeException unavailable){ownerUnavailable = true;}
                    }
                    // A missing key gives null here, which goes to RoutingConfig.parse unchanged;
                    // any RuntimeException it raises reaches the outer catch.
                    String snapshot=((XposedModule)scopeHooks.module).getRemotePreferences("taplus-runtime-v1")
                        .getString("owner_configuration",null);
                    RoutingConfig owner=RoutingConfig.parse(snapshot);
                    // The snapshot must be for user 0 and the build the module app publishes (15,
                    // RuntimeSnapshot). If the live owner could not be reached, only a managed
                    // scope is accepted.
                    if(owner.userId!=0||owner.buildNumber!=15||ownerUnavailable&&!owner.sourceScope.managed)throw new IllegalStateException("scope_snapshot_mismatch");
                    scopeHooks.state = owner.sourceScope; return scopeHooks.state;
                }catch(RuntimeException invalid){if(scopeHooks.state!=null&&scopeHooks.state.managed)return scopeHooks.state;throw invalid;}
            default:
                Context hostcontext = (Context)source; String packageName = (String)target;
                Bundle scopeBundle = new Bundle();
                PreferenceStore store = new PreferenceStore(hostcontext);
                // When disabled, the bundle carries only "enabled" set to false.
                boolean enabled = store.isEnabled() && store.getSourceScope().isAllowed(packageName);
                scopeBundle.putBoolean("enabled", enabled);
                if (enabled) {
                    Bundle browserBundle = TargetQueries.queryTarget(hostcontext, "browser", null);
                    scopeBundle.putBoolean("browser_configured", browserBundle.getBoolean("configured"));
                    SelectionActions.copyAppInfo(scopeBundle, browserBundle, "browser");
                    SharedPreferences prefs = hostcontext.getSharedPreferences("translation_private", Context.MODE_PRIVATE);
                    TranslationConfig settings;
                    // A missing entry and unparsable JSON both yield the default config, so a
                    // corrupt stored value never fails this query.
                    if (!prefs.contains("settings")) {
                        settings = TranslationConfig.defaultConfig();
                    } else {
                        try {
                            settings = TranslationConfig.fromJson(prefs.getString("settings", null));
                        } catch (RuntimeException broken) {
                            settings = TranslationConfig.defaultConfig();
                        }
                    }
                    boolean appTranslator = settings.mode == TranslatorSource.APP;
                    scopeBundle.putBoolean("translation_configured", appTranslator);
                    if (appTranslator) {
                        Bundle translationBundle = TargetQueries.queryTranslation(settings, hostcontext, packageName);
                        // Component and action are published only when the translation query
                        // reports the app available; "translation_configured" alone can be true
                        // without them.
                        if (translationBundle.getBoolean("available")) {
                            SelectionActions.copyAppInfo(scopeBundle, translationBundle, "translation");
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
