package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import io.github.libxposed.api.XposedInterface;
import io.github.quadarex.taplusbridge.hook.TaplusModule;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The host's side of a drag that the module app hands to the portal (DragActivity's portal, lens
 * and translate edges issue a drag token and ask the runtime's drag_launch to start the host's
 * TextContentExtensionService with DRAG_ACTION and that token). DragIntentHooker sees the start,
 * DragStartTask takes the drag from the bridge (drag_take), and processDrag gives its text or image
 * to the host's recognition as a content catcher result: the source app's token first, then the
 * presentation check, then the text or image pick.
 */
public final class BridgeContext {
    public static volatile BridgeContext current;
    /** The service and result of the delivery running on this thread, so a pick hook can tell it. */
    public static final ThreadLocal pendingPair = new ThreadLocal();

    public final TaplusModule module;
    public final PickController collector;
    public final ScopeCaptureBridge2 capture;
    public final Class<?> service;
    public final Method parseToken;
    public final Method presentation;
    public final Method pickText;
    public final Method pickImage;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService dragExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(2, "TaplusBridge-drag"));
    public final AtomicLong dragGeneration = new AtomicLong();

    /** A host without the catcher result classes or the service's pick methods throws. */
    public BridgeContext(TaplusModule module, ClassLoader loader, PickController collector) throws ReflectiveOperationException {
        this.module = module;
        this.collector = collector;
        capture = new ScopeCaptureBridge2(loader, 1);
        service = loader.loadClass("com.miui.contentextension.services.TextContentExtensionService");
        Class<?> result = capture.resultConstructor.getDeclaringClass();
        parseToken = TaplusModule.getInstanceMethod(service, "parseInjectorToken", void.class, result);
        presentation = TaplusModule.getInstanceMethod(service, "initPresentationType", boolean.class, result);
        pickText = TaplusModule.getInstanceMethod(service, "onPickText", void.class, result);
        pickImage = TaplusModule.getInstanceMethod(service, "onPickImage", void.class, result);
        if (capture.setInjectorTokenMethod == null || capture.getPropertyMapMethod == null || capture.addContentMethod == null
                || parseToken == null || presentation == null || pickText == null || pickImage == null) {
            throw new NoSuchMethodException("drag_host_contract");
        }
    }

    public void attach(ClassLoader loader) throws ReflectiveOperationException {
        Method start = TaplusModule.getInstanceMethod(service, "onStartCommand", int.class, Intent.class, int.class, int.class);
        if (start == null) throw new NoSuchMethodException("drag_host_start_contract");
        module.hook(start).setId("taplusbridge:drag-host")
                .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                .intercept(new DragIntentHooker(this, 0));
        module.log(Log.INFO, "TaplusBridge", "Drag host delivery installed");
    }

    /** On the main thread, for the drag taken under generation; a newer drag drops this one. */
    public void processDrag(Context context, Object host, Bundle drag, String token, long generation, Bitmap image) {
        if (dragGeneration.get() != generation) {
            if (image != null) image.recycle();
            return;
        }
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            Object result = capture.createDragCapture(drag, token, (int) (generation & Integer.MAX_VALUE),
                    metrics.widthPixels, metrics.heightPixels, image);
            pendingPair.set(new PickTarget(host, result));
            try {
                parseToken.invoke(host, result);
                if (Boolean.TRUE.equals(presentation.invoke(host, result))) {
                    (image != null ? pickImage : pickText).invoke(host, result);
                }
            } finally {
                pendingPair.remove();
            }
            module.log(Log.INFO, "TaplusBridge", "drag delivery stage=delivered action=" + drag.getString("action")
                    + " image=" + (image != null));
        } catch (ReflectiveOperationException | RuntimeException failure) {
            handleFailure(context, token, failure);
        }
    }

    /** Only the failure's kind is logged: its reason code, or the exception's class name. */
    public void handleFailure(Context context, Object token, Exception failure) {
        String reason = failure instanceof IllegalStateException || failure instanceof IllegalArgumentException
                ? failure.getMessage() : failure.getClass().getSimpleName();
        module.log(Log.WARN, "TaplusBridge", "drag delivery stage=failed reason=" + reason);
    }
}
