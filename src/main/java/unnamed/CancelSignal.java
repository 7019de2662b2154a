package unnamed;

import java.util.function.BooleanSupplier;

/**
 * Lets the image copy and the upload, which run off the main thread, stop once their session is
 * closed.
 */
public final class CancelSignal implements BooleanSupplier {
    public final LensSession session;

    public CancelSignal(LensSession session) {
        this.session = session;
    }

    @Override
    public boolean getAsBoolean() {
        return session.closed;
    }
}
