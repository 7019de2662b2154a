/*
 * Pulls URLs out of rich-message XML or HTML by scanning tags with regular expressions and a small
 * element stack. extractUrls prefers the text of url elements whose direct parent is appmsg, then
 * the text of other url elements, then a-href values. Only when none of these was found and no
 * message-like tag appears does it scan plain text for bare links. Every candidate passes through
 * addValidUrl, and unescapeEntities decodes the supported entities both before scanning and on
 * extracted values.
 */
package unnamed;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Extracts links from a common rich-message XML/HTML shape without building a DOM. */
public abstract class LinkExtractor {
    private static final int MAX_INPUT_LENGTH = 131_072;
    /**
     * Caps both the tag length MARKUP_PATTERN will match and the length of an accepted URL; a
     * longer tag is not seen as markup at all.
     */
    private static final int MAX_TAG_LENGTH = 8192;
    /**
     * Per-set limit; addValidUrl ignores further candidates once a set holds this many.
     */
    private static final int MAX_URLS = 64;
    private static final int MAX_STACK_DEPTH = 64;
    public static final Pattern ENTITY_PATTERN = Pattern.compile("&(?:amp|lt|gt|quot|apos|nbsp|#[0-9]{1,7}|#x[0-9a-fA-F]{1,6});");
    // Full-width punctuation in the URL-character class keeps common Chinese sentence punctuation outside adjacent URLs.
    public static final Pattern BARE_URL_PATTERN = Pattern.compile("(?i)(?<![a-z0-9_])"
            + "(?:(?:magnet:\\?|ed2k://)[^\\s<>\\\"\\p{Cc}]+"
            + "|(?:https?://|www\\.)[^\\s<>\\\"'\\p{Cc}，。！？；、‘’“”《》【】]+)");
    public static final Pattern MARKUP_PATTERN = Pattern.compile("(?s)<!\\[CDATA\\[.*?\\]\\]>|<!--.*?-->|<[^>]{0,"
            + MAX_TAG_LENGTH + "}>");
    /**
     * Group 1 is the closing slash and group 2 the element name; declarations and processing
     * instructions such as <?xml do not match and are skipped.
     */
    public static final Pattern TAG_NAME_PATTERN = Pattern.compile("^<\\s*(/?)\\s*([A-Za-z_][A-Za-z0-9_:.-]*)");
    /**
     * Groups 1, 2 and 3 hold a double-quoted, single-quoted or unquoted value, and exactly one of
     * them is set on a match.
     */
    public static final Pattern HREF_PATTERN = Pattern.compile(
            "(?is)\\bhref\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");
    public static final Pattern APP_MESSAGE_TAG_PATTERN = Pattern.compile(
            "(?i)<\\s*(?:[a-z_][a-z0-9_.-]*:)?(?:appmsg|msg|card|weibo|statuses|status|url)\\b");
    /**
     * Matches one DNS label of 1 to 63 lowercase letters, digits or inner hyphens; the pattern has
     * no case flag, so hosts are lowercased before matching.
     */
    public static final Pattern HOST_LABEL_PATTERN = Pattern.compile("[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?");

