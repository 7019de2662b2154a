package unnamed;

import android.content.Intent;
import android.os.Binder;
import android.os.SystemClock;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

/**
 * One hooker class serves every hook; hookType picks the branch in intercept, and target must be
 * of the type that branch casts it to. Built: 3 (DragState.closeLocked) and the default
 * (ActivityTaskManagerService.startActivityAsUser for TaplusProbeBridge); kinds 0 to 2 stay in
 * src/outside-build/java/unnamed/HookDispatcher5.java.
 */
public final class HookDispatcher5 implements XposedInterface.Hooker {
    public final int hookType;
    public final Object target;

    public HookDispatcher5(int hookType, Object target) {
        this.hookType = hookType;
        this.target = target;
    }

    // Each hook type shares this hooker; target carries the state of the selected hook.
    @Override
    public final Object intercept(XposedInterface.Chain chain) {
        int hookType = this.hookType;
        Object target = this.target;
        switch (hookType) {
            case 3:
                DragStateHook dragStateHook = (DragStateHook) target;
                // This is an identity check, so the state is cleared only when this same receiver
                // is the one recorded.
                if (dragStateHook.state == chain.getThisObject()) {
                    dragStateHook.state = null;
                    DragTracker.state.record(SystemClock.elapsedRealtime());
                }
                return chain.proceed();
            default:
                TaplusProbeBridge taplusProbeBridge = (TaplusProbeBridge) target;
                // The first receiver seen is kept; later calls never replace it.
                if (taplusProbeBridge.activityTaskService == null) {
                    taplusProbeBridge.activityTaskService = chain.getThisObject();
                }
                // The caller's uid must be read before its identity is cleared, because the
                // cleared identity is this process's own.
                int callingUid = Binder.getCallingUid();
                long clearCallingIdentity = Binder.clearCallingIdentity();
                boolean handleLaunchIntent;
                try {
                    String str2 = (String) chain.getArg(1);
                    Integer num = (Integer) chain.getArg(11);
                    Intent intent = (Intent) chain.getArg(3);
                    // The last flag is true only when argument 5 is non-null and argument 7 is
                    // non-negative.
                    handleLaunchIntent = taplusProbeBridge.handleLaunchIntent(callingUid, str2, num, intent, chain.getArg(5) != null && ((Integer) chain.getArg(7)).intValue() >= 0);
                } finally {
                    // This runs in finally, so the caller identity comes back even if the checks
                    // throw.
                    Binder.restoreCallingIdentity(clearCallingIdentity);
                }
                // Unhandled launches go on to the original method.
                if (!handleLaunchIntent) {
                    return chain.proceed();
                }
                try {
                    android.os.Bundle bundle = (android.os.Bundle) chain.getArg(10);
                    if (bundle != null) {
                        Object invoke = taplusProbeBridge.fromBundleMethod.invoke(null, bundle);
                        if (invoke != null) {
                            taplusProbeBridge.abortMethod.invoke(invoke, new Object[0]);
                        }
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    ((XposedModule) taplusProbeBridge.module).log(5, "TaplusBridge", "Probe options cancellation limited: " + e.getClass().getSimpleName());
                }
                // A handled launch skips the original method and reports 0 to the caller.
                return 0;
        }
    }
}
