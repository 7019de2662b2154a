package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * The drag hand-off between the host and this app (the drag members of TapPlusRecognitionUtils): one
 * pending drag, claimed once by the host, and one pending recognition result.
 */
public final class DragTokens {
    /** A drag waiting for the host: delivered once claimed, recognize when a result must follow. */
    public record PendingDrag(String token, String action, DropPayload payload, long issuedElapsed,
            boolean recognize, boolean delivered, CancellableResource lease) {
    }

    /** A recognition result waiting for DragActivity. */
    public record PendingResult(String token, RecognitionOutcome outcome, long issuedElapsed,
            CancellableResource lease) {
    }

    /** What recognising a drag gave: its action, the payload with the found links, both texts. */
    public record RecognitionOutcome(String action, DropPayload payload, String text, String resultText) {
    }

    private DragTokens() {
    }

    /**
     * This is the lifetime of drag and result tokens. It is also the lease length and the delay of
     * the expiry task.
     */
    private static final long REQUEST_TTL_MILLIS = 60000L;
    /**
     * 43 characters is the length of 32 random bytes in URL-safe Base64 without padding: 256 bits
     * / 6 bits per character = 42.67, rounded up to 43. issueDragToken and submitRecognitionResult
     * produce tokens of exactly this form.
     */
    private static final String RECOGNITION_SECRET_PATTERN = "[A-Za-z0-9_-]{43}";

    public static PendingDrag pendingDrag;
    public static PendingResult pendingResult;

    /**
     * Hands out a drag's data at most once per token. The token must match
     * RECOGNITION_SECRET_PATTERN, match the pending drag, not be delivered yet and be younger than
     * REQUEST_TTL_MILLIS. Any other token returns null and leaves the pending drag as it is.
     */
    public static synchronized Bundle claimDragBundle(String token) throws Exception {
        PendingDrag drag = pendingDrag;
        if (drag != null && token != null && token.matches(RECOGNITION_SECRET_PATTERN) && drag.token.equals(token)
                && !drag.delivered) {
            Bundle bundle = null;
            try {
                // Elapsed realtime is monotonic, so a negative age only comes from a bad
                // issuedElapsed. It is rejected like an expired token.
                long age = SystemClock.elapsedRealtime() - drag.issuedElapsed;
                if (age >= 0L && age < REQUEST_TTL_MILLIS) {
                    DropPayload payload = drag.payload;
                    Bundle extras = new Bundle();
                    extras.putString("action", drag.action);
                    extras.putBoolean("recognize", drag.recognize);
                    extras.putString("text", payload.text);
                    extras.putString("source", payload.source);
                    extras.putStringArrayList("links", new ArrayList<>(payload.getLinks()));
                    extras.putString("mime", payload.mimeType);
                    extras.putInt("width", payload.width);
                    extras.putInt("height", payload.height);
                    extras.putLong("issued_elapsed", drag.issuedElapsed);
                    File file = payload.image;
                    // a shared file must be non-empty and at most 8 MiB
                    if (file == null || file.length() > 0L && payload.image.length() <= 8388608L) {
                        if (file != null) {
                            // Mode 268435456 is ParcelFileDescriptor.MODE_READ_ONLY, so the
                            // receiver can only read the shared file.
                            extras.putParcelable("fd", ParcelFileDescriptor.open(payload.image, 268435456));
                        }
                        // For a recognizing drag, the copy is marked delivered and shares the same
                        // payload and lease, so neither is closed here. submitRecognitionResult
                        // only accepts a drag in this delivered state.
                        if (drag.recognize) {
                            // kept until the recognition result is submitted
                            pendingDrag = new PendingDrag(drag.token, drag.action, drag.payload, drag.issuedElapsed,
                                    true, true, drag.lease);
                            return extras;
                        }
                        bundle = extras;
                    }
                }
            } catch (IOException | RuntimeException e) {
                bundle = null;
            } catch (Throwable e) {
                pendingDrag = null;
                drag.payload.close();
                drag.lease.close();
                throw e;
            }
            // This is reached when the drag is too old, the file fails the size check, an
            // IOException or RuntimeException is thrown, or the drag does not recognize. In each
            // case the drag is cleared and its payload and lease are closed, so the token cannot
            // be claimed again.
            pendingDrag = null;
            drag.payload.close();
            drag.lease.close();
            return bundle;
        }
        return null;
    }