    public static List<String> extractUrls(String xmlLike) {
        if (xmlLike == null || xmlLike.isEmpty() || xmlLike.length() > MAX_INPUT_LENGTH) return Collections.emptyList();
        String trimmed = xmlLike.trim();
        // A whole input that MagnetLinks accepts as a link but not as an HTTP URL is returned as
        // is, with no markup parsing.
        if (MagnetLinks.isValidLink(trimmed, MAX_TAG_LENGTH) && !MagnetLinks.isValidHttpUrl(
                trimmed, MAX_TAG_LENGTH)) return Collections.singletonList(trimmed);
        String decoded = unescapeEntities(xmlLike);
        // Decoded text is parsed only when markup appears only after decoding, e.g.
        // "&lt;url&gt;…&lt;/url&gt;".
        String source = !MARKUP_PATTERN.matcher(xmlLike).find()
                && MARKUP_PATTERN.matcher(decoded).find() ? decoded : xmlLike;
        String uppercase = decoded.toUpperCase(Locale.ROOT);
        if (uppercase.contains("<!DOCTYPE") || uppercase.contains("<!ENTITY")) return Collections.emptyList();
        LinkedHashSet<String> urls = new LinkedHashSet<>();
        LinkedHashSet<String> genericUrls = new LinkedHashSet<>();
        LinkedHashSet<String> fallbackUrls = new LinkedHashSet<>();
        ArrayDeque<String> elementStack = new ArrayDeque<>();
        boolean appUrlFound = false;
        boolean insideAppMessage = false;
        Matcher tagMatcher = MARKUP_PATTERN.matcher(source);
        // appUrlStart is the offset just past an open url tag, and appUrlStartDepth is the stack
        // size once that tag is pushed; -1 means no url text is pending.
        int appUrlStart = -1;
        int appUrlStartDepth = -1;
        while (tagMatcher.find()) {
            String tag = tagMatcher.group();
            if (tag.startsWith("<!--") || tag.startsWith("<![CDATA[")) continue;
            Matcher name = TAG_NAME_PATTERN.matcher(tag);
            if (!name.find()) continue;
            boolean closing = !name.group(1).isEmpty();
            String elementName = name.group(2).toLowerCase(Locale.ROOT);
            int colon = elementName.lastIndexOf(':');
            if (colon >= 0) elementName = elementName.substring(colon + 1);
            if (closing) {
                // A closing tag that does not match the innermost open element discards the whole
                // stack and any pending url text, and scanning goes on from an empty stack.
                if (elementStack.isEmpty() || !elementStack.peek().equals(elementName)) {
                    elementStack.clear();
                    appUrlStart = -1;
                    continue;
                }
                // Only the innermost pending url is tracked, so with nested url elements the inner
                // text is taken and the outer close adds nothing.
                if ("url".equals(elementName) && appUrlStart >= 0 && elementStack.size() == appUrlStartDepth) {
                    String candidate = source.substring(appUrlStart, tagMatcher.start()).trim();
                    if (candidate.startsWith("<![CDATA[") && candidate.endsWith("]]>")) {
                        // 9 and 3 are the lengths of "<![CDATA[" and "]]>". CDATA content is taken
                        // literally, while other text is entity-decoded.
                        candidate = candidate.substring(9, candidate.length() - 3).trim();
                    } else {
                        candidate = unescapeEntities(candidate);
                    }
                    addValidUrl(candidate, insideAppMessage ? urls : genericUrls);
                    appUrlStart = -1;
                }
                elementStack.pop();
                continue;
            }
            if ("a".equals(elementName)) {
                Matcher href = HREF_PATTERN.matcher(tag);
                if (href.find()) addValidUrl(unescapeEntities(href.group(1) != null ? href.group(1)
                        : href.group(2) != null ? href.group(2) : href.group(3)), fallbackUrls);
            }
            // Self-closing tags are never pushed, but a self-closing a tag has already contributed
            // its href above.
            if (tag.matches("(?s).*/\\s*>")) continue;
            if (elementStack.size() >= MAX_STACK_DEPTH) {
                elementStack.clear();
                appUrlStart = -1;
                continue;
            }
            if ("url".equals(elementName)) {
                // Only a direct appmsg parent counts. Once any such url is opened, appUrlFound
                // makes the appmsg set the result even if it stays empty.
                insideAppMessage = "appmsg".equals(elementStack.peek());
                if (insideAppMessage) appUrlFound = true;
                appUrlStart = tagMatcher.end();
                appUrlStartDepth = elementStack.size() + 1;
            }
            elementStack.push(elementName);
        }
        // Because appUrlFound is set at the opening tag, an appmsg url with no valid text yields
        // an empty list rather than falling back to the lower-priority sets.
        if (appUrlFound) return Collections.unmodifiableList(new ArrayList<>(urls));
        if (!genericUrls.isEmpty()) return Collections.unmodifiableList(new ArrayList<>(genericUrls));
        if (!fallbackUrls.isEmpty()) return Collections.unmodifiableList(new ArrayList<>(fallbackUrls));
        if (APP_MESSAGE_TAG_PATTERN.matcher(source).find()) return Collections.emptyList();
        LinkedHashSet<String> plainTextUrls = new LinkedHashSet<>();
        // Tags are blanked from the original input, not from the decoded source, and each
        // candidate is decoded afterwards.
        String plainSource = MARKUP_PATTERN.matcher(xmlLike).replaceAll(" ");
        Matcher plainMatcher = BARE_URL_PATTERN.matcher(plainSource);
        while (plainMatcher.find() && plainTextUrls.size() < MAX_URLS) {
            String candidate = plainMatcher.group();
            if (candidate.regionMatches(true, 0, "magnet:", 0, 7) || candidate.regionMatches(true, 0, "ed2k:", 0, 5)) {
                addValidUrl(candidate, plainTextUrls);
                continue;
            }
            Matcher decodedCandidateMatcher = BARE_URL_PATTERN.matcher(unescapeEntities(candidate));
            while (decodedCandidateMatcher.find() && plainTextUrls.size() < MAX_URLS)
                addValidUrl(decodedCandidateMatcher.group(), plainTextUrls);
        }
        return Collections.unmodifiableList(new ArrayList<>(plainTextUrls));
    }

