/*
 * Resolves a URL to one installed target through a list of host rules and reports the outcome as a
 * NamedTypeKey holding a rule and a status string. The host is taken from the URL, and the rules
 * are filtered by the caller's package, ranked, then filtered by host. Each distinct target is
 * checked once for installation, rejecting two fixed packages. The top-ranked installed rules must
 * all share one target, or the result is "ambiguous". Resolving also registers, at most once per
 * process, a receiver for package install, remove, replace and change broadcasts, guarded by a
 * static flag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PackageResolver {

    public static final Map contextCache =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Set by the first caller that wins the compare-and-set in registerPackageReceiver, and
     * cleared again if registration throws so a later call can retry.
     */
    public static final AtomicBoolean receiverRegistered = new AtomicBoolean();

    public static NamedTypeKey resolveTarget(
            Context context,
            String url,
            String packageName,
            List<ListEntry> rules) {
        // An unparseable URL ends resolution at once with "invalid_request", before any receiver
        // registration or package lookup.
        String host = MagnetLinks.getSchemeOrHost(url);
        if (host == null) {
            return new NamedTypeKey(null, "invalid_request");
        }

        // A null handler makes the receiver run on the main thread, as registerReceiver does.
        registerPackageReceiver(context, null);
        PackageManager packageManager = context.getPackageManager();
        ContextHolder packageChecker = new ContextHolder(2, packageManager);

        List<ListEntry> matches;
        if (rules != null) {
            String lowerHost = host.toLowerCase(Locale.ROOT);
            ArrayList<ListEntry> hostMatches = new ArrayList<>();
            if (packageName == null) {
                // A null caller becomes "*", so only rules whose source is also "*" pass the
                // filter below.
                packageName = "*";
            }
            ArrayList<ListEntry> sourceMatches = new ArrayList<>();
            for (ListEntry rule : rules) {
                if (rule != null) {
                    String sourcePackage = rule.sourcePackage;
                    if (!"*".equals(sourcePackage) && !packageName.equals(sourcePackage)) {
                        continue;
                    }
                    sourceMatches.add(rule);
                }
            }
            // Collections.sort is stable, so rules equal on all three rank keys keep their input
            // order. The first such rule can then win selection.
            Collections.sort(sourceMatches,
                    Comparator.comparingInt(new RuleRankKey(1)).thenComparingInt(new RuleRankKey(2)).thenComparingInt(new RuleRankKey(3)));
            for (ListEntry rule : Collections.unmodifiableList(sourceMatches)) {
                String ruleHost = rule.host;
                // Exact host, or a subdomain of the rule's host
                if (!lowerHost.equals(ruleHost) && (MagnetLinks.isLinkPrefix(ruleHost) || !lowerHost.endsWith("." + ruleHost))) {
                    continue;
                }
                hostMatches.add(rule);
            }
            matches = Collections.unmodifiableList(hostMatches);
        } else {
            matches = Collections.emptyList();
        }

        if (matches.isEmpty()) {
            return new NamedTypeKey(null, "no_match");
        }

        Set<String> checked = new LinkedHashSet<>();
        Set<String> installed = new LinkedHashSet<>();
        for (ListEntry rule : matches) {
            String targetPackage = rule.targetPackage;
            // Duplicate targets are skipped, so each package is checked once no matter how many
            // rules name it.
            if (!checked.add(targetPackage)) {
                continue;
            }
            // These two fixed packages are never counted as installed, so rules pointing at them
            // drop out later.
            if ("io.github.exampleuser.taplusbridge".equals(targetPackage)) {
                continue;
            }
            if ("com.miui.contentextension".equals(targetPackage)) {
                continue;
            }
            boolean exists = false;
            // A failing check counts as not installed, and resolution goes on with the other
            // targets.
            try {
                exists = packageChecker.test(targetPackage);
            } catch (RuntimeException exception) {
            }
            if (exists) {
                installed.add(targetPackage);
            }
        }

        // The installed rules keep the ranked order of the matches, so index 0 is the best
        // installed rule.
        ArrayList<ListEntry> installedRules = new ArrayList<>();
        for (ListEntry rule : matches) {
            if (rule != null && installed.contains(rule.targetPackage)) {
                installedRules.add(rule);
            }
        }
        List<ListEntry> available = Collections.unmodifiableList(installedRules);

        // Rules of the top rank pointing at different installed targets are ambiguous
        boolean ambiguous = false;
        // The scan stops at the first rule ranked below the first one. Example: targets A, B at
        // one rank give "ambiguous", while A, A and then a lower-ranked B do not.
        if (available != null && !available.isEmpty()) {
            ListEntry first = available.get(0);
            String candidate = null;
            for (ListEntry rule : available) {
                boolean sameRank = ScopedRuleUtils.sameRank(first, rule);
                String targetPackage = rule.targetPackage;
                if (!sameRank) {
                    break;
                }
                if (!installed.contains(targetPackage)) {
                    continue;
                }
                if (candidate != null && !candidate.equals(targetPackage)) {
                    ambiguous = true;
                    break;
                }
                candidate = targetPackage;
            }
        }
        if (ambiguous) {
            return new NamedTypeKey(null, "ambiguous");
        }

        // Once the check above has passed, every top-rank rule has one target, so this picks the
        // first of them. An empty available list, where no matched target is installed, leads to
        // "target_missing".
        ListEntry selected = null;
        if (available != null && !available.isEmpty()) {
            ListEntry first = available.get(0);
            for (ListEntry rule : available) {
                boolean sameRank = ScopedRuleUtils.sameRank(first, rule);
                String targetPackage = rule.targetPackage;
                if (!sameRank) {
                    break;
                }
                if (!installed.contains(targetPackage)) {
                    continue;
                }
                if (selected != null && !selected.targetPackage.equals(targetPackage)) {
                    selected = null;
                    break;
                }
                if (selected == null) {
                    selected = rule;
                }
            }
        }
        return selected != null
                ? new NamedTypeKey(selected, "resolved")
                : new NamedTypeKey(null, "target_missing");
    }

    public static void registerPackageReceiver(Context context, Handler handler) {
        // A null context does nothing. The compare-and-set lets only one caller go on to register.
        if (context == null || !receiverRegistered.compareAndSet(false, true)) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry package: URIs, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        PackageChangeReceiver receiver = new PackageChangeReceiver();
        try {
            // From API 33 the overload that takes flags is used, with RECEIVER_EXPORTED so
            // broadcasts sent by the system can reach the receiver.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(
                        receiver,
                        filter,
                        null,
                        handler,
                        Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(
                        receiver,
                        filter,
                        null,
                        handler);
            }
        } catch (RuntimeException exception) {
            receiverRegistered.set(false);
        }
    }

}
