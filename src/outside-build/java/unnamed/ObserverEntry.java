/*
 * Back callback entry tied to a BackHandlerInfo. It is built with the owner and the info's config,
 * and it starts enabled. On deactivation it invokes the onBack of the BackHandlerState stored in
 * the info. The activate, attach and detach hooks only read the state and change nothing.
 */
package unnamed;

public final class ObserverEntry extends ManagedTaskBase {
    public final BackHandlerInfo info;
    public final boolean enabled;

    public ObserverEntry(BackHandlerInfo info, BackCallbackOwner owner) {
        super(owner, info.config);
        this.info = info;
        this.enabled = true;
    }

    @Override // unnamed.ManagedTaskBase
    public final void onActivate() {
        Object state = this.info.state;
    }

    /**
     * The info's state must be a BackHandlerState, or this cast fails when the entry is
     * deactivated.
     */
    @Override // unnamed.ManagedTaskBase
    public final void onDeactivate() {
        ((BackHandlerState) this.info.state).onBack.call();
    }

    @Override // unnamed.ManagedTaskBase
    public final void onAttach(BackGesture gesture) {
        Object state = this.info.state;
    }

    @Override // unnamed.ManagedTaskBase
    public final void onDetach(BackGesture gesture) {
        Object state = this.info.state;
    }
}
