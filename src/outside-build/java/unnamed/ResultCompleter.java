/*
 * Continuation that can also be completed with a value or a Throwable.
 */
package unnamed;

public interface ResultCompleter extends Continuation {
    boolean completeExceptionally(Throwable th);

    void complete(Object obj);

    ButtonState transform(Object obj, ComposeFunction3 composeFunction3);
}
