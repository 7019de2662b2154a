/*
 * Checks scoped rules and converts them between a list of ListEntry and an array of strings. Each
 * string holds five pipe-separated fields that fill ListEntry fields a to e, checked as
 * identifier, host, Android package, source and mode. serializeRules validates each entry and
 * joins its fields with '|', then runs the array back through parseRules as a round-trip check.
 * Each failure is reported through TransferFunction.q with a reason code.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public abstract class ScopedRuleUtils {
    public static final Pattern identifierPattern = Pattern.compile("[A-Za-z0-9_]+(?:\\.[A-Za-z0-9_]+)+");
    public static final Pattern hostPattern = Pattern.compile("[a-z0-9](?:[a-z0-9-]*[a-z0-9])?(?:\\.[a-z0-9](?:[a-z0-9-]*[a-z0-9])?)+");

    /**
     * Rules count as the same kind when both or neither are manual, both or neither use the *
     * identifier, and their hosts have the same length; hosts "a.com" and "b.org" match because
     * both have five characters.
     */
    public static boolean sameRuleKind(ListEntry left, ListEntry right) {
        return !"manual".equals(left.d) == !"manual".equals(right.d)
                && "*".equals(left.a) == "*".equals(right.a)
                && left.b.length() == right.b.length();
    }

    public static void parseRules(String[] rules) {
        if (rules == null) {
            Collections.emptyList();
            return;
        }
        // Limits enforced here: at most 768 rules, 800 characters per raw rule, and 96 distinct
        // hosts.
        if (rules.length > 768) {
            TransferFunction.q("too-many-scoped-rules");
            return;
        }

        List parsed = new ArrayList<>();
        Set hosts = new LinkedHashSet<>();
        for (String raw : rules) {
            String[] fields;
            if (raw == null || raw.length() > 800) {
                TransferFunction.q("invalid-scoped-rule");
                return;
            }
            // A limit of -1 keeps trailing empty fields, so "a|b|c|d|" gives five fields with an
            // empty last one instead of four.
            fields = raw.split("\\|", -1);
            if (fields.length != 5) {
                TransferFunction.q("invalid-scoped-fields");
                return;
            }

            ListEntry rule = new ListEntry(fields[0], fields[1], fields[2], fields[3], fields[4], "");
            // Confirms that the ListEntry constructor kept the first field exactly as given.
            if (!rule.a.equals(fields[0])) {
                TransferFunction.q("invalid-rule-source");
                return;
            }

            validateRule(rule);
            // The set counts distinct hosts only, so a repeated host does not count again toward
            // the 96 limit.
            hosts.add(fields[1]);
            if (hosts.size() > 96) {
                TransferFunction.q("too-many-scoped-hosts");
                return;
            }
            parsed.add(rule);
        }
        Collections.unmodifiableList(parsed);
    }

    public static String[] serializeRules(List rules) {
        List encoded = new ArrayList<>();

        if (rules != null) {
            for (Object item : rules) {
                ListEntry rule = (ListEntry) item;
                validateRule(rule);
                String s = rule.a + "|" + rule.b + "|" + rule.c + "|" + rule.d + "|" + rule.e;
                encoded.add(s);
            }
        }

        // The round trip rejects the whole output when any joined string exceeds 800 characters or
        // a field contains '|', which would change the field count.
        String[] array = (String[]) encoded.toArray(new String[0]);
        parseRules(array);

        return array;
    }

    public static void validateRule(ListEntry rule) {
        if(rule != null) {
            String fpMode = rule.e;
            String androidPackage = rule.c;
            String source = rule.d;
            String host = rule.b;
            String identifier = rule.a;

            // A null identifier throws NullPointerException here; a null rule skips every check
            // and goes straight to the report.
            if(identifier.length() <= 255) {
                boolean wildcard = "*".equals(identifier);
                // The identifier must be * or dotted word characters such as a.b. The host must be
                // lowercase dotted labels or pass MagnetLinks.b. The package must be dotted, the
                // source one of three values, and the mode one of two.
                if((wildcard || identifierPattern.matcher(identifier).matches())
                        && host != null && host.length() <= 128
                        && (hostPattern.matcher(host).matches() || MagnetLinks.b(host))
                        && androidPackage != null && androidPackage.length() <= 255
                        && identifierPattern.matcher(androidPackage).matches()
                        && ("manual".equals(source) || "online".equals(source) || "built_in".equals(source))
                        && ("none".equals(fpMode) || "fixed_deep_link".equals(fpMode))) {
                    return;
                }
            }
        }

        TransferFunction.q("invalid-scoped-rule");
    }
}
