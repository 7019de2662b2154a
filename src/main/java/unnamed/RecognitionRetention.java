package unnamed;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The recognition menu the host shows, kept while the host's catcher echoes its content
 * (TaplusHooker kind 0): the overlay recorded once it is shown (retainRecognitionSince, from the
 * visibility hook) and its checks against the host's state. Moved out of TapPlusRecognitionUtils.
 */
public final class RecognitionRetention {
    public static RetentionSnapshot retentionSnapshot;
    /**
     * Guards retentionSnapshot in retainRecognitionSince.
     */
    public static final Object RETENTION_LOCK = new Object();

    private RecognitionRetention() {
    }

    /**
     * A content the catcher delivered for the user's pick; the module's own deliveries (a drag, a
     * scope capture) are never taken for an echo.
     */
    public static boolean isRecognitionRequest(Object request) {
        return !ContextParams.hasFlag(request, "taplus_drag") && !ContextParams.hasFlag(request, "taplus_scope_capture");
    }

    /**
     * True only when every weakly held object is still alive and the host still links them exactly
     * as recorded. The null checks come first so that no reflective read runs on a collected
     * object. Reflection failures propagate to the caller.
     */
    public static boolean isRetentionSnapshotIntact(RetentionSnapshot snapshot) throws IllegalAccessException,
            NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        Object service = ((WeakReference) snapshot.serviceRef).get();
        Object splashView = ((WeakReference) snapshot.splashViewRef).get();
        Object catcherResult = ((WeakReference) snapshot.catcherResultRef).get();
        Object mainView = ((WeakReference) snapshot.mainViewRef).get();
        Object recognitionCard = ((WeakReference) snapshot.recognitionCardRef).get();
        Object layoutParams = ((WeakReference) snapshot.layoutParamsRef).get();
        if (service != null && splashView != null && catcherResult != null && mainView != null
                && recognitionCard != null && layoutParams != null
                && findField(splashView, "mService").get(splashView) == service
                && findField(service, "mSplashFloatView").get(service) == splashView
                && readStaticField(service, "mCatcherResult") == catcherResult) {
            Boolean falseValue = Boolean.FALSE;
            // invokeStaticStringGetter may return null. The stored string is the receiver of
            // equals, so a null from the host gives false instead of throwing.
            if (falseValue.equals(readStaticField(service, "sIsTaskFinished"))
                    && ((String) snapshot.injectorPackage).equals(invokeStaticStringGetter(service, "getInjectorPackage"))
                    && ((String) snapshot.injectorActivity).equals(invokeStaticStringGetter(service, "getInjectorActivity"))
                    && findField(splashView, "mMainView").get(splashView) == mainView
                    && findField(splashView, "mRecognitionCard").get(splashView) == recognitionCard
                    && findField(splashView, "wmParams").get(splashView) == layoutParams
                    && Boolean.TRUE.equals(findField(splashView, "mIsShowing").get(splashView))
                    && falseValue.equals(findField(splashView, "mIsClipboardView").get(splashView))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records the recognition overlay of the content extension host and returns the elapsed time since which
     * the same overlay has been retained, or -1 when the host state can't be verified.
     */
    public static long retainRecognitionSince(Object splashView, String injectorPackage, long since) {
        // Runs on the main thread only. `since` must lie between 0 and the current elapsed
        // realtime, otherwise the result is -1.
        if (Looper.myLooper() == Looper.getMainLooper() && PackageNames.isValidPackageName(injectorPackage)
                && since >= 0L && since <= SystemClock.elapsedRealtime()) {
            try {
                Object service = findField(splashView, "mService").get(splashView);
                Object catcherResult = readStaticField(service, "mCatcherResult");
                Object mainView = findField(splashView, "mMainView").get(splashView);
                Object recognitionCard = findField(splashView, "mRecognitionCard").get(splashView);
                Object layoutParams = findField(splashView, "wmParams").get(splashView);
                String injectorActivity = invokeStaticStringGetter(service, "getInjectorActivity");
                // The host service must be a Context of the supported host and
                // must have a catcher result. Its static injector package must equal the argument.
                // The injector activity must be at most 256 characters and look like a Java class
                // name.
                if (service instanceof Context && ReflectionUtil.isMiuiContentExtensionSupported((Context) service) && catcherResult != null
                        && injectorPackage.equals(invokeStaticStringGetter(service, "getInjectorPackage"))
                        && injectorActivity != null && injectorActivity.length() <= 256
                        && injectorActivity.matches("[A-Za-z_$][A-Za-z0-9_.$]*")) {
                    Boolean falseValue = Boolean.FALSE;
                    if (falseValue.equals(readStaticField(service, "sIsTaskFinished"))
                            && findField(service, "mSplashFloatView").get(service) == splashView
                            && Boolean.TRUE.equals(findField(splashView, "mIsShowing").get(splashView))
                            && falseValue.equals(findField(splashView, "mIsClipboardView").get(splashView))
                            && mainView instanceof View) {
                        View main = (View) mainView;
                        if (recognitionCard instanceof View) {
                            View card = (View) recognitionCard;
                            if (layoutParams instanceof WindowManager.LayoutParams) {
                                WindowManager.LayoutParams params = (WindowManager.LayoutParams) layoutParams;
                                // Both views must be shown and the window alpha must be finite and
                                // above zero. The catcher's injector token must also name the same
                                // package and activity.
                                if (isEffectivelyVisible(main) && isEffectivelyVisible(card)
                                        && Float.isFinite(params.alpha) && !(params.alpha <= 0.0F)
                                        && matchesInjectorToken(catcherResult, injectorPackage, injectorActivity)) {
                                    long retainedSince;
                                    // Under RETENTION_LOCK, a snapshot whose object set and
                                    // strings differ in any part is replaced, and the new `since`
                                    // is returned. A cleared weak reference reads as null, which
                                    // never equals a live object, so a collected overlay also
                                    // starts a new snapshot.
                                    synchronized (RETENTION_LOCK) {
                                        RetentionSnapshot snapshot = retentionSnapshot;
                                        if (snapshot == null || ((WeakReference) snapshot.serviceRef).get() != service
                                                || ((WeakReference) retentionSnapshot.splashViewRef).get() != splashView
                                                || ((WeakReference) retentionSnapshot.catcherResultRef).get() != catcherResult
                                                || ((WeakReference) retentionSnapshot.mainViewRef).get() != mainView
                                                || ((WeakReference) retentionSnapshot.recognitionCardRef).get() != recognitionCard
                                                || ((WeakReference) retentionSnapshot.layoutParamsRef).get() != layoutParams
                                                || !((String) retentionSnapshot.injectorPackage).equals(injectorPackage)
                                                || !((String) retentionSnapshot.injectorActivity).equals(injectorActivity)) {
                                            retentionSnapshot = new RetentionSnapshot(service, splashView, catcherResult,
                                                    (View) mainView, (View) recognitionCard,
                                                    (WindowManager.LayoutParams) layoutParams, injectorPackage,
                                                    injectorActivity, since);
                                            return since;
                                        }
                                        // For the same overlay the stored time wins. Example: a
                                        // first call with since = 1000 records 1000, and a later
                                        // call with since = 5000 still returns 1000.
                                        retainedSince = retentionSnapshot.retainedSince;
                                    }
                                    return retainedSince;
                                }
                            }
                        }
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // host state could not be verified
            }
        }
        return -1L;
    }

    /**
     * getMethod finds public methods only, inherited ones included. A method that is not static or
     * does not return String is reported and returns null.
     */
    public static String invokeStaticStringGetter(Object target, String name) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Method method = target.getClass().getMethod(name, (Class<?>[]) null);
        if (Modifier.isStatic(method.getModifiers()) && method.getReturnType() == String.class) {
            method.setAccessible(true);
            return (String) method.invoke(null, (Object[]) null);
        }
        ContractReporter.report("recognition_retention_source_contract");
        return null;
    }

    /**
     * An instance field is reported as NoSuchFieldException, so callers treat it like a missing
     * field.
     */
    public static Object readStaticField(Object target, String name) throws IllegalAccessException,
            NoSuchFieldException {
        Field field = findField(target, name);
        if (!Modifier.isStatic(field.getModifiers())) {
            throw new NoSuchFieldException("recognition_retention_static_contract");
        }
        return field.get(null);
    }

    public static boolean isEffectivelyVisible(View view) {
        return view.isAttachedToWindow() && view.getVisibility() == 0 && view.getWindowVisibility() == 0
                && Float.isFinite(view.getAlpha()) && view.getAlpha() > 0.0F;
    }

    /**
     * Walks from the runtime class up through the superclasses, and the nearest declaration wins
     * if a name is shadowed. The field is made accessible before it is returned.
     */
    public static Field findField(Object target, String name) throws NoSuchFieldException {
        Class type = target.getClass();
        while (type != null) {
            try {
                Field declaredField = type.getDeclaredField(name);
                declaredField.setAccessible(true);
                return declaredField;
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
        throw new NoSuchFieldException("recognition_retention_host_contract");
    }

    /**
     * A null injector token gives false. Package and activity must both equal the token's getters.
     */
    public static boolean matchesInjectorToken(Object catcherResult, String injectorPackage, String injectorActivity)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Object token = invokeGetter(catcherResult, "getInjectorToken");
        return token != null && injectorPackage.equals(invokeGetter(token, "getPkgName"))
                && injectorActivity.equals(invokeGetter(token, "getActivityName"));
    }

    /**
     * Only public no-argument methods are found, inherited ones included. Exceptions from the
     * getter arrive wrapped in InvocationTargetException.
     */
    public static Object invokeGetter(Object target, String name) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Method method = target.getClass().getMethod(name, (Class<?>[]) null);
        method.setAccessible(true);
        return method.invoke(target, (Object[]) null);
    }
}
