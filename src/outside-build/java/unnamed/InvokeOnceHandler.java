/*
 * Wraps a handler so that onComplete runs it at most once, even when called from several threads.
 * It does this by compare-and-set on a volatile int through an AtomicIntegerFieldUpdater.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class InvokeOnceHandler extends HandlerNode
{
    /**
     * The updater requires the target field to be a volatile int with exactly the name given in
     * the static block.
     */
    public static final AtomicIntegerFieldUpdater INVOKED_UPDATER;
    public final InputEventHandler handler;
    // Looked up by name through INVOKED_UPDATER.
    private volatile int _invoked$volatile;
    
    static {
        INVOKED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(InvokeOnceHandler.class, "_invoked$volatile");
    }
    
    public InvokeOnceHandler(final InputEventHandler handler) {
        this.handler = handler;
        this._invoked$volatile = 0;
    }
    
    @Override
    public final boolean isCancelable() {
        return true;
    }
    
    @Override
    public final void onComplete(final Throwable t) {
        // Only the call that switches 0 to 1 runs the handler; repeated or concurrent later calls
        // do nothing.
        if (InvokeOnceHandler.INVOKED_UPDATER.compareAndSet(this, 0, 1)) {
            this.handler.invoke(t);
        }
    }
}
