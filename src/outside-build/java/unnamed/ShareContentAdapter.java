/*
 * Holds the arguments for MathUtils2.composeShareContent so it can run later as a BiHandler:
 * invoke casts its first argument to l60 and passes it with the stored enabled, content, visible
 * and state values.
 */
package unnamed;

public final class ShareContentAdapter implements BiHandler {
    public final boolean enabled;
    public final ContentBuilder content;
    public final boolean visible;
    public final ShareContentState state;

    public ShareContentAdapter(boolean enabled, ContentBuilder content, boolean visible, ShareContentState state, int changed) {
        this.enabled = enabled;
        this.content = content;
        this.visible = visible;
        this.state = state;
    }

    @Override
    public final Object invoke(Object receiver0, Object receiver1) {
        l60 composerObj = (l60) receiver0;
        ((Integer) receiver1).getClass();
        // Flags passed on come from the constant 1, not from the Integer argument.
        int changedFlags = MathUtils2.updateChangedFlags(1);
        MathUtils2.composeShareContent(enabled, content, visible, state, composerObj, changedFlags);
        return z82.a;
    }
}
