/*
 * Routes a clicked result card's activity launch into a freeform window through a per-thread
 * session. runSession fetches the window settings over the bridge when freeform is requested.
 * invokeClickAndReport then runs the host click listener with the session stored in
 * SESSION_HOLDER. While that click runs, interceptLaunch decides whether the launch passes
 * unchanged, is pinned to one resolved component with window bounds prepared by buildOptions, or
 * is blocked with a toast. hookResultWindow installs the hooks that feed these methods and must
 * succeed first. SESSION_HOLDER is set only for the duration of one click, so a session is visible
 * only to code running inside that click on the same thread.
 */
package unnamed;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import io.github.libxposed.api.XposedInterface;
import io.github.quadarex.taplusbridge.hook.TaplusModule;
import io.github.quadarex.taplusbridge.runtime.BridgeTransport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

public abstract class ResultWindowHooks {
    // The session whose click is being dispatched on this thread.
    public static final ThreadLocal SESSION_HOLDER = new ThreadLocal();
    /**
     * Cleared to null at the start of every runSession; nothing else in this class assigns it.
     */
    public static ClickableViewState currentSession;

    /**
     * Called by runSession before any settings are requested; a view that is not attached has a
     * null display and yields false. The uid divided by 100000 is the Android user id, so only
     * user 0 passes.
     */
    public static boolean supportsFreeformWindow(ClickableViewState session) {
        Context context = session.context;
        Display display = session.view.getDisplay();
        // Only the default display, user 0 and devices with freeform window support.
        return display != null && display.getDisplayId() == 0
                && (android.os.Process.myUid() / 100_000) == 0
                && context.getPackageManager().hasSystemFeature("android.software.freeform_window_management");
    }

