/*
 * Turns a request bundle holding an original intent, a candidate intent, a url and a source
 * package into a launch Plan, or into no plan, and always returns a short reason string with it.
 * planWithRules checks the request and the settings, then asks IceRuleRouting for a domain rule; a
 * matching rule wins and yields a VIEW intent for the url in the rule's package. Otherwise the
 * candidate is rebuilt as a launcher or VIEW intent aimed at its own package. directIfReady is a
 * separate later step that re-checks the chosen package and returns a launchable copy of the
 * plan's intent.
 */
package io.github.quadarex.taplusbridge.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import io.github.quadarex.taplusbridge.capture.IntentObservation;
import io.github.quadarex.taplusbridge.config.ConfigStore;
import io.github.quadarex.taplusbridge.rules.LinkRuleEntry;

import java.util.List;
import java.util.Locale;

public final class LaunchPlanner {
    private LaunchPlanner() {
    }

    public static Plan plan(Context context, Bundle input) {
        return planWithReason(context, input).plan();
    }

    /**
     * Reads both switches from ConfigStore and passes null rules, so the router falls back to its
     * own rule lookup.
     */
    public static PlanningResult planWithReason(Context context, Bundle input) {
        ConfigStore config = new ConfigStore(context);
        return planWithRules(context, input, config.enabled(), config.nativeEnabled(), null);
    }

