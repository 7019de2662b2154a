/*
 * Loads an image for an ImageView off the main thread. A data URL is decoded directly; otherwise
 * an http URL is fetched with redirects off, a 200 response required and a 1 MiB size cap. Between
 * steps the task re-checks that the panel still wants this request at this size, that the cancel
 * flag is unset and that the deadline has not passed, and it returns null as soon as any check
 * fails. A ConnectionCancelTask is scheduled for the deadline and the connection is added to the
 * request's set; the finally block undoes both. The downsampled bitmap goes to the main handler
 * through a BitmapApplyTask.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BitmapLoadTask implements Callable {
    public final LensPanel cache;
    public final ImageView view;
    public final String url;
    public final LensServiceConnection request;
    public final int width;
    public final int height;

    public BitmapLoadTask(LensPanel panel, ImageView target, String url,
            LensServiceConnection request, int width, int height) {
        this.cache = panel;
        this.view = target;
        this.url = url;
        this.request = request;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object call() {
        LensPanel panel = this.cache;
        ImageView imageView = this.view;
        String imageUrl = this.url;
        LensServiceConnection request = this.request;
        ConcurrentHashMap.KeySetView activeConnections = request.connections;
        int requestWidth = this.width;
        int requestHeight = this.height;
        AtomicBoolean cancelled = new AtomicBoolean();
        // The deadline is computed once from sessionTimeoutNanos and bounds the whole task, on top
        // of the 6-second connect and read timeouts per connection.
        long deadline = System.nanoTime() + LensPanel.sessionTimeoutNanos;
        HttpURLConnection connection = null;
        Future future = null;
        try {
            if (!panel.isCurrentRequest(request, requestWidth, requestHeight)) {
                return null;
            }

            // When decodeDataUrl returns null, the network path is taken, but only if isHttpUrl
            // accepts the string.
            byte[] imageData = LensPanel.decodeDataUrl(imageUrl);
            if (imageData == null) {
                if (!LensPanel.isHttpUrl(imageUrl)) {
                    return null;
                }

                connection = (HttpURLConnection) (new URL(imageUrl)).openConnection();
                activeConnections.add(connection);
                // The delay is clamped at zero, so an already passed deadline schedules the cancel
                // task at once.
                future = LensPanel.timeoutScheduler.schedule(new ConnectionCancelTask(cancelled, connection, 1),
                        Math.max(0L, deadline - System.nanoTime()), TimeUnit.NANOSECONDS);
                if (!panel.isCurrentRequest(request, requestWidth, requestHeight) || cancelled.get()) {
                    return null;
                }

                connection.setConnectTimeout(6000);
                connection.setReadTimeout(6000);
                // Redirects are not followed, so any 3xx response fails the 200 check below.
                connection.setInstanceFollowRedirects(false);
                if (connection.getResponseCode() != 200) {
                    return null;
                }

                if (!panel.isCurrentRequest(request, requestWidth, requestHeight) || cancelled.get()
                        || System.nanoTime() >= deadline) {
                    return null;
                }

                try (InputStream input = connection.getInputStream();
                        ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                    byte[] buf = new byte[8192];

                    while (true) {
                        int length = input.read(buf);
                        if (length < 0) {
                            imageData = output.toByteArray();
                            break;
                        }

                        // The request, flag and deadline are re-checked for every chunk, so a
                        // stale or late download stops between reads.
                        if (!panel.isCurrentRequest(request, requestWidth, requestHeight) || cancelled.get()
                                || System.nanoTime() >= deadline) {
                            return null;
                        }

                        // Images larger than 1 MiB are rejected
                        if (output.size() + length > 1048576) {
                            return null;
                        }

                        output.write(buf, 0, length);
                    }
                }
            }

            if (panel.isCurrentRequest(request, requestWidth, requestHeight) && !cancelled.get()
                    && System.nanoTime() < deadline) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // This bounds-only pass fills outWidth and outHeight without allocating pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(imageData, 0, imageData.length, opts);
                // Non-positive dimensions mean the bytes could not be decoded, and nothing is
                // posted.
                if (opts.outWidth > 0 && opts.outHeight > 0) {
                    opts.inSampleSize = 1;

                    // Double the sample size until the decoded image fits within 256x256
                    while (true) {
                        int outWidth = opts.outWidth;
                        int sampleSize = opts.inSampleSize;
                        // A 1000x600 image tries sample sizes 1 and 2, then settles on 4, giving
                        // about 250x150.
                        if (outWidth / sampleSize <= 256 && opts.outHeight / sampleSize <= 256) {
                            opts.inJustDecodeBounds = false;
                            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, opts);
                            // The bitmap is applied on the main thread. BitmapApplyTask gets the
                            // same request, size and cancel flag to check there.
                            LensPanel.mainHandler.post(new BitmapApplyTask(panel, bitmap, imageView, request,
                                    requestWidth, requestHeight, cancelled));
                            break;
                        }

                        opts.inSampleSize = sampleSize * 2;
                    }
                }
            }
            return null;
        } catch (IOException | RuntimeException err) {
            return null;
        } finally {
            // cancel(false) drops the pending timeout without interrupting it if it is already
            // running. The connection is unregistered and disconnected on every exit.
            if (future != null) {
                future.cancel(false);
            }

            if (connection != null) {
                activeConnections.remove(connection);
                connection.disconnect();
            }
        }
    }
}
