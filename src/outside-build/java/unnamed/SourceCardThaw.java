package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Validates launch requests, thaws components by UID, and returns a launch Intent.
public final class SourceCardThaw {
    /**
     * validateRequest compares this by identity, so replacing or clearing it makes every older
     * in-flight request fail validation.
     */
    public volatile IntentRequest pendingRequest;

    public final ExecutorService executor =
            Executors.newSingleThreadExecutor(
                    new NamedThreadFactory(11));

    public final TransferFunction limiter =
            new TransferFunction(26);

    public Thread worker;

    /**
     * Advanced only by cancelPending; prepareCard stores a request only when the caller's
     * generation is still current.
     */
    public long generation;

    public boolean scheduled;

    public final Bundle prepareCard(
            Context context, Bundle sourceExtras, AppTarget target,
            ResultReceiver receiver, int callerUid, long expectedGeneration)
            throws Exception {
        // Store the request and lease only after a stable component is authorized for thaw.
        String packageName = target.packageName;
        // Only disabled apps take the thaw path; an already enabled app gets the unavailable
        // reason.
        if (!AppUnlocker.isAppDisabled(context, packageName)) {
            Bundle result = new Bundle();
            result.putString("reason", "card_thaw_unavailable");
            return result;
        }
        // Disabled components are allowed here because the package is still disabled at this
        // point.
        ComponentKey component = SourceCardThaw.resolveTarget(context, target, true);
        if (component == null) {
            Bundle result = new Bundle();
            result.putString("reason", "card_thaw_unavailable");
            return result;
        }

        Bundle extras = new Bundle(sourceExtras);
        // The receiver travels in request.receiver, so it is dropped from the stored extras.
        extras.remove("recognition_card_receiver");
        Intent deferredIntent = new Intent(target.intent);
        IntentRequest request = new IntentRequest(
                context, extras, packageName, deferredIntent,
                component, receiver, callerUid);
        Bundle deferred = new Bundle();
        deferred.putBoolean("card_thaw_pending", true);
        deferred.putParcelable("card_target",
                new Intent(deferredIntent).setComponent(component.componentName));
        synchronized (this) {
            if (expectedGeneration == this.generation) {
                this.pendingRequest = request;
                // At most one dispatch task is scheduled at a time; a newer request only replaces
                // the pending one.
                if (this.scheduled) {
                    return deferred;
                }

                this.scheduled = true;
                // If execute rejects the task, the pending state and lease are rolled back and the
                // caller gets the unavailable reason.
                AutoCloseable lease = ActivityLeaseTracker.startLease(0L);
                try {
                    this.executor.execute(new DispatchTask2(15, this, lease));
                    return deferred;
                } catch (RuntimeException t) {
                    pendingRequest = null;
                    scheduled = false;
                    lease.close();
                }
            }
        }
        // Also reached when expectedGeneration is stale.
        Bundle unavailable = new Bundle();
        unavailable.putString("reason", "card_thaw_unavailable");
        return unavailable;
    }

    /**
     * Callers pass the returned value back as expectedGeneration. The worker does not interrupt
     * itself.
     */
    public final synchronized long cancelPending() {
        // Drops the pending request, interrupts the worker and advances the generation.
        pendingRequest = null;
        if (worker != null && worker != Thread.currentThread()) {
            worker.interrupt();
        }
        return ++generation;
    }

