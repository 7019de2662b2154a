/*
 * Runs one action on an AutofillTextNode, chosen by the opCode fixed at construction. Codes 1, 2,
 * 3 and 5 go to the sizeHelper's copy, cut, paste and selectAll. Code 6 passes dataPolicy.code to
 * the owner's action handler, and codes 0 and 4 request autofill for the node. Autofill codes
 * return z82.a; every other code returns Boolean.TRUE.
 */
package unnamed;

public final class ActionCallback implements Callable2 {
	public final AutofillTextNode target;
    public final int opCode;

    public ActionCallback(AutofillTextNode target, int opCode) {
        this.opCode = opCode;
        this.target = target;
    }

	@Override
	public final Object invoke() {
        switch (opCode) {
            // Although listed first, this branch handles only codes outside 0 to 6. An active
            // binding retries its pending trigger, which is cast to RefreshTrigger; otherwise the
            // colour scheme is applied.
            default:
                PointerHandler binding = target.sourceBinding;
                ColorScheme result = target.colorScheme;
                if (binding.isActive()) {
                    PendingTrigger targetFeed = binding.trigger;
                    if (targetFeed != null) {
                        ((RefreshTrigger) targetFeed).retryIfPending();
                    }
                } else {
                    ColorScheme.apply(result);
                }
                return Boolean.TRUE;
            case 1:
                target.sizeHelper.copy(true);
                return Boolean.TRUE;
            case 2:
                target.sizeHelper.cut(true);
                return Boolean.TRUE;
            case 3:
                target.sizeHelper.paste();
                return Boolean.TRUE;
            case 4:
                LensPayloadUtils.requestAutofillForNode(target);
                return z82.a;
            case 5:
                target.sizeHelper.selectAll();
                return Boolean.TRUE;
            case 6:
                FieldState binding2 = target.sourceBinding.state;
                int result2 = target.dataPolicy.code;
                binding2.owner.actionHandler.performAction(result2);
                return Boolean.TRUE;
            case 0:
                LensPayloadUtils.requestAutofillForNode(target);
                return z82.a;
        }
	}
}
