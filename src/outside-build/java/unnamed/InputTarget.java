/*
 * Links an input binder to its target, descriptor, gate and handler. dispatch forwards events to
 * the binder, and release closes the binder, cancels its pending work and drops references.
 * isActive requires both a binder and an open gate.
 */
package unnamed;

public final class InputTarget
{
    public InputBinder binder;
    public InputDescriptor descriptor;
    public NodeEntry gate;
    public BiHandler handler;
    public int pointerId;
    public int state;
    public EventTarget target;
    
    public InputTarget(final InputBinder binder) {
        this.binder = binder;
    }
    
    public final boolean isActive() {
        return this.binder != null && this.gate != null && this.gate.isOpen();
    }
    
    public final DispatchResult dispatch(final Object o) {
        final InputBinder binder = this.binder;
        DispatchResult result;
        // A missing binder and a null result from the binder both give DispatchResult.IGNORED, so
        // callers never receive null.
        if (binder == null || (result = binder.handle(this, o)) == null) {
            result = DispatchResult.IGNORED;
        }
        return result;
    }
    
    public final void release() {
        final InputBinder binder = this.binder;
        if (binder != null) {
            // The binder is marked closed before its pending work is cancelled.
            binder.closed = true;
            binder.pending.cancel();
        }
        final InputBinder binder2 = null;
        this.binder = binder2;
        // gate, pointerId and state are not reset by release.
        this.descriptor = null;
        this.target = null;
        this.handler = null;
    }
    
    // Sets or clears bit 0x20 of the state flags.
    public final void setFlag(final boolean enabled) {
        final int state = this.state;
        // With state 0x05, passing true gives 0x25, and passing false turns it back into 0x05.
        this.state = enabled ? state | 0x20 : state & ~0x20;
    }
}
