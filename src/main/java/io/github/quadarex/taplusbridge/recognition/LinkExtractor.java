package io.github.quadarex.taplusbridge.recognition;

import java.util.List;

/** The links of a recognised text, in first-seen order; the extraction is unnamed.LinkExtractor's. */
public final class LinkExtractor {
    private LinkExtractor() {
    }

    public static List<String> extract(String text) {
        return unnamed.LinkExtractor.extractUrls(text);
    }
}
