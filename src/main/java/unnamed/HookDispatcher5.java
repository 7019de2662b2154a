/*
 * Runs several Xposed hooks through one hooker, where an int picks the behaviour and a target
 * object holds that hook's state. Kind 0 first lets the hooked method finish. Then, on the main
 * thread, it reads private view fields by reflection and, if every check passes, posts an
 * OverlayVisibilityChecker with a one-second deadline. Kind 3 clears the tracked drag state and
 * records the time, but only when the object being closed is the tracked one. Every other kind
 * reads an activity-start call and asks TaplusProbeBridge whether to take it over; if so, it
 * cancels the call's options and returns 0 instead of proceeding.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

/**
 * One hooker class serves every hook; hookType picks the branch in intercept, and target must be
 * of the type that branch casts it to. Built: 0 (TaplusSplashFloatView.showRecognizeFloatView), 3
 * (DragState.closeLocked) and the default (ActivityTaskManagerService.startActivityAsUser for
 * TaplusProbeBridge); kinds 1 and 2 stay in src/outside-build/java/unnamed/HookDispatcher5.java.
 */
public final class HookDispatcher5 implements XposedInterface.Hooker {
    /**
     * Any value other than 0 and 3 goes to the default branch, the activity-start one.
     */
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
            case 0:
                AppInstanceResolver appInstanceResolver = (AppInstanceResolver) target;
                // The original method runs first, so the fields read below show the view after it
                // ran. Its result is returned unchanged on every path.
                Object proceed = chain.proceed();
                Object thisObject = chain.getThisObject();
                // Views are only touched on the main thread. If this runs on another thread, or
                // there is no receiver, the hook just passes the result through.
                if (thisObject != null && Looper.myLooper() == Looper.getMainLooper()) {
                    // Reflection and cast failures are swallowed, so a missing field never breaks
                    // the original call.
                    try {
                        Object declaredFieldValue = ReflectionUtil.getDeclaredFieldValue(thisObject, "mContext");
                        Object declaredFieldValue2 = ReflectionUtil.getDeclaredFieldValue(thisObject, "mMainView");
                        Object declaredFieldValue3 = ReflectionUtil.getDeclaredFieldValue(thisObject, "mRecognitionCard");
                        Object declaredFieldValue4 = ReflectionUtil.getDeclaredFieldValue(thisObject, "wmParams");
                        // This package name must pass isAllowedPackageName before anything is
                        // scheduled.
                        String str = (String) appInstanceResolver.get();
                        if (declaredFieldValue instanceof Context) {
                            Context context = (Context) declaredFieldValue;
                            if (ReflectionUtil.isMiuiContentExtensionSupported(context) && PackageNames.isAllowedPackageName(str) && (declaredFieldValue2 instanceof View)) {
                                View view = (View) declaredFieldValue2;
                                if (declaredFieldValue3 instanceof View) {
                                    View view2 = (View) declaredFieldValue3;
                                    // Boolean.FALSE.equals is false for a null or absent
                                    // mIsClipboardView, so in that case the checker is skipped
                                    // too.
                                    if ((declaredFieldValue4 instanceof WindowManager.LayoutParams) && Boolean.FALSE.equals(ReflectionUtil.getDeclaredFieldValue(thisObject, "mIsClipboardView"))) {
                                        Context applicationContext = context.getApplicationContext();
                                        // The work is deferred to the next animation frame. It
                                        // uses the application context when there is one. The
                                        // deadline is now plus 1000 ms on the elapsed-realtime
                                        // clock, so an elapsed time of 50000 gives 51000.
                                        view.postOnAnimation(new OverlayVisibilityChecker(thisObject, view, view2, (WindowManager.LayoutParams) declaredFieldValue4, applicationContext != null ? applicationContext : context, str, appInstanceResolver, SystemClock.elapsedRealtime() + 1000));
                                    }
                                }
                            }
                        }
                    } catch (ReflectiveOperationException | RuntimeException unused) {
                    }
                }
                return proceed;
            case 3:
                DragStateHook dragStateHook = (DragStateHook) target;
                // This is an identity comparison, so only the exact instance being tracked is
                // cleared. Other closes pass straight through.
                if (dragStateHook.state == chain.getThisObject()) {
                    // Nulling the state first means a second close of the same object no longer
                    // matches or records again.
                    dragStateHook.state = null;
                    DragTracker.state.record(SystemClock.elapsedRealtime());
                }
                return chain.proceed();
            default:
                TaplusProbeBridge taplusProbeBridge = (TaplusProbeBridge) target;
                // The service instance is captured on the first intercepted call and kept from
                // then on.
                if (taplusProbeBridge.activityTaskService == null) {
                    taplusProbeBridge.activityTaskService = chain.getThisObject();
                }
                // The calling uid has to be read before clearCallingIdentity, which swaps in this
                // process's identity until it is restored.
                int callingUid = Binder.getCallingUid();
                long clearCallingIdentity = Binder.clearCallingIdentity();
                boolean handleLaunchIntent;
                try {
                    // Arguments are read by position: 1 is a String, 11 an Integer and 3 the
                    // Intent. The last flag is true only when arg 5 is non-null and arg 7 is zero
                    // or more.
                    String str2 = (String) chain.getArg(1);
                    Integer num = (Integer) chain.getArg(11);
                    Intent intent = (Intent) chain.getArg(3);
                    handleLaunchIntent = taplusProbeBridge.handleLaunchIntent(callingUid, str2, num, intent, chain.getArg(5) != null && ((Integer) chain.getArg(7)).intValue() >= 0);
                } finally {
                    // Restoring in finally keeps an exception in the handler from leaving the
                    // thread with the cleared identity.
                    Binder.restoreCallingIdentity(clearCallingIdentity);
                }
                // If the bridge declines, the original start runs untouched.
                if (!handleLaunchIntent) {
                    return chain.proceed();
                }
                try {
                    // Arg 10 holds the start options. They are converted through fromBundleMethod
                    // and abortMethod is called on the result. Any failure here is only logged as
                    // a warning.
                    android.os.Bundle bundle = (android.os.Bundle) chain.getArg(10);
                    if (bundle != null) {
                        Object invoke = taplusProbeBridge.fromBundleMethod.invoke(null, bundle);
                        if (invoke != null) {
                            taplusProbeBridge.abortMethod.invoke(invoke, new Object[0]);
                        }
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    ((XposedModule) taplusProbeBridge.module).log(Log.WARN, "TaplusBridge", "Probe options cancellation limited: " + e.getClass().getSimpleName());
                }
                // Returns 0 without proceeding, so the original start never runs for an intent the
                // bridge handled.
                return 0;
        }
    }
}
