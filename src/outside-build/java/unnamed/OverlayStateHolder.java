/*
 * Holds a mutable state slot, created from null, and a mutex. collect wraps the handler in a
 * ChannelCloser and runs a CollectLambda for it while holding the mutex. It returns the suspension
 * marker when the coroutine suspends and Unit otherwise. Content renders from whichever
 * ChannelCloser the state holds at that moment.
 */
package unnamed;

public final class OverlayStateHolder implements ViewState {
    public final wk host;
    public final ParcelableMutableState state;
    public final mx0 mutex;

    public OverlayStateHolder(wk host) {
        this.host = host;
        mutex = new mx0();
        state = LensPayloadUtils.createMutableState(null);
    }

    @Override
    public final Object collect(Handler2 handler, SizedAbstractNode sizedAbstractNode) {
        ChannelCloser closer = new ChannelCloser(handler);
        CollectLambda action = new CollectLambda(this, closer, null, 1);

        Object result = UiHelpers.runCoroutine(new MutexAction(this.mutex, action, null, 1), sizedAbstractNode);

        if (result == CoroutineSuspended.COROUTINE_SUSPENDED) {
            return result;
        }

        return Unit.INSTANCE;
    }

    public final void Content(Callable2 content, Composer composer, int i) {
        composer.startRestartGroup(723898654);
        // The value 32 marks this as changed and 16 as unchanged, OR-ed with the caller's flags.
        // For example, i = 2 with this unchanged gives 18, and (18 & 19) != 18 is then false.
        int changed = (composer.changed(this) ? 32 : 16) | i;
        if (composer.N(changed & 1, (changed & 19) != 18)) {
            final ChannelCloser value = (ChannelCloser) state.getValue();
            // With no ChannelCloser in the state nothing is drawn. The group is still ended before
            // returning, and a ContentUpdater with last argument 0 is attached to it.
            if (value == null) {
                final InputTarget terminal2 = composer.endRestartGroup();
                if (terminal2 != null) {
                    terminal2.handler = new ContentUpdater(this, content, i, 0);
                }
                return;
            }
            wk composableLambda = this.host;
            composableLambda.k(value, value.source, content, composer, 384);
        }
        else {
            composer.skipToGroupEnd();
        }
        final InputTarget terminal3 = composer.endRestartGroup();
        if (terminal3 != null) {
            // The normal path attaches a ContentUpdater with last argument 1, where the early
            // return above passes 0.
            terminal3.handler = new ContentUpdater(this, content, i, 1);
        }
    }
}
