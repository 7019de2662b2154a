/*
 * Shared result that never matches any pick target and throws IllegalStateException with an empty
 * message when unwrapped.
 */
package unnamed;

public final class UnsupportedResult extends PickStateReset {

    public static final UnsupportedResult INSTANCE = new UnsupportedResult();

    @Override
    public final boolean matches(PickTarget pickTarget) {
        return false;
    }

    @Override
    public final Object unwrap() {
        throw new IllegalStateException("");
    }
}
