/*
 * A callback with two modes, chosen by kind. Kind 0 sets the toggle state of a SemanticsReceiver
 * from the three held values. Any other kind stores an incoming string into one of two values and
 * then clears the selector.
 */
package unnamed;

public final class ConfigAction implements ContentBuilder {
    public final int kind;
    public final cx0 keyState;
    public final cx0 flagState;
    public final cx0 textState;

    public ConfigAction(final cx0 keyState, final cx0 flagState, 
    	final cx0 textState, final int n) {
        kind = n;
        this.keyState = keyState;
        this.flagState = flagState;
        this.textState = textState;
    }

    @Override
    public final Object invoke(final Object p) {

        switch (kind) {

            case 0: {
                final SemanticsReceiver semanticsReceiver = (SemanticsReceiver) p;
                semanticsReceiver.getClass();
                cp1.k(semanticsReceiver, 
                	((Boolean) keyState.getValue()).booleanValue() ? ToggleState.On : ToggleState.Off);
                
                // cp1.a is applied unless flagState is true and
                // ComponentMatcher.matches(textState) also holds.
                if (!(Boolean) flagState.getValue() || !ComponentMatcher.matches(textState)) {
                    cp1.a(semanticsReceiver);
                }
                return z82.a;
            }
            default: {
                final String text = (String) p;
                text.getClass();
                // keyState works as a selector: "source" sends the text to flagState and anything
                // else sends it to textState. The reset afterwards sends later strings to
                // textState until keyState is set again.
                if (Equality.areEqual((String) keyState.getValue(), "source")) {
	                flagState.setValue(text);
                } else {
                    textState.setValue(text);
                }
                keyState.setValue(null);
                return z82.a;
            }
        }
    }
}
