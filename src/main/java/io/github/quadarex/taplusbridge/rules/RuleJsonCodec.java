/*
 * Reads and writes the stored rule list as a JSON array of flat objects. Text first passes
 * requireSize and a streaming pass with Gson's strict reader, which rejects duplicate keys,
 * trailing data and excessive depth or token count. Only then does org.json parse it, and each
 * item is checked field by field, validated through RuleSchema and deduplicated. Failures surface
 * as IllegalArgumentException with short codes, and RuleConfigTransfer reuses these helpers with a
 * forced source.
 */
package io.github.quadarex.taplusbridge.rules;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Strict JSON for the bounded IceBridge rule list. */
public final class RuleJsonCodec {

    public static final int MAX_BYTES = 1024 * 1024;

    /**
     * The allowed item keys; the target may appear as either "package" or "targetPackage".
     */
    private static final Set<String> FIELDS = new HashSet<>(Arrays.asList(
            "sourcePackage", "host", "package", "targetPackage", "source",
            "conversion", "note"));

    private RuleJsonCodec() { }

    public static String encode(List<LinkRuleEntry> entries) {
        JSONArray array = new JSONArray();
        try {
            // Unlike the export form, the stored form includes the source field; duplicates are
            // removed before writing.
            for (LinkRuleEntry entry : RuleSchema.deduplicate(entries)) {
                array.put(item(entry, true));
            }
            String result = array.toString();
            requireSize(result);
            return result;
        } catch (JSONException error) {
            throw new IllegalArgumentException("rule-json", error);
        }
    }

    public static List<LinkRuleEntry> decode(String raw) {
        requireSize(raw);
        requireSyntax(raw);
        try {
            return readArray(new JSONArray(withoutBom(raw)), null);
        } catch (JSONException error) {
            throw new IllegalArgumentException("rule-json", error);
        }
    }

    static List<LinkRuleEntry> readArray(JSONArray array,
                                         String sourceOverride)
            throws JSONException {
        // The 768 limit applies to the raw array, before duplicates are removed.
        if (array.length() > 768) {
            throw new IllegalArgumentException("too-many-rules");
        }
        List<LinkRuleEntry> entries = new ArrayList<>();
        for (int index = 0; index < array.length(); index++) {
            Object value = array.get(index);
            if (!(value instanceof JSONObject)) {
                throw new IllegalArgumentException("rule-object-required");
            }
            JSONObject item = (JSONObject) value;
            requireKeys(item, FIELDS);
            // Missing or null fields fall back to defaults: sourcePackage "*", conversion "none",
            // note "". Host, target and source are passed to requireValid as null.
            String sourcePackage = string(item, "sourcePackage", "*");
            String targetA = string(item, "package", null);
            String targetB = string(item, "targetPackage", null);
            // Both target spellings may appear only if they agree; otherwise the single one
            // present is used.
            if (targetA != null && targetB != null && !targetA.equals(targetB)) {
                throw new IllegalArgumentException("conflicting-target");
            }
            String source = sourceOverride == null
                    ? string(item, "source", null) : sourceOverride;
            String sourceField = string(item, "source", null);
            // With an override, an item may omit source or repeat the override value; any other
            // value is refused.
            if (sourceOverride != null && sourceField != null
                    && !sourceOverride.equals(sourceField)) {
                throw new IllegalArgumentException("invalid-transfer-origin");
            }
            entries.add(RuleSchema.requireValid(new LinkRuleEntry(sourcePackage,
                    string(item, "host", null), targetA == null ? targetB : targetA,
                    source, string(item, "conversion", "none"),
                    string(item, "note", ""))));
        }
        return RuleSchema.deduplicate(entries);
    }

    /**
     * Writes the target only under "package"; includeSource decides whether the source field is
     * written.
     */
    static JSONObject item(LinkRuleEntry entry, boolean includeSource)
            throws JSONException {
        JSONObject item = new JSONObject();
        item.put("sourcePackage", entry.sourcePackage);
        item.put("host", entry.host);
        item.put("package", entry.targetPackage);
        item.put("conversion", entry.urlConversion);
        item.put("note", entry.note);
        if (includeSource) item.put("source", entry.source);
        return item;
    }

    static String string(JSONObject item, String name,
                         String fallback) throws JSONException {
        // An absent key and a JSON null both give the fallback; a number, boolean or nested value
        // is refused rather than converted.
        if (!item.has(name) || item.isNull(name)) return fallback;
        Object value = item.get(name);
        if (!(value instanceof String)) {
            throw new IllegalArgumentException("string-field-required");
        }
        return (String) value;
    }

    static void requireKeys(JSONObject item, Set<String> allowed) {
        Iterator<String> keys = item.keys();
        while (keys.hasNext()) {
            if (!allowed.contains(keys.next())) {
                throw new IllegalArgumentException("unknown-rule-field");
            }
        }
    }

    static void requireSize(String raw) {
        // The limit is measured in UTF-8 bytes, not chars: 400,000 three-byte CJK characters make
        // 1,200,000 bytes and fail.
        if (raw == null || raw.trim().isEmpty()) {
            throw new IllegalArgumentException("empty-rule-json");
        }
        if (raw.getBytes(StandardCharsets.UTF_8).length > MAX_BYTES) {
            throw new IllegalArgumentException("rule-json-too-large");
        }
    }

    static String withoutBom(String raw) {
        // Strips one leading byte-order mark so the same text reaches both the syntax check and
        // org.json.
        return raw.startsWith("\uFEFF") ? raw.substring(1) : raw;
    }

    /** Rejects non-strict syntax, duplicate keys, trailing data and overly deep or large documents. */
    static void requireSyntax(String raw) {
        try (JsonReader reader = new JsonReader(new StringReader(withoutBom(raw)))) {
            reader.setLenient(false);
            // The one-element array is a counter shared by every recursive call, so the token
            // limit covers the whole document.
            consume(reader, 0, new int[] {0});
            // Only end-of-document may follow the root value, so "[] []" fails here.
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw new IllegalArgumentException("trailing-rule-data");
            }
        } catch (IOException | IllegalStateException error) {
            throw new IllegalArgumentException("invalid-rule-json", error);
        }
    }

    private static void consume(JsonReader reader, int depth,
                                int[] tokens) throws IOException {
        // The root is at depth 0, so a value nested more than 16 containers deep fails, as does
        // the 10,001st value; object names are not counted.
        if (depth > 16 || ++tokens[0] > 10_000) {
            throw new IllegalArgumentException("rule-json-complexity");
        }
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                reader.beginObject();
                Set<String> names = new HashSet<>();
                while (reader.hasNext()) {
                    // Names are tracked per object, so the same key in two different objects is
                    // allowed.
                    if (!names.add(reader.nextName())) {
                        throw new IllegalArgumentException("duplicate-rule-key");
                    }
                    consume(reader, depth + 1, tokens);
                }
                reader.endObject();
                break;
            case BEGIN_ARRAY:
                reader.beginArray();
                while (reader.hasNext()) consume(reader, depth + 1, tokens);
                reader.endArray();
                break;
            case STRING:
            case NUMBER:
                // Numbers are read as strings, so this pass performs no numeric conversion that
                // could fail or lose precision.
                reader.nextString();
                break;
            case BOOLEAN:
                reader.nextBoolean();
                break;
            case NULL:
                reader.nextNull();
                break;
            default:
                throw new IllegalArgumentException("invalid-rule-token");
        }
    }
}
