package unnamed;

/** The direction whose action the drag overlay currently offers, or null. */
public final class ButtonState {
    public String activeDirection;
}
