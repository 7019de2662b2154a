/*
 * Makes a target package launchable and starts it for the current user, and works only when the
 * process runs as the system uid. The constructor resolves the hidden package manager methods and
 * the start-as-user method once, by reflection. thawAndOpen then runs its stages in order: read
 * the state, unhide, enable, re-read and check, resolve an intent, start. The caller identity
 * stays cleared through all of them and is restored at the end. The active supplier is polled
 * between stages, and each stage reports its elapsed time to an optional logger.
 */
package io.github.quadarex.taplusbridge.runtime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.SystemClock;
import android.os.UserHandle;

import io.github.quadarex.taplusbridge.bridge.LaunchPlanner;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Package thaw and launch through hidden package manager APIs. */
@SuppressLint("PrivateApi")
public class SystemPackageOps {

    /**
     * When supplied through the package-private constructors, this replaces the reflective
     * startActivityAsUser call.
     */
    interface Starter {
        void open(Intent intent, UserHandle user) throws Exception;
    }

    private final Context context;
    private final Method getHiddenMethod, setHiddenMethod, startMethod;
    private final Starter starter;
    private final Consumer<String> perfLogger;

    public SystemPackageOps(Context context) throws ReflectiveOperationException {
        this(context, null, null);
    }

    public SystemPackageOps(Context context, Consumer<String> perfLogger)
            throws ReflectiveOperationException {
        this(context, null, perfLogger);
    }

    SystemPackageOps(Context context, Starter starter) throws ReflectiveOperationException {
        this(context, starter, null);
    }

    SystemPackageOps(Context context, Starter starter, Consumer<String> perfLogger)
            throws ReflectiveOperationException {
        this.context = context;
        this.starter = starter;
        this.perfLogger = perfLogger;
        // Lookups run on the runtime class of the package manager, so a missing hidden method
        // fails construction with ReflectiveOperationException rather than failing during a
        // launch.
        getHiddenMethod = context.getPackageManager().getClass().getMethod(
                "getApplicationHiddenSettingAsUser", String.class, UserHandle.class);
        setHiddenMethod = context.getPackageManager().getClass().getMethod(
                "setApplicationHiddenSettingAsUser", String.class, boolean.class, UserHandle.class);
        startMethod = Context.class.getMethod("startActivityAsUser", Intent.class, UserHandle.class);
        getHiddenMethod.setAccessible(true);
        setHiddenMethod.setAccessible(true);
        startMethod.setAccessible(true);
    }

    /** Identity proof only; no host package operation is attempted here. */
    public boolean ready() {
        return android.os.Process.myUid() == android.os.Process.SYSTEM_UID;
    }

    /**
     * Leaves every handle null, so only members that don't touch them, such as ready, work on an
     * instance built this way.
     */
    protected SystemPackageOps() {
        context = null; getHiddenMethod = null; setHiddenMethod = null; startMethod = null;
        starter = null;
        perfLogger = null;
    }

