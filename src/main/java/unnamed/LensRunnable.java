/*
 * Runs one step of an image-lookup request, chosen by kind, and posts later steps of itself to
 * LensPanel.mainHandler. Kind 0 prepares the image: it shrinks the request bitmap so its longer
 * side is at most 2048 pixels, writes it as PNG to a cache file while hashing it with SHA-256, and
 * stores the hex hash in request.imageKey and a read-only descriptor in request.imageDescriptor.
 * It then posts kind 1, or kind 2 if anything throws. Kind 1 binds the lens service for a request
 * that is still the panel's current session, kind 2 reports an unreadable image, kind 3 sends the
 * request's pending intent, and any other kind reports a dropped session. Kind 0 stops early
 * whenever request.bound is already true, and it hands over the descriptor inside a block
 * synchronized on the request.
 */
package unnamed;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.util.Locale;

public final class LensRunnable implements Runnable {
    /**
     * Selects the branch of run: 0 encodes the image, 1 binds the service, 2 reports a read
     * failure, 3 sends the pending intent, and any other value reports a dropped session.
     */
    public final int kind;
    public final LensPanel panel;
    public final LensServiceConnection request;

    public LensRunnable(LensPanel panel, LensServiceConnection request, int kind) {
        this.kind = kind;
        this.panel = panel;
        this.request = request;
    }