    /**
     * Clears whichever pending drag or pending result carries this token and closes its payload
     * and lease. A null or unknown token changes nothing.
     */
    public static synchronized void releaseToken(String token) {
        try {
            PendingDrag drag = pendingDrag;
            if (drag != null && drag.token.equals(token)) {
                pendingDrag.payload.close();
                pendingDrag.lease.close();
                pendingDrag = null;
            }
            PendingResult result = pendingResult;
            if (result != null && result.token.equals(token)) {
                pendingResult.outcome.payload.close();
                pendingResult.lease.close();
                pendingResult = null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Turns a delivered, recognizing drag into a result with its own token. It requires the same
     * token, a delivered and recognizing drag and an age under REQUEST_TTL_MILLIS. The result text
     * may be at most 131072 characters and the links must pass DragPayload.areValidLinks.
     */
    public static synchronized String submitRecognitionResult(String token, String resultText, ArrayList links)
            throws Exception {
        PendingDrag drag = pendingDrag;
        if (drag != null && drag.token.equals(token) && drag.delivered && drag.recognize) {
            long age = SystemClock.elapsedRealtime() - drag.issuedElapsed;
            if (age >= 0L && age < REQUEST_TTL_MILLIS) {
                if (resultText.length() <= 131072 && DropPayload.isValidLinks(links)) {
                    DropPayload updated = drag.payload.withAddedLinks(resultText, links);
                    byte[] bytes = new byte[32];
                    new SecureRandom().nextBytes(bytes);
                    // Flags 11 combine NO_PADDING (1), NO_WRAP (2) and URL_SAFE (8), which gives
                    // the 43-character form that RECOGNITION_SECRET_PATTERN accepts.
                    String resultToken = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                    CancellableResource lease = ActivityLeaseTracker.acquireLease(REQUEST_TTL_MILLIS);
                    pendingResult = new PendingResult(resultToken,
                            new RecognitionOutcome(drag.action, updated, drag.payload.text, resultText),
                            SystemClock.elapsedRealtime(), lease);
                    // Only the drag's lease is closed here, not its payload. The drag itself is
                    // cleared, so its token can no longer be claimed or submitted.
                    pendingDrag = null;
                    drag.lease.close();
                    // The result token expires on the main looper after REQUEST_TTL_MILLIS.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> releaseToken(resultToken),
                            REQUEST_TTL_MILLIS);
                    return resultToken;
                }
                // Oversized text or invalid links return null but keep the drag pending, so the
                // caller may submit again within the TTL.
                return null;
            }
            // An expired drag is released together with any result that carries the same token.
            releaseToken(token);
            return null;
        }
        return null;
    }

    /**
     * Issues a new drag token for a supported action other than "none" and a non-null payload.
     * Anything else throws IllegalArgumentException("drag_action"). Any throwable is rethrown
     * unchanged through sneakyThrow.
     */
    public static synchronized String issueDragToken(String action, DropPayload payload, boolean recognize) {
        try {
            if (DragConfig.ACTIONS.contains(action) && !"none".equals(action) && payload != null) {
                byte[] bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                String token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                // The new lease is acquired before the previous drag's and result's resources are
                // closed. If acquiring it throws, the old state is left as it was.
                CancellableResource lease = ActivityLeaseTracker.acquireLease(REQUEST_TTL_MILLIS);
                // a new drag replaces any pending request and result
                PendingDrag previousDrag = pendingDrag;
                if (previousDrag != null) {
                    previousDrag.payload.close();
                    pendingDrag.lease.close();
                }
                PendingResult previousResult = pendingResult;
                if (previousResult != null) {
                    previousResult.outcome.payload.close();
                    pendingResult.lease.close();
                    pendingResult = null;
                }
                // The drag is stored with delivered = false, so claimDragBundle must be called
                // before submitRecognitionResult can accept it.
                pendingDrag = new PendingDrag(token, action, payload, SystemClock.elapsedRealtime(), recognize, false,
                        lease);
                new Handler(Looper.getMainLooper()).postDelayed(() -> releaseToken(token), REQUEST_TTL_MILLIS);
                return token;
            }
            throw new IllegalArgumentException("drag_action");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
