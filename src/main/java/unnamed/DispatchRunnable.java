/*
 * Decides whether a drag that started at a recorded time may open an activity for the drag's
 * source app, and opens it if every check passes. Only kind 3 does work in run(); the constructor
 * below fixes kind to 3 and stores the hook, the drag owner object, the window token, the source
 * uid and the start time. run() reads the remote configuration, goes through a chain of checks
 * that log a reason on each rejection, and checks the drag under the service's global lock before
 * and after the package lookups. Only then does it record the drag state and start the activity,
 * with the calling identity cleared.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import io.github.libxposed.api.XposedModule;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class DispatchRunnable implements Runnable {
    // selects which task run() performs
    public final int kind;
    /**
     * For kind 3 this holds the DragStateHook whose reflective field handles, logger and module
     * run() uses.
     */
    public final Object target;
    /**
     * Drag start time in SystemClock.elapsedRealtime() milliseconds, checked against the clock
     * twice in run().
     */
    public final long timestamp;
    /**
     * Source uid, boxed as an Integer, used both for the drag check and for resolving the source
     * package.
     */
    public final Object key;
    /**
     * Object from which the hook's mService and mDragState handles read the service and the
     * current drag state.
     */
    public final Object owner;
    /**
     * Window token passed to isDragValid together with the uid.
     */
    public final Object argument;

    @Override
    public final void run() {
        // Kinds 0 (DelayCalculator.process), 1 (BitmapUtil.dispatch) and 2 (recognition entries)
        // stay in src/outside-build/java/unnamed/DispatchRunnable.java.
        if (this.kind == 3) {
            DragStateHook dragStateHook = (DragStateHook)this.target;
            Object object = this.owner;
            IBinder iBinder = (IBinder)this.argument;
            int n2 = (Integer)this.key;
            long l = this.timestamp;
            // Clearing the identity makes the package, power and activity calls run as this
            // process; the finally block restores it on every return and on every exception.
            long l2 = Binder.clearCallingIdentity();
            try {
                // the drag start must not be older than 2 seconds
                long l3 = SystemClock.elapsedRealtime();
                long l4 = 0L;
                // The start must be non-negative, not in the future, and at most 2000 ms old: a
                // start of 10000 is accepted at now 11500 (1500 ms) and rejected at now 12500
                // (2500 ms).
                boolean bl = l >= l4 && l3 >= l && l3 - l <= 2000L;
                if (!bl) {
                    dragStateHook.logRejected("start_expired");
                    return;
                }
                RoutingConfig routingConfig = RoutingConfig.parse(((XposedModule)dragStateHook.module).getRemotePreferences("taplus-runtime-v1").getString("owner_configuration", null));
                if (!routingConfig.enabled || !routingConfig.dragSettings.enabled) {
                    dragStateHook.logRejected("config_disabled");
                    return;
                }
                // Only user 0 passes this check.
                if (routingConfig.userId != 0) {
                    dragStateHook.logRejected("non_main_user");
                    return;
                }
                // The module app publishes the snapshot of build 15 (RuntimeSnapshot).
                if (routingConfig.buildNumber != 15) {
                    dragStateHook.logRejected("build_mismatch");
                    return;
                }
                // The drag is rejected only when all four directions map to "none"; any direction
                // that is not up, down or left reads rightTarget through the default branch.
                if (DragConfig.DIRECTIONS.stream().allMatch(direction -> "none".equals(switch ((String) direction) {
                    case "up" -> routingConfig.dragSettings.upTarget;
                    case "down" -> routingConfig.dragSettings.downTarget;
                    case "left" -> routingConfig.dragSettings.leftTarget;
                    default -> routingConfig.dragSettings.rightTarget;
                }))) {
                    dragStateHook.logRejected("no_actions");
                    return;
                }
                Object object2 = dragStateHook.mService.get(object);
                if (object2 == null) {
                    dragStateHook.logRejected("no_service");
                    return;
                }
                Context context = (Context)dragStateHook.mContext.get(object2);
                Object object3 = dragStateHook.mGlobalLock.get(object2);
                if (context == null || object3 == null) {
                    dragStateHook.logRejected("no_context");
                    return;
                }
                // Reading the drag state under the service's lock keeps the read consistent with
                // the service's own updates to it.
                synchronized (object3) {
                    bl = dragStateHook.isDragValid(dragStateHook.mDragState.get(object), iBinder, n2);
                }
                // An invalid drag returns without logging a reason, unlike the other rejections.
                if (!bl) return;
                KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
                PowerManager powerManager = context.getSystemService(PowerManager.class);
                // A missing KeyguardManager or PowerManager counts as locked, so the drag is
                // rejected.
                if (keyguardManager == null || keyguardManager.isKeyguardLocked() || keyguardManager.isDeviceLocked() || powerManager == null || !powerManager.isInteractive()) {
                    dragStateHook.logRejected("locked");
                    return;
                }
                // parseSource reduces the uid's package list to one package name; a null result is
                // rejected like a package outside the allowed scope.
                String string = DragStateHook.parseSource(context.getPackageManager().getPackagesForUid(n2));
                if (string == null || !(bl = routingConfig.sourceScope.isAllowed(string))) {
                    dragStateHook.logRejected("source_not_allowed");
                    return;
                }
                // Resolving the package again confirms that it still belongs to the same uid; if
                // it is gone, NameNotFoundException goes to the catch below.
                bl = context.getPackageManager().getApplicationInfo(string, 0).uid == n2;
                if (!bl) {
                    dragStateHook.logRejected("source_changed");
                    return;
                }
                // The age check is repeated because the package lookups above take time; the start
                // time must still be within 2000 ms.
                l3 = SystemClock.elapsedRealtime();
                bl = l >= l4 && l3 >= l && l3 - l <= 2000L;
                if (!bl) {
                    dragStateHook.logRejected("start_expired");
                    return;
                }
                // 512 = MATCH_DISABLED_COMPONENTS
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("io.github.quadarex.taplusbridge", 512);
                bl = applicationInfo.enabled;
                int n3 = applicationInfo.flags;
                // installed (0x800000) and not suspended (0x40000000)
                boolean bl2 = (0x800000 & n3) != 0;
                boolean bl3 = (n3 & 0x40000000) == 0;
                if (!(bl && bl2 && bl3)) {
                    dragStateHook.logRejected("module_disabled");
                    return;
                }
                // The intent is built here only to get its component, so that a disabled target
                // activity is rejected before anything is launched.
                bl = context.getPackageManager().getActivityInfo(DragStateHook.buildDragIntent(string, l).getComponent(), 512).enabled;
                if (!bl) {
                    dragStateHook.logRejected("module_disabled");
                    return;
                }
                // The drag may have ended during the lookups, so it is checked again; the hook's
                // state and DragTracker.beginDrag() change only while the lock is held and the
                // drag is still valid.
                synchronized (object3) {
                    Object object4 = dragStateHook.mDragState.get(object);
                    bl = dragStateHook.isDragValid(object4, iBinder, n2);
                    if (!bl) return;
                    dragStateHook.state = object4;
                    DragTracker.beginDrag();
                }
                Object[] objects = new Object[2];
                objects[0] = DragStateHook.buildDragIntent(string, l);
                // startActivityAsUser is called reflectively with a fresh intent and the hook's
                // currentUser.
                Method method = dragStateHook.startActivityAsUser;
                objects[1] = dragStateHook.currentUser;
                method.invoke(context, objects);
                // 4 = info priority
                ((XposedModule)dragStateHook.module).log(Log.INFO, "TaplusBridge", "drag stage=shown display=0");
                return;
            }
            catch (ReflectiveOperationException | PackageManager.NameNotFoundException | RuntimeException exception) {
                // When the hook holds a state, it is cleared and the end time recorded, so the
                // tracker is not left inside a drag after a failed launch.
                if (dragStateHook.state != null) {
                    dragStateHook.state = null;
                    DragTracker.state.record(SystemClock.elapsedRealtime());
                }
                dragStateHook.logFailure(exception, "show");
            }
            finally {
                Binder.restoreCallingIdentity(l2);
            }
        }
    }

    public DispatchRunnable(DragStateHook dragStateHook, Object object, IBinder iBinder, Integer integer, long l) {
        this.kind = 3;
        this.target = dragStateHook;
        this.owner = object;
        this.argument = iBinder;
        this.key = integer;
        this.timestamp = l;
    }
}
