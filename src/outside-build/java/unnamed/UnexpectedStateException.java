/*
 * An unchecked IllegalStateException subtype that carries only a message.
 */
package unnamed;

public final class UnexpectedStateException extends IllegalStateException {
    public UnexpectedStateException(String message) {
        super(message);
    }
}
