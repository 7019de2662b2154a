/*
 * Runs one of three actions on an action source, picked by mode. Mode 0 fails when a key is
 * present, mode 1 returns the found result, and any other mode deactivates the source's owner and
 * returns Unit.
 */
package unnamed;

public final class SwitchAction implements Callable2 {
    public final int mode;
    public final ActionSource source;

    public SwitchAction(ActionSource actionSource, int mode) {
        this.mode = mode;
        source = actionSource;
    }

    @Override
    public final Object play() {
        int i = mode;
        ActionSource actionSource = source;
        switch (i) {
            case 0:
                // Returns null only when the key is absent; otherwise Errors.fail is called first.
                if (ActionRunner.find(actionSource, ActionKeys.KEY) != null) {
                    Errors.fail();
                }
                return null;
            case 1:
                // Yields null when nothing is found, since the lookup result is only cast.
                return (ActionResult) ActionRunner.find(actionSource, ResultKeys.KEY);
            default:
                LensPayloadUtils.ownerOf(actionSource).setActive(false);
                return Unit.INSTANCE;
        }
    }
}