    public void thawAndOpen(LaunchPlanner.Plan plan, BooleanSupplier active) throws Exception {
        long totalStart = stageStart();
        String target = plan.targetPackage();
        // Two fixed packages, this app's own among them, are never opened. These checks run before
        // the identity is cleared and outside the timing try block, so a rejected target logs no
        // total stage.
        if (!ready() || !LaunchPlanner.validPackage(target)
                || "io.github.quadarex.taplusbridge".equals(target)
                || "com.miui.contentextension".equals(target)) {
            throw new SecurityException("invalid_target");
        }
        // Thaw, verification and launch all run with the caller identity cleared.
        long identity = Binder.clearCallingIdentity();
        String total = "failed";
        try {
            if (!active.getAsBoolean()) throw new IllegalStateException("request_cancelled");
            PackageManager manager = context.getPackageManager();
            long stageStart = stageStart();
            // The match flags let a disabled package, or an uninstalled one still known to the
            // system, be found so the flag check can reject it as target_unavailable; an unknown
            // name throws NameNotFoundException.
            ApplicationInfo info = manager.getApplicationInfo(target,
                    PackageManager.MATCH_DISABLED_COMPONENTS
                            | PackageManager.MATCH_UNINSTALLED_PACKAGES);
            if ((info.flags & ApplicationInfo.FLAG_INSTALLED) == 0
                    || (info.flags & ApplicationInfo.FLAG_SUSPENDED) != 0) {
                throw new IllegalStateException("target_unavailable");
            }
            perf("target_state_read", stageStart, "ready");
            UserHandle user = android.os.Process.myUserHandle();
            if (!active.getAsBoolean()) throw new IllegalStateException("request_cancelled");

            stageStart = stageStart();
            String outcome = "failed";
            try {
                // Only a package reported as hidden is unhidden, and a set call that doesn't
                // return true aborts the launch. The finally logs "failed" whenever an exception
                // leaves this block.
                if (Boolean.TRUE.equals(getHiddenMethod.invoke(manager, target, user))) {
                    if (!Boolean.TRUE.equals(setHiddenMethod.invoke(
                            manager, target, false, user))) {
                        throw new SecurityException("unhide_denied");
                    }
                    outcome = "requested";
                } else {
                    outcome = "already_ready";
                }
            } finally {
                perf("target_unhide", stageStart, outcome);
            }
            if (!active.getAsBoolean()) throw new IllegalStateException("request_cancelled");
            stageStart = stageStart();
            outcome = "failed";
            try {
                // Decides from the state read before unhiding; the outcome records whether an
                // enable was requested.
                if (!info.enabled) {
                    manager.setApplicationEnabledSetting(target,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                    outcome = "requested";
                } else {
                    outcome = "already_ready";
                }
            } finally {
                perf("target_enable", stageStart, outcome);
            }

            stageStart = stageStart();
            // Re-reads the state without the uninstalled match flag, so the launch goes ahead only
            // if the changes above actually took effect.
            info = manager.getApplicationInfo(target, PackageManager.MATCH_DISABLED_COMPONENTS);
            boolean stillHidden = Boolean.TRUE.equals(getHiddenMethod.invoke(manager, target, user));
            if (!info.enabled
                    || (info.flags & ApplicationInfo.FLAG_INSTALLED) == 0
                    || (info.flags & ApplicationInfo.FLAG_SUSPENDED) != 0
                    || stillHidden) {
                throw new IllegalStateException("target_not_ready");
            }
            perf("target_state_verify", stageStart, "ready");

            stageStart = stageStart();
            // A copy of the planned intent is used. A main action is swapped for the package's own
            // launch intent, which can be null and then counts as no handler.
            Intent launch = new Intent(plan.target());
            if (Intent.ACTION_MAIN.equals(launch.getAction())) {
                launch = manager.getLaunchIntentForPackage(target);
            }
            if (launch == null || manager.resolveActivity(launch, 0) == null) {
                throw new IllegalStateException("no_handler");
            }
            perf("activity_resolve", stageStart, "ready");
            if (!active.getAsBoolean()) throw new IllegalStateException("request_cancelled");
            // NEW_TASK is required to start an activity from a context that isn't an activity.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            stageStart = stageStart();
            if (starter != null) {
                starter.open(launch, user);
            } else {
                startMethod.invoke(context, launch, user);
            }
            perf("activity_start", stageStart, "submitted");
            total = "submitted";
        } finally {
            // Identity is restored before the total is logged, and total stays "failed" unless the
            // start call returned.
            Binder.restoreCallingIdentity(identity);
            perf("thaw_open_total", totalStart, total);
        }
    }

    private void perf(String stage, long startedNanos, String outcome) {
        if (perfLogger == null) return;
        // Nanoseconds are divided down to microseconds, so 2,500,000 ns gives 2500, and Math.max
        // keeps the value from going below zero.
        long elapsed = Math.max(0, (SystemClock.elapsedRealtimeNanos() - startedNanos) / 1_000);
        // Logger failures are swallowed because perf runs inside finally blocks, where a throw
        // would replace the exception already in flight.
        try {
            perfLogger.accept("runtime perf stage=" + stage + " elapsed_us=" + elapsed
                    + " outcome=" + outcome);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * elapsedRealtimeNanos is monotonic and counts deep sleep, so wall-clock changes don't skew
     * the stage times.
     */
    private static long stageStart() {
        return SystemClock.elapsedRealtimeNanos();
    }
}
