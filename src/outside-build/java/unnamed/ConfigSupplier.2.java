package unnamed;

import io.github.quadarex.taplusbridge.hook.TaplusModule;

// The rest of ConfigSupplier.get(): the cases that serve the hooks and read ScopeCaptureBridge,
// ModuleSupplier and TaplusModule. They go back into the switch of ConfigSupplier.get() with those classes.
final class ConfigSupplier {
    public final Object get() {
        switch (kind) {
            case 1:

                final BridgeController l2 = ((ScopeCaptureBridge) o2).eventHost.host.controller;
                // A missing controller yields null rather than an exception.
                return (l2 != null) ? l2.loadActiveConfig() : o;

            case 2:
                final BridgeController l3 = ((ModuleSupplier) o2).owner.controller;
                return (l3 != null) ? l3.loadActiveConfig() : o;

            default:
                final TaplusModule taplusModule = (TaplusModule) o2;
                int n = TaplusModule.SENTINEL;
                return taplusModule.getSourceOrigin();
        }
    }
}
