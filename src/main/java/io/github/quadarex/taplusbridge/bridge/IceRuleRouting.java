package io.github.quadarex.taplusbridge.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import io.github.quadarex.taplusbridge.capture.IntentObservation;
import io.github.quadarex.taplusbridge.rules.LinkRuleEntry;
import io.github.quadarex.taplusbridge.rules.RuleRepository;
import io.github.quadarex.taplusbridge.rules.ScopedRuleResolver;

import java.net.URI;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

/** Applies user-owned routing rules, using installed-package state as evidence. */
public final class IceRuleRouting {
    /**
     * Weak keys let a cache vanish with its PackageManager. The map is also locked explicitly for
     * iteration and computeIfAbsent.
     */
    private static final Map<PackageManager, InstalledTargetCache> TARGET_CACHES =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Guards one receiver per process. It is reset on failure so a later call retries.
     */
    private static final java.util.concurrent.atomic.AtomicBoolean INVALIDATION_REGISTERED =
            new java.util.concurrent.atomic.AtomicBoolean();

    private IceRuleRouting() {
    }

    public record Decision(LinkRuleEntry rule, String reason) {
    }

    public static Decision decide(Context context, String rawOriginal, String foregroundPackage) {
        return decide(
                context,
                rawOriginal,
                foregroundPackage,
                new RuleRepository(context).effectiveRules());
    }

    public static Decision decide(
            Context context,
            String rawOriginal,
            String foregroundPackage,
            List<LinkRuleEntry> rules) {
        // Only URLs that pass the HTTP check reach host parsing. Others return invalid_request.
        if (!IntentObservation.validHttpUrl(rawOriginal)) {
            return new Decision(null, "invalid_request");
        }
        // Registration is idempotent. It is repeated here so routing still gets invalidation if
        // onCreate's attempt failed.
        registerPackageInvalidationReceiver(context, null);
        String host = URI.create(rawOriginal).getHost();
        PackageManager packageManager = context.getPackageManager();
        return decideForHost(rules, foregroundPackage, host, packageName ->
                installed(packageManager, packageName));
    }

    /**
     * Installation is an injected predicate. Reasons are no_match, ambiguous, target_missing or
     * resolved.
     */
    static Decision decideForHost(
            List<LinkRuleEntry> rules,
            String foregroundPackage,
            String host,
            Predicate<String> installed) {
        List<LinkRuleEntry> matches = ScopedRuleResolver.matchingRules(
                rules, foregroundPackage, host);
        if (matches.isEmpty()) {
            return new Decision(null, "no_match");
        }
        Set<String> liveTargets = new LinkedHashSet<>();
        Set<String> checkedTargets = new LinkedHashSet<>();
        for (LinkRuleEntry match : matches) {
            // Each target is looked up at most once. This app and the host never count as live
            // targets, even when installed.
            if (checkedTargets.add(match.targetPackage)
                    && !BridgeContract.APP_PACKAGE.equals(match.targetPackage)
                    && !BridgeContract.HOST_PACKAGE.equals(match.targetPackage)
                    && isInstalled(installed, match.targetPackage)) {
                liveTargets.add(match.targetPackage);
            }
        }
        List<LinkRuleEntry> liveMatches = ScopedRuleResolver.filterInstalled(
                matches, liveTargets);
        // Ambiguity is judged among installed targets only, so an uninstalled competitor does not
        // block a match.
        if (ScopedRuleResolver.isAmbiguous(liveMatches, liveTargets)) {
            return new Decision(null, "ambiguous");
        }
        LinkRuleEntry selected = ScopedRuleResolver.selectRule(
                liveMatches, liveTargets);
        return selected != null
                ? new Decision(selected, "resolved")
                : new Decision(null, "target_missing");
    }

    /** Invalidates this provider process's cached installed-package evidence. */
    public static void registerPackageInvalidationReceiver(
            Context context,
            Handler handler) {
        // compareAndSet ensures concurrent callers register at most one receiver.
        if (context == null || !INVALIDATION_REGISTERED.compareAndSet(false, true)) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry "package:" data, and the filter needs this scheme to match
        // them.
        filter.addDataScheme("package");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent == null ? null : intent.getData();
                // The scheme-specific part is the package name. Missing data clears every cache.
                invalidateInstalledTarget(data == null
                        ? null
                        : data.getSchemeSpecificPart());
            }
        };
        try {
            // The export-flag overload exists only from API 33. Older versions use the
            // four-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(
                        receiver,
                        filter,
                        null,
                        handler,
                        Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter, null, handler);
            }
        } catch (RuntimeException ignored) {
            // Clearing the flag lets the next decide or onCreate try to register again.
            INVALIDATION_REGISTERED.set(false);
        }
    }

    /** Drops cached state for a package; a null or blank package clears the whole cache. */
    public static void invalidateInstalledTarget(String packageName) {
        // Iterating a synchronized map's values requires holding the map's own lock.
        synchronized (TARGET_CACHES) {
            for (InstalledTargetCache cache : TARGET_CACHES.values()) {
                cache.invalidate(packageName);
            }
        }
    }

    /**
     * Results are cached per PackageManager for 5 s and dropped early by package broadcasts.
     */
    private static boolean installed(PackageManager packageManager, String packageName) {
        InstalledTargetCache cache;
        synchronized (TARGET_CACHES) {
            cache = TARGET_CACHES.computeIfAbsent(
                    packageManager, ignored -> new InstalledTargetCache());
        }
        return cache.isInstalled(
                packageName,
                SystemClock.elapsedRealtimeNanos(),
                () -> {
                    try {
                        // Uninstalled packages may still be returned; the installed flag decides.
                        return (packageManager.getApplicationInfo(
                                packageName,
                                PackageManager.MATCH_UNINSTALLED_PACKAGES
                                        | PackageManager.MATCH_DISABLED_COMPONENTS).flags
                                & ApplicationInfo.FLAG_INSTALLED) != 0;
                    } catch (PackageManager.NameNotFoundException ignored) {
                        return false;
                    }
                });
    }

    private static boolean isInstalled(Predicate<String> installed, String packageName) {
        try {
            // A throwing lookup counts as not installed, so the target is skipped.
            return installed.test(packageName);
        } catch (RuntimeException ignored) {
            return false;
        }
    }
}
