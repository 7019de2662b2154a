package unnamed;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import io.github.libxposed.api.XposedInterface;
import io.github.quadarex.taplusbridge.hook.TaplusModule;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.WeakHashMap;

// The rest of ResultWindowHooks: the hook installer, which needs the absent hookers
// ResultWindowCallbacks, PanelTouchTracker and ShowViewCallback. It goes back into
// src/main/java/unnamed/ResultWindowHooks.java with them.
public abstract class ResultWindowHooks {
    /**
     * Looks up the host members and the single instance field of the card model type, validates
     * them, then installs the hooks. Any failure is rethrown unchecked.
     */
    public static void hookResultWindow(
            TaplusModule module,
            ClassLoader loader,
            Class<?> starterClass,
            Class<?> resultCardModelClass) {
        try {
            // Below API 30 no hooks are installed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return;
            }
            Class<?> panel =
                    loader.loadClass("com.miui.contentextension.text.floatview.TaplusSplashFloatView");
            Class<?> baseFloatView =
                    loader.loadClass("com.miui.contentextension.text.floatview.BaseFloatView");
            Class<?> recommendCard =
                    loader.loadClass("com.miui.contentextension.text.cardview.TaplusRecommendShrinkCard");
            // The listener class is loaded by the fixed nested name $6 of the panel class.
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
            // Exactly one non-static field of the card model type must exist; none or several
            // abort with NoSuchFieldException.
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
                Logger.fail("result_window_host_contract");
                return;
            }
            mIsClipboardView.setAccessible(true);
            mIsFinishing.setAccessible(true);
            mContext.setAccessible(true);
            target.setAccessible(true);
            // Every hooked method must be deoptimized before any hook is installed; one failure
            // installs none.
            for (Method hookTarget : new Method[] {click, init, start, sessionTouch}) {
                if (!module.deoptimize(hookTarget)) {
                    Logger.note("result_window_deoptimize");
                    return;
                }
            }
            // PROTECTIVE keeps a failing callback from breaking the host call, while the mode and
            // options hooks pass exceptions through.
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
            // These are shared between hooks. Panels are held weakly so finished ones can be
            // collected, and opening is per thread.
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
            // The throw statement is there because sneakyThrow only ever leaves by throwing.
            throw sneakyThrow(error);
        }
    }

    // Rethrows checked reflection failures without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown unchanged.
        throw (T) thrown;
    }
}
