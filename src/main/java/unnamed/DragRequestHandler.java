/*
 * Exchanges a drag request bundle sent by another process for a drag token, and returns errors as
 * a bundle holding one "reason" string. consumeDrag checks the preferences, validates the bundle's
 * keys and value types, and confirms the runtime answers "status". It then builds a DropPayload
 * from the text or the image descriptor, asks the runtime to consume the gesture lease, and reads
 * the preferences again before issuing the token. The payload and the descriptor are closed in a
 * finally block unless the payload has passed to the token registry. buildPayload reads and checks
 * the image bytes and stores them as a temporary PNG in the cache.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import io.github.quadarex.taplusbridge.runtime.RuntimeClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class DragRequestHandler {
    /**
     * This is 8 × 1024 × 1024 = 8,388,608 bytes, the largest image size accepted.
     */
    private static final long MAX_IMAGE_BYTES = 8L * 1024L * 1024L;
    /**
     * A request may contain only these keys, and any extra key makes it invalid. "fd" is optional,
     * while the other four are required below.
     */
    public static final Set<String> allowedKeys =
            Collections.unmodifiableSet(
                    new HashSet<>(Arrays.asList("lease", "source", "direction", "text", "fd")));

    public static Bundle consumeDrag(Context context, Bundle bundle) {
        // The descriptor is taken before the try block so that the finally block closes it on
        // every return path, including early rejections.
        ParcelFileDescriptor descriptor =
                bundle != null && bundle.get("fd") instanceof ParcelFileDescriptor
                        ? (ParcelFileDescriptor) bundle.get("fd")
                        : null;
        DropPayload payload = null;
        Bundle response;
        try {
            PreferenceStore store = new PreferenceStore(context);
            if (!store.isEnabled() || !store.getDragSettings().enabled) {
                response = createErrorBundle("disabled");
                return response;
            }
            // Lease, source, direction and text must all be strings, and fd may be absent but
            // never of another type. The lease must be exactly 43 characters from A–Z, a–z, 0–9,
            // '_' and '-', and the text at most 131072 characters. The source must pass both the
            // package-name check and the stored source scope. Each instanceof test comes before
            // its cast.
            if (bundle == null
                    || !allowedKeys.containsAll(bundle.keySet())
                    || !(bundle.get("lease") instanceof String)
                    || !((String) bundle.get("lease")).matches("[A-Za-z0-9_-]{43}")
                    || !(bundle.get("source") instanceof String)
                    || !PackageNames.isAllowedPackageName((String) bundle.get("source"))
                    || !store.getSourceScope().isAllowed((String) bundle.get("source"))
                    || !(bundle.get("direction") instanceof String)
                    || !DragConfig.DIRECTIONS.contains(bundle.get("direction"))
                    || !(bundle.get("text") instanceof String)
                    || ((String) bundle.get("text")).length() > 131072
                    || bundle.containsKey("fd") && !(bundle.get("fd") instanceof ParcelFileDescriptor)) {
                response = createErrorBundle("invalid_request");
                return response;
            }
            // A null reply to "status" is reported as runtime_unavailable before the payload is
            // built or the lease is used.
            if (RuntimeClient.call(context, "status", Bundle.EMPTY) == null) {
                response = createErrorBundle("runtime_unavailable");
                return response;
            }
            // Errors from building the payload, such as empty text, a bad image size or an
            // undecodable image, reach the catch below as invalid_payload.
            payload =
                    buildPayload(context, (String) bundle.get("text"), (String) bundle.get("source"), descriptor);
            Bundle args = new Bundle();
            args.putString("token", (String) bundle.get("lease"));
            args.putString("source", (String) bundle.get("source"));
            args.putString("direction", (String) bundle.get("direction"));
            // The lease is forwarded under the key "token", together with the source and the
            // direction.
            BaseBundle result = RuntimeClient.call(context, "drag_gesture_consume", args);
            if (result == null) {
                response = createErrorBundle("runtime_unavailable");
                return response;
            }
            String choice = result.getString("action");
            PreferenceStore after = new PreferenceStore(context);
            // Settings are read again after the runtime call. The gesture counts only if the
            // runtime accepted it, the source is still in scope, and the returned action is not
            // "none" and still equals the configured target for this direction.
            if (!result.getBoolean("accepted")
                    || !after.isEnabled()
                    || !after.getDragSettings().enabled
                    || !after.getSourceScope().isAllowed((String) bundle.get("source"))
                    || "none".equals(choice)
                    || !after.getDragSettings().targetFor((String) bundle.get("direction")).equals(choice)) {
                response = createErrorBundle("gesture_expired");
                return response;
            }
            String token;
            // The token is issued while holding the DragTokens class lock.
            synchronized (DragTokens.class) {
                token = DragTokens.issueDragToken(choice, payload, true);
            }
            // The registered token now owns the payload, so it must stay open.
            payload = null;
            response = new Bundle();
            response.putString("token", token);
            return response;
        } catch (IOException | RuntimeException exception) {
            response = createErrorBundle("invalid_payload");
            return response;
        } finally {
            // The payload is still non-null here only when a step after buildPayload failed or
            // returned early, so it is closed here.
            if (payload != null) {
                payload.close();
            }
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Builds a text-only payload when there is no descriptor, and an image payload otherwise. The
     * text is still carried in both cases.
     */
    public static DropPayload buildPayload(
            Context context, String text, String source, ParcelFileDescriptor descriptor)
            throws IOException {
        if (!PackageNames.isAllowedPackageName(source) || text.length() > 131072) {
            throw new IllegalArgumentException("drag_native_text");
        }
        if (descriptor == null) {
            // The loop moves one code point at a time, so surrogate pairs are tested whole. For
            // example, " a" returns at index 1, while "  \n" falls through to drag_native_empty.
            for (int index = 0, c; index < text.length(); index += Character.charCount(c)) {
                c = text.codePointAt(index);
                if (!Character.isWhitespace(c)) {
                    return new DropPayload(text, source, null, "text/plain", 0, 0, "");
                }
            }
            throw new IllegalArgumentException("drag_native_empty");
        }

        File readOnlyImage = null;
        boolean keepReadOnlyImageAfterSuccess = false;
        // Both the descriptor and its stream are closed when this block exits, whether it succeeds
        // or fails.
        try (ParcelFileDescriptor ownedDescriptor = descriptor;
                ParcelFileDescriptor.AutoCloseInputStream input =
                        new ParcelFileDescriptor.AutoCloseInputStream(descriptor)) {
            long statSize = descriptor.getStatSize();
            // A size of zero or less is rejected here, as is anything above 8 MiB. This includes
            // descriptors whose size cannot be reported.
            if (statSize <= 0L || statSize > MAX_IMAGE_BYTES) {
                throw new IOException("drag_native_size");
            }
            // The cast to int cannot overflow because statSize is at most 8 MiB at this point.
            byte[] readOnlyBytes = ScopeCaptureUtils.readBytes(input, (int) statSize);
            // The bitmap is decoded only to read its width and height, and it is recycled in a
            // finally block even if reading them fails. The original bytes, not the bitmap, are
            // what get written out.
            Bitmap readOnlyBitmap = ScopeCaptureUtils.decodePng(readOnlyBytes);
            int readOnlyWidth;
            int readOnlyHeight;
            try {
                readOnlyWidth = readOnlyBitmap.getWidth();
                readOnlyHeight = readOnlyBitmap.getHeight();
            } finally {
                readOnlyBitmap.recycle();
            }
            File dragCacheDir = new File(context.getCacheDir(), "drag");
            if (!dragCacheDir.isDirectory() && !dragCacheDir.mkdirs()) {
                throw new IOException("drag_native_cache");
            }
            // Older files in the drag cache are removed before the new temporary file is created.
            DropPayload.deleteStaleFiles(dragCacheDir);
            readOnlyImage = File.createTempFile("image-", ".png", dragCacheDir);
            try (FileOutputStream output = new FileOutputStream(readOnlyImage)) {
                output.write(readOnlyBytes);
            }
            DropPayload payload =
                    new DropPayload(text, source, readOnlyImage, "image/png", readOnlyWidth, readOnlyHeight, "");
            // The flag is set only after the payload exists. Any failure before this point deletes
            // the partly written file in the finally block.
            keepReadOnlyImageAfterSuccess = true;
            return payload;
        } finally {
            if (!keepReadOnlyImageAfterSuccess && readOnlyImage != null) {
                readOnlyImage.delete();
            }
        }
    }

    /**
     * Every error response carries exactly one entry, "reason", and no token.
     */
    public static Bundle createErrorBundle(String reason) {
        Bundle bundle = new Bundle();
        bundle.putString("reason", reason);
        return bundle;
    }
}
