package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import io.github.libxposed.api.XposedInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * The six source-scope hook points of SourceScopeHooks, by index: 0 App.onCreate registers the
 * SOURCE_SCOPE_CHANGED receiver and loads the scope; 1 updateBlacklistAndProvider reads the scope
 * once for the whole update; 2 the host's blacklist becomes the apps the scope does not allow; 3 a
 * managed scope's list is not saved over the user's own Taplus blacklist; 4 getConfigWithUser and
 * 5 initPresentationType refuse a recognition from an app outside the scope. Without a managed
 * scope, or when it cannot be read, the host goes on as it would.
 */
public final class HookDispatcher2 implements XposedInterface.Hooker {
    public final SourceScopeHooks hooks;
    public final int index;
    public final AtomicBoolean registered = new AtomicBoolean();

    public HookDispatcher2(SourceScopeHooks hooks, int index) {
        this.hooks = hooks;
        this.index = index;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) {
        switch (index) {
            case 0: {
                Object result = chain.proceed();
                Context app = (Context) chain.getThisObject();
                new ActionConsumer(registered, new ReceiverDispatcher(0, hooks), (Consumer<RuntimeException>) hooks::logFailure, 2).accept(app);
                hooks.handler.post(hooks.scopeLoader);
                return result;
            }
            case 1: {
                ThreadLocal probes = (ThreadLocal) hooks.threadState.value;
                try (ThreadLocalScope scope = new ThreadLocalScope(hooks.threadState, (ProbeState) probes.get())) {
                    probes.set(new ProbeState());
                    return chain.proceed();
                }
            }
            case 2: {
                Context context = (Context) chain.getArg(0);
                SourceScope scope = scopeOrNull(context, "list");
                if (scope == null || !scope.managed) return chain.proceed();
                List<String> refused = new ArrayList<>();
                if (scope.mode == 1) {
                    // The blacklist as the host keeps it: installed apps only.
                    for (Object name : scope.blacklist) {
                        try {
                            context.getPackageManager().getPackageInfo((String) name, 0);
                            refused.add((String) name);
                        } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
                        }
                    }
                } else {
                    for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                        if (!scope.isAllowed(info.packageName) && PackageNames.isValidPackageName(info.packageName)) refused.add(info.packageName);
                    }
                }
                hooks.logSourceScope("list", "managed", scope, null);
                return refused;
            }
            case 3: {
                SourceScope scope = scopeOrNull((Context) chain.getArg(0), "save");
                if (scope != null && scope.managed) return null;
                return chain.proceed();
            }
            case 4: {
                Context context = (Context) chain.getArg(0);
                String source = (String) chain.getArg(1);
                String stage = SourceScopeHooks.suffixPresence("gate", chain.getArg(3) != null);
                SourceScope scope = scopeOrNull(context, stage);
                if (scope == null || !scope.managed || scope.isAllowed(source)) return chain.proceed();
                hooks.logSourceScope(stage, "refused", scope, source);
                return null;
            }
            default: {
                Context context = (Context) chain.getThisObject();
                String source;
                try {
                    source = (String) hooks.injectorPackageMethod.invoke(null);
                } catch (ReflectiveOperationException unavailable) {
                    return chain.proceed();
                }
                SourceScope scope = scopeOrNull(context, "presentation");
                if (scope == null || !scope.managed || scope.isAllowed(source)) return chain.proceed();
                hooks.logSourceScope("presentation", "refused", scope, source);
                return false;
            }
        }
    }

    /** The current scope, or null (logged) when it cannot be read. */
    private SourceScope scopeOrNull(Context context, String stage) {
        try {
            return hooks.currentState(context);
        } catch (RuntimeException unavailable) {
            hooks.logSourceScope(stage, "unavailable", null, null);
            return null;
        }
    }
}
