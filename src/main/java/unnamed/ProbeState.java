package unnamed;

/**
 * One thread's reading of the source scope while a host blacklist update runs
 * (SourceScopeHooks.currentState): read at most once, its value or its failure kept.
 */
public final class ProbeState {
    public boolean computed;
    public SourceScope value;
    public RuntimeException error;
}
