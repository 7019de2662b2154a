/*
 * Hands each observed value to handler and returns it unchanged.
 */
package unnamed;

public final class ActionModifier extends ObserverNode {
    public ValueFunction handler;

    @Override
    public final ObservedValue onValue(ObservedValue value) {
        this.handler.invoke(value);
        return value;
    }
}
