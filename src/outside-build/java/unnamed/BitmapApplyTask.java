/*
 * Runnable that puts a finished bitmap into an ImageView, or recycles the bitmap when the result
 * no longer fits the view's current request and source image.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BitmapApplyTask implements Runnable {
    public final LensPanel panel;
    public final Bitmap bitmap;
    public final ImageView imageView;
    public final LensServiceConnection connection;
    public final int requestId;
    public final int requestVersion;
    public final AtomicBoolean cancelled;

    public BitmapApplyTask(LensPanel panel, Bitmap bitmap, ImageView imageView, LensServiceConnection connection, int requestId, int requestVersion, AtomicBoolean cancelled) {
        this.panel = panel;
        this.bitmap = bitmap;
        this.imageView = imageView;
        this.connection = connection;
        this.requestId = requestId;
        this.requestVersion = requestVersion;
        this.cancelled = cancelled;
    }

    @Override
    public final void run() {
        Bitmap result = bitmap;
        if (result == null) {
            return;
        }
        ImageView view = imageView;
        if (view.isAttachedToWindow()) {
            // The panel must still treat this connection, request id and request version as
            // current.
            boolean current = panel.isCurrent(connection, requestId, requestVersion);
            Bitmap image = connection.image;
            // Only apply the result if the source image is still the one it was made from
            if (current && !cancelled.get() && panel.currentBitmap.get() == image && !image.isRecycled() && image.getGenerationId() == connection.imageGenerationId) {
                view.setImageBitmap(result);
                return;
            }
        }
        // Every failed check ends here, including a detached view, so an unused result is recycled
        // rather than kept. A null bitmap already returned above.
        result.recycle();
    }
}
