package unnamed;

/**
 * The pick the host is handling, as the scope capture's native hook saw it (HookDispatcher kind 2):
 * the source app, when (elapsedRealtime), whether the module itself launched it (its own delivery)
 * rather than the catcher, the service and the ClientCatcherResult.
 */
public final class HookConfig {
    public final String source;
    public final long elapsed;
    public final boolean nativeLaunch;
    public final Object service;
    public final Object pick;

    public HookConfig(String source, long elapsed, boolean nativeLaunch, Object service, Object pick) {
        this.source = source;
        this.elapsed = elapsed;
        this.nativeLaunch = nativeLaunch;
        this.service = service;
        this.pick = pick;
    }
}
