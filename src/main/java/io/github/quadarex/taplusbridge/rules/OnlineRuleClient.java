/*
 * Downloads a rule bundle in two steps, first a small manifest and then the bundle file it names,
 * unless the cache can be reused. It tries the GitHub raw host first and then the jsDelivr mirror.
 * The public download splits one 30-second budget between the two sources and keeps both failures,
 * while the private download runs the manifest-then-bundle sequence for one source. bundleUrl and
 * trusted confine every URI to fixed host and path prefixes. fetchHttps reads a capped, strictly
 * UTF-8 body under the same deadline, which remainingMillis turns into socket timeouts.
 */
package io.github.quadarex.taplusbridge.rules;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

public final class OnlineRuleClient {

    public static final String PRIMARY_MANIFEST =
            "https://raw.githubusercontent.com/example-dev/IceBridge/rules/manifest.json";
    public static final String FALLBACK_MANIFEST =
            "https://cdn.jsdelivr.net/gh/example-dev/IceBridge@rules/manifest.json";
    /**
     * Total budget for one refresh across both sources, measured from the start of the public
     * download.
     */
    static final long REFRESH_NANOS = TimeUnit.SECONDS.toNanos(30);
    /**
     * Cap for the primary attempt alone; if the primary runs to this limit, about 12 of the 30
     * seconds remain for the fallback.
     */
    static final long PRIMARY_NANOS = TimeUnit.SECONDS.toNanos(18);

    /**
     * Returns the body of a URI, capped at maxBytes and bounded by an absolute System.nanoTime
     * deadline; the public constructor supplies fetchHttps and the package-private one accepts
     * another implementation.
     */
    interface Fetcher {
        String fetch(URI uri, int maxBytes, long deadlineNanos) throws IOException;
    }

    static final class Download {
        final OnlineRuleBundle bundle;
        final String source;

        Download(OnlineRuleBundle bundle, String source) {
            this.bundle = bundle;
            this.source = source;
        }
    }

    private final Fetcher fetcher;

    public OnlineRuleClient() {
        this(OnlineRuleClient::fetchHttps);
    }

    OnlineRuleClient(Fetcher fetcher) { this.fetcher = fetcher; }

    Download download(long localRevision, String localBuildId, OnlineRuleBundle.Cache cache)
            throws IOException {
        long started = System.nanoTime();
        long generalDeadline = started + REFRESH_NANOS;
        try {
            return download(URI.create(PRIMARY_MANIFEST), localRevision, localBuildId,
                    cache, Math.min(generalDeadline, started + PRIMARY_NANOS), "github");
        } catch (IOException primaryFailure) {
            // An interrupt ends the refresh here instead of spending the remaining budget on the
            // fallback; the primary failure is not attached in this case.
            if (Thread.currentThread().isInterrupted()) {
                throw new IOException("refresh-cancelled");
            }
            try {
                // The fallback uses the general deadline, so it gets whatever is left of the 30
                // seconds: a primary that gave up at 18 seconds leaves about 12.
                return download(URI.create(FALLBACK_MANIFEST), localRevision, localBuildId,
                        cache, generalDeadline, "jsdelivr");
            } catch (IOException fallbackFailure) {
                // The primary failure is kept as suppressed so the caller sees why both sources
                // failed.
                fallbackFailure.addSuppressed(primaryFailure);
                throw fallbackFailure;
            }
        }
    }

    private Download download(URI manifestUri, long localRevision, String localBuildId,
                              OnlineRuleBundle.Cache cache, long deadline,
                              String sourceName) throws IOException {
        // Manifest bodies are capped at 16 KiB and bundle bodies at 1 MiB, and both fetches share
        // one deadline.
        OnlineRuleBundle.Manifest manifest = OnlineRuleBundle.parseManifest(
                fetcher.fetch(manifestUri, 16 * 1024, deadline));
        OnlineRuleBundle.checkRevision(manifest, localRevision, localBuildId);
        // On reuse the bundle file is not fetched at all, and the cached bundle is returned under
        // this source's name.
        if (OnlineRuleBundle.canReuse(manifest, cache)) {
            return new Download(cache.bundle, sourceName);
        }
        URI bundleUri = bundleUrl(manifestUri, manifest.file);
        OnlineRuleBundle bundle = OnlineRuleBundle.parse(
                fetcher.fetch(bundleUri, 1024 * 1024, deadline),
                manifest.checksum);
        if (bundle.revision != manifest.revision) {
            throw new IOException("bundle-revision-mismatch");
        }
        // Checked again after parsing, so a result that completes past the deadline or after an
        // interrupt is discarded.
        if (System.nanoTime() > deadline || Thread.currentThread().isInterrupted()) {
            throw new IOException("refresh-deadline");
        }
        return new Download(bundle, sourceName);
    }

