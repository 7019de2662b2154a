/*
 * Converts user-made rules to and from a versioned JSON document that holds a format tag, an
 * export time and a rules array. Export keeps only rules whose source is "manual", validates and
 * deduplicates them, and writes items without a source field. Import runs RuleJsonCodec's strict
 * size and syntax checks before parsing with org.json, and marks every rule as manual.
 */
package io.github.quadarex.taplusbridge.rules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Strict portable import/export format for user-managed IceBridge rules only. */
public final class RuleConfigTransfer {

    public static final String FORMAT = "icebridge-rules";
    public static final int VERSION = 1;
    public static final int MAX_BYTES = 1024 * 1024;

    private RuleConfigTransfer() { }

    public static final class TransferException extends Exception {
        public TransferException(String message) { super(message); }
        public TransferException(String message, Throwable cause) { super(message, cause); }
    }

    public static String exportJson(List<LinkRuleEntry> sourceRules) {
        List<LinkRuleEntry> manual = new ArrayList<>();
        if (sourceRules != null) {
            for (LinkRuleEntry rule : sourceRules) {
                // Null entries and rules from any other source are left out of the export without
                // notice.
                if (rule != null && "manual".equals(rule.source)) {
                    manual.add(RuleSchema.requireValid(rule));
                }
            }
        }
        try {
            JSONObject root = new JSONObject();
            root.put("format", FORMAT);
            root.put("version", VERSION);
            // Import accepts this key but never reads its value.
            root.put("exportedAt", System.currentTimeMillis());
            JSONArray rules = new JSONArray();
            for (LinkRuleEntry rule : RuleSchema.deduplicate(manual)) {
                rules.put(RuleJsonCodec.item(rule, false));
            }
            root.put("rules", rules);
            String json = root.toString();
            // Throws IllegalArgumentException when the export exceeds 1 MiB; that exception is not
            // caught here.
            RuleJsonCodec.requireSize(json);
            return json;
        } catch (JSONException error) {
            throw new IllegalArgumentException("transfer-json", error);
        }
    }

    /** Returns import-ready manual rules. */
    public static List<LinkRuleEntry> importJson(String rawJson)
            throws TransferException {
        try {
            RuleJsonCodec.requireSize(rawJson);
            RuleJsonCodec.requireSyntax(rawJson);
            JSONObject root = new JSONObject(RuleJsonCodec.withoutBom(rawJson));
            // Any top-level key beyond these four fails the import; exportedAt may also be absent.
            RuleJsonCodec.requireKeys(root, new HashSet<>(Arrays.asList(
                    "format", "version", "exportedAt", "rules")));
            if (!FORMAT.equals(RuleJsonCodec.string(root, "format", null))) {
                throw new IllegalArgumentException("不是 IceBridge 规则文件");
            }
            Object version = root.get("version");
            // Only an integral number equal to 1 passes: 1.0 is parsed as a non-integer type and
            // refused, and a missing key makes get throw JSONException.
            if (!(version instanceof Integer || version instanceof Long)
                    || ((Number) version).longValue() != VERSION) {
                throw new IllegalArgumentException("不支持的规则文件版本");
            }
            Object rules = root.get("rules");
            if (!(rules instanceof JSONArray)) {
                throw new IllegalArgumentException("缺少 rules 数组");
            }
            // The "manual" override marks every imported rule as manual and rejects any item whose
            // own source field says otherwise.
            return RuleJsonCodec.readArray((JSONArray) rules, "manual");
        } catch (JSONException | IllegalArgumentException error) {
            // Every parse or validation failure becomes one fixed user-facing message, with the
            // specific reason kept as the cause.
            throw new TransferException(
                    "规则文件无效：仅支持 IceBridge v1 数据规则，最多768条、96个域名、1MB",
                    error);
        }
    }
}
