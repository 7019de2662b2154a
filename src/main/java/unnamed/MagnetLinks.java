/*
 * Checks whether a string is an acceptable magnet, ed2k or http(s) link, and percent-decodes link
 * parts strictly. isValidLink first applies isSafeString, then picks a branch by prefix. Magnet
 * links have their parameters decoded by percentDecode and their "xt" values matched against the
 * hash patterns. ed2k links are split on '|' and checked token by token, with source URLs going
 * through isValidHttpUrl. Any other string must pass isValidHttpUrl, which relies on
 * isValidHostname. getSchemeOrHost uses isValidLink as a gate and then reports the magnet or ed2k
 * prefix, or the lower-cased host.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class MagnetLinks {
    /**
     * Accepts either 40 hex digits or 32 base32 letters after "urn:btih:", in any case.
     */
    public static final Pattern BTIH_PATTERN = Pattern.compile("(?i)urn:btih:(?:[0-9a-f]{40}|[a-z2-7]{32})");
    /**
     * Requires the literal "1220" followed by exactly 64 hex digits.
     */
    public static final Pattern BTMH_PATTERN = Pattern.compile("(?i)urn:btmh:1220[0-9a-f]{64}");
    public static final Pattern HEX_HASH_PATTERN = Pattern.compile("(?i)[0-9a-f]{32}");
    public static final Pattern BASE32_HASH_PATTERN = Pattern.compile("(?i)[a-z2-7]{32}");

    // Decodes %XX sequences as strict UTF-8 and rejects control characters and broken surrogates.
    public static String percentDecode(String input) {
        StringBuilder decoded = new StringBuilder();
        int index = 0;
        while (index < input.length()) {
            if (input.charAt(index) != '%') {
                decoded.append(input.charAt(index));
                index++;
                continue;
            }

            // Gathers a whole run of consecutive escapes into one byte buffer, so a multi-byte
            // UTF-8 character written as "%C3%A9" decodes as a single char.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while (index < input.length() && input.charAt(index) == '%') {
                // Each '%' needs two more characters; a trailing "%4" throws.
                if (index + 2 >= input.length()) {
                    throw new IllegalArgumentException();
                }
                int high = Character.digit(input.charAt(index + 1), 16);
                int low = Character.digit(input.charAt(index + 2), 16);
                if (high < 0 || low < 0) {
                    throw new IllegalArgumentException();
                }
                // For "%2F", high is 2 and low is 15, so the byte is 2*16+15 = 47.
                bytes.write((high << 4) + low);
                index += 3;
            }

            try {
                CharsetDecoder utf8Decoder = StandardCharsets.UTF_8.newDecoder()
                        .onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT);
                // A new decoder is built with REPORT for each run, so invalid UTF-8 such as a lone
                // "%FF" throws instead of becoming a replacement character.
                decoded.append(utf8Decoder.decode(ByteBuffer.wrap(bytes.toByteArray())));
            } catch (CharacterCodingException error) {
                throw new IllegalArgumentException();
            }
        }

        // Scans the whole decoded text, so characters copied through unescaped are held to the
        // same rules as decoded ones.
        for (int i = 0; i < decoded.length(); i++) {
            char c = decoded.charAt(i);
            if (Character.isISOControl(c)) {
                throw new IllegalArgumentException();
            }
            if (Character.isHighSurrogate(c)) {
                // The pre-increment consumes the low surrogate so the loop does not inspect it
                // again as a lone surrogate.
                if (++i >= decoded.length() || !Character.isLowSurrogate(decoded.charAt(i))) {
                    throw new IllegalArgumentException();
                }
            } else if (Character.isLowSurrogate(c)) {
                throw new IllegalArgumentException();
            }
        }
        return decoded.toString();
    }

    public static boolean isLinkPrefix(String value) {
        // Exact, case-sensitive match on the bare prefixes only, unlike the case-insensitive
        // prefix tests elsewhere in this class.
        return "magnet:".equals(value) || "ed2k:".equals(value);
    }

    public static String getSchemeOrHost(String value) {
        // Returns null for anything isValidLink rejects under an 8192-char limit.
        if (!isValidLink(value, 8192)) {
            return null;
        }
        if (value.regionMatches(true, 0, "magnet:", 0, 7)) {
            return "magnet:";
        }
        if (value.regionMatches(true, 0, "ed2k:", 0, 5)) {
            return "ed2k:";
        }
        // Reaching here means isValidHttpUrl accepted the value, which already required a non-null
        // host. Locale.ROOT keeps lower-casing independent of the default locale.
        return URI.create(value).getHost().toLowerCase(Locale.ROOT);
    }

    public static boolean isValidLink(String value, int maxLength) {
        if (!isSafeString(value, maxLength)) {
            return false;
        }
        if (value.regionMatches(true, 0, "magnet:", 0, 7)) {
            // A fragment anywhere in a magnet link, or a missing '?' right after the scheme,
            // rejects it.
            if (!value.regionMatches(true, 0, "magnet:?", 0, 8) || value.indexOf('#') >= 0) {
                return false;
            }
            try {
                // Only used to fail on URI syntax errors; the parsed object is discarded.
                new URI(value);
                boolean hasExactTopic = false;
                // The -1 limit keeps empty pieces, so "magnet:?xt=...&" yields a trailing empty
                // parameter that decodes to an empty name and is skipped.
                for (String parameter : value.substring("magnet:?".length()).split("&", -1)) {
                    int separator = parameter.indexOf('=');
                    // Every parameter name and value is decoded, not only "xt", so a bad escape in
                    // any parameter throws IllegalArgumentException and the link is rejected.
                    String name = percentDecode(separator < 0
                            ? parameter
                            : parameter.substring(0, separator));
                    String parameterValue = separator < 0
                            ? ""
                            : percentDecode(parameter.substring(separator + 1));
                    if (!"xt".equalsIgnoreCase(name)) {
                        continue;
                    }
                    if (!BTIH_PATTERN.matcher(parameterValue).matches()
                            && !BTMH_PATTERN.matcher(parameterValue).matches()) {
                        return false;
                    }
                    hasExactTopic = true;
                }
                // At least one valid "xt" is required: "magnet:?dn=x" returns false, and a single
                // non-matching "xt" already returned false above.
                return hasExactTopic;
            } catch (IllegalArgumentException | URISyntaxException error) {
                return false;
            }
        }
        if (!value.regionMatches(true, 0, "ed2k:", 0, 5)) {
            // Strings with neither prefix are judged purely as http(s) URLs.
            return isValidHttpUrl(value, maxLength);
        }
        if (!value.regionMatches(true, 0, "ed2k://|file|", 0, 13)) {
            return false;
        }
        try {
            // ed2k://|file|name|size|hash|[optional fields]|/|[sources,...|/]
            String[] tokens = value.split("\\|", -1);
            if (tokens.length < 6
                    || !tokens[1].equalsIgnoreCase("file")
                    || !HEX_HASH_PATTERN.matcher(tokens[4]).matches()) {
                return false;
            }
            // The file name is decoded, then must contain a non-whitespace code point, must not be
            // "." or "..", and must hold no '/', '\\' or '|'.
            String fileName = percentDecode(tokens[2]);
            boolean hasVisibleChar = false;
            for (int offset = 0; offset < fileName.length();) {
                int codePoint = fileName.codePointAt(offset);
                if (!Character.isWhitespace(codePoint)) {
                    hasVisibleChar = true;
                    break;
                }
                offset += Character.charCount(codePoint);
            }
            if (!hasVisibleChar
                    || fileName.equals(".")
                    || fileName.equals("..")
                    || fileName.indexOf('/') >= 0
                    || fileName.indexOf('\\') >= 0
                    || fileName.indexOf('|') >= 0) {
                return false;
            }
            // The size must be 1 to 20 ASCII digits. The next line throws NumberFormatException
            // for values above the unsigned 64-bit range, such as twenty 9s, which the catch below
            // turns into false.
            if (!tokens[3].matches("[0-9]{1,20}")) {
                return false;
            }
            Long.parseUnsignedLong(tokens[3]);
            // Optional fields run from token 5 up to the first "/". "h=" and "p=" may each appear
            // once, and "s=" may repeat.
            HashSet<String> seenSettings = new HashSet<>();
            int index = 5;
            while (index < tokens.length && !tokens[index].equals("/")) {
                String token = tokens[index++];
                if (token.startsWith("h=")) {
                    if (!seenSettings.add("h")
                            || !BASE32_HASH_PATTERN.matcher(token.substring(2)).matches()) {
                        return false;
                    }
                    continue;
                }
                if (token.startsWith("p=")) {
                    if (!seenSettings.add("p")) {
                        return false;
                    }
                    // The -1 limit makes an empty part, as in "p=<hash>:" with a trailing colon,
                    // fail the 32-hex check.
                    for (String partHash : token.substring(2).split(":", -1)) {
                        if (!HEX_HASH_PATTERN.matcher(partHash).matches()) {
                            return false;
                        }
                    }
                    continue;
                }
                // Any optional token other than "h=" or "p=" must be "s=" followed by a
                // percent-encoded http(s) URL.
                if (!token.startsWith("s=")
                        || !isValidHttpUrl(percentDecode(token.substring(2)), 8192)) {
                    return false;
                }
            }
            // No "/" terminator among the tokens.
            if (index == tokens.length) {
                return false;
            }
            // The link ends right at "/", for example the 6-token case above.
            if (index == tokens.length - 1) {
                return true;
            }
            if (tokens.length != index + 3 || !tokens[index + 2].equals("/")
                    || !tokens[index + 1].startsWith("sources,")) {
                return false;
            }
            for (String source : tokens[index + 1].substring("sources,".length()).split(",", -1)) {
                if (!isValidHttpUrl("http://" + source, 8192)) {
                    return false;
                }
                URI parsedSource = URI.create("http://" + source);
                if (parsedSource.getPort() <= 0
                        || !parsedSource.getRawPath().isEmpty()
                        || parsedSource.getRawQuery() != null
                        || parsedSource.getRawFragment() != null) {
                    return false;
                }
            }
            return true;
        } catch (IllegalArgumentException error) {
            return false;
        }
    }

    public static boolean isSafeString(String value, int maxLength) {
        // Null, empty and over-length strings are rejected before any scanning.
        if (value == null || value.isEmpty() || value.length() > maxLength) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char character = value.charAt(i);
            // Space (32) and every lower code count as unsafe here, as do other ISO control
            // characters.
            if (character <= 32 || Character.isISOControl(character)) {
                return false;
            }
            // Also rejects escapes that would decode to a control byte, such as "%0A" or "%7F".
            // Incomplete or non-hex escapes are left for later parsing to judge.
            if (character == '%' && i + 2 < value.length()) {
                int high = Character.digit(value.charAt(i + 1), 16);
                int low = Character.digit(value.charAt(i + 2), 16);
                if (high >= 0 && low >= 0) {
                    int decoded = (high << 4) + low;
                    if (decoded < 32 || decoded == 127) {
                        return false;
                    }
                }
            }
            if (Character.isHighSurrogate(character)) {
                if (++i >= value.length() || !Character.isLowSurrogate(value.charAt(i))) {
                    return false;
                }
            } else if (Character.isLowSurrogate(character)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidHostname(String host) {
        String normalized = host.toLowerCase(Locale.ROOT);
        if (normalized.startsWith("[") && normalized.endsWith("]")) {
            // A bracketed IPv6 literal is accepted without further checks as long as it contains
            // no '%'.
            return normalized.indexOf('%') < 0;
        }
        if (normalized.isEmpty() || normalized.length() > 253
                || normalized.startsWith(".") || normalized.endsWith(".")) {
            return false;
        }
        // Each dot-separated label must be 1 to 63 chars of lowercase letters or digits, with
        // hyphens only inside. Together with the length and dot checks above, "a..b" and "-a.com"
        // are rejected.
        for (String label : normalized.split("\\.", -1)) {
            if (label.isEmpty() || label.length() > 63
                    || !label.matches("[a-z0-9](?:[a-z0-9-]*[a-z0-9])?")) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidHttpUrl(String value, int maxLength) {
        if (!isSafeString(value, maxLength)) {
            return false;
        }
        try {
            URI uri = new URI(value);
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && !uri.isOpaque()
                    && uri.getRawUserInfo() == null
                    && uri.getHost() != null
                    && uri.getRawAuthority() != null
                    && !uri.getRawAuthority().endsWith(":")
                    && uri.getPort() != 0
                    && uri.getPort() <= 65535
                    && isValidHostname(uri.getHost());
        } catch (URISyntaxException error) {
            return false;
        }
    }
}
