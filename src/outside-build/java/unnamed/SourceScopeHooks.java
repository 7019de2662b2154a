package unnamed;

// The rest of SourceScopeHooks: the scope capture configuration requester, which reads the host's
// class loader (its class BoundedCache is absent; the name also stands for library classes). It
// belongs to scope capture and goes back into src/main/java/unnamed/SourceScopeHooks.java with it,
// together with the rest of TaggedRunnable case 14.
public final class SourceScopeHooks {
    public final BoundedCache contractChecker;

    public SourceScopeHooks(TaplusModule module, ClassLoader loader) {
        contractChecker = new BoundedCache(loader);
    }
}
