package unnamed;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class RuleNormalizer {
    public static final Pattern hostPattern;
    public static final Pattern domainPattern;

    static {
        hostPattern = Pattern.compile("[A-Za-z0-9_]+(?:\\.[A-Za-z0-9_]+)+");
        domainPattern = Pattern.compile(
                "[a-z0-9](?:[a-z0-9-]*[a-z0-9])?(?:\\.[a-z0-9](?:[a-z0-9-]*[a-z0-9])?)+");
    }

    public static List normalizeRules(List rules) {
        if (rules == null) {
            return Collections.EMPTY_LIST;
        }
        ArrayList normalized = new ArrayList();
        Iterator rulesInput = rules.iterator();
        while (rulesInput.hasNext()) {
            Object next = rulesInput.next();
            ListEntry rule = (ListEntry) next;
            normalized.add(RuleNormalizer.normalizeRule(rule));
        }
        normalized.sort(Comparator.comparingInt(
                new RuleOrderKey(0)));
        LinkedHashMap result = new LinkedHashMap();
        LinkedHashSet hosts = new LinkedHashSet();
        Iterator normalizedIterator = normalized.iterator();
        while (normalizedIterator.hasNext()) {
            Object item = normalizedIterator.next();
            ListEntry rule = (ListEntry) item;
            hosts.add(rule.host);
            if (hosts.size() > 96) {
                TransferFunction.throwIllegalArgument("too-many-hosts");
                return null;
            }
            String key = rule.scheme + '\u0000' + rule.host + '\u0000' + rule.path + '\u0000' + rule.mode;
            result.putIfAbsent(key, rule);
            if (result.size() > 768) {
                TransferFunction.throwIllegalArgument("too-many-rules");
                return null;
            }
        }
        return Collections.unmodifiableList(new ArrayList(result.values()));
    }

    public static boolean isValidHostPattern(String value) {
        return value != null && value.length() <= 255 && ("*".equals(value) || hostPattern.matcher(value).matches());
    }

    public static String normalizeHost(String raw) {
        String result;
        if (raw == null) {
            return null;
        }
        String lowerCase = raw.trim().toLowerCase(Locale.ROOT);
        if (lowerCase.isEmpty() || lowerCase.length() > 8192) {
            return null;
        }
        if (MagnetLinks.isLinkPrefix(lowerCase)) {
            return lowerCase;
        }
        if ("magnet://".equals(lowerCase)) {
            return "magnet:";
        }
        if ("ed2k://".equals(lowerCase)) {
            return "ed2k:";
        }
        if (lowerCase.startsWith("magnet:") || lowerCase.startsWith("ed2k:")) {
            return MagnetLinks.getSchemeOrHost(raw.trim());
        }
        if (lowerCase.startsWith("http://") || lowerCase.startsWith("https://")) {
            try {
                URI uri = new URI(lowerCase);
                result = uri.getHost();
            } catch (Exception e) {
                return null;
            }
        } else {
            String shadowSquare = lowerCase.startsWith("//") ? lowerCase.substring(2) : lowerCase;
            int minOfPair = shadowSquare.length();
            char[] chars = new char[]{'/', '?', '#'};
            // Cut the host at the first path, query or fragment separator.
            for (int i = 0; i < 3; i++) {
                char c = chars[i];
                int groupNotInvalidate = shadowSquare.indexOf(c);
                if (groupNotInvalidate >= 0) {
                    minOfPair = Math.min(minOfPair, groupNotInvalidate);
                }
            }
            result = shadowSquare.substring(0, minOfPair);
        }
        if (result == null) {
            return null;
        }
        String group = result;
        while (group.startsWith(".")) {
            group = group.substring(1);
        }
        return group.length() <= 128 && domainPattern.matcher(group).matches() ? group : null;
    }

    public static ListEntry normalizeRule(ListEntry rule) {
        ListEntry normalized = null;
        if (rule != null) {
            String mode = rule.mode;
            String rawScheme = rule.scheme;
            String sourceCopy = rule.source;
            String host = normalizeHost(rule.host);
            String scheme = rawScheme == null || rawScheme.trim().isEmpty() ? "*" : rawScheme.trim();
            String rawPath = rule.path;
            String path = rawPath == null ? null : rawPath.trim();
            String deepLinkUrl = rule.deepLink;
            int linkLimit = "online".equals(sourceCopy) ? 512 : 160;

            if (host != null && isValidHostPattern(scheme) && isValidHostPattern(path) &&
                    !"*".equals(path) && deepLinkUrl.length() <= linkLimit &&
                    ("manual".equals(sourceCopy) || "online".equals(sourceCopy) || "built_in".equals(sourceCopy)) &&
                    ("none".equals(mode) || "fixed_deep_link".equals(mode))) {
                normalized = new ListEntry(scheme, host, path, rule.source, mode, deepLinkUrl);
            }
        }
        if (normalized != null) {
            return normalized;
        }
        TransferFunction.throwIllegalArgument("invalid-rule");
        return null;
    }
}
