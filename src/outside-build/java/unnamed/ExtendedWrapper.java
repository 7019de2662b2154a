/*
 * ContainerHolder subtype with no behavior of its own; each constructor forwards to the matching
 * superclass constructor.
 */
package unnamed;

public final class ExtendedWrapper extends ContainerHolder {
    public ExtendedWrapper() {
    }

    public ExtendedWrapper(InsetsCompat insetsCompat) {
        super(insetsCompat);
    }
}
