package unnamed;

import android.content.Context;
import android.content.Intent;

import io.github.libxposed.api.XposedInterface;

import java.util.ArrayList;

/**
 * PickController's hooker of single host members, by kind: 0 TextContentExtensionService.isOtherMode
 * ("recognition-mixed-entries"), 1 ImageRecognition.doImageRecognize ("recognition-ocr-origin"), 2
 * TextContentExtensionService.onStartCommand ("recognition-service"), 3
 * RecommendationMonitor.onDetailReady ("recognition-detail"), 4 RecommendationMonitor.onSegmentReady
 * ("recognition-segments").
 */
public final class RecognitionHooker implements XposedInterface.Hooker {
    public final PickController controller;
    public final int kind;

    public RecognitionHooker(PickController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) throws Throwable {
        PickController controller = this.controller;
        switch (kind) {
            case 0: {
                // A scope capture that brought an image with its page text shows the host's mixed
                // (text and image) entries.
                synchronized (controller.lock) {
                    if (controller.active && controller.scopeMixed) return true;
                }
                return chain.proceed();
            }
            case 1: {
                Object result = chain.proceed();
                // The OCR observer the host just stored belongs to the generation this call runs
                // in, so its onNext and onError reach that generation only (HookDispatcher4 kind 1).
                long epoch = controller.taskGate.scopeEpoch();
                if (epoch >= 0 && controller.ocrDisposableField != null) controller.taskGate.bind(controller.ocrDisposableField.get(null), epoch);
                return result;
            }
            case 2: {
                // A start that opens the clipboard view instead of a recognition ends the current
                // recognition generation, so its late results add no cards there.
                if (chain.getArg(0) instanceof Intent intent && intent.hasExtra("clipboard_data")
                        && controller.isContextSupported(chain.getThisObject())) {
                    controller.resetState();
                }
                return chain.proceed();
            }
            case 3: {
                Context context = controller.getHostContext();
                if (!(chain.getArg(0) instanceof ArrayList<?> cards) || !controller.isActive() || !controller.isSupportedHost(context)) {
                    return chain.proceed();
                }
                // A call in the current generation's scope is the module's own publication of the
                // local cards (GenerationTask); any other is the host's server answer.
                boolean local = controller.taskGate.scopeCurrent(controller.generation);
                ArrayList merged;
                try {
                    CaptureSession session = controller.hostBridge;
                    session.collectServerLinks(new ArrayList<>(cards));
                    // The "在<App>打开" cards of the captured links come first, then the host's cards.
                    merged = controller.pendingEntries.deduplicate(
                            session.resolveCandidates(context, new ArrayList<>(cards), controller.getScopeIdentity(), false), session);
                    session.logEvent(local ? "publish_local" : "publish_server", "published", null, cards.size(), merged.size(), null, null);
                } catch (RuntimeException e) {
                    controller.reportFailure(e);
                    return chain.proceed();
                }
                controller.reportLinkCount(context);
                return chain.proceed(new Object[]{merged});
            }
            default: {
                Object result = chain.proceed();
                if (chain.getArg(0) instanceof ArrayList<?> words && controller.isActive()) {
                    synchronized (controller.lock) {
                        controller.segments = new ArrayList<>(words);
                    }
                    controller.hostBridge.logEvent("capture_segment", words.isEmpty() ? "empty" : "captured", null, 0, words.size(), null, null);
                    // Segmentation ends the native stage: the local cards can be shown.
                    controller.notifySegmentsChanged();
                }
                return result;
            }
        }
    }
}
