package unnamed;

// The rest of ConfigSupplier.get(): kinds 1 and 2, which read ScopeCaptureBridge and ModuleSupplier
// (the other generation's system runtime). They go back into the switch of ConfigSupplier.get() with those classes.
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

        }
    }
}