    static URI bundleUrl(URI manifestUri, String fileName) throws IOException {
        // The name must be plain and relative, at most 256 characters; a leading slash, parent
        // segments, backslashes, colons, percent escapes, queries and fragments are all refused
        // before resolution.
        if (!trusted(manifestUri) || fileName == null || fileName.length() > 256
                || fileName.startsWith("/") || fileName.contains("..") || fileName.contains("\\")
                || fileName.contains(":") || fileName.contains("%")
                || fileName.contains("?") || fileName.contains("#")) {
            throw new IOException("bundle-url-invalid");
        }
        // Resolving "." drops the last path segment and gives the manifest's directory, so a
        // manifest at .../rules/manifest.json with file bundle.json resolves to
        // .../rules/bundle.json.
        URI directory = manifestUri.resolve(".");
        URI resolved = directory.resolve(fileName);
        // The resolved URI must pass the host check again and stay under the manifest's directory.
        if (!trusted(resolved) || !resolved.getRawPath().startsWith(directory.getRawPath())) {
            throw new IOException("bundle-origin");
        }
        return resolved;
    }

    static boolean trusted(URI uri) {
        // Only https with no explicit port, user info, query or fragment passes; getPort returns
        // -1 only when no port is written, so even an explicit :443 is refused.
        if (uri == null || !"https".equals(uri.getScheme()) || uri.getRawUserInfo() != null
                || uri.getRawQuery() != null || uri.getRawFragment() != null
                || uri.getPort() != -1) return false;
        String path = uri.getRawPath();
        if (path == null || path.contains("..") || path.contains("%") || path.contains("\\")) {
            return false;
        }
        // Host and path prefix must match as a pair, each host with its own fixed prefix.
        return ("raw.githubusercontent.com".equals(uri.getHost())
                && path.startsWith("/example-dev/IceBridge/rules/"))
                || ("cdn.jsdelivr.net".equals(uri.getHost())
                && path.startsWith("/gh/example-dev/IceBridge@rules/"));
    }

    private static String fetchHttps(URI uri, int maxBytes, long deadline) throws IOException {
        // The same origin check applies inside the fetch itself, and a non-positive cap is
        // refused.
        if (!trusted(uri) || maxBytes <= 0) throw new IOException("request-origin");
        // Called only for its check, so an expired deadline or an interrupt fails before any
        // connection is opened.
        remainingMillis(deadline);
        HttpsURLConnection conn = (HttpsURLConnection) uri.toURL().openConnection();
        // Redirects are not followed, so a 3xx response fails the status check below instead of
        // leading elsewhere.
        conn.setInstanceFollowRedirects(false);
        // Each timeout is the smaller of a fixed cap and the time left, so no single step can
        // outlast the deadline.
        conn.setConnectTimeout(Math.min(12_000, remainingMillis(deadline)));
        conn.setReadTimeout(Math.min(15_000, remainingMillis(deadline)));
        conn.setRequestProperty("User-Agent", "TaplusBridge-IceBridge-rules/1");
        conn.setRequestProperty("Cache-Control", "no-cache");
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http-status");
            }
            // An unknown length (-1) passes here, and the loop then enforces the cap as bytes
            // arrive.
            long declared = conn.getContentLengthLong();
            if (declared > maxBytes) throw new IOException("response-too-large");
            try (InputStream in = conn.getInputStream();
                 ByteArrayOutputStream out = new ByteArrayOutputStream(
                         Math.min(maxBytes, 16 * 1024))) {
                byte[] buffer = new byte[4096];
                while (true) {
                    // The read timeout shrinks before every read, so a slow trickle of data still
                    // stops at the deadline.
                    conn.setReadTimeout(Math.min(15_000, remainingMillis(deadline)));
                    int read = in.read(buffer);
                    if (read == -1) break;
                    // Comparing the read against the remaining space avoids int overflow; with a
                    // 16 KiB cap and 16,000 bytes already held, a 4096-byte read is refused.
                    if (read > maxBytes - out.size()) {
                        throw new IOException("response-too-large");
                    }
                    out.write(buffer, 0, read);
                }
                return decodeUtf8(out.toByteArray(), maxBytes);
            }
        } finally {
            conn.disconnect();
        }
    }

    static String decodeUtf8(byte[] source, int maxBytes) throws IOException {
        if (source == null || maxBytes <= 0 || source.length > maxBytes) {
            throw new IOException("response-too-large");
        }
        // REPORT makes malformed bytes throw CharacterCodingException, which is an IOException,
        // instead of being replaced.
        return StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(source)).toString();
    }

    /**
     * Turns the absolute deadline into a positive millisecond timeout, or throws refresh-deadline
     * once it has passed or the thread is interrupted.
     */
    private static int remainingMillis(long deadline) throws IOException {
        long remaining = deadline - System.nanoTime();
        if (remaining <= 0 || Thread.currentThread().isInterrupted()) {
            throw new IOException("refresh-deadline");
        }
        // Clamped to at least 1 ms because URLConnection treats a timeout of 0 as infinite; for
        // example, 400,000 ns left gives 0 from toMillis and becomes 1.
        return (int) Math.min(Integer.MAX_VALUE,
                Math.max(1L, TimeUnit.NANOSECONDS.toMillis(remaining)));
    }
}
