/*
 * Acts as a function object through several interfaces, with transferMode as its only state.
 * transfer maps values through a colour transfer curve; transform returns its input, cancel does
 * nothing and isSupported reports false. The static methods throw standard exceptions whose
 * messages are built by appending arguments to a prefix. fetchBounded reads a permitted rule URL
 * into a string under a byte limit and deadline. runShellCommand runs a command through the system
 * shell.
 */
package unnamed;

import io.github.quadarex.taplusbridge.thaw.PrivilegedThawService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.NoSuchElementException;

import javax.net.ssl.HttpsURLConnection;

/**
 * transferMode selects a transfer curve for modes 4 to 9; other modes pass values through. The
 * class also holds static throw and download helpers.
 *
 * The throw helpers and the connection opener that the Lens service uses are built in
 * src/main/java/unnamed/TransferFunction.java.
 */
public final class TransferFunction implements BridgeCallback, DoubleFunction, FloatInterpolator, CancellableTask {
    public final int transferMode;

    public TransferFunction(int i) {
        this.transferMode = i;
    }

    /** Downloads an allowed rule URL as text, enforcing the size limit and the overall deadline. */
    public static String fetchBounded(URI uri, int maxBytes, long deadlineMillis) throws IOException {
        // The URL and the limit are checked before any connection opens; a limit of zero or less
        // fails with the same request-origin error as a URL that is not allowed.
        if (!RuleLoader.isAllowedRuleUrl(uri) || maxBytes <= 0) {
            throwIoException("request-origin");
        }
        RuleLoader.remainingMillis(deadlineMillis);
        HttpsURLConnection connection = (HttpsURLConnection) openHttpConnection(uri.toURL());
        // Redirects are not followed, so a 3xx answer fails at the status check instead of loading
        // from another location.
        connection.setInstanceFollowRedirects(false);
        // Each timeout is the fixed cap or the value remainingMillis returns, whichever is
        // smaller. If it returns 5000, the connect timeout is 5000 rather than 12000.
        connection.setConnectTimeout(Math.min(12000, RuleLoader.remainingMillis(deadlineMillis)));
        connection.setReadTimeout(Math.min(15000, RuleLoader.remainingMillis(deadlineMillis)));
        connection.setRequestProperty("User-Agent", "TaplusBridge-IceBridge-rules/1");
        connection.setRequestProperty("Cache-Control", "no-cache");
        try {
            if (connection.getResponseCode() != 200) {
                throwIoException("http-status");
            }
            // A declared length over the limit fails early. An unknown length reads as -1 and
            // passes, so the read loop enforces the limit.
            if (connection.getContentLengthLong() > (long) maxBytes) {
                throwIoException("response-too-large");
            }
            InputStream input = connection.getInputStream();
            try {
                ByteArrayOutputStream output = new ByteArrayOutputStream(Math.min(maxBytes, 16384));
                byte[] chunk = new byte[4096];
                while (true) {
                    // The read timeout is recomputed before every chunk, so no single read waits
                    // past what the deadline allows.
                    connection.setReadTimeout(Math.min(15000, RuleLoader.remainingMillis(deadlineMillis)));
                    int read = input.read(chunk);
                    if (read == -1) {
                        String decoded = RuleLoader.decodeUtf8(output.toByteArray(), maxBytes);
                        input.close();
                        return decoded;
                    }
                    // Checked before writing. With a limit of 10000, 8000 bytes buffered and a
                    // read of 4096, the 2000 bytes still allowed are exceeded, so the download
                    // fails.
                    if (read > maxBytes - output.size()) {
                        throwIoException("response-too-large");
                    }
                    output.write(chunk, 0, read);
                }
            } catch (Throwable throwable) {
                try {
                    input.close();
                } catch (Throwable suppressed) {
                    throwable.addSuppressed(suppressed);
                }
                throw throwable;
            }
        } finally {
            // Disconnects on every exit, success or failure.
            connection.disconnect();
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public float transform(float easing) {
        return easing;
    }

    @Override
    public double transfer(double v) {
        switch (transferMode) {
            case 4: {
                // sRGB curve, linear to encoded, mirrored for negative input.
                double abs = v < 0.0 ? -v : v;
                // Mirrors negative input, so -0.5 gives -((0.5^(1/2.4) - 0.05213) / 0.94787) ≈
                // -0.7354. Below 0.0031308 the mapping is linear with slope 12.92.
                return Math.copySign(abs >= 0.0031308049535603718
                        ? (Math.pow(abs, 0.4166666666666667) - 0.05213270142180095) / 0.9478672985781991
                        : abs / 0.07739938080495357, v);
            }
            case 5: {
                // sRGB curve, encoded to linear, mirrored for negative input.
                double abs = v < 0.0 ? -v : v;
                // The inverse of mode 4: 0.5 maps to (0.94787 * 0.5 + 0.05213)^2.4 ≈ 0.214, and
                // values below 0.04045 are divided by 12.92.
                return Math.copySign(abs >= 0.04045
                        ? Math.pow(0.9478672985781991 * abs + 0.05213270142180095, 2.4)
                        : abs * 0.07739938080495357, v);
            }
            case 6:
                return TransferCurves.encodeFirst(TransferCurves.FIRST_CURVE, v);
            case 7:
                return TransferCurves.decodeFirst(TransferCurves.FIRST_CURVE, v);
            case 8:
                return TransferCurves.encodeSecond(TransferCurves.SECOND_CURVE, v);
            case 9:
                return TransferCurves.decodeSecond(TransferCurves.SECOND_CURVE, v);
            default:
                // Modes other than 4 to 9 return the input unchanged.
                return v;
        }
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    public static void throwClassCast() {
        throw new ClassCastException();
    }

    public static void throwIllegalArgumentWithChars(String str, Object before, Object separator, Object after, int i) {
        // The last argument is appended as a char. For example, ("range ", 1, "..", 5, ')') yields
        // "range 1..5)".
        throw new IllegalArgumentException(new StringBuilder(str).append(before).append(separator).append(after).append((char) i).toString());
    }

    public static void throwIllegalArgumentWithPair(Object left, Object right, String str) {
        throw new IllegalArgumentException(new StringBuilder(str).append(left).append(right).toString());
    }

    public static void throwIllegalStateWithMessage(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString());
    }

    public static void throwIllegalStatePrefixed(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString());
    }

    public static void throwIllegalStateWithValue(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString().toString());
    }

    public static void throwIllegalStateWithPair(Object left, Object right, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(left).append(right).toString());
    }

    public static void throwIndexOutOfBounds(String str) {
        throw new IndexOutOfBoundsException(str);
    }

    /**
     * Throws InternalFailure, exactly as throwInternalErrorDefault does.
     */
    public static void throwInternalError() {
        throw new InternalFailure();
    }

    public static void throwInternalErrorDefault() {
        throw new InternalFailure();
    }

    public static void throwWrapped(String str, Object obj, Throwable th) {
        throw new RuntimeException(new StringBuilder(str).append(obj).toString(), th);
    }

    public static GestureTracker runShellCommand(String str) {
        int ownerUserId = PrivilegedThawService.OWNER_USER_ID;
        // Runs the string with /system/bin/sh -c and passes a 10000 ms limit to
        // runProcessWithTimeout.
        return CaptureBridge.runProcessWithTimeout(new ProcessBuilder("/system/bin/sh", "-c", str), 10000L);
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }
}