    public static PlanningResult planWithRules(
            Context context,
            Bundle input,
            boolean bridgeEnabled,
            boolean nativeReplacementEnabled,
            List<LinkRuleEntry> rules) {
        if (input == null) return new PlanningResult(null, "invalid_request");
        if (!bridgeEnabled) return new PlanningResult(null, "disabled");

        Intent original = input.getParcelable("original");
        Intent candidate = input.getParcelable("candidate");
        String source = input.getString("source");
        // An invalid source is dropped to null rather than failing the whole request.
        if (source != null && !validPackage(source)) source = null;
        String url = input.getString("url");
        if (url == null && original != null && original.getData() != null) {
            Uri data = original.getData();
            url = "mibrowser".equals(data.getScheme())
                    ? data.getQueryParameter("web_url")
                    : data.toString();
        }
        // The original is only carried along in the plan, but it is vetted here first, before any
        // routing happens.
        if (!safeFallback(original)) return new PlanningResult(null, "invalid_request");
        // A request naming its own target is refused outright, so the target package only ever
        // comes from a rule or from the candidate.
        if (input.containsKey("explicit_target")) {
            return new PlanningResult(null, "invalid_request");
        }

        IceRuleRouting.Decision decision = rules == null
                ? IceRuleRouting.decide(context, url, source)
                : IceRuleRouting.decide(context, url, source, rules);
        // An ambiguous routing result stops planning even when a usable candidate is present.
        if ("ambiguous".equals(decision.reason())) return new PlanningResult(null, "ambiguous");
        LinkRuleEntry rule = decision.rule();
        // A matched rule is used only if the url passes safeUri; a rule with an unsafe url falls
        // through to the candidate handling below.
        if (rule != null && safeUri(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .setPackage(rule.targetPackage)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return new PlanningResult(new Plan(
                    rule.targetPackage,
                    intent,
                    original,
                    source,
                    "域名规则"), "resolved");
        }
        // Without a candidate, the reason is the router's own when no rule matched, and
        // target_missing when a rule matched but its url was rejected.
        if (candidate == null) {
            return new PlanningResult(null, rule == null
                            ? decision.reason()
                            : "target_missing");
        }

        // A candidate that is already a plain http(s) VIEW is not replaced, so no plan is made and
        // the router's reason is returned.
        if (Intent.ACTION_VIEW.equals(candidate.getAction())
                && IntentObservation.validHttpUrl(candidate.getDataString())) {
            return new PlanningResult(null, decision.reason());
        }
        if (!nativeReplacementEnabled) return new PlanningResult(null, "disabled");
        String target = candidate.getPackage();
        // A component's package overrides whatever setPackage named.
        if (candidate.getComponent() != null) {
            target = candidate.getComponent().getPackageName();
        }
        if (!validTarget(target)) return new PlanningResult(null, "invalid_request");
        if (!installed(context, target)) return new PlanningResult(null, "target_missing");
        String action = candidate.getAction();
        // A MAIN candidate is replaced by a fresh launcher intent that keeps only the package, so
        // the candidate's component and extras are dropped.
        if (Intent.ACTION_MAIN.equals(action)) {
            Intent intent = new Intent(Intent.ACTION_MAIN)
                    .setPackage(target)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return new PlanningResult(new Plan(
                    target,
                    intent,
                    original,
                    source,
                    "原生应用"), "resolved");
        }
        // A VIEW candidate is copied but loses its selector and clip data, and setFlags replaces
        // all of its flags with NEW_TASK before the package is pinned.
        if (Intent.ACTION_VIEW.equals(action)
                && candidate.getData() != null
                && safeUri(candidate.getDataString())) {
            Intent intent = new Intent(candidate);
            intent.setSelector(null);
            intent.setClipData(null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(target);
            return new PlanningResult(new Plan(
                    target,
                    intent,
                    original,
                    source,
                    "原生链接"), "resolved");
        }
        // Every other action, or a VIEW whose data fails safeUri, is refused.
        return new PlanningResult(null, "invalid_request");
    }

    /**
     * Accepts dotted names of at least two segments, each starting with a letter, under 256
     * characters; "com.example.app" passes, while "app" and "com.1x" fail.
     */
    public static boolean validPackage(String value) {
        return value != null
                && value.length() < 256
                && value.matches("[A-Za-z][A-Za-z0-9_]*(?:\\.[A-Za-z][A-Za-z0-9_]*)+");
    }

    /**
     * Besides the format check, this app's own package and com.miui.contentextension can never be
     * a target.
     */
    private static boolean validTarget(String value) {
        return validPackage(value)
                && !"io.github.quadarex.taplusbridge".equals(value)
                && !"com.miui.contentextension".equals(value);
    }

    /**
     * MATCH_UNINSTALLED_PACKAGES lets the lookup see entries that are not installed, so
     * FLAG_INSTALLED decides; a disabled app still counts here and is rejected later by
     * directIfReady.
     */
    private static boolean installed(Context context, String packageName) {
        if (!validTarget(packageName)) return false;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.MATCH_UNINSTALLED_PACKAGES
                                    | PackageManager.MATCH_DISABLED_COMPONENTS);
            return (info.flags & ApplicationInfo.FLAG_INSTALLED) != 0;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    /**
     * Returns null when the plan is null, the package is disabled, not installed or suspended, no
     * launch intent exists, or nothing resolves the intent.
     */
    public static Intent directIfReady(Context context, Plan plan) {
        if (plan == null) return null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(plan.targetPackage(), PackageManager.MATCH_DISABLED_COMPONENTS);
            if (!info.enabled
                    || (info.flags & ApplicationInfo.FLAG_INSTALLED) == 0
                    || (info.flags & ApplicationInfo.FLAG_SUSPENDED) != 0) {
                return null;
            }
            // Works on a copy so the flags added below do not change the plan's stored intent; for
            // MAIN it swaps in the package manager's launch intent, which is null for a package
            // without a launcher activity.
            Intent intent = new Intent(plan.target());
            if (Intent.ACTION_MAIN.equals(intent.getAction())) {
                intent = context.getPackageManager().getLaunchIntentForPackage(plan.targetPackage());
            }
            if (intent == null) return null;
            if (context.getPackageManager().resolveActivity(intent, 0) == null) return null;
            return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } catch (RuntimeException | PackageManager.NameNotFoundException ignored) {
            return null;
        }
    }

    static boolean safeUri(String value) {
        if (value == null
                || value.length() > 32768
                || value.chars().anyMatch(c -> c < 0x20 || c == 0x7f)) return false;
        String scheme = Uri.parse(value).getScheme();
        if (scheme == null) return false;
        switch (scheme.toLowerCase(Locale.ROOT)) {
            case "content":
            case "file":
            case "data":
            case "javascript":
            case "intent":
                return false;
            default:
                return true;
        }
    }

    /**
     * A null original is allowed; otherwise it must have no selector or clip data, must not point
     * at this app, and must be MAIN or a VIEW whose data passes safeUri.
     */
    private static boolean safeFallback(Intent original) {
        if (original == null) return true;
        if (original.getSelector() != null || original.getClipData() != null) return false;
        if ("io.github.quadarex.taplusbridge".equals(original.getPackage())
                || (original.getComponent() != null
                && "io.github.quadarex.taplusbridge".equals(
                        original.getComponent().getPackageName()))) return false;
        return Intent.ACTION_MAIN.equals(original.getAction())
                || (Intent.ACTION_VIEW.equals(original.getAction())
                && safeUri(original.getDataString()));
    }

    /**
     * kind is the display label for how the target was chosen.
     */
    public record Plan(String targetPackage, Intent target, Intent original, String source, String kind) {
    }

    public record PlanningResult(Plan plan, String reason) {
    }
}
