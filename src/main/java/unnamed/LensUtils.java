/*
 * Checks the inputs of a Lens request and builds status bundles. sanitizeRequest copies only
 * request_id, panel_session_id, image_key and mime_type into a fresh Bundle, and raises an error
 * through TransferFunction on the first bad value. toHex writes lowercase hex, the same form
 * IMAGE_KEY_PATTERN accepts.
 */
package unnamed;

import android.os.Bundle;

import java.util.regex.Pattern;

/// Validation and status-bundle helpers for Lens requests.
public abstract class LensUtils {
    /**
     * matches() needs the whole string, so exactly 64 lowercase hex characters; uppercase letters
     * or 63 characters fail.
     */
    public static final Pattern IMAGE_KEY_PATTERN = Pattern.compile("[0-9a-f]{64}");

    public static Bundle withStatus(Bundle base, int generation, String status, String message) {
        // Works on a copy, so the request bundle the caller passes in is not changed by the status
        // keys.
        Bundle bundle = new Bundle(base);
        bundle.putInt("page_generation", generation);
        bundle.putString("provider", "google_lens_web");
        bundle.putString("status", status);
        bundle.putString("message", message);
        return bundle;
    }

    public static void validateArgs(int width, int height, String packageName, String requestId) {
        // The area limit is inclusive: 8192 x 4096 = 33,554,432 passes, while 8192 x 4097 fails
        // even though each side is within its own bound.
        if (packageName == null || packageName.isEmpty() || packageName.length() > 128 ||
                requestId == null || requestId.isEmpty() || requestId.length() > 128 || width < 1 || height < 1 ||
                width > 8192 || height > 16384 ||
                (long) width * (long) height > 33_554_432L) {
            TransferFunction.throwIllegalArgument("invalid_lens_browser");
        }
    }

    public static Bundle sanitizeRequest(Bundle request) {
        if (request == null) {
            TransferFunction.throwIllegalArgument("missing_request");
            return null;
        }
        Bundle s = new Bundle();
        // Each id must be a non-empty string of at most 128 characters; the key name is passed to
        // the error helper together with the "invalid_" prefix.
        for (String key : new String[]{"request_id", "panel_session_id"}) {
            String value = request.getString(key);
            if (value == null || value.isEmpty() || value.length() > 128) {
                TransferFunction.throwIllegalArgumentWithValue(key, "invalid_");
                return null;
            }
            s.putString(key, value);
        }
        String imageKey = request.getString("image_key");
        if (imageKey == null || !IMAGE_KEY_PATTERN.matcher(imageKey).matches()) {
            TransferFunction.throwIllegalArgument("invalid_image_key");
            return null;
        }
        s.putString("image_key", imageKey);
        // A null or missing mime_type fails the equals checks, so only the three listed types get
        // through.
        String mimeType = request.getString("mime_type");
        if (!"image/jpeg".equals(mimeType) && !"image/png".equals(mimeType) &&
                !"image/webp".equals(mimeType)) {
            TransferFunction.throwIllegalArgument("invalid_image_type");
            return null;
        }
        s.putString("mime_type", mimeType);
        return s;
    }

    public static String toHex(byte[] value) {
        StringBuilder result = new StringBuilder(value.length * 2);
        for (byte b : value) {
            // The byte is sign-extended to int before >>>, and the & 0xF keeps just the high
            // nibble. For example, 0xAB gives 'a' then 'b'.
            result.append(Character.forDigit((b >>> 4) & 0xF, 16));
            result.append(Character.forDigit(b & 0xF, 16));
        }
        return result.toString();
    }
}
