/*
 * Supplier whose get returns a value from the owner bridge selected by kind; several kinds return
 * the same field. Kind 7 reads remote preferences through the Xposed module, kind 8 the system
 * bridge's result, kind 10 a routing config that passes a set of checks, and kind 11 the scope
 * capture's touch recognizer. Kind 12 and any other unlisted kind return the system context.
 */
package unnamed;

import io.github.libxposed.api.XposedModule;

import java.util.function.Supplier;

public final class ModuleSupplier implements Supplier {
    public final int kind;
    public final TaplusProbeBridge owner;

    public ModuleSupplier(TaplusProbeBridge owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return owner.activityTaskService;
            case 1:
                return owner.systemBridge;
            case 2:
                return owner.systemContext;
            case 3:
                return owner.activityTaskService;
            case 4:
                return owner.systemBridge;
            case 5:
                return owner.scopeCapture;
            case 6:
                return owner.systemContext;
            case 7:
                return ((XposedModule)owner.module).getRemotePreferences("taplus-runtime-v1");
            case 8:
                // A missing system bridge gives null here instead of throwing; kinds 10 and 11
                // handle a missing owner field the same way.
                return owner.systemBridge != null ? owner.systemBridge.getResult() : null;
            case 9:
                return owner.activityTaskService;
            case 10:
                RoutingConfig d = null;
                if (owner.systemBridge != null) {
                    RoutingConfig config = owner.systemBridge.getConfig();
                    // The config is returned only when its build number is 103, its user id is 0,
                    // and its enabled flag, its recognition flag and its source scope's enabled
                    // flag are all true; otherwise null is returned.
                    if (config != null && config.buildNumber == 103 && config.userId == 0 && config.enabled
                            && config.recognition && config.sourceScope.enabled) {
                        d = config;
                    }
                }
                return d;
            case 11:
                ScopeCaptureBridge capture = this.owner.scopeCapture;
                return capture != null ? capture.touchRecognizer : null;
            default:
                return this.owner.systemContext;
        }
    }
}
