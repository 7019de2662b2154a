/*
 * Runs a close step for a Request passed in as an object. Whatever the mode, invoke calls
 * closeable first. It then closes the request when shouldClose is null or returns true, and it
 * returns z82.a.
 */
package unnamed;

public final class CloseAction implements ContentBuilder {
    public final int mode;
    public final Callable2 closeable;
    public final Callable2 shouldClose;

    public CloseAction(Callable2 closeable, Callable2 shouldClose, int mode) {
        this.mode = mode;
        this.closeable = closeable;
        this.shouldClose = shouldClose;
    }

    @Override
    public Object invoke(Object object) {
        switch (this.mode) {
            case 0: {
                Callable2 closeable = this.closeable;
                Callable2 shouldClose = this.shouldClose;
                Request request = (Request) object;
                // closeable runs on every call, before shouldClose is consulted.
                closeable.call();
                boolean result = true;
                // A null shouldClose counts as true, so the request is closed unconditionally.
                if (shouldClose != null) {
                    result = ((Boolean) shouldClose.call()).booleanValue();
                }
                if (result) {
                    request.close();
                }
                return z82.a;
            }
            default: {
                Callable2 closeable = this.closeable;
                Callable2 shouldClose = this.shouldClose;
                Request request = (Request) object;
                closeable.call();
                boolean result = true;
                if (shouldClose != null) {
                    result = ((Boolean) shouldClose.call()).booleanValue();
                }
                if (result) {
                    request.close();
                }
                return z82.a;
            }
        }
    }
}
