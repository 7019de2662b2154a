package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;

import io.github.libxposed.api.XposedInterface;

import java.util.Map;

/**
 * ScopeCaptureHook's hooker of the service, by kind: 0 TextContentExtensionService.setBitmap
 * ("scope-native-resolved-image"), 1 onStartCommand ("scope-capture-start"), 2
 * startPickTextTask/startPickImageTask ("scope-capture-accepted-<name>").
 */
public final class BridgeHooker implements XposedInterface.Hooker {
    public final ScopeCaptureHook hook;
    public final int kind;

    public BridgeHooker(ScopeCaptureHook hook, int kind) {
        this.hook = hook;
        this.kind = kind;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) throws Throwable {
        ScopeCaptureHook hook = this.hook;
        Object result = chain.proceed();
        switch (kind) {
            case 0: {
                // The image the host resolved for a native image pick goes into that pick's image
                // mode, so a capture of the page can hand it on (cloneImagePick).
                ContextTriple pick = (ContextTriple) hook.stateLocal.get();
                if (pick != null && chain.getArg(0) instanceof Bitmap bitmap && !bitmap.isRecycled()) {
                    try {
                        Object params = pick.second.getClass().getMethod("getParams", String.class).invoke(pick.second, "image_pick");
                        if (params instanceof Map<?, ?> map && map.get("image_pick_mode") instanceof Bundle mode && !mode.containsKey("viewBitmap")) {
                            mode.putParcelable("viewBitmap", bitmap);
                        }
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        hook.logFailure("resolved_image", e);
                    }
                }
                return result;
            }
            case 1: {
                // A start that carries a capture nonce makes the host take that capture, once per
                // nonce, off the main thread.
                if (chain.getArg(0) instanceof Intent intent && chain.getThisObject() instanceof Context context
                        && ScopeCaptureHook.isContentExtensionValid(context)) {
                    String nonce = intent.getStringExtra("scope_capture_nonce");
                    if (nonce != null && hook.tryAcquire(nonce)) {
                        long started = SystemClock.elapsedRealtime();
                        hook.singleExecutor.execute(() -> hook.handleTakeResult(context, chain.getThisObject(), nonce, started, 0));
                    }
                }
                return result;
            }
            default: {
                // A native pick the host accepted: later captures of that app skip what the host
                // recognizes itself, and the runtime hears of the tap.
                HookConfig config = hook.config;
                if (config != null && config.service == chain.getThisObject() && !config.nativeLaunch) {
                    hook.config = null;
                    hook.lastCapture = new CaptureRecord(config.source, config.elapsed);
                    boolean hasUrl;
                    try {
                        hasUrl = !LinkExtractor.extractUrls(ScopeCaptureHook.extractTextPick(config.pick)).isEmpty();
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        hasUrl = false;
                    }
                    boolean link = hasUrl;
                    hook.ioExecutor.execute(() -> hook.scheduleNativeRetry((Context) config.service, config.source, config.elapsed, link, 0));
                }
                return result;
            }
        }
    }
}
