/*
 * Picks the target package for a link from a list of scoped rules, and serializes rules to and
 * from a pipe-delimited string array. Callers narrow the list with filterInstalled or
 * filterEnabled, take matchingRules for a source package and host, and pass that priority-sorted
 * result to selectRule or isAmbiguous. Priority is origin rank, then source-specific before
 * wildcard, then longer host. samePriority compares exactly these three keys so ties can be
 * detected. encode and decode check each rule against the same patterns as RuleSchema.
 */
package io.github.quadarex.taplusbridge.rules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public final class ScopedRuleResolver {
    private static final Pattern PACKAGE = Pattern.compile("[A-Za-z0-9_]+(?:\\.[A-Za-z0-9_]+)+");
    private static final Pattern HOST = Pattern.compile(
            "[a-z0-9](?:[a-z0-9-]*[a-z0-9])?(?:\\.[a-z0-9](?:[a-z0-9-]*[a-z0-9])?)+");

    private ScopedRuleResolver() {}

    /**
     * Keeps only rules whose target is installed; a null rule list or package set gives an empty
     * list.
     */
    public static List<LinkRuleEntry> filterInstalled(List<LinkRuleEntry> rules, Set<String> installedPackages) {
        if (rules == null || installedPackages == null) return Collections.emptyList();
        List<LinkRuleEntry> result = new ArrayList<>();
        for (LinkRuleEntry rule : rules) {
            if (rule == null || !installedPackages.contains(rule.targetPackage)) continue;
            result.add(rule);
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * A null disabled set disables nothing, unlike filterInstalled, where a null set removes
     * everything.
     */
    public static List<LinkRuleEntry> filterEnabled(List<LinkRuleEntry> rules,
            Set<String> disabledPackages) {
        if (rules == null) return Collections.emptyList();
        List<LinkRuleEntry> result = new ArrayList<>();
        for (LinkRuleEntry rule : rules) {
            if (rule == null) continue;
            if (disabledPackages == null || !disabledPackages.contains(rule.targetPackage)) {
                result.add(rule);
            }
        }
        return Collections.unmodifiableList(result);
    }

    public static List<LinkRuleEntry> matchingRules(List<LinkRuleEntry> rules,
            String sourcePackage, String host) {
        if (rules == null || host == null) return Collections.emptyList();
        host = host.toLowerCase(Locale.ROOT);
        List<LinkRuleEntry> result = new ArrayList<>();
        for (LinkRuleEntry rule : rulesForSource(rules, sourcePackage)) {
            // Exact or subdomain match: rule host "example.com" matches "m.example.com" but not
            // "badexample.com", since a dot must precede the suffix.
            if (host.equals(rule.host) || host.endsWith("." + rule.host)) result.add(rule);
        }
        return Collections.unmodifiableList(result);
    }

    public static List<LinkRuleEntry> rulesForSource(List<LinkRuleEntry> rules, String sourcePackage) {
        if (rules == null) return Collections.emptyList();
        // A null source package only picks up wildcard rules.
        String source = sourcePackage == null ? "*" : sourcePackage;
        List<LinkRuleEntry> result = new ArrayList<>();
        for (LinkRuleEntry rule : rules) {
            if (rule != null && ("*".equals(rule.sourcePackage) || source.equals(rule.sourcePackage))) {
                result.add(rule);
            }
        }
        // Collections.sort is stable, so ties keep list order. For example, a manual wildcard rule
        // outranks an online rule scoped to the source, and among equal ranks "m.b.com" precedes
        // "b.com".
        Collections.sort(result, Comparator
                .comparingInt(ScopedRuleResolver::originRank)
                .thenComparingInt(rule -> "*".equals(rule.sourcePackage) ? 1 : 0)
                .thenComparingInt(rule -> -rule.host.length()));
        return Collections.unmodifiableList(result);
    }

    /**
     * Distinct target packages in first-seen order.
     */
    public static List<String> targetPackages(List<LinkRuleEntry> rules) {
        Set<String> result = new LinkedHashSet<>();
        if (rules != null) {
            for (LinkRuleEntry rule : rules) result.add(rule.targetPackage);
        }
        return Collections.unmodifiableList(new ArrayList<>(result));
    }

    public static LinkRuleEntry selectFrozenRule(List<LinkRuleEntry> rules, Set<String> installedPackages) {
        return selectRule(rules, installedPackages);
    }

    /**
     * Only the leading run of rules sharing the first rule's priority is considered; lower tiers
     * are never reached, so when no top-tier target is installed the result is null.
     */
    public static LinkRuleEntry selectRule(List<LinkRuleEntry> matchingRulesSortedByPriority,
            Set<String> installedPackages) {
        if (matchingRulesSortedByPriority == null || matchingRulesSortedByPriority.isEmpty()
                || installedPackages == null) {
            return null;
        }
        LinkRuleEntry first = matchingRulesSortedByPriority.get(0);
        LinkRuleEntry selected = null;
        for (LinkRuleEntry rule : matchingRulesSortedByPriority) {
            if (!samePriority(first, rule)) break;
            if (!installedPackages.contains(rule.targetPackage)) continue;
            // Two installed top-tier rules with different targets make the choice ambiguous and
            // return null; several rules with the same target still select the first of them.
            if (selected != null && !selected.targetPackage.equals(rule.targetPackage)) return null;
            if (selected == null) selected = rule;
        }
        return selected;
    }

    /**
     * True exactly when selectRule returns null because installed top-tier rules disagree, e.g.
     * two manual wildcard rules for "x.com" pointing at two different installed packages.
     */
    public static boolean isAmbiguous(List<LinkRuleEntry> matchingRulesSortedByPriority,
            Set<String> installedPackages) {
        if (matchingRulesSortedByPriority == null || matchingRulesSortedByPriority.isEmpty()
                || installedPackages == null) return false;
        LinkRuleEntry first = matchingRulesSortedByPriority.get(0);
        String target = null;
        for (LinkRuleEntry rule : matchingRulesSortedByPriority) {
            if (!samePriority(first, rule)) return false;
            if (!installedPackages.contains(rule.targetPackage)) continue;
            if (target != null && !target.equals(rule.targetPackage)) return true;
            target = rule.targetPackage;
        }
        return false;
    }

    /**
     * Compares the same three keys as the sort in rulesForSource, so a tier is a run of rules the
     * sort could not order apart.
     */
    private static boolean samePriority(LinkRuleEntry first, LinkRuleEntry second) {
        return originRank(first) == originRank(second)
                && "*".equals(first.sourcePackage) == "*".equals(second.sourcePackage)
                && first.host.length() == second.host.length();
    }

    /**
     * Online and built_in share rank 1 here, unlike RuleSchema, which places online ahead of
     * built_in.
     */
    private static int originRank(LinkRuleEntry rule) {
        return "manual".equals(rule.source) ? 0 : 1;
    }

    /**
     * Fields are joined as source, host, target, origin, conversion, and the note is not encoded;
     * the patterns admit no "|", so each line splits back into exactly five fields.
     */
    public static String[] encode(List<LinkRuleEntry> rules) {
        List<String> values = new ArrayList<>();
        if (rules != null) {
            for (LinkRuleEntry rule : rules) {
                check(rule);
                values.add(rule.sourcePackage + "|" + rule.host + "|" + rule.targetPackage
                        + "|" + rule.source + "|" + rule.urlConversion);
            }
        }
        String[] encoded = values.toArray(new String[0]);
        // Round-trips the output through decode so the count, length and distinct-host limits
        // apply here too; a violation throws instead of returning.
        decode(encoded);
        return encoded;
    }

    public static List<LinkRuleEntry> decode(String[] values) {
        if (values == null) return Collections.emptyList();
        // Limits match RuleSchema: at most MAX_RULES lines and MAX_HOSTS distinct hosts, with each
        // line at most 800 characters.
        if (values.length > RuleSchema.MAX_RULES) throw new IllegalArgumentException("too-many-scoped-rules");
        List<LinkRuleEntry> result = new ArrayList<>();
        Set<String> hosts = new LinkedHashSet<>();
        for (String value : values) {
            if (value == null || value.length() > 800) throw new IllegalArgumentException("invalid-scoped-rule");
            // The -1 limit keeps trailing empty fields, so "a|b|c|d|" yields five parts and fails
            // in check rather than on the field count.
            String[] parts = value.split("\\|", -1);
            if (parts.length != 5) throw new IllegalArgumentException("invalid-scoped-fields");
            LinkRuleEntry rule = new LinkRuleEntry(parts[0], parts[1], parts[2], parts[3], parts[4], "");
            if (!rule.sourcePackage.equals(parts[0])) throw new IllegalArgumentException("invalid-rule-source");
            check(rule);
            hosts.add(rule.host);
            if (hosts.size() > RuleSchema.MAX_HOSTS) {
                throw new IllegalArgumentException("too-many-scoped-hosts");
            }
            result.add(rule);
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Throws on the first failed condition; the target must be a dotted package, so "*" is
     * rejected as a target but allowed as a source.
     */
    private static void check(LinkRuleEntry rule) {
        if (rule == null || rule.sourcePackage.length() > 255
                || !("*".equals(rule.sourcePackage) || PACKAGE.matcher(rule.sourcePackage).matches())
                || rule.host == null || rule.host.length() > 128
                || !HOST.matcher(rule.host).matches()
                || rule.targetPackage == null || rule.targetPackage.length() > 255
                || !PACKAGE.matcher(rule.targetPackage).matches()
                || !("manual".equals(rule.source) || "online".equals(rule.source)
                || "built_in".equals(rule.source))
                || !("none".equals(rule.urlConversion) || "fixed_deep_link".equals(rule.urlConversion))) {
            throw new IllegalArgumentException("invalid-scoped-rule");
        }
    }
}
