/*
 * Wraps an event flow built by CaptureBridge.createEventFlow with 1 and DROP_OLDEST. send returns
 * the coroutine suspension marker when the channel call suspends and Unit otherwise.
 */
package unnamed;

public final class EventChannel {
    public final yq1 channel = CaptureBridge.createEventFlow(1, OverflowPolicy.DROP_OLDEST);

    public final Object send(Message message, Continuation continuation) {
        Object send = this.channel.l(message, continuation);
        return send == CoroutineSuspended.COROUTINE_SUSPENDED ? send : Unit.INSTANCE;
    }

    public final boolean trySend(Message message) {
        return this.channel.p(message);
    }
}
