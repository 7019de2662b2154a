/*
 * Declares a job handle: start it, cancel it with a cause, check whether it is active, attach a
 * child, register completion handlers and await its result.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface TaskHandle extends CoroutineElement {
    void cancel(CancellationException cancellationException);

    ParentJob subscribe(Job coroutineChild);

    boolean start();

    boolean isActive();

    DisposableHandle invokeOnCompletion(ContentBuilder handler);

    Object awaitResult(ContinuationImpl continuation);

    CancellationException getCancellationException();

    DisposableHandle cancelOrAwait(boolean partiallyComplete, boolean trackJob, InputEventHandler interceptorState);
}
