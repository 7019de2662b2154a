package unnamed;

/**
 * One host pick as PickController records it (HookDispatcher4, onPickText/onPickImage): the
 * generation it arrived in, when (elapsedRealtime), the service that received it and the
 * ClientCatcherResult.
 */
public final class RecognitionSession {
    public final long generation;
    public final long startMillis;
    public final Object target;
    public final Object pickObject;

    public RecognitionSession(long generation, long startMillis, Object target, Object pickObject) {
        this.generation = generation;
        this.startMillis = startMillis;
        this.target = target;
        this.pickObject = pickObject;
    }

    /** The same service and result, by identity; a negative generation matches any. */
    public boolean matchesPick(Object context, Object pick, long generation) {
        return target == context && pickObject == pick && (generation < 0 || this.generation == generation);
    }
}
