package unnamed;

/** A resolve answer with the System.nanoTime() it was asked at. */
public final class CachedResolve {
    public final long timeNanos;
    public final ResolvedTarget result;

    public CachedResolve(long timeNanos, ResolvedTarget result) {
        this.timeNanos = timeNanos;
        this.result = result;
    }
}
