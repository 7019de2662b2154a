/*
 * Turns the raw fields of the rule editor form into one manual rule per distinct host. It collects
 * readable error messages instead of throwing and builds entries only when there are no errors.
 * The other helpers check list-wide limits, splice the edited rules for one target back into the
 * full list, and extract the normalized host of a sample URL for preview.
 */
package io.github.quadarex.taplusbridge.rules;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Pure form conversion helpers for the rule editor. */
public final class RuleEditorValidation {

    private RuleEditorValidation() { }

    /**
     * Outcome of validate: entries is empty whenever errors is not, and both lists are read-only
     * views.
     */
    public static final class Result {
        public final List<LinkRuleEntry> entries;
        public final List<String> errors;

        Result(List<LinkRuleEntry> entries, List<String> errors) {
            this.entries = Collections.unmodifiableList(entries);
            this.errors = Collections.unmodifiableList(errors);
        }
        public boolean isValid() { return errors.isEmpty(); }
    }

    public static Result validate(String sourcePackage,
                                  String targetPackage, String hostText,
                                  String conversion, String note) {
        List<String> errors = new ArrayList<>();
        List<LinkRuleEntry> entries = new ArrayList<>();
        // A blank source package means any source and is stored as "*".
        String source = sourcePackage == null || sourcePackage.trim().isEmpty()
                ? "*" : sourcePackage.trim();
        String target = targetPackage == null ? "" : targetPackage.trim();
        String cleanNote = note == null ? "" : note.trim();

        if (source.length() > 255 || !RuleSchema.isValidRulePackage(source)) {
            errors.add("发起应用包名无效；填写不超过 255 字符的完整包名或 *");
        }

        // The source accepts "*" but the target does not; a null target becomes "" and is then
        // judged by isValidRulePackage.
        if (target.length() > 255 || "*".equals(target)
                || !RuleSchema.isValidRulePackage(target)) {
            errors.add("目标应用包名无效或超过 255 字符");
        }

        if (!"none".equals(conversion)
                && !"fixed_deep_link".equals(conversion)) {
            errors.add("URL 转换类型无效");
        }
        if (cleanNote.length() > 160) errors.add("备注不能超过 160 个字符");

        Set<String> hosts = new LinkedHashSet<>();
        // Tokens are split on ASCII or full-width commas and semicolons and on line breaks; runs
        // of separators count as one, and a blank leading token is skipped below.
        String[] tokens = hostText == null ? new String[0]
                : hostText.split("[,，;；\\n\\r]+");
        for (String token : tokens) {
            if (token.trim().isEmpty()) continue;
            List<String> normalized;
            try {
                normalized = RuleSchema.normalizeUserHosts(token);
            } catch (IllegalArgumentException invalid) {
                errors.add("域名或 HTTP(S) URL 无效：" + token.trim());
                continue;
            }
            if (normalized.isEmpty()) {
                errors.add("域名或 HTTP(S) URL 无效：" + token.trim());
            } else if (normalized.get(0).length() > 128) {
                errors.add("域名不能超过 128 个字符：" + token.trim());
            } else {
                // The LinkedHashSet keeps input order and drops repeats, so tokens that normalize
                // to the same host produce one rule.
                hosts.addAll(normalized);
            }
        }
        if (hosts.isEmpty()) errors.add("至少填写一个有效域名或 HTTP(S) URL；不需要的行请删除");
        // The limit of 20 counts distinct normalized hosts, not tokens.
        if (hosts.size() > 20) errors.add("每行最多 20 个不同域名，请拆分为多条规则");

        if (errors.isEmpty()) {
            for (String host : hosts) {
                // Each host gets its own entry with the same source package, target, conversion
                // and note, and source "manual".
                entries.add(new LinkRuleEntry(source, host, target,
                        "manual", conversion, cleanNote));
            }
        }
        return new Result(entries, errors);
    }

    /**
     * Returns null when the list fits; otherwise returns the message for the first exceeded limit,
     * with the 768-rule count checked before the 96 distinct hosts.
     */
    public static String validateCapacity(List<LinkRuleEntry> allRules) {
        if (allRules.size() > 768) return "手动规则不能超过 768 条";
        Set<String> hosts = new LinkedHashSet<>();
        for (LinkRuleEntry rule : allRules) hosts.add(rule.host);
        return hosts.size() > 96
                ? "手动规则不能超过 96 个不同域名" : null;
    }

    public static List<LinkRuleEntry> replaceTarget(List<LinkRuleEntry> allRules,
                                                    String originalTarget,
                                                    List<LinkRuleEntry> edited) {
        // Rules for other targets keep their order and the edited rules are appended after them;
        // if an edited rule names another target the method throws, and allRules is left
        // unchanged.
        List<LinkRuleEntry> merged = new ArrayList<>();
        for (LinkRuleEntry rule : allRules) {
            if (!originalTarget.equals(rule.targetPackage)) merged.add(rule);
        }
        for (LinkRuleEntry rule : edited) {
            if (!originalTarget.equals(rule.targetPackage)) {
                throw new IllegalArgumentException("编辑器不能改变其他目标应用的规则");
            }
            merged.add(rule);
        }
        return merged;
    }

    /** Normalizes the host of a sample HTTP(S) URL. */
    public static String previewHost(String sourcePackage, String sample) {
        if (sourcePackage == null
                || !RuleSchema.isValidRulePackage(sourcePackage.trim())) {
            throw new IllegalArgumentException("请选择发起应用、填写完整包名，或用 * 测试剪贴板来源");
        }
        try {
            // A null sample becomes "", which has no scheme and fails the check below.
            URI uri = new URI(sample == null ? "" : sample.trim());
            if (!"https".equalsIgnoreCase(uri.getScheme())
                    && !"http".equalsIgnoreCase(uri.getScheme())
                    || uri.getHost() == null) {
                throw new IllegalArgumentException();
            }
            List<String> hosts = RuleSchema.normalizeUserHosts(uri.getHost());
            if (hosts.size() != 1) throw new IllegalArgumentException();
            return hosts.get(0);
        } catch (Exception error) {
            throw new IllegalArgumentException(
                    "请输入完整的 HTTP(S) URL，例如 https://example.com/article");
        }
    }
}
