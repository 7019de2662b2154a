/*
 * Adapts two-argument invoke calls to one of three calls, chosen by mode. Mode 0 calls
 * PickStateReset.reset, mode 1 calls ActionRunner.run, and any other mode calls ErrorLogger.log.
 * Each receives the stored session and callback, the first argument cast to l60, and Flags.id(49).
 * Every branch returns z82.a.
 */
package unnamed;

public final class LensAction implements BiHandler {
    public final int mode;
    public final ChainableModifier session;
    public final wk callback;

    public LensAction(ChainableModifier session, wk callback, int flags, int mode) {
        this.mode = mode;
        this.session = session;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object object1, Object object2) {
        switch (this.mode) {
            case 0: {
                ChainableModifier session = this.session;
                wk callback = this.callback;
                l60 composer = (l60) object1;
                ((Integer) object2).intValue();
                // The unboxed second argument is discarded; the value passed on comes from
                // Flags.id(49) instead.
                int changed = Flags.id(49);
                PickStateReset.reset(session, callback, composer, changed);
                return z82.a;
            }
            case 1: {
                ChainableModifier session = this.session;
                wk callback = this.callback;
                l60 composer = (l60) object1;
                ((Integer) object2).intValue();
                int changed = Flags.id(49);
                ActionRunner.run(session, callback, composer, changed);
                return z82.a;
            }
            default: {
                ChainableModifier session = this.session;
                wk callback = this.callback;
                l60 composer = (l60) object1;
                ((Integer) object2).intValue();
                int changed = Flags.id(49);
                ErrorLogger.log(session, callback, composer, changed);
                return z82.a;
            }
        }
    }
}
