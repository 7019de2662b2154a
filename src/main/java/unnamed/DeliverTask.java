package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * A scope capture handed on by ScopeCaptureHook. Kind 1 delivers what the bridge gave for the nonce
 * to the host (deliverCapture; an image, or none for a text, content or resume take). Kind 2, on
 * the main thread in link probe mode, adds the page link the probe found to the recognition of the
 * native pick it belongs to, while that recognition is still current.
 */
public final class DeliverTask implements Runnable {
    public final ScopeCaptureHook hook;
    public final Context context;
    public final Object service;
    public final String nonce;
    public final Bundle response;
    public final ScopeConfig config;
    public final Bitmap bitmap;
    public final String linkUrl;
    public final TimedPair picks;
    public final String identity;
    public final int kind;

    public DeliverTask(ScopeCaptureHook hook, Context context, Object service, String nonce, Bundle response, ScopeConfig config, Bitmap bitmap, String linkUrl, int kind) {
        this(hook, linkUrl, context, service, null, config, null, bitmap, kind, nonce, response);
    }

    public DeliverTask(ScopeCaptureHook hook, String linkUrl, Context context, Object service, TimedPair picks, ScopeConfig config, String identity, Bitmap bitmap, int kind) {
        this(hook, linkUrl, context, service, picks, config, identity, bitmap, kind, null, null);
    }

    private DeliverTask(ScopeCaptureHook hook, String linkUrl, Context context, Object service, TimedPair picks, ScopeConfig config, String identity, Bitmap bitmap, int kind, String nonce, Bundle response) {
        this.hook = hook;
        this.linkUrl = linkUrl;
        this.context = context;
        this.service = service;
        this.picks = picks;
        this.config = config;
        this.identity = identity;
        this.bitmap = bitmap;
        this.kind = kind;
        this.nonce = nonce;
        this.response = response;
    }

    @Override
    public void run() {
        if (kind == 1) {
            hook.deliverCapture(context, service, nonce, response, config, bitmap, linkUrl);
            return;
        }
        try {
            PickController controller = PickController.instance;
            if (controller != null && PickController.isLinkProbeEnabled(context, identity)
                    && controller.isCaptureMatching(service, picks, config.key)) {
                controller.hostBridge.addProbe(linkUrl);
                controller.notifySegmentsChanged();
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            hook.logFailure("probe_link", e);
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        }
    }
}
