/*
 * Links a node to an input session and keeps the latest text value in mutable state that starts as
 * null. attachToSession makes this the session's node, and detachFromSession passes it to the
 * session's detach.
 */
package unnamed;

public final class TextInputModifierNode extends ModifierNode2 implements DelegatingNode2, TouchListener {

    public ModifierNode inputSession;
    public PointerHandler textFieldState;
    public ClickHandler keyboardSettings;
    public final ParcelableMutableState textValue;

    public TextInputModifierNode(ModifierNode inputSession, PointerHandler textFieldState, ClickHandler keyboardSettings) {
        this.inputSession = inputSession;
        this.textFieldState = textFieldState;
        this.keyboardSettings = keyboardSettings;
        this.textValue = ComposeUtils.createMutableState(null);
    }

    @Override
    public final void updateTextValue(TextValue value) {
        this.textValue.setValue(value);
    }

    @Override
    public final void detachFromSession() {
        this.inputSession.detach(this);
    }

    @Override
    public final void attachToSession() {
        // A node already present is only logged, then overwritten by this one.
        if (this.inputSession.node != null) {
            Log2.warn("Expected textInputModifierNode to be null");
        }
        this.inputSession.node = this;
    }
}
