package unnamed;

import java.io.IOException;

/**
 * Stops an upload: timedOut tells the 60 s timeout from a cancel.
 */
public final class UploadException extends IOException {
    public final boolean timedOut;

    public UploadException(boolean timedOut) {
        super(timedOut ? "upload_timeout" : "upload_cancelled");
        this.timedOut = timedOut;
    }
}