    // Resolves the intent to one exported activity of an allowed package, or returns null.
    public static Intent resolveLaunchIntent(
            Context context,
            Intent original) {
        // A null intent can never be redirected, so it yields null like any other rejected intent.
        if (original == null) {
            return null;
        }
        String action = original.getAction();
        Pattern pattern = PackageNames.PACKAGE_PATTERN;
        // Only VIEW and MAIN launches are eligible; any other action, including a null one, is
        // rejected.
        if (!"android.intent.action.VIEW".equals(action)
                && !"android.intent.action.MAIN".equals(action)) {
            return null;
        }
        // A selector changes which activity the intent resolves to, and clip data can carry extra
        // URI content. Either would make the checked component differ from what is launched, so
        // both are refused.
        if (original.getSelector() != null || original.getClipData() != null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits resolution to activities that accept the default category, the
        // same set a plain startActivity would consider.
        ResolveInfo resolved = pm.resolveActivity(
                original,
                PackageManager.MATCH_DEFAULT_ONLY);
        // The resolved activity must be enabled, exported, named and in an allowed package;
        // failing any one of these returns null.
        if (resolved == null
                || resolved.activityInfo == null
                || !resolved.activityInfo.enabled
                || !resolved.activityInfo.exported
                || resolved.activityInfo.name == null
                || !PackageNames.isAllowedPackageName(resolved.activityInfo.packageName)) {
            return null;
        }
        ComponentName component = new ComponentName(
                resolved.activityInfo.packageName,
                resolved.activityInfo.name);
        // For implicit intents the resolved activity must also be among the queried matches.
        if (original.getComponent() == null) {
            // When several activities match, resolveActivity can return the system chooser instead
            // of a real target. The chooser is not among these query results, so the loop rejects
            // it and only a registered match is accepted.
            List<ResolveInfo> matches = pm.queryIntentActivities(
                    original,
                    PackageManager.MATCH_DEFAULT_ONLY);
            boolean exactRegisteredMatch = false;
            for (ResolveInfo match : matches) {
                if (match.activityInfo != null
                        && component.getPackageName().equals(match.activityInfo.packageName)
                        && component.getClassName().equals(match.activityInfo.name)) {
                    exactRegisteredMatch = true;
                    break;
                }
            }
            if (!exactRegisteredMatch) {
                return null;
            }
        }
        // An explicit package or component on the original must agree with what was resolved. For
        // example, package "a" resolving to a component in "b" returns null.
        if (!PackageNames.isAllowedPackageName(component.getPackageName())
                || original.getPackage() != null
                        && !original.getPackage().equals(component.getPackageName())
                || original.getComponent() != null
                        && !original.getComponent().equals(component)) {
            return null;
        }
        // Returns a copy with the checked component pinned, so the launch cannot resolve to a
        // different activity afterwards.
        return new Intent(original).setComponent(component);
    }

    // Returns the intent to launch for the active session's click, or null to block it.
    public static Intent interceptLaunch(
            Context context,
            Object instance,
            Intent intent) {
        // The session applies only when the caller is the session's owner object in the same
        // context; otherwise the launch belongs to someone else and passes unchanged.
        ClickableViewState session =
                isSessionActive(context, instance)
                        ? (ClickableViewState) SESSION_HOLDER.get()
                        : null;
        if (session == null) {
            return intent;
        }
        // A session that already carries a block reason refuses every launch.
        if (session.blockReason != null) {
            return null;
        }
        // Non-freeform path: below API 31 every launch passes. On 31+ only a launch of the
        // module's transit activity is stopped, marked handled and explained with a toast asking
        // the user to tap the card again.
        if (!session.enabled) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk < 31) {
                return intent;
            }
            if (intent != null && intent.getComponent() != null
                    && "io.github.quadarex.taplusbridge".equals(intent.getComponent().getPackageName())
                    && "io.github.quadarex.taplusbridge.ui.TransitActivity"
                            .equals(intent.getComponent().getClassName())) {
                ClickableViewState currentSession =
                        (ClickableViewState) SESSION_HOLDER.get();
                if (currentSession == null || currentSession.context != context) {
                    return null;
                }
                currentSession.handled = true;
                Toast.makeText(
                        context,
                        "未能确认原目标已解冻，请重新点击识别卡片。",
                        Toast.LENGTH_SHORT).show();
                return null;
            }
            return intent;
        }
        // Only one launch per session: once options are prepared or the session is handled, any
        // further startActivity during the same click is blocked.
        if (session.pendingHandler != null || session.handled) {
            return null;
        }
        // If resolution or buildOptions fails, pendingHandler stays null and control falls through
        // to the unsupported toast.
        Intent resolved = resolveLaunchIntent(context, intent);
        if (resolved != null) {
            session.pendingHandler = buildOptions(session, resolved);
        }
        if (null != session.pendingHandler) {
            return resolved;
        }
        // Marking the session handled stops runSession from showing the same toast a second time
        // after the click returns.
        session.handled = true;
        showUnsupportedToast(context);
        return null;
    }

    public static boolean isSessionActive(
            Context context,
            Object instance) {
        ClickableViewState session =
                (ClickableViewState) SESSION_HOLDER.get();
        return session != null && session.owner == instance && session.context == context;
    }

    /**
     * A disabled session gets a holder with no bounds, meaning the system default. An enabled one
     * gets null unless the view is on display 0, and otherwise bounds in pixels. For example, left
     * 100, top 200, width 600, height 800 gives Rect(100, 200, 700, 1000).
     */
    public static ProvidedValueHolder buildOptions(
            ClickableViewState session,
            Intent intent) {
        if (!session.enabled) {
            return new ProvidedValueHolder(intent, (Rect) null);
        }
        Display display = session.view.getDisplay();
        if (display == null || display.getDisplayId() != 0) {
            return null;
        }
        // Use the bounds from the settings, else the default bounds for the current rotation.
        PixelBounds target = session.pendingTarget;
        if (target == null) {
            target = PixelBounds.fromRotation(display.getRotation());
        }
        return new ProvidedValueHolder(
                intent,
                new Rect(
                        target.left,
                        target.top,
                        target.left + target.width,
                        target.top + target.height));
    }

    /**
     * Order matters: settings are fetched before the click runs, because buildOptions reads
     * pendingTarget during the click. If freeform was requested but no settings arrive, the click
     * is never performed and only the toast is shown.
     */
    public static void runSession(ClickableViewState session) {
        boolean requestFreeform = session.enabled;
        // SESSION_HOLDER is non-null only inside invokeClickAndReport, so this catches a session
        // started from within a running click.
        if (SESSION_HOLDER.get() != null) {
            // Ignore clicks dispatched while a session is already running.
            return;
        }
        currentSession = null;
        Context context = session.context;
        if (requestFreeform) {
            GestureSettings requestedSettings = null;
            if (supportsFreeformWindow(session)) {
                try {
                    // The settings request carries no arguments.
                    Bundle request = Bundle.EMPTY;
                    BaseBundle reply =
                            BridgeTransport.call(
                                    context, "result_window_settings", request);
                    String settings = reply == null ? null : reply.getString("settings");
                    if (settings != null) {
                        requestedSettings = GestureSettings.fromJson(settings);
                    }
                } catch (RuntimeException ignored) {
                    // Treated as unsupported below.
                }
            }
            if (requestedSettings != null) {
                // initialBounds may itself be null, in which case buildOptions falls back to the
                // rotation default.
                session.pendingTarget = requestedSettings.initialBounds;
            } else {
                showUnsupportedToast(context);
                return;
            }
        }
        invokeClickAndReport(session);
        // After a freeform click, a toast still appears unless the launch was blocked, already
        // handled, or its prepared options were marked serialized. A click that never started an
        // activity therefore also ends with the toast.
        if (!requestFreeform
                || session.blockReason != null
                || session.handled
                || session.pendingHandler != null && session.pendingHandler.serialized) {
            return;
        }
        showUnsupportedToast(context);
    }

    /**
     * The finally block removes the session even when the listener throws, so a later click on
     * this thread never sees a stale session. The report line records the prepared bounds, or
     * system_default when none were set.
     */
    public static void invokeClickAndReport(ClickableViewState session) {
        SESSION_HOLDER.set(session);
        try {
            session.clickListener.onClick(session.view);
        } finally {
            SESSION_HOLDER.remove();
        }
        if (session.enabled
                && session.pendingHandler != null
                && session.pendingHandler.serialized) {
            session.interactionPolicy.accept(
                    "result_window options_serialized requested_mode=5 bounds="
                            + (session.pendingHandler.bounds == null
                                    ? "system_default"
                                    : ((Rect) session.pendingHandler.bounds).toShortString()));
        }
    }

    // Requires Android 12 or later, user 0 and that user being in the foreground.
    public static boolean isForegroundUser(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && android.os.Process.myUid() / 100_000 == 0) {
            UserManager userManager = context.getSystemService(UserManager.class);
            return userManager != null && userManager.isUserForeground();
        }
        return false;
    }

    /**
     * Shared by runSession and interceptLaunch for every case where the card cannot open in a
     * freeform window; the text asks the user to use the normal open gesture.
     */
    public static void showUnsupportedToast(Context context) {
        Toast.makeText(
                        context,
                        "此卡片暂不能以系统小窗打开，请使用普通打开手势。",
                        Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Looks up the host members and the single instance field of the card model type, validates
     * them, then installs the hooks. Any failure is rethrown as it is.
     */
    public static void hookResultWindow(
            TaplusModule module,
            ClassLoader loader,
            Class<?> starterClass,
            Class<?> resultCardModelClass) throws ReflectiveOperationException {
        try {
            // Below Android 11 nothing is installed and no error is raised.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return;
            }
            Class<?> panel =
                    loader.loadClass("com.miui.contentextension.text.floatview.TaplusSplashFloatView");
            Class<?> baseFloatView =
                    loader.loadClass("com.miui.contentextension.text.floatview.BaseFloatView");
            Class<?> recommendCard =
                    loader.loadClass("com.miui.contentextension.text.cardview.TaplusRecommendShrinkCard");
            // The click listener is the panel's nested class with the $6 suffix; its onClick is
            // one of the hooked methods.
            Class<?> clickListener = loader.loadClass(panel.getName() + "$6");
            Class<?> reflectUtil =
                    loader.loadClass("com.miui.contentextension.utils.ReflectUtil");
            Method start = starterClass.getDeclaredMethod("startActivity", Context.class, Intent.class);
            Method init = panel.getDeclaredMethod("initRecommendCards");
            Method touch = panel.getDeclaredMethod("dispatchTouchEvent", MotionEvent.class);
            Method click = clickListener.getDeclaredMethod("onClick", View.class);
            Method sessionTouch = loader.loadClass("com.miui.contentextension.view.SessionRelativeLayout")
                    .getDeclaredMethod("dispatchTouchEvent", MotionEvent.class);
            Method detectMode = reflectUtil.getDeclaredMethod("callObjectMethod", Object.class, String.class, Class[].class, Object[].class);
            Method detectOptions = ActivityOptions.class.getDeclaredMethod("toBundle");
            Method setClick = View.class.getDeclaredMethod("setOnClickListener", View.OnClickListener.class);
            Method getCategory = resultCardModelClass.getMethod("getCategory");
            Method isTranslate = loader.loadClass("com.miui.contentextension.utils.AiWindowUtilsKt")
                    .getDeclaredMethod("isTranslateCard", String.class);
            Field mIsClipboardView = panel.getDeclaredField("mIsClipboardView");
            Field mIsFinishing = baseFloatView.getDeclaredField("mIsFinishing");
            Field mContext = baseFloatView.getDeclaredField("mContext");
            Field target = null;
            // Exactly one instance field of the card model type must exist. A second one throws as
            // ambiguous, and none throws as missing.
            for (Field field : clickListener.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())
                        || field.getType() != resultCardModelClass) {
                    continue;
                }
                if (target != null) {
                    throw new NoSuchFieldException("ambiguous_result_card_model");
                }
                target = field;
            }
            if (target == null) {
                throw new NoSuchFieldException("result_card_model");
            }
            // Validate the complete host contract before installing any hook or changing a
            // field's accessibility.
            if (!Modifier.isStatic(start.getModifiers())
                    || start.getReturnType() != Void.TYPE
                    || touch.getReturnType() != Boolean.TYPE
                    || init.getReturnType() != Void.TYPE
                    || !Modifier.isStatic(detectMode.getModifiers())
                    || detectOptions.getReturnType() != Bundle.class
                    || mIsClipboardView.getType() != Boolean.TYPE
                    || mIsFinishing.getType() != Boolean.TYPE
                    || mContext.getType() != Context.class) {
                // On a contract mismatch the problem is reported and the method returns with no
                // hook installed and no field made accessible.
                ContractReporter.report("result_window_host_contract");
                return;
            }
            mIsClipboardView.setAccessible(true);
            mIsFinishing.setAccessible(true);
            mContext.setAccessible(true);
            target.setAccessible(true);
            // Each of the four methods must deoptimize, so that calls the runtime may have inlined
            // still reach the hooks. The first failure aborts before any hook is installed.
            for (Method hookTarget : new Method[] {click, init, start, sessionTouch}) {
                if (!module.deoptimize(hookTarget)) {
                    ContractReporter.report("result_window_deoptimize");
                    return;
                }
            }
            module.hook(start)
                    .setId("taplusbridge:result-window-start")
                    .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                    .intercept(new ResultWindowCallbacks(1));
            module.hook(detectMode)
                    .setId("taplusbridge:result-window-mode")
                    .setExceptionMode(XposedInterface.ExceptionMode.PASSTHROUGH)
                    .intercept(new ResultWindowCallbacks(2));
            module.hook(detectOptions)
                    .setId("taplusbridge:result-window-options")
                    .setExceptionMode(XposedInterface.ExceptionMode.PASSTHROUGH)
                    .intercept(new ResultWindowCallbacks(3));
            // The weak map is shared by the touch tracker and the card-init callback and does not
            // keep panels alive. The opening thread-local is shared by the card-init callback and
            // the click-binding interceptor.
            WeakHashMap activePanels = new WeakHashMap<>();
            ThreadLocal opening = new ThreadLocal();
            module.hook(touch)
                    .setId("taplusbridge:result-window-touch")
                    .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                    .intercept(new PanelTouchTracker(1, activePanels));
            module.hook(init)
                    .setId("taplusbridge:result-window-card-init")
                    .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                    .intercept(
                            new ShowViewCallback(
                                    mIsClipboardView, opening, mContext, activePanels, 1));
            module.hook(setClick)
                    .setId("taplusbridge:result-window-card-bind")
                    .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                    .intercept(
                            new ClickHookInterceptor(
                                    opening,
                                    recommendCard,
                                    clickListener,
                                    target,
                                    getCategory,
                                    isTranslate,
                                    mIsFinishing,
                                    module));
            module.log(Log.INFO, "TaplusBridge", "Result card window hooks installed");
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows checked reflection failures without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates without being
        // wrapped.
        throw (T) thrown;
    }
}
