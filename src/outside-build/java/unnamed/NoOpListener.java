/*
 * A cu1 whose single callback a does nothing when invoked.
 */
package unnamed;

public final class NoOpListener implements cu1 {
    public NoOpListener() {
        super();
    }

    @Override
    public void a() {
    }
}
