/*
 * Acts as a one-argument function whose behaviour depends on mode. Mode 0 launches the given
 * Function2 in the source's coroutine scope and returns the result of launch; any other mode
 * shifts a DrawScope by the source bounds' offsets and turns clipping on.
 */
package unnamed;

public final class ActionDispatcher implements ValueFunction {
    public final ActionSource source;
    public final int mode;

    public ActionDispatcher(ActionSource source, int mode) {
        this.source = source;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object arg0) {
        ActionSource actionSource = source;
        switch (mode) {
            case 0:
                Function2 function2 = (Function2) arg0;
                function2.getClass();
                return CoroutineBuilders.launch(actionSource.getScope(), null, function2, 3);
            default:
                DrawScope drawScope = (DrawScope) arg0;
                drawScope.getClass();
                Rect rect = actionSource.bounds;
                // Math.rint rounds halves to even, so an offset of 2.5 gives 2.0 and 3.5 gives
                // 4.0.
                drawScope.setTranslationX((float) Math.rint(rect.offsetX));
                drawScope.setTranslationY((float) Math.rint(rect.offsetY));
                drawScope.setClip(true);
                return Unit.INSTANCE;
        }
    }
}
