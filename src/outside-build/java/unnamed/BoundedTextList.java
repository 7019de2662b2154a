package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

/**
 * Text with a bounded list of links.
 */
public final class BoundedTextList extends Data {

    /**
     * An empty instance of {@link BoundedTextList}.
     */
    public static final BoundedTextList EMPTY = new BoundedTextList("", Collections.emptyList());

    /**
     * The main text.
     * <p>
     * Trimmed and cut to a maximum length of 131072.
     */
    public final String text;

    /**
     * The links: the given ones first, then those found in the text.
     * <p>
     * At most 8 links are kept.
     */
    public final List<String> items;

    /**
     * Creates a new instance of bounded text with the given main text and a list of links.
     *
     * @param text The main text.
     * @param items The links to prefer over those found in the text.
     */
    public BoundedTextList(String text, List<String> items) {
        // Null text becomes empty. Trimming happens before the cut, so the limit applies to the
        // trimmed text.
        String txt = text == null ? "" : text.trim();
        txt = truncate(txt, 131072);

        // Links in insertion order, without duplicates
        LinkedHashSet<String> links = new LinkedHashSet<>();

        // Given links come before those parsed from the text
        if (items != null) {
            Iterator<String> iterator = items.iterator();
            // The size check runs after each add. Because the set drops duplicates, repeated links
            // do not use up any of the 8 slots.
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                String maybeUri = iterator.next();
                if (ScopeCaptureUtils.isSafeUrl(maybeUri)) {
                    links.add(maybeUri);
                }
            } while (links.size() < 8);
        }

        // Links found in the text only fill the slots that the given links left free.
        for (String s : (List<String>) LinkExtractor.extractUrls(txt)) {
            if (links.size() >= 8) {
                break;
            }
            if (ScopeCaptureUtils.isSafeUrl(s)) {
                links.add(s);
            }
        }

        ArrayList<String> list = new ArrayList<>(links.size());
        for (String link : links) {
            Objects.requireNonNull(link);
            list.add(link);
        }
        this.text = txt;
        this.items = Collections.unmodifiableList(list);
    }

    /**
     * Utility function to truncate strings while avoiding breaking surrogate pairs.
     *
     * @param s The string to truncate.
     * @param maxLen The maximum length the string can be.
     *
     * @return The truncated string.
     */
    public static String truncate(String s, int maxLen) {
        // The result may be one char shorter than maxLen. Example: with maxLen 3 and a high
        // surrogate at index 2, the result is 2 chars long.
        if (maxLen <= 0) return "";
        if (s.length() <= maxLen) return s;
        int end = maxLen;
        // Don't split a surrogate pair
        if (Character.isHighSurrogate(s.charAt(end - 1))) {
            end--;
        }
        return s.substring(0, end);
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof BoundedTextList) {
            BoundedTextList other = (BoundedTextList) o;
            if (Objects.equals(text, other.text) && Objects.equals(items, other.items)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i = Objects.hashCode(text) * 31;
        return Objects.hashCode(items) + i;
    }

    @Override
    public final String toString() {
        Object[] os = new Object[2];
        int i = 0;
        os[0] = text;
        os[1] = items;
        String[] ss;
        // Labels pair with os by index, so both must have the same count.
        if ("a;b".length() == 0) {
            ss = new String[0];
        } else {
            ss = "a;b".split(";");
        }
        Class<BoundedTextList> cls = BoundedTextList.class;
        StringBuilder builder = new StringBuilder();
        Strings.appendClassName(cls, builder, "[");
        for (; i < ss.length; i++) {
            builder.append(ss[i]);
            builder.append("=");
            builder.append(os[i]);
            if (i != ss.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }

    /**
     * Builds the final prompt by combining the main text and the links.
     *
     * <p><strong>Behavior:</strong></p>
     * <ol>
     *   <li>First, it determines which links to include, skipping those already found in the main text.</li>
     *   <li>If all links would exceed the limits, remaining links are omitted.</li>
     *   <li>The main text is then truncated if necessary to fit within the limit,
     *       ensuring that the link block is preserved intact.</li>
     * </ol>
     *
     * <p><strong>The resulting prompt has the following format:</strong></p>
     * <pre>
     * &lt;trimmed_text&gt;
     * &lt;link_1&gt;
     * &lt;link_2&gt;
     * &lt;link_3&gt;
     * ...
     * &lt;link_n&gt;
     * </pre>
     *
     * @return the final prompt string containing the formatted text and links.
     */
    public final String buildPrompt() {
        String limitedText = text;
        String linksBlock = "";

        // Retry a few times to stay within budget
        for (int attempt = 0; attempt <= 8; attempt++) {

            // Build the final link block
            List textLinks = LinkExtractor.extractUrls(limitedText);
            StringBuilder b = new StringBuilder();
            for (String u : items) {
                if (textLinks.contains(u)) continue;
                // The block alone stays within 131072 chars, including its newline separators.
                if ((b.length() + u.length() + (b.length() == 0 ? 0 : 1)) > 131072) break;
                if (b.length() > 0) b.append('\n');
                b.append(u);
            }
            linksBlock = b.toString();

            // Determine how much room remains for the text
            int reservedForLinks = linksBlock.length() + (linksBlock.isEmpty() ? 0 : 1);
            // The +1 covers the newline between text and block. A 100-char block leaves 130971
            // chars for text, and a full block leaves a budget of zero or less, which yields empty
            // text.
            int budgetForText = 131072 - reservedForLinks;

            // Re-slice text to that budget
            String newText = truncate(text, budgetForText);
            if (!limitedText.equals(newText)) {
                limitedText = newText;
                continue;
            }

            break;
        }

        // Build final prompt
        return Strings.concat(new StringBuilder().append(limitedText),
                (!limitedText.isEmpty() && !linksBlock.isEmpty()) ? "\n" : "",
                linksBlock);
    }
}