    /**
     * Adds candidate to target only if it passes every check below. Rejected input is dropped
     * without notice, and nothing is added once target holds MAX_URLS.
     */
    public static void addValidUrl(String candidate, Set<String> target) {
        if (target.size() >= MAX_URLS || candidate == null) return;
        String trimmedCandidate = candidate.trim();
        if (MagnetLinks.isValidLink(trimmedCandidate, MAX_TAG_LENGTH) && !MagnetLinks.isValidHttpUrl(trimmedCandidate,
                MAX_TAG_LENGTH)) {
            target.add(trimmedCandidate);
            return;
        }
        // Text cut off with an ellipsis is not taken as a link.
        if (candidate.contains("…") || candidate.matches("(?s).*\\.{3,}[)\\]}.。！？，,;:]*$")) return;
        String cleaned = "";
        for (int i = trimmedCandidate.length(); i > 0; i--) {
            char c = trimmedCandidate.charAt(i - 1);
            if ("，。！？；、‘’“”《》【】〉」』〕〗,.;!?".indexOf(c) >= 0)
                continue;
            char opening = c == ')' || c == '）' ? (c == ')' ? '(' : '（') : c == ']' ? '[' : c == '}' ? '{' : 0;
            if (opening != 0) {
                int closeCount = 0;
                int openCount = 0;
                for (int j = 0; j < i; j++) if (trimmedCandidate.charAt(j) == c) closeCount++;
                for (int j = 0; j < i; j++) if (trimmedCandidate.charAt(j) == opening) openCount++;
                if (closeCount > openCount)
                    continue;
            }
            cleaned = trimmedCandidate.substring(0, i);
            break;
        }
        final String normalized = cleaned.regionMatches(true, 0, "www.", 0, 4) ? "https://" + cleaned : cleaned;
        if (normalized.contains("…") || normalized.endsWith("...") || normalized.length()
                > MAX_TAG_LENGTH) return;
        if (MagnetLinks.isValidLink(normalized, MAX_TAG_LENGTH) && !MagnetLinks.isValidHttpUrl(normalized,
                MAX_TAG_LENGTH)) {
            target.add(normalized);
            return;
        }
        if (normalized.isEmpty()) return;
        for (int i = 0; i < normalized.length(); i++) {
            char c = normalized.charAt(i);
            // Any space, control character or unpaired surrogate rejects the URL; a valid
            // surrogate pair is stepped over as one character.
            if (c <= ' ' || Character.isISOControl(c)) return;
            if (Character.isHighSurrogate(c)) {
                if (i + 1 >= normalized.length() || !Character.isLowSurrogate(normalized.charAt(i + 1)))
                    return;
                i++;
            } else if (Character.isLowSurrogate(c)) return;
        }
        try {
            URI uri = new URI(normalized);
            // Requires an http or https hierarchical URI with a server host and no user info. An
            // empty port (authority ending in ':') and port 0 or above 65535 are refused, while an
            // absent port (-1) passes.
            if (!("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                    || uri.isOpaque() || uri.getHost() == null || uri.getRawUserInfo() != null
                    || uri.getRawAuthority().endsWith(":") || uri.getPort() == 0 || uri.getPort()
                    > 65_535) return;
            String host = uri.getHost().toLowerCase(Locale.ROOT);
            // Dotless hosts such as localhost are refused. Splitting with -1 keeps empty labels,
            // so a.com. or a..com fails the label pattern.
            if (host.length() > 253 || !host.contains(".")) return;
            for (String label : host.split("\\.", -1)) {
                if (!HOST_LABEL_PATTERN.matcher(label).matches()) return;
            }
        } catch (URISyntaxException ignored) {
            return;
        }
        target.add(normalized);
    }

    /**
     * Decodes in a single pass, so "&amp;lt;" becomes "&lt;", not "<". Surrogates and out-of-range
     * code points are left literal.
     */
    public static String unescapeEntities(final String value) {
        Matcher matcher = ENTITY_PATTERN.matcher(value);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String entity = matcher.group();
            // The name between & and ; picks the replacement, and &nbsp; becomes a plain space.
            // Numeric forms go to default, e.g. #x41 parses as hex 0x41, giving A.
            String replacement = switch (entity.substring(1, entity.length() - 1)) {
                case "amp" -> "&";
                case "lt" -> "<";
                case "gt" -> ">";
                case "quot" -> "\"";
                case "apos" -> "'";
                case "nbsp" -> " ";
                default -> {
                    try {
                        boolean hexadecimal = entity.startsWith("&#x");
                        int codePoint = Integer.parseInt(entity.substring(hexadecimal ? 3 : 2, entity.length() - 1),
                                hexadecimal ? 16 : 10);
                        yield Character.isValidCodePoint(codePoint)
                                && (codePoint < Character.MIN_SURROGATE || codePoint > Character.MAX_SURROGATE)
                                ? new String(Character.toChars(codePoint)) : entity;
                    } catch (RuntimeException ignored) {
                        yield entity;
                    }
                }
            };
            // quoteReplacement keeps a decoded $ or backslash, e.g. from &#36;, from being read as
            // a group reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
