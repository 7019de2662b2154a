/*
 * A single Callable2 in which kind selects a small action on a MutableState. Most kinds store a
 * fixed section key, null, or a Boolean, and return Unit. The rest read the state and then call
 * it, wrap it, or return it. Kinds 0 and 1 return a PositionSource that must not be null, 3
 * returns the stored Boolean, and 24 wraps the stored ContentBuilder in a ContentHolder.
 */
package unnamed;

public final class SettingsStateAction implements Callable2 {
    public final int kind;
    public final MutableState state;

    public SettingsStateAction(final MutableState state, final int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        final int kind = this.kind;
        Object result = null;
        final Unit instance = Unit.INSTANCE;
        final MutableState state = this.state;
        switch (kind) {
            // Any kind outside 0 to 28 behaves like 27 and stores about.
            default: {
                state.setValue((Object)"about");
                result = instance;
                return result;
            }
            // Kinds 6, 7, 13, 21 and 28 all clear the state to null.
            case 28: {
                state.setValue(null);
                result = instance;
                return result;
            }
            case 27: {
                state.setValue((Object)"about");
                result = instance;
                return result;
            }
            case 26: {
                state.setValue((Object)"runtime");
                result = instance;
                return result;
            }
            case 25: {
                state.setValue((Object)"logs");
                result = instance;
                return result;
            }
            // The state is cast to ContentBuilder and passed as is, null included, into a new
            // ContentHolder.
            case 24: {
                result = new ContentHolder((ContentBuilder) state.getValue());
                return result;
            }
            // The stored callable's result is cast to SettingsElement and returned. The state is
            // invoked without a null check, unlike kinds 2, 4 and 5.
            case 23: {
                final SettingsElement element = (SettingsElement) ((Callable2) state.getValue()).invoke();
                result = element;
                return result;
            }
            // Runs the stored callable with no null check and discards its result.
            case 22: {
                ((Callable2) state.getValue()).invoke();
                result = instance;
                return result;
            }
            case 21: {
                state.setValue(null);
                result = instance;
                return result;
            }
            case 20: {
                state.setValue((Object)"result_window");
                result = instance;
                return result;
            }
            case 19: {
                state.setValue((Object)"gesture");
                result = instance;
                return result;
            }
            case 18: {
                state.setValue((Object)"probe");
                result = instance;
                return result;
            }
            case 17: {
                state.setValue((Object)"browser");
                result = instance;
                return result;
            }
            case 16: {
                state.setValue((Object)"translation");
                result = instance;
                return result;
            }
            case 15: {
                state.setValue((Object)"images");
                result = instance;
                return result;
            }
            case 14: {
                state.setValue((Object)"recognition");
                result = instance;
                return result;
            }
            case 13: {
                state.setValue(null);
                result = instance;
                return result;
            }
            case 12: {
                state.setValue((Object)"timing");
                result = instance;
                return result;
            }
            case 11: {
                state.setValue((Object)"share");
                result = instance;
                return result;
            }
            case 10: {
                state.setValue((Object)"directions");
                result = instance;
                return result;
            }
            case 9: {
                // Boolean.TRUE here and Boolean.FALSE for kind 8 are the only Boolean writes in
                // this switch.
                state.setValue(Boolean.TRUE);
                result = instance;
                return result;
            }
            case 8: {
                state.setValue(Boolean.FALSE);
                result = instance;
                return result;
            }
            case 7: {
                state.setValue(null);
                result = instance;
                return result;
            }
            case 6: {
                state.setValue(null);
                result = instance;
                return result;
            }
            case 5: {
                // Runs the stored callable only when one is present; kind 2 does the same.
                final Callable2 callable3 = (Callable2) state.getValue();
                if (callable3 != null) {
                    callable3.invoke();
                }
                result = instance;
                return result;
            }
            // Behaves like kinds 2 and 5, except that the result is Boolean.TRUE, even when no
            // callable is stored.
            case 4: {
                final Callable2 callable4 = (Callable2) state.getValue();
                if (callable4 != null) {
                    callable4.invoke();
                }
                result = Boolean.TRUE;
                return result;
            }
            // Unboxing throws a NullPointerException if the state holds null; otherwise the stored
            // Boolean itself is returned.
            case 3: {
                final Boolean value = (Boolean) state.getValue();
                value.booleanValue();
                result = value;
                return result;
            }
            case 2: {
                final Callable2 callable5 = (Callable2) state.getValue();
                if (callable5 != null) {
                    callable5.invoke();
                }
                result = instance;
                return result;
            }
            case 1: {
                // A null value is logged and passed to throwInternalError; a non-null
                // PositionSource is returned as is. Kind 0 below does the same.
                final PositionSource source = (PositionSource) state.getValue();
                if (source != null) {
                    result = source;
                }
                else {
                    Log2.error("Required value was null.");
                    TransferFunction.throwInternalError();
                }
                return result;
            }
            case 0: {
                final PositionSource source2 = (PositionSource) state.getValue();
                if (source2 != null) {
                    result = source2;
                }
                else {
                    Log2.error("Required value was null.");
                    TransferFunction.throwInternalError();
                }
                return result;
            }
        }
    }
}
