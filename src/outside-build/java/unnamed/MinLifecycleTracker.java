/*
 * Tracks the lowest lifecycle state seen while an event is being dispatched.
 */
package unnamed;

public final class MinLifecycleTracker {
    public LifecycleState minState;
    public RequestHandler dispatcher;

    public final void dispatchEvent(SessionProvider owner, LifecycleEvent event) {
        LifecycleState nextState = event.targetState();
        LifecycleState currentState = this.minState;
        currentState.getClass();

        // During dispatch minState is the lower of the old and target states, e.g. moving down
        // sets it to the target first; afterwards it always becomes the target. minState must be
        // non-null.
        this.minState = nextState.compareTo(currentState) < 0 ? nextState : currentState;
        this.dispatcher.handleRequest(owner, event);
        this.minState = nextState;
    }

}
