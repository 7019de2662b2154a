/*
 * Exception for a coroutine scope leaving the composition; kind 1 selects the first message and
 * any other value selects the second.
 */
package unnamed;

public final class ComposableLeftException extends CompositionExitException {
    public ComposableLeftException(int kind) {
        super(kind == 1 ? "The coroutine scope left the composition" : "rememberCoroutineScope left the composition", 1);
    }
}
