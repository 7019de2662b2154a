/*
 * Callback whose invoke always calls refresh on the controller and returns Unit. Both switch
 * branches do the same thing.
 */
package unnamed;

public final class UnitCallback implements Callable2 {

    public final int index;
    /**
     * The index picks a branch, but every value leads to the same refresh call.
     */
    public final SessionController owner;

    public UnitCallback(SessionController controller, int i) {
        this.index = i;
        this.owner = controller;
    }

    @Override // unnamed.Callable2
    public final Object invoke() {
        int i = this.index;
        Unit unit = Unit.INSTANCE;
        SessionController controller = this.owner;
        switch (i) {
            case 0:
                controller.refresh();
                return unit;
            default:
                controller.refresh();
                return unit;
        }
    }
}
