/*
 * Immutable wrapper around an ItemListener whose toString shows the wrapped waiter as
 * WaiterEB(...).
 */
package unnamed;

public final class WaiterEventBox {
    public final ItemListener waiter;

    public WaiterEventBox(ItemListener oldWaiterEB) {
        this.waiter = oldWaiterEB;
    }

    @Override
    public final String toString() {
        return "WaiterEB(" + this.waiter + ")";
    }
}
