package unnamed;

public final class InputStateException extends IllegalStateException {
    /** State 0 reports "input_down", any other state "input_up". */
    public InputStateException(int state) {
        super(state == 0 ? "input_down" : "input_up");
    }

    /**
     * Uses the given id as the message verbatim.
     */
    public InputStateException(String errorId) {
        super(errorId);
    }
}
