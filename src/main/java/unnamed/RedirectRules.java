/*
 * Holds two fixed sets of redirect-related names and two independent, stateless checks on URL
 * text. percentDecode turns %XX escapes into UTF-8 text and rejects malformed input by throwing.
 * isValidHttpUrl first screens the raw characters, then parses the text with java.net.URI and
 * checks the scheme, authority, port and host. The two methods do not call each other.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class RedirectRules {
    /**
     * Unmodifiable, so calling add or remove on it throws UnsupportedOperationException.
     */
    public static final Set redirectKeys;
    public static final Set redirectParamNames;

    static {
        redirectKeys = Collections.unmodifiableSet(new HashSet<>(List.of("redirect", "link", "go", "jump", "out")));
        redirectParamNames = Collections.unmodifiableSet(new HashSet<>(List.of("url", "target", "redirect_url", "destination", "redirect_uri")));
    }

    /**
     * encoded must be non-null. Throws IllegalArgumentException for a truncated escape, a non-hex
     * digit or bytes that are not valid UTF-8.
     */
    public static String percentDecode(String encoded) {
        StringBuilder output = new StringBuilder();
        int index = 0;
        while (index < encoded.length()) {
            if (encoded.charAt(index) != '%') {
                output.append(encoded.charAt(index));
                index++;
                continue;
            }
            // Consecutive escapes are collected into one byte buffer so that a multi-byte
            // character decodes as a whole. For example, "%C3%A9" gives the single character é,
            // while decoding each byte on its own would fail.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while (index < encoded.length() && encoded.charAt(index) == '%') {
                // Requires two characters after the '%'. A trailing "%4" throws, but "%41" at the
                // end of the string passes.
                if (index + 2 >= encoded.length()) {
                    throw new IllegalArgumentException();
                }
                int high = Character.digit(encoded.charAt(index + 1), 16);
                int low = Character.digit(encoded.charAt(index + 2), 16);
                if (high < 0 || low < 0) {
                    throw new IllegalArgumentException();
                }
                bytes.write((high * 16) + low);
                index += 3;
            }
            try {
                // The decoder reports malformed and unmappable input instead of replacing it, so
                // bad bytes end up as IllegalArgumentException rather than as U+FFFD.
                output.append(StandardCharsets.UTF_8.newDecoder()
                        .onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(bytes.toByteArray())));
            } catch (CharacterCodingException exception) {
                throw new IllegalArgumentException();
            }
        }
        return output.toString();
    }

    public static boolean isValidHttpUrl(String raw) {
        // Rejects null, empty or overlong text before doing any parsing.
        if (raw == null || raw.isEmpty() || raw.length() > 16384) {
            return false;
        }
        for (int index = 0; index < raw.length(); index++) {
            char value = raw.charAt(index);
            // The first check catches space and everything below it; isISOControl adds DEL and the
            // C1 range 0x7F–0x9F.
            if (value <= ' ' || Character.isISOControl(value)) {
                return false;
            }
            // Rejects an escape that decodes to a control byte, such as "%0a" or "%7F". An escape
            // with non-hex digits passes this step and is left for URI parsing to judge.
            if (value == '%' && index + 2 < raw.length()) {
                int high = Character.digit(raw.charAt(index + 1), 16);
                int low = Character.digit(raw.charAt(index + 2), 16);
                int decoded = high >= 0 && low >= 0 ? (high * 16) + low : -1;
                if (decoded >= 0 && (decoded < 0x20 || decoded == 0x7f)) {
                    return false;
                }
            }
            // Only well-paired surrogates are allowed. For a valid pair the index skips the low
            // half, so a lone low surrogate anywhere else fails.
            if (Character.isHighSurrogate(value)) {
                if (index + 1 >= raw.length() || !Character.isLowSurrogate(raw.charAt(index + 1))) {
                    return false;
                }
                index++;
            } else if (Character.isLowSurrogate(value)) {
                return false;
            }
        }
        try {
            URI uri = new URI(raw);
            if ("http".equalsIgnoreCase(uri.getScheme()) == false && "https".equalsIgnoreCase(uri.getScheme()) == false) {
                return false;
            }
            if (uri.isOpaque() || uri.getRawUserInfo() != null) {
                return false;
            }
            String host = uri.getHost();
            String authority = uri.getRawAuthority();
            // getPort returns -1 when no port is given, so -1 passes. An explicit port of 0, or a
            // bare trailing ':', is refused.
            if (host == null || authority == null || authority.endsWith(":") || uri.getPort() == 0 || uri.getPort() > 65535) {
                return false;
            }
            String normalizedHost = host.toLowerCase(Locale.ROOT);
            // A bracketed IPv6 literal is accepted unless it carries a '%' zone suffix, and it
            // skips the label checks below.
            if (normalizedHost.startsWith("[") && normalizedHost.endsWith("]")) {
                return normalizedHost.indexOf('%') < 0;
            }
            if (normalizedHost.isEmpty() || normalizedHost.length() > 253 || normalizedHost.startsWith(".") || normalizedHost.endsWith(".")) {
                return false;
            }
            // The split limit of -1 keeps empty labels, so "a..b" yields an empty label that fails
            // the pattern. Each label must be 1 to 63 characters and may not start or end with
            // '-'.
            for (String label : normalizedHost.split("\\.", -1)) {
                if (label.length() > 63 || label.matches("[a-z0-9](?:[a-z0-9-]*[a-z0-9])?") == false) {
                    return false;
                }
            }
            return true;
        } catch (URISyntaxException exception) {
            return false;
        }
    }
}
