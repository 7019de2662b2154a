/*
 * Validates and normalizes link rules that map a host to a target package, optionally scoped to a
 * source package. Raw host text goes through normalizeHostOrUrl and whole entries through sanitize
 * or requireValid. Rule lists go through deduplicate, which orders entries by origin, keeps the
 * first entry per key and enforces the caps below.
 */
package io.github.quadarex.taplusbridge.rules;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class RuleSchema {
    /**
     * deduplicate allows at most MAX_RULES unique rules over at most MAX_HOSTS distinct hosts, and
     * normalizeUserHosts allows at most MAX_HOSTS_PER_ROW distinct hosts in one input row.
     */
    public static final int MAX_RULES = 768;
    public static final int MAX_HOSTS = 96;
    public static final int MAX_HOSTS_PER_ROW = 20;
    private static final Pattern PACKAGE = Pattern.compile("[A-Za-z0-9_]+(?:\\.[A-Za-z0-9_]+)+");
    /**
     * Lowercase only, at least two dot-separated labels, and no label may start or end with a
     * hyphen, so a single-label name such as localhost is rejected.
     */
    private static final Pattern HOST = Pattern.compile(
            "[a-z0-9](?:[a-z0-9-]*[a-z0-9])?(?:\\.[a-z0-9](?:[a-z0-9-]*[a-z0-9])?)+");

    private RuleSchema() {}

    public static boolean isValidRulePackage(String value) {
        return value != null
                && value.length() <= 255
                && ("*".equals(value) || PACKAGE.matcher(value).matches());
    }

    public static List<String> normalizeUserHosts(String raw) {
        Set<String> values = new LinkedHashSet<>();
        if (raw != null) {
            // Separators are ASCII and full-width commas and semicolons plus line breaks, so
            // "a.com，b.com" yields two hosts.
            for (String part : raw.split("[,，;；\\n\\r]+")) {
                if (part.trim().isEmpty()) continue;
                String host = normalizeHostOrUrl(part);
                if (host == null) throw new IllegalArgumentException("invalid-rule-host");
                values.add(host);
                // The check follows the set insert, so repeated hosts do not count toward the
                // limit; one bad part fails the whole row rather than being skipped.
                if (values.size() > MAX_HOSTS_PER_ROW) throw new IllegalArgumentException("too-many-row-hosts");
            }
        }
        return Collections.unmodifiableList(new ArrayList<>(values));
    }

    public static String normalizeHostOrUrl(String raw) {
        if (raw == null) return null;
        String value = raw.trim().toLowerCase(Locale.ROOT);
        if (value.isEmpty() || value.length() > 8192) return null;
        String host;
        if (value.startsWith("http://") || value.startsWith("https://")) {
            // Full http or https URLs are parsed with java.net.URI, so getHost drops any port,
            // path or query; a parse failure yields null.
            try { host = new URI(value).getHost(); } catch (Exception ignored) { return null; }
        } else {
            if (value.startsWith("//")) value = value.substring(2);
            int length = value.length();
            // Cuts at the earliest of the three delimiters, so "example.com/a?b#c" becomes
            // "example.com"; a port is not cut here, so "example.com:80" later fails the host
            // pattern.
            for (char delimiter : new char[] {'/', '?', '#'}) {
                int index = value.indexOf(delimiter);
                if (index >= 0) length = Math.min(length, index);
            }
            host = value.substring(0, length);
        }
        if (host == null) return null;
        while (host.startsWith(".")) host = host.substring(1);
        return host.length() <= 128 && HOST.matcher(host).matches() ? host : null;
    }

    public static LinkRuleEntry sanitize(LinkRuleEntry entry) {
        if (entry == null) return null;
        String host = normalizeHostOrUrl(entry.host);
        // A missing or blank source package becomes the wildcard "*", while the target must be a
        // real package and a "*" target is rejected.
        String source = entry.sourcePackage == null || entry.sourcePackage.trim().isEmpty() ? "*" : entry.sourcePackage.trim();
        String target = entry.targetPackage == null ? null : entry.targetPackage.trim();
        String note = entry.note == null ? "" : entry.note;
        // Online notes may be up to 512 characters, all others up to 160.
        int noteLimit = "online".equals(entry.source) ? 512 : 160;
        if (host == null || !isValidRulePackage(source) || !isValidRulePackage(target)
                || "*".equals(target) || note.length() > noteLimit
                || !("manual".equals(entry.source) || "online".equals(entry.source)
                || "built_in".equals(entry.source)) || !("none".equals(entry.urlConversion)
                || "fixed_deep_link".equals(entry.urlConversion))) return null;
        return new LinkRuleEntry(source, host, target, entry.source, entry.urlConversion, note);
    }

    public static LinkRuleEntry requireValid(LinkRuleEntry entry) {
        LinkRuleEntry sanitized = sanitize(entry);
        if (sanitized == null) throw new IllegalArgumentException("invalid-rule");
        return sanitized;
    }

    public static List<LinkRuleEntry> deduplicate(List<LinkRuleEntry> input) {
        if (input == null) return Collections.emptyList();
        List<LinkRuleEntry> sorted = new ArrayList<>();
        for (LinkRuleEntry entry : input) sorted.add(requireValid(entry));
        // List.sort is stable, so manual rules come first and each origin keeps its input order;
        // putIfAbsent below then lets the earliest entry win each key.
        sorted.sort(Comparator.comparingInt(RuleSchema::originOrder));
        Map<String, LinkRuleEntry> unique = new LinkedHashMap<>();
        Set<String> hosts = new LinkedHashSet<>();
        for (LinkRuleEntry entry : sorted) {
            hosts.add(entry.host);
            if (hosts.size() > MAX_HOSTS) throw new IllegalArgumentException("too-many-hosts");
            unique.putIfAbsent(key(entry), entry);
            if (unique.size() > MAX_RULES) throw new IllegalArgumentException("too-many-rules");
        }
        return Collections.unmodifiableList(new ArrayList<>(unique.values()));
    }

    /**
     * Note and origin are not part of the key, so a manual and a built_in rule with the same
     * scope, host, target and conversion collapse into the manual one.
     */
    public static String key(LinkRuleEntry entry) {
        return entry.sourcePackage + '\0' + entry.host + '\0' + entry.targetPackage + '\0' + entry.urlConversion;
    }

    private static int originOrder(LinkRuleEntry entry) {
        if ("manual".equals(entry.source)) return 0;
        return "online".equals(entry.source) ? 1 : 2;
    }
}