    @Override
    public final void run() {
        Bitmap workingBitmap;
        LensPanel currentPanel;

        int kind = this.kind;
        LensPanel panel = this.panel;
        LensServiceConnection request = this.request;

        // Every non-zero kind is a short step that ends with a return, so only kind 0 reaches the
        // encoding work below.
        if (kind != 0) {
            if (kind == 1) {
                currentPanel = panel;
                // A request that is no longer the current session is not bound; its image
                // descriptor, prepared by kind 0, is closed instead.
                if (!currentPanel.isCurrentSession(request)) {
                    request.closeImageDescriptor();
                } else {
                    Intent bindIntent = new Intent()
                            .setComponent(new ComponentName("io.github.quadarex.taplusbridge",
                                    "io.github.quadarex.taplusbridge.lens.LensService"));
                    try {
                        // The flag value 1 is Context.BIND_AUTO_CREATE, and the request itself is
                        // the ServiceConnection. A false result and a thrown RuntimeException both
                        // end the request through onRequestFailed, with different messages.
                        request.connected = currentPanel.appContext.bindService(bindIntent, request, 1);
                        if (!request.connected) {
                            currentPanel.onRequestFailed(request, "无法启动识图服务，请确认模块应用未被冻结");
                        }
                    } catch (RuntimeException ex) {
                        currentPanel.onRequestFailed(request, "无法连接识图服务，请打开模块应用后重试");
                    }
                }
                return;
            }

            if (kind == 2) {
                panel.onRequestFailed(request, "无法读取当前图片，请重新长按后重试");
                return;
            }

            if (kind == 3) {
                currentPanel = panel;
                // The intent is sent only for the current session, only once per attempt and only
                // when an intent exists; in every other case the step does nothing.
                if (currentPanel.isCurrentSession(request)
                        && !request.finished
                        && request.cancelIntent != null) {

                    if (!currentPanel.bindLensSession(request)) {
                        currentPanel.onRequestFailed(request, "无法确认当前应用身份，请重新长按图片后重试");
                        return;
                    }

                    // Setting finished before sending makes a second kind-3 run fail the !finished
                    // check, and both catch blocks test finished before they roll back.
                    // primaryListener is scheduled 8000 ms later on the main handler whether or
                    // not the send succeeds.
                    request.paused = false;
                    request.finished = true;
                    currentPanel.showStatus("正在打开 Google 验证…", false);
                    LensPanel.mainHandler.postDelayed(request.primaryListener, 8000L);

                    try {
                        PendingIntent cancelIntent = request.cancelIntent;
                        Bundle options = null;
                        Context context = currentPanel.appContext;

                        // From API 34 on, explicit activity options are passed; the mode value differs from API 36 on.
                        int sdkInt = Build.VERSION.SDK_INT;
                        // Below API 34, options stays null and the intent is sent without activity
                        // options.
                        if (!(sdkInt < 34)) {
                            ActivityOptions activityOptions = ActivityOptions.makeBasic();
                            ActivityOptionsHelper.setBackgroundStartMode(
                                    activityOptions,
                                    sdkInt >= 36 ? 4 : 1
                            );
                            options = activityOptions.toBundle();
                        }

                        // Arguments: the panel's application context, request code 0, no fill-in
                        // intent, no finish callback, no handler, no required permission, and the
                        // options built above.
                        cancelIntent.send(context, 0, null, null, null, null, options);
                    } catch (PendingIntent.CanceledException ignored) {
                        // The rollback happens only if the request is still current and still
                        // marked finished. resetRequestState runs first, and the retry button,
                        // which runs kind 3 again, is added only if a cancel intent still exists
                        // after the reset.
                        if (currentPanel.isCurrentSession(request) && request.finished) {
                            currentPanel.resetRequestState(request);
                            PendingIntent retryIntent = request.cancelIntent;
                            currentPanel.showStatus("Google 验证窗口未能打开，请重试", false);
                            if (retryIntent != null) {
                                currentPanel.addActionButton("处理 Google 验证", new LensRunnable(currentPanel, request, 3));
                            }
                        }
                    } catch (RuntimeException ex) {
                        // A RuntimeException during the send gets the same rollback and retry
                        // button as a canceled intent.
                        if (currentPanel.isCurrentSession(request) && request.finished) {
                            currentPanel.resetRequestState(request);
                            PendingIntent retryIntent = request.cancelIntent;
                            currentPanel.showStatus("Google 验证窗口未能打开，请重试", false);
                            if (retryIntent != null) {
                                currentPanel.addActionButton("处理 Google 验证", new LensRunnable(currentPanel, request, 3));
                            }
                        }
                    }
                }
                return;
            }

            panel.onRequestFailed(request, "Google Lens 图片会话已断开，请重新识图");
            return;
        }

        File tempFile = null;
        workingBitmap = null;
        try {
            // An early return here still runs the finally block, where both workingBitmap and
            // tempFile are still null, so nothing is released.
            if (request.bound) {
                return;
            }
            Bitmap sourceBitmap = request.image;
            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();
            int maxSide = Math.max(width, height);
            // Example: a 4096x3072 image gives scale 0.5 and becomes 2048x1536; a 1000x800 image
            // gives scale 1 and is not copied. The Math.max(1, ...) calls keep a thin side from
            // rounding to 0: 10000x2 scales to 2048x1.
            float scale = Math.min(1.0f, 2048.0f / maxSide);

            if (scale < 1.0f) {
                int targetWidth = Math.max(1, Math.round(width * scale));
                int targetHeight = Math.max(1, Math.round(height * scale));
                workingBitmap = Bitmap.createScaledBitmap(sourceBitmap, targetWidth, targetHeight, true);
                // The image is encoded from the scaled copy when one was made, and from
                // request.image otherwise.
                if (workingBitmap != null) sourceBitmap = workingBitmap;
            }

            tempFile = File.createTempFile("taplus-lens-", ".png", panel.appContext.getCacheDir());
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            // The digest sees exactly the bytes written to the file, so imageKey identifies the
            // encoded PNG. try-with-resources closes the stream before the file length is read.
            try (DigestOutputStream out = new DigestOutputStream(new FileOutputStream(tempFile), digest)) {
                if (!sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("encode");
                }
            }

            // A second bound check after the slow encode drops the work before a descriptor is
            // opened. The finally block still deletes the file and recycles any scaled copy.
            if (request.bound) return;
            // 20971520 bytes is 20 MiB. A larger PNG throws, and the catch turns that into a
            // kind-2 report.
            if (tempFile.length() > 20971520L) {
                throw new IOException("image_size");
            }

            StringBuilder keyBuilder = new StringBuilder();
            byte[] hashBytes = digest.digest();
            // Masking with 0xff and the %02x format give two lowercase hex digits for each byte,
            // so the 32-byte SHA-256 hash becomes a 64-character key. Locale.ROOT keeps the digits
            // independent of the device locale.
            for (byte value : hashBytes) {
                keyBuilder.append(String.format(Locale.ROOT, "%02x", value & 0xff));
            }
            request.imageKey = keyBuilder.toString();

            // The descriptor is opened before the finally block deletes the file. On Android's
            // Linux file system, an open descriptor can still read a file after it has been
            // unlinked.
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(tempFile, ParcelFileDescriptor.MODE_READ_ONLY);
            // The bound check and the store happen under the request's lock, so a descriptor is
            // either stored on a request that is not bound or closed right here. Kind 1 is posted
            // in both cases.
            synchronized (request) {
                if (request.bound) {
                    descriptor.close();
                } else {
                    request.imageDescriptor = descriptor;
                }
            }

            LensPanel.mainHandler.post(new LensRunnable(panel, request, 1));
        } catch (Exception ex) {
            LensPanel.mainHandler.post(new LensRunnable(panel, request, 2));
        } finally {
            // Only a scaled copy is recycled, never the request's own bitmap.
            if (workingBitmap != null && workingBitmap != request.image) {
                workingBitmap.recycle();
            }
            if (tempFile != null) {
                // The temporary PNG is deleted on every path out of kind 0, including both early
                // returns and the failure path.
                tempFile.delete();
            }
        }
    }
}
