/*
 * Reads, checks and writes rule lists as JSON. checkRuleSyntax streams raw text through ai0 and
 * parseRule, bounding nesting depth and value count and rejecting repeated keys. parseRules turns
 * a JSONArray into normalized ListEntry rules with a fixed key set and field defaults.
 * toJsonString goes the other way through ruleToJson and ends with the size check in
 * validateRuleJson. Problems are reported through TransferFunction.throwIllegalArgument with short
 * codes.
 */
package unnamed;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RuleJson {
    /**
     * Every key of an incoming rule object must appear here; targetPackage is accepted as an alias
     * of package, though ruleToJson never writes it.
     */
    public static final HashSet ALLOWED_RULE_KEYS = new HashSet<>(Arrays.asList("sourcePackage","host","package","targetPackage","source","conversion","note"));

    // Walks one JSON value, limiting nesting depth and element count and rejecting duplicate object keys.
    public static void parseRule(ai0 reader, int depth, int[] elementCount) {
        // The count array is shared across all recursive calls, so 10000 caps values across the
        // whole document, containers included; depth starts at 0, so at most 17 nested levels
        // pass.
        if (depth <= 16 && ++elementCount[0] <= 10000) {
            int type = e20.x(reader.r());
            if (type != 0) {
                if (type != 2) {
                    if (type != 5 && type != 6) {
                        if (type != 7) {
                            if (type != 8) {
                                TransferFunction.throwIllegalArgument("invalid-rule-token");
                                return;
                            } else {
                                reader.n();
                                return;
                            }
                        } else {
                            reader.k();
                            return;
                        }
                    } else {
                        reader.p();
                        return;
                    }
                } else {
                    reader.b();
                    // A fresh set per object means a key may repeat in sibling objects but never
                    // within one object.
                    HashSet hashSet = new HashSet<>();

                    while(reader.h()) {
                        String nextName = reader.l();
                        if (!hashSet.add(nextName)) {
                            TransferFunction.throwIllegalArgument("duplicate-rule-key");
                            return;
                        }

                        parseRule(reader, depth + 1, elementCount);
                    }

                    reader.f();
                    return;
                }
            } else {
                reader.a();

                while(reader.h()) {
                    parseRule(reader, depth + 1, elementCount);
                }

                reader.e();
            }
        } else {
            TransferFunction.throwIllegalArgument("rule-json-complexity");
        }
    }

    public static String toJsonString(List rules) {
        JSONArray array = new JSONArray();

        try {
            for(ListEntry rule : (List<ListEntry>) RuleNormalizer.normalizeRules(rules)) {
                array.put(ruleToJson(rule, true));
            }

            String json = array.toString();
            // The finished text is size-checked, so a list whose JSON exceeds the limit fails here
            // instead of being returned.
            validateRuleJson(json);
            return json;
        } catch (JSONException e) {
            throw new IllegalArgumentException("rule-json", e);
        }
    }

    public static JSONObject ruleToJson(ListEntry rule, boolean includeSource) throws JSONException {
        JSONObject o = new JSONObject();
        // org.json's put drops a key whose value is null, so null fields are left out and
        // parseRules later fills in its defaults.
        o.put("sourcePackage", rule.sourcePackage);
        o.put("host", rule.host);
        o.put("package", rule.packageName);
        o.put("conversion", rule.conversion);
        o.put("note", rule.note);
        if (includeSource) {
            o.put("source", rule.source);
        }

        return o;
    }

    public static List parseRules(JSONArray array, String forcedSource) throws JSONException {
        // The count is checked before any element is read, so 769 rules fail even if every one is
        // valid.
        if (array.length() > 768) {
            TransferFunction.throwIllegalArgument("too-many-rules");
            return null;
        } else {
            ArrayList rules = new ArrayList();

            for(int index = 0; index < array.length(); ++index) {
                Object o = array.get(index);
                if (!(o instanceof JSONObject)) {
                    TransferFunction.throwIllegalArgument("rule-object-required");
                    return null;
                }

                JSONObject jsonObject = (JSONObject)o;

                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    if (!ALLOWED_RULE_KEYS.contains(key)) {
                        TransferFunction.throwIllegalArgument("unknown-rule-field");
                        return null;
                    }
                }

                // Missing or null fields default to "*" for sourcePackage, "none" for conversion
                // and "" for note, while host, package and source may stay null.
                String sp = optionalString(jsonObject, "sourcePackage", "*");
                String p = optionalString(jsonObject, "package", null);
                String t = optionalString(jsonObject, "targetPackage", null);
                // package and targetPackage may both appear only when they are equal; otherwise
                // whichever is present is used, with package preferred.
                if (p != null && t != null && !p.equals(t)) {
                    TransferFunction.throwIllegalArgument("conflicting-target");
                    return null;
                }

                // A non-null forcedSource replaces the object's source, but a declared source that
                // differs from it is rejected. For example, forced "a" with declared "b" fails,
                // while an absent declared source passes.
                String source = forcedSource == null ? optionalString(jsonObject, "source", null) : forcedSource;
                String declaredSource = optionalString(jsonObject, "source", null);
                if (forcedSource != null && declaredSource != null && !forcedSource.equals(declaredSource)) {
                    TransferFunction.throwIllegalArgument("invalid-transfer-origin");
                    return null;
                }

                String pkgName = p == null ? t : p;
                rules.add(RuleNormalizer.normalizeRule(new ListEntry(sp, optionalString(jsonObject, "host", null), pkgName, source, optionalString(jsonObject, "conversion", "none"), optionalString(jsonObject, "note", ""))));
            }

            // Each rule is normalized on its own, and then the whole list is normalized once more.
            return RuleNormalizer.normalizeRules(rules);
        }
    }

    public static void validateRuleJson(String json) {
        if (json != null && !json.trim().isEmpty()) {
            // The limit counts UTF-8 bytes, not characters, so text made of multi-byte characters
            // reaches it with far fewer than 1048576 characters.
            if (json.getBytes(StandardCharsets.UTF_8).length > 1048576) {
                TransferFunction.throwIllegalArgument("rule-json-too-large");
            }

        } else {
            TransferFunction.throwIllegalArgument("empty-rule-json");
        }
    }

    public static void checkRuleSyntax(String jsonString) {
        try {
            // A leading U+FEFF byte-order mark is dropped before reading.
            try (ai0 reader = new ai0(new StringReader(jsonString.startsWith("\ufeff") ? jsonString.substring(1) : jsonString))) {
                parseRule(reader, 0, new int[]{0});
                // After the root value, the reader must be at token 10; anything else counts as
                // trailing data.
                if (reader.r() != 10) {
                    throw new IllegalArgumentException("trailing-rule-data");
                }
            }
        } catch (IOException | IllegalStateException e) {
            throw new IllegalArgumentException("invalid-rule-json", e);
        }
    }

    public static String optionalString(JSONObject json, String key, String defaultValue) throws JSONException {
        // Absent keys and JSON null both yield the default; any other non-string value, such as a
        // number, is reported rather than converted.
        if (json.has(key) && !json.isNull(key)) {
            Object value = json.get(key);
            if (value instanceof String) {
                return (String)value;
            } else {
                TransferFunction.throwIllegalArgument("string-field-required");
                return null;
            }
        } else {
            return defaultValue;
        }
    }
}