    // Enables the target package through the root shell or Shizuku and returns its launch Intent.
    public final Intent tryEnable(IntentRequest request) {
        try {
            AppTarget target = validateRequest(request);
            if (target == null) {
                return null;
            }
            ComponentKey component = request.component;
            Context context = request.context;
            // The component must still match the one authorized in prepareCard before anything is
            // enabled.
            if (!component.equals(SourceCardThaw.resolveTarget(context, target, true))) {
                return null;
            }

            PreferenceStore preferences = new PreferenceStore(context);
            ScopeKind indicator = preferences.getSettingsSnapshot();
            String packageName = request.packageName;
            ActiveScopeCondition source =
                    new ActiveScopeCondition(this, request,
                            indicator, preferences);
            // A null snapshot means no enabling method is selected.
            if (AppUnlocker.isBlocked() || indicator == null) {
                return null;
            }
            ConditionalCheck check = new ConditionalCheck(
                    source, context, packageName, 4);
            if (!check.getAsBoolean()) {
                return null;
            }
            CommandResult result;
            if (indicator == ScopeKind.ROOT) {
                // The package name is checked before it is joined into a shell command line.
                if (!ShellArguments.isSafePackageName(packageName)) {
                    throw new IllegalArgumentException("Invalid package");
                }
                // User 0 matches resolveTarget, which accepts only UIDs of user 0.
                result = RootShell.exec("pm enable --user 0 " + packageName);
            } else {
                result = ShizukuPackageManager.enablePackage(context, packageName, 0, check);
            }
            // Every condition is re-checked after the enable step; any one failing yields null.
            if (!result.isSuccess() || !source.getAsBoolean()
                    || !AppUnlocker.waitForUnlock(context, packageName).unlocked
                    || !AppUnlocker.isUserForeground(context)) {
                return null;
            }
            // This runs again because the request may have been cancelled or the settings changed
            // while enabling. The component must now resolve with disabled components excluded.
            target = validateRequest(request);
            if (target == null || !component.equals(SourceCardThaw.resolveTarget(context, target, false))) {
                return null;
            }

            return new Intent(request.intent).setComponent(component.componentName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } catch (RuntimeException t) {
            return null;
        }
    }

    public final AppTarget validateRequest(IntentRequest request) {
        // Re-check app, policy, current recognition result, and exact app/intent identity.
        if (pendingRequest != request || Thread.currentThread().isInterrupted()) {
            return null;
        }

        Context context = request.context;
        String source = request.extras.getString("source");
        if (SourceCardThaw.checkRecognitionBlock(context, source) != null) {
            return null;
        }

        try {
            var packageInfo = context.getPackageManager().getPackageInfo(
                    "com.miui.contentextension",
                    0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // The extension's UID must equal the caller UID recorded with the request.
            if (applicationInfo == null || applicationInfo.uid != request.callerUid
                    || !PackageNames.isSupportedVersion(
                    packageInfo.versionName, packageInfo.getLongVersionCode())) {
                return null;
            }

        } catch (PackageManager.NameNotFoundException ignored) {
            return null;
        }

        AppTarget resolved = DeepLinkUtils.resolveRequest(
                context, request.extras).target;
        // filterEquals compares action, data, type, package, component and categories, but not
        // extras.
        if (resolved == null || !request.packageName.equals(resolved.packageName)
                || !request.intent.filterEquals(resolved.intent)) {
            return null;
        }

        return resolved;
    }

    public static String checkRecognitionBlock(Context context, String source) {
        // A disabled recognition switch blocks every source.
        PreferenceStore preferences = new PreferenceStore(context);

        if (!preferences.isRecognitionEnabled()) {
            return "recognition_disabled";
        } else {
            SourceScope indicator = preferences.getSourceScope();
            // Returns null when allowed. A null source is allowed only when the scope is not
            // managed.
            if (source == null ? !indicator.managed : indicator.isAllowed(source)) {
                return null;
            } else {
                return "source_denied";
            }

        }
    }

    // Returns the UID-exact component eligible as the final card-launch target.
    public static ComponentKey resolveTarget(
            Context context, AppTarget target, boolean allowDisabled) {
        // Only installed, unsuspended apps of user 0 qualify; the component UID must match.
        PackageManager packageManager = context.getPackageManager();
        String packageName = target.packageName;
        int applicationFlags = allowDisabled
                ? PackageManager.MATCH_DISABLED_COMPONENTS : 0;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    packageName, applicationFlags);
            // uid / 100000 is the user id: 10123 gives 0 and is kept, while 1010123 gives 10 and
            // is rejected.
            if (applicationInfo.uid / 100000 != 0
                    || (applicationInfo.flags & ApplicationInfo.FLAG_INSTALLED) == 0
                    || (applicationInfo.flags & ApplicationInfo.FLAG_SUSPENDED) != 0
                    || !allowDisabled && !applicationInfo.enabled) {
                return null;
            }

            Intent intent = target.intent;
            // A non-MAIN intent resolves to a single default activity; a MAIN intent takes the
            // first qualifying match.
            if (!Intent.ACTION_MAIN.equals(intent.getAction())) {
                return toComponentCandidate(
                        packageManager, packageName, applicationInfo.uid,
                        packageManager.resolveActivity(
                                intent,
                                applicationFlags | PackageManager.MATCH_DEFAULT_ONLY));

            }
            for (ResolveInfo candidate : packageManager.queryIntentActivities(intent,
                    applicationFlags)) {
                ComponentKey component = toComponentCandidate(
                        packageManager, packageName, applicationInfo.uid, candidate);
                if (component != null) {
                    return component;
                }
            }

            return null;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Rejects candidates from another package, unexported ones, those with a different UID, or
     * those that need a permission the extension lacks.
     */
    public static ComponentKey toComponentCandidate(
            PackageManager packageManager, String packageName, int expectedUid,
            ResolveInfo candidate) {
        // A component in its default state falls back to the manifest's enabled flag.
        ActivityInfo activityInfo = candidate == null ? null : candidate.activityInfo;
        if (activityInfo == null || !packageName.equals(activityInfo.packageName)
                || activityInfo.name == null || !activityInfo.exported
                || activityInfo.applicationInfo == null
                || activityInfo.applicationInfo.uid != expectedUid
                || activityInfo.permission != null
                && packageManager.checkPermission(
                activityInfo.permission, "com.miui.contentextension")
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        ComponentName component = new ComponentName(packageName, activityInfo.name);
        int componentState = packageManager.getComponentEnabledSetting(
                component);
        // ENABLED passes, DEFAULT passes only if the manifest enables it, and any disabled state
        // fails.
        if (componentState != PackageManager.COMPONENT_ENABLED_STATE_ENABLED && (
                componentState != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                        || !activityInfo.enabled)) {
            return null;
        }

        return new ComponentKey(component, expectedUid);
    }
}
