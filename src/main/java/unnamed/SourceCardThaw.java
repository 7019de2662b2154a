/*
 * Prepares a deferred card launch for an app the user has disabled. prepareCard checks and
 * resolves the target, stores it as the single pending request and schedules runPending on a
 * one-thread executor under a lease. The worker calls tryEnable, which revalidates through
 * validateRequest and resolveTarget, thaws the package through ThawEngine and checks everything
 * again, then answers the request's ResultReceiver with the launch Intent or a failure code.
 * pendingRequest, worker, generation and scheduled are shared between callers and the worker under
 * this object's monitor, and cancelPending advances generation so that a caller holding an older
 * value is refused.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.os.UserManager;

import io.github.quadarex.taplusbridge.bridge.LaunchPlanner;
import io.github.quadarex.taplusbridge.thaw.ThawEngine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

// Validates launch requests, thaws components by UID, and returns a launch Intent.
public final class SourceCardThaw {
    /**
     * Only the newest request is kept: a later prepareCard overwrites it, and the worker then
     * drops the older result instead of sending it. It is volatile because tryEnable and
     * validateRequest read it without the lock to notice replacement or cancellation.
     */
    public volatile IntentRequest pendingRequest;

    /**
     * A single thread means at most one thaw runs at a time; scheduled keeps a second runPending
     * from being queued while one is active.
     */
    public final ExecutorService executor =
            Executors.newSingleThreadExecutor(
                    runnable -> new Thread(runnable, "TaplusBridge-card-thaw"));

    /**
     * Set only while runPending is handling a request, so that cancelPending has a thread to
     * interrupt.
     */
    public Thread worker;

    /**
     * Advanced by cancelPending; prepareCard accepts a request only when the caller passes the
     * current value, e.g. a caller that read 4 before a cancel moved it to 5 gets
     * card_thaw_unavailable.
     */
    public long generation;

    /**
     * True from scheduling until the worker finds no pending request; while it is true,
     * prepareCard only swaps pendingRequest and lets the running worker pick it up.
     */
    public boolean scheduled;

    public final Bundle prepareCard(
            Context context, Bundle sourceExtras, LaunchPlanner.Plan target,
            ResultReceiver receiver, int callerUid, long expectedGeneration)
            throws Exception {
        // Store the request and lease only after a stable component is authorized for thaw.
        String packageName = target.targetPackage();
        // A target that is not disabled by the user needs no thaw, so the caller gets a reason
        // instead of a pending marker.
        if (!isAppDisabled(context, packageName)) {
            Bundle result = new Bundle();
            result.putString("reason", "card_thaw_unavailable");
            return result;
        }
        // allowDisabled is true because the package is still disabled at this point.
        ComponentKey component = SourceCardThaw.resolveTarget(context, target, true);
        if (component == null) {
            Bundle result = new Bundle();
            result.putString("reason", "card_thaw_unavailable");
            return result;
        }

        // The receiver entry is removed from the copy, so the stored request does not carry it,
        // while the caller's bundle keeps its own mapping.
        Bundle extras = new Bundle(sourceExtras);
        extras.remove("recognition_card_receiver");
        Intent deferredIntent = new Intent(target.target());
        IntentRequest request = new IntentRequest(
                context, extras, packageName, deferredIntent,
                component, receiver, callerUid);
        Bundle deferred = new Bundle();
        deferred.putBoolean("card_thaw_pending", true);
        // The caller gets the explicit target now; the final launch Intent arrives later through
        // the receiver.
        deferred.putParcelable("card_target",
                new Intent(deferredIntent).setComponent(component.componentName));
        synchronized (this) {
            // A mismatch means cancelPending ran after the caller read the generation, so the
            // request is refused and nothing is stored.
            if (expectedGeneration == this.generation) {
                this.pendingRequest = request;
                // A worker is already looping and reads the new pendingRequest on its next pass.
                if (this.scheduled) {
                    return deferred;
                }

                this.scheduled = true;
                // The lease is handed to runPending, which closes it when its loop ends.
                CancellableResource lease = ActivityLeaseTracker.startLease(0L);
                try {
                    this.executor.execute(() -> runPending(lease));
                    return deferred;
                } catch (RuntimeException t) {
                    pendingRequest = null;
                    scheduled = false;
                    lease.close();
                }
            }
        }
        Bundle unavailable = new Bundle();
        unavailable.putString("reason", "card_thaw_unavailable");
        return unavailable;
    }

    /**
     * The worker: thaws the pending request, answers its receiver, and goes on while newer requests
     * arrive. The lease keeps the process alive until it ends.
     */
    public final void runPending(CancellableResource lease) {
        try (CancellableResource resource = lease) {
            while (true) {
                IntentRequest request;
                synchronized (this) {
                    // Clears an interrupt left by cancelPending for an earlier request, so
                    // tryEnable does not treat the new request as cancelled.
                    Thread.interrupted();
                    request = this.pendingRequest;
                    // Clearing worker and scheduled under the same lock that prepareCard uses
                    // means a request stored after this point always starts a new worker.
                    if (request == null) {
                        this.worker = null;
                        this.scheduled = false;
                        break;
                    }
                    this.worker = Thread.currentThread();
                }
                // The thaw runs outside the lock, so prepareCard and cancelPending are not blocked
                // while the package manager works.
                Intent fetched = this.tryEnable(request);
                synchronized (this) {
                    // The request was replaced or cancelled during the thaw: its result is
                    // discarded without notifying its receiver, and the loop takes up whatever is
                    // pending now, exiting if that is null.
                    if (this.pendingRequest != request) continue;
                    this.pendingRequest = null;
                    Bundle payload = new Bundle();
                    if (fetched != null) payload.putParcelable("target", fetched);
                    try {
                        // Result code 1 carries the Intent under "target", and 0 sends an empty
                        // bundle. Sending inside the lock keeps cancelPending from slipping
                        // between the check and the send, and a receiver that throws does not stop
                        // the worker.
                        request.resultReceiver.send(fetched == null ? 0 : 1, payload);
                    } catch (RuntimeException ignored) {
                    }
                }
            }
        }
    }

    public final synchronized long cancelPending() {
        // Drops the pending request, interrupts the worker and advances the generation.
        pendingRequest = null;
        // The worker never interrupts itself; a cancel made on the worker thread only clears the
        // request.
        if (worker != null && worker != Thread.currentThread()) {
            worker.interrupt();
        }
        // The new value is returned so the caller can pass it to its next prepareCard.
        return ++generation;
    }

    // Thaws the target package with the channel chosen in settings (ThawEngine) and returns its
    // launch Intent.
    public final Intent tryEnable(IntentRequest request) {
        try {
            LaunchPlanner.Plan target = validateRequest(request);
            if (target == null) {
                return null;
            }
            // callbacks holds the component stored by prepareCard; the target must still resolve
            // to the same key before any package state is changed.
            ComponentKey component = request.callbacks;
            Context context = request.context;
            if (!component.equals(SourceCardThaw.resolveTarget(context, target, true))) {
                return null;
            }

            PreferenceStore preferences = new PreferenceStore(context);
            ThawEngine.Mode indicator = preferences.getMode();
            String packageName = request.action;
            // The request must still be the pending one, under the same thaw channel.
            BooleanSupplier source = () -> pendingRequest == request && preferences.getMode() == indicator;
            // Without a configured thaw channel nothing can be thawed.
            if (indicator == null) {
                return null;
            }
            // Checked just before the thaw, so a cancelled, replaced or backgrounded request never
            // changes package state.
            if (Thread.currentThread().isInterrupted() || !source.getAsBoolean()
                    || !isUserForeground(context)) {
                return null;
            }
            // ThawEngine checks the package and the thread, runs the command and waits until the
            // package manager reports the target ready.
            ThawEngine.Result result = ThawEngine.thaw(context, packageName, indicator);
            // The same checks run again after the thaw, because it can take long enough for the
            // request, the mode or the foreground user to change.
            if (!result.success || !source.getAsBoolean()
                    || !isUserForeground(context)) {
                return null;
            }
            // This time resolution uses allowDisabled false, so the component must be enabled
            // after the thaw; a package that is still disabled yields null.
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

    public final LaunchPlanner.Plan validateRequest(IntentRequest request) {
        // Re-check app, policy, current recognition result, and exact app/intent identity.
        if (pendingRequest != request || Thread.currentThread().isInterrupted()) {
            return null;
        }

        Context context = request.context;
        // A missing source arrives as null and is judged by the null branch of
        // checkRecognitionBlock.
        String source = request.extras.getString("source");
        if (SourceCardThaw.checkRecognitionBlock(context, source) != null) {
            return null;
        }

        try {
            // The content extension must still be installed with a UID equal to request.flags and
            // a supported version, so a reinstall that changes its UID fails here.
            var packageInfo = context.getPackageManager().getPackageInfo(
                    "com.miui.contentextension",
                    0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo == null || applicationInfo.uid != request.flags
                    || !PackageNames.isSupportedVersion(
                    packageInfo.versionName, packageInfo.getLongVersionCode())) {
                return null;
            }

        } catch (PackageManager.NameNotFoundException ignored) {
            return null;
        }

        // The plan is recomputed from the stored extras and must name the same package and a
        // filterEquals-identical Intent, which compares action, data, type, package, component and
        // categories but not extras.
        LaunchPlanner.Plan resolved = LaunchPlanner.plan(
                context, request.extras);
        if (resolved == null || !request.action.equals(resolved.targetPackage())
                || !request.intent.filterEquals(resolved.target())) {
            return null;
        }

        return resolved;
    }

    /**
     * Example: process UID 10123 gives user 0 and the checks go on, while 1010123 gives user 10
     * and the result is false at once.
     */
    public static boolean isAppDisabled(Context context, String packageName) {
        // only for the primary user (uid / 100000 is the user id)
        if (android.os.Process.myUid() / 100000 == 0 && PackageNames.isValidPackageName(packageName)
                && !"com.miui.contentextension".equals(packageName) && !context.getPackageName().equals(packageName)) {
            try {
                if (isUserForeground(context)) {
                    PackageManager pm = context.getPackageManager();
                    // Flag 512 lets the lookup return a package that is disabled, which is exactly
                    // the case this method is looking for.
                    ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 512);
                    int flags = appInfo.flags;
                    // installed, not suspended, owned by user 0 and disabled by the user
                    if ((0x800000 & flags) != 0 && (flags & 0x40000000) == 0 && appInfo.uid / 100000 == 0
                            && !appInfo.enabled && pm.getApplicationEnabledSetting(packageName) == 3) {
                        return true;
                    }
                }
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                // treated as not disabled
            }
        }
        return false;
    }

    public static boolean isUserForeground(Context context) {
        UserManager userManager = context.getSystemService(UserManager.class);
        // The SDK check comes first, so isUserForeground, available from API 31, is never called
        // on older releases, where the result is always false. Managed profiles and users
        // restricted from controlling apps are refused.
        return Build.VERSION.SDK_INT >= 31 && userManager != null && userManager.isUserForeground()
                && !userManager.isManagedProfile() && !userManager.hasUserRestriction("no_control_apps");
    }

    public static String checkRecognitionBlock(Context context, String source) {
        // A disabled recognition switch blocks every source.
        PreferenceStore preferences = new PreferenceStore(context);

        if (!preferences.isRecognitionEnabled()) {
            return "recognition_disabled";
        } else {
            SourceScope indicator = preferences.getSourceScope();
            // A null source passes only when the scope is not managed, and a named source passes
            // when the scope allows it; for example, with a managed scope a request without a
            // source gets source_denied.
            if (source == null ? !indicator.managed : indicator.isAllowed(source)) {
                return null;
            } else {
                return "source_denied";
            }

        }
    }

    // Returns the UID-exact component eligible as the final card-launch target.
    public static ComponentKey resolveTarget(
            Context context, LaunchPlanner.Plan target, boolean allowDisabled) {
        // Only installed, unsuspended apps of user 0 qualify; the component UID must match.
        PackageManager packageManager = context.getPackageManager();
        String packageName = target.targetPackage();
        // The same flag drives the app lookup and activity resolution, so with allowDisabled false
        // neither a disabled app nor a disabled activity is found.
        int applicationFlags = allowDisabled
                ? PackageManager.MATCH_DISABLED_COMPONENTS : 0;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    packageName, applicationFlags);
            if (applicationInfo.uid / 100000 != 0
                    || (applicationInfo.flags & ApplicationInfo.FLAG_INSTALLED) == 0
                    || (applicationInfo.flags & ApplicationInfo.FLAG_SUSPENDED) != 0
                    || !allowDisabled && !applicationInfo.enabled) {
                return null;
            }

            Intent intent = target.target();
            // Non-MAIN intents use the single default resolution; if it names an activity of
            // another package, such as a chooser, toComponentCandidate rejects it.
            if (!Intent.ACTION_MAIN.equals(intent.getAction())) {
                return toComponentCandidate(
                        packageManager, packageName, applicationInfo.uid,
                        packageManager.resolveActivity(
                                intent,
                                applicationFlags | PackageManager.MATCH_DEFAULT_ONLY));

            }
            // For MAIN the first activity that passes the checks wins, in the order the package
            // manager lists them.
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

    public static ComponentKey toComponentCandidate(
            PackageManager packageManager, String packageName, int expectedUid,
            ResolveInfo candidate) {
        // A component in its default state falls back to the manifest's enabled flag.
        ActivityInfo activityInfo = candidate == null ? null : candidate.activityInfo;
        // The activity must belong to the package, be exported and carry the expected UID, and any
        // permission it declares must be held by com.miui.contentextension.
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
        // ENABLED passes, DEFAULT passes only when the manifest enables the activity, and every
        // other state, such as disabled by the user, is refused.
        if (componentState != PackageManager.COMPONENT_ENABLED_STATE_ENABLED && (
                componentState != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                        || !activityInfo.enabled)) {
            return null;
        }

        // The resolved UID is kept with the name, so that tryEnable can compare it with a later
        // resolution.
        return new ComponentKey(component, expectedUid);
    }
}
