/*
 * A shared singleton wo whose x callback does nothing.
 */
package unnamed;

public final class NoOpHandler extends wo {

    public static final NoOpHandler INSTANCE = new NoOpHandler();

    @Override
    public final void x() {
    }
}
