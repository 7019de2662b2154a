/*
 * Uploads one image file to the Lens upload endpoint as a multipart POST and follows up to eight
 * redirects by hand, returning the outcome as a PaintWrapper with a status, a reason and the last
 * HTTP code. uploadImage checks its input and schedules a timeout task on the shared scheduler. It
 * then loops over hops: it checks the URL, opens a connection, adds the user agent and cookies,
 * sends the body while the method is still POST, and classifies the response. Set-Cookie values
 * from every response pass through storeCookies into the WebView CookieManager on the main handler
 * before the next hop. Cancellation and timeout are polled through throwIfCancelled between steps,
 * disconnect() closes whatever activeConnection holds, and each instance accepts one upload call.
 */
package unnamed;

import android.os.Handler;
import android.webkit.CookieManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LensUploader {
    private static final int IO_BUF = 32768;
    /**
     * Upper bound of 25,165,824 bytes, checked on the file size before upload and again on the
     * byte count while streaming.
     */
    private static final long MAX_IMAGE_BYTES = 24L * 1024L * 1024L;
    /**
     * Cap of 2,097,152 bytes on the page body read by drainBody, checked against Content-Length
     * and against the bytes actually read.
     */
    private static final long MAX_RESPONSE_BYTES = 2L * 1024L * 1024L;
    /**
     * Limits on Set-Cookie values across one response: a count over all headers and a length for
     * each value.
     */
    private static final int MAX_COOKIES = 64;
    private static final int MAX_COOKIE_CHARS = 16 * 1024;
    /**
     * Delay before the scheduled timeout task runs; it covers the whole call, including every
     * redirect hop, not each request.
     */
    private static final long UPLOAD_TIMEOUT_MS = 60_000L;
    /**
     * Path that both the current and the next URL must have before a redirect may keep the POST
     * method.
     */
    private static final String UPLOAD_PATH = "/v3/upload";
    public static final ScheduledThreadPoolExecutor scheduler;

    static {
        // One thread shared by all instances runs the timeout tasks.
        ScheduledThreadPoolExecutor executor =
                new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(1, "TaplusBridge-Lens-upload-timeout"));
        // A cancelled timeout task leaves the queue at once instead of sitting there until its 60
        // s delay ends.
        executor.setRemoveOnCancelPolicy(true);
        executor.setKeepAliveTime(3, TimeUnit.SECONDS);
        // With core thread timeout, the single thread exits after 3 s without work, so an idle
        // process keeps no timer thread.
        executor.allowCoreThreadTimeOut(true);

        scheduler = executor;
    }

    public final ContractBridge context;
    public final TransferFunction netUtil;
    /**
     * Set by the first uploadImage call; any later call on the same instance gets
     * upload_already_started, even after the first has finished.
     */
    public final AtomicBoolean uploadStarted = new AtomicBoolean();

    public final String userAgent;

    /**
     * Volatile so that disconnect() called from another thread reads the connection the upload
     * thread is using now.
     */
    public volatile HttpURLConnection activeConnection;
    public volatile boolean cancelled;
    public volatile boolean timedOut;

    public LensUploader(ContractBridge context, String userAgent) {
        TransferFunction netUtil = new TransferFunction(0x15);

        // A null agent is allowed and simply not sent; a CR or LF would split the header line, and
        // more than 4096 chars is refused.
        if (userAgent != null &&
                (userAgent.length() > 4096 ||
                        userAgent.indexOf('\r') >= 0 ||
                        userAgent.indexOf('\n') >= 0)) {
            TransferFunction.throwIllegalArgument("invalid_user_agent");
        }

        this.context = context;
        this.userAgent = userAgent;
        this.netUtil = netUtil;
    }

    public PaintWrapper uploadImage(
            File imageFile,
            String imageMimeType,
            int viewportWidth,
            int viewportHeight,
            Locale locale,
            CancelSignal signal) {
        if (!uploadStarted.compareAndSet(false, true)) {
            return buildResult(null, "upload_error", "upload_already_started", 0);
        }

        // Accepts files of 1 to 25,165,824 bytes, viewports of 1 to 8192 on each side, and only
        // JPEG, PNG or WebP; anything else returns invalid_image with code 0.
        if (!imageFile.isFile() ||
                imageFile.length() <= 0 ||
                imageFile.length() > MAX_IMAGE_BYTES ||
                viewportWidth <= 0 ||
                viewportHeight <= 0 ||
                viewportWidth > 8192 ||
                viewportHeight > 8192 ||
                !("image/jpeg".equals(imageMimeType) ||
                        "image/png".equals(imageMimeType) ||
                        "image/webp".equals(imageMimeType))) {
            return buildResult(null, "upload_error", "invalid_image", 0);
        }

        // Runs once after 60 s unless cancelled in the finally block below.
        ScheduledFuture<?> timeoutTask =
                scheduler.schedule(new TaggedRunnable(0x11, this), UPLOAD_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        int responseCode = 0;

        try {
            throwIfCancelled(signal);

            // Falls back to the default locale when none is given.
            String languageTag = locale != null ? locale.toLanguageTag() : Locale.getDefault().toLanguageTag();
            StringBuilder uploadUrlBuilder = new StringBuilder();
            uploadUrlBuilder.append("https://lens.google.com/v3/upload?ep=cntpubb&hl=")
                    .append(URLEncoder.encode(languageTag, "UTF-8"))
                    .append("&st=");
            // For en-US and an 800×400 viewport this builds
            // ...hl=en-US&st=<millis>&re=df&s=4&vph=800&vpw=400.
            URL url = new URL(uploadUrlBuilder.append(System.currentTimeMillis()).append("&re=df&s=4&vph=").append(viewportHeight).append("&vpw=").append(viewportWidth).toString());

            // A random UUID without its four hyphens adds 32 hex chars, so the boundary will not
            // occur in the image bytes by chance.
            String boundary = "----TaplusLens" + UUID.randomUUID().toString().replace("-", "");
            String extension = "image/png".equals(imageMimeType) ? "png" : ("image/webp".equals(imageMimeType) ? "webp" : "jpg");
            byte[] preamble = (
                    "--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"encoded_image\"; filename=\"selected." + extension + "\"\r\n"
                            + "Content-Type: " + imageMimeType + "\r\n\r\n"
            ).getBytes(StandardCharsets.UTF_8);
            byte[] epilogue = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
            // Read once; used both for the fixed body length and to detect a file that grows or
            // shrinks while it is sent.
            long imageLength = imageFile.length();

            String method = "POST";
            int redirects = 0;

            // Starts at zero and returns too_many_redirects when a ninth redirect arrives, so at
            // most nine requests are made.
            while (redirects <= 8) {
                throwIfCancelled(signal);

                // Checked on every hop, the first included, before any cookie or image is sent.
                if (!isSecureGoogleUrl(url)) {
                    return buildResult(null, "upload_error", "unsafe_redirect", responseCode);
                }

                HttpURLConnection connection;
                connection = TransferFunction.openHttpConnection(url);

                activeConnection = connection;

                try {
                    throwIfCancelled(signal);

                    // Redirects are handled in the loop so that each Location is checked and
                    // cookies are stored for each hop.
                    connection.setInstanceFollowRedirects(false);
                    connection.setConnectTimeout(15_000);
                    connection.setReadTimeout(20_000);
                    connection.setRequestMethod(method);
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
                    if (userAgent != null && !userAgent.isEmpty()) {
                        connection.setRequestProperty("User-Agent", userAgent);
                    }

                    // Looked up for each hop's URL, so cookies stored from earlier responses are
                    // sent on later requests.
                    String cookie = context.getCookie(url.toExternalForm());

                    throwIfCancelled(signal);

                    if (cookie != null && !cookie.isEmpty()) {
                        // CR or LF would inject extra header lines; a value over 65536 chars ends
                        // the upload.
                        if (cookie.length() > 65536 ||
                                cookie.indexOf('\r') >= 0 ||
                                cookie.indexOf('\n') >= 0) {
                            return buildResult(null, "upload_error", "invalid_cookie", 0);
                        }
                        connection.setRequestProperty("Cookie", cookie);
                    }

                    if ("POST".equals(method)) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                        // For a 1,000,000-byte image with a 180-byte preamble and a 50-byte
                        // epilogue the declared length is 1,000,230; a body of any other size
                        // makes the request fail.
                        connection.setFixedLengthStreamingMode(imageLength + preamble.length + epilogue.length);
                        try (OutputStream outputStream = connection.getOutputStream();
                             InputStream inputStream = new FileInputStream(imageFile)) {
                            outputStream.write(preamble);

                            byte[] buffer = new byte[IO_BUF];
                            long totalWritten = 0;
                            int bytesRead;
                            // The file is opened again on each POST hop, so a 307 or 308 redirect
                            // resends the full body.
                            while ((bytesRead = inputStream.read(buffer)) != -1) {
                                throwIfCancelled(signal);
                                totalWritten += bytesRead;
                                // Catches a file that grew since its length was read, before more
                                // bytes than the declared length are written.
                                if (totalWritten > imageLength || totalWritten > MAX_IMAGE_BYTES) {
                                    throw new IOException("image_changed");
                                }
                                outputStream.write(buffer, 0, bytesRead);
                            }

                            // Catches a file that shrank, which would leave the fixed-length body
                            // short.
                            if (totalWritten != imageLength) throw new IOException("image_changed");
                            outputStream.write(epilogue);
                            outputStream.flush();
                        }
                    }

                    // Waits for the status line after the body is sent; a read timeout here
                    // surfaces as SocketTimeoutException.
                    responseCode = connection.getResponseCode();

                    throwIfCancelled(signal);

                    // Cookies are stored before the code is classified, so error and redirect
                    // responses still update the cookie store.
                    storeCookies(url, connection.getHeaderFields(), signal);

                    // A redirect at the eighth counted hop ends the upload instead of opening a
                    // ninth connection.
                    if (responseCode == 301 || responseCode == 302 || responseCode == 303 || responseCode == 307 || responseCode == 308) {
                        if (redirects == 8) {
                            return buildResult(null, "upload_error", "too_many_redirects", responseCode);
                        }

                        String location = connection.getHeaderField("Location");
                        if (location == null || location.isEmpty() || location.length() > 32768) {
                            return buildResult(null, "upload_error", "missing_redirect", responseCode);
                        }

                        URL nextUrl = new URL(url, location);
                        if (!isSecureGoogleUrl(nextUrl)) {
                            return buildResult(null, "upload_error", "unsafe_redirect", responseCode);
                        }

                        // 301, 302 and 303 turn a POST into a GET with no body; 307 and 308 keep
                        // the POST.
                        if ("POST".equals(method) && (responseCode == 301 || responseCode == 302 || responseCode == 303)) {
                            method = "GET";
                        }

                        // A kept POST may only move between upload endpoints on the Lens host, so
                        // the image is not sent to any other path.
                        if ("POST".equals(method) && !isSafeUploadRedirect(url, nextUrl)) {
                            return buildResult(null, "upload_error", "unsafe_post_redirect", responseCode);
                        }

                        // Sign-in, consent and /sorry pages need the user, so the URL is returned
                        // instead of being followed.
                        if ("GET".equals(method) && isSorryPage(nextUrl)) {
                            return buildResult(nextUrl, "needs_interaction", "google_interaction", responseCode);
                        }

                        // A redirect to /search is the result page; it is handed back without
                        // being fetched.
                        if ("GET".equals(method) && "/search".equals(nextUrl.getPath())) {
                            return buildResult(nextUrl, "navigation_ready", null, responseCode);
                        }

                        url = nextUrl;
                        redirects++;
                        continue;
                    }

                    // Reached only for responses that are not redirects.
                    if (isSorryPage(url)) {
                        return buildResult(url, "needs_interaction", "google_interaction", responseCode);
                    }

                    if (responseCode == 401 || responseCode == 403 || responseCode == 429) {
                        // The URL is returned only when it can be loaded by GET; a rejected POST
                        // gives no URL.
                        return buildResult("POST".equals(method) ? null : url, "network_error", "http_upload_rejected", responseCode);
                    }

                    if (responseCode >= 500) {
                        return buildResult(url, "network_error", "http_server_error", responseCode);
                    }

                    if (responseCode >= 200 && responseCode < 300) {
                        // A 2xx answer to the POST itself means no redirect to a result was given.
                        if ("POST".equals(method)) {
                            return buildResult(null, "upload_error", "missing_result_redirect", responseCode);
                        }
                        // Reads and discards the body up to the size cap before reporting the page
                        // as ready.
                        drainBody(connection, signal);
                        return buildResult(url, "page_ready", null, responseCode);
                    }

                    // Covers any other code, such as 4xx outside the ones above or a 1xx or 3xx
                    // that is not a redirect.
                    return buildResult(url, "upload_error", "http_upload_error", responseCode);
                } finally {
                    // Each hop's connection is closed before the next one opens; the shared field
                    // is cleared only if it still holds this connection.
                    connection.disconnect();
                    if (activeConnection == connection) {
                        activeConnection = null;
                    }
                }
            }

            return buildResult(null, "upload_error", "too_many_redirects", responseCode);
        } catch (UploadException exception) {
            // UploadException comes from throwIfCancelled and records whether a timeout or a
            // cancellation caused it.
            return buildResult(null, exception.timedOut ? "timeout" : "cancelled",
                    exception.timedOut ? "upload_timeout" : "upload_cancelled", responseCode);
        } catch (SocketTimeoutException exception) {
            return buildResult(null, "timeout", "upload_timeout", responseCode);
        } catch (IOException | RuntimeException exception) {
            // A failure caused by a forced disconnect is reported as cancellation or timeout, not
            // as a network error.
            if (cancelled || signal.getAsBoolean()) {
                return buildResult(null, "cancelled", "upload_cancelled", responseCode);
            }
            if (timedOut) {
                return buildResult(null, "timeout", "upload_timeout", responseCode);
            }
            String message = exception.getMessage();
            // Only the image_changed and response_too_large messages are passed on; every other
            // failure, cookie errors included, becomes upload_connection_failed.
            return buildResult(null, "network_error", "image_changed".equals(message) || "response_too_large".equals(message)
                    ? message : "upload_connection_failed", responseCode);
        } finally {
            // false lets a timeout task that is already running finish without being interrupted.
            timeoutTask.cancel(false);
            disconnect();
        }
    }

    /**
     * A null URL gives a result with no URL, which the error paths use.
     */
    public static PaintWrapper buildResult(URL url, String status, String reason, int responseCode) {
        return new PaintWrapper(url == null ? null : url.toExternalForm(), status, reason, responseCode);
    }

    /**
     * Matches the sign-in and consent hosts, or a path that is exactly /sorry or starts with
     * /sorry/, so /sorryx does not match.
     */
    public static boolean isSorryPage(URL url) {
        return "accounts.google.com".equalsIgnoreCase(url.getHost())
                || "consent.google.com".equalsIgnoreCase(url.getHost())
                || "/sorry".equals(url.getPath())
                || url.getPath().startsWith("/sorry/");
    }

    /**
     * True only when both URLs are the upload path on lens.google.com, whatever their query
     * strings.
     */
    public static boolean isSafeUploadRedirect(URL currentUrl, URL nextUrl) {
        return "lens.google.com".equalsIgnoreCase(currentUrl.getHost())
                && "lens.google.com".equalsIgnoreCase(nextUrl.getHost())
                && UPLOAD_PATH.equals(currentUrl.getPath())
                && UPLOAD_PATH.equals(nextUrl.getPath());
    }

    /**
     * Needs https, no user info, the default or 443 port, and google.com or a subdomain; the
     * leading dot rejects hosts such as evilgoogle.com.
     */
    public static boolean isSecureGoogleUrl(URL url) {
        String host = url.getHost().toLowerCase(Locale.ROOT);
        return "https".equalsIgnoreCase(url.getProtocol())
                && url.getUserInfo() == null
                && (url.getPort() == -1 || url.getPort() == 443)
                && ("google.com".equals(host) || host.endsWith(".google.com"));
    }

    /**
     * Sets each Set-Cookie value for the response URL on the main handler's thread, waits for each
     * one in turn, then flushes the store once.
     */
    public void storeCookies(URL url, Map<String, List<String>> headers, CancelSignal signal) throws IOException {
        if (headers == null) return;
        boolean changed = false;
        int cookieCount = 0;
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey()) && header.getValue() != null) {
                cookies:
                for (String value : header.getValue()) {
                    throwIfCancelled(signal);
                    if (value != null) {
                        // The count runs over all Set-Cookie values, so the 65th ends the response
                        // with invalid_response_cookie.
                        if (++cookieCount > MAX_COOKIES || value.length() > MAX_COOKIE_CHARS) {
                            TransferFunction.throwIoException("invalid_response_cookie");
                            return;
                        }
                        ContractBridge cookieStore = context;
                        String cookieUrl = url.toExternalForm();
                        changed = true;
                        CountDownLatch latch = new CountDownLatch(1);
                        AtomicBoolean accepted = new AtomicBoolean();
                        Handler handler = LensSession.mainHandler;
                        CookieManager cookieManager = (CookieManager) cookieStore.cookieManager;
                        // The runnable reports through the latch and the accepted flag; this
                        // thread blocks until it does.
                        handler.post(new SetCookieRunnable(cookieStore, latch, cookieManager, cookieUrl, value, accepted));
                        // The cookie is set on the handler's thread; wait for it in steps of 100 ms, at most 50 times.
                        try {
                            for (int attempt = 0; attempt < 50 && !((LensSession) cookieStore.session).closed; attempt++) {
                                if (latch.await(100L, TimeUnit.MILLISECONDS)) {
                                    // The cookie manager refused the value, so the upload stops
                                    // instead of carrying on without it.
                                    if (!accepted.get()) {
                                        throw new IOException("cookie_rejected");
                                    }
                                    // Moves on to the next cookie value once this one is
                                    // confirmed.
                                    continue cookies;
                                }
                            }
                            // Reached after about 5 s without a reply, or earlier once the session
                            // closes.
                            throw new IOException(((LensSession) cookieStore.session).closed ? "cancelled" : "cookie_timeout");
                        } catch (InterruptedException exception) {
                            // Restores the interrupt flag so that callers higher up still see the
                            // interruption.
                            Thread.currentThread().interrupt();
                            throw new IOException("cancelled", exception);
                        }
                    }
                }
            }
        }
        // Flushes only when at least one cookie was set, then checks for a cancellation that
        // arrived during the flush.
        if (changed) {
            ((CookieManager) context.cookieManager).flush();
            throwIfCancelled(signal);
        }
    }

    /**
     * The timeout is checked first, so when both apply the result is reported as a timeout.
     */
    public void throwIfCancelled(CancelSignal signal) throws UploadException {
        if (timedOut) {
            throw new UploadException(true);
        }
        if (cancelled || signal.session.closed) {
            throw new UploadException(false);
        }
    }

    public void drainBody(HttpURLConnection connection, CancelSignal signal) throws IOException {
        // An unknown length is -1 and passes; the counted read below enforces the cap in that
        // case.
        if (connection.getContentLengthLong() > MAX_RESPONSE_BYTES) {
            TransferFunction.throwIoException("response_too_large");
            return;
        }

        try (InputStream inputStream = connection.getInputStream()) {
            byte[] buffer = new byte[16384];
            int totalRead = 0;
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                throwIfCancelled(signal);
                totalRead += bytesRead;
                if (totalRead > MAX_RESPONSE_BYTES) {
                    throw new IOException("response_too_large");
                }
            }
        }
    }

    /**
     * Uses a local copy so the field cannot change to null between the check and the call.
     */
    public void disconnect() {
        HttpURLConnection connection = activeConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }
}
