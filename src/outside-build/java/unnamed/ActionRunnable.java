/*
 * Runs one of seven jobs picked by kind and casts first, second and third to that job's argument
 * types. Kind 0 starts a floating action mode, 3 loads the EmojiCompat font on a given executor,
 * and 4 forwards clipboard entities. Kind 5 queues a drag-completion task with a new request
 * number, 6 asks for a page refresh while a flag state is true, and 10 finishes an assist capture
 * from a received structure bundle. Every other kind, including 1, 2, 7, 8 and 9, falls into the
 * default probe-capture branch, which casts to different types.
 */
package unnamed;

import android.app.assist.AssistStructure;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;


import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ActionRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ActionRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ActionModeHost actionModeHost = (ActionModeHost) this.first;
                ActionModeCallbackHolder actionModeCallbackHolder = (ActionModeCallbackHolder) this.second;
                ActionModeCloseable actionModeCloseable = (ActionModeCloseable) this.third;
                // Type 1 is ActionMode.TYPE_FLOATING. A null result means the mode did not start,
                // and then the closeable is closed instead.
                actionModeHost.actionMode = actionModeHost.view.startActionMode(new ActionModeCallbackWrapper(actionModeCallbackHolder), 1);
                if (actionModeHost.actionMode == null) {
                    actionModeCloseable.close();
                }
                return;
            }
            case 3: {
                TaggedHolder taggedHolder = (TaggedHolder) this.first;
                DeepLinkUtils deepLinkUtils = (DeepLinkUtils) this.second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
                try {
                    // A null config means no font provider is available. It is turned into an
                    // exception so the single catch below reports it.
                    FontResult fontResult = NodeUtils.createFontConfig((Context) taggedHolder.value);
                    if (fontResult == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontLoader fontLoader = (FontLoader) fontResult.loader;
                    // The executor is assigned under the loader's lock, so any code that reads it
                    // under the same lock sees the new value.
                    synchronized (fontLoader.lock) {
                        fontLoader.executor = threadPoolExecutor;
                    }
                    fontResult.loader.load(new ShutdownOnCompleteCallback(deepLinkUtils, threadPoolExecutor));
                } catch (Throwable e) {
                    deepLinkUtils.onFailure(e);
                    threadPoolExecutor.shutdown();
                }

                return;
            }
            case 4: {
                ((ClipboardHook) this.first).onEntitiesReady(this.second, (List) this.third);
                return;
            }
            case 5: {
                BitmapUtil bitmapUtil = (BitmapUtil) this.first;
                OverlayWindow overlayWindow = (OverlayWindow) this.second;
                String text = (String) this.third;
                HostRef hostRef = bitmapUtil.hostRef;
                Context context = overlayWindow.context;
                Object payload = overlayWindow.payload;
                // When the overlay is marked empty, null is passed in place of the original
                // content.
                Object originalContent = overlayWindow.isEmpty ? null : overlayWindow.originalContent;
                DelayCalculator delayCalculator = (DelayCalculator) hostRef.delay;
                // Each run takes the next number from the counter and clears pending, so every
                // queued task carries a distinct, increasing request number.
                long requestNumber = delayCalculator.counter.incrementAndGet();
                delayCalculator.pending = null;
                GestureDiagnostic gestureDiagnostic = (GestureDiagnostic) BitmapUtil.currentDiagnostic.get();
                // Uses an empty diagnostic when no current one is set.
                GestureDiagnostic diagnostic = gestureDiagnostic == null ? GestureDiagnostic.empty() : gestureDiagnostic;
                // The completion work runs on the calculator's executor, not on the calling
                // thread.
                delayCalculator.executor.execute(new DragCompleteTask(
                        delayCalculator, context, payload, text, requestNumber, originalContent, diagnostic));
                return;
            }
            case 6: {
                PageController pageController = (PageController) this.first;
                MutableState mutableState = (MutableState) this.second;
                MutableState mutableState2 = (MutableState) this.third;
                // A refresh is requested only while the first state holds true; the second state
                // goes to the RefreshConsumer.
                if ((Boolean) mutableState.getValue()) {
                    pageController.requestRefresh(new RefreshConsumer(mutableState2, 1));
                }
                return;
            }
            case 10: {
                AssistCaptureController assistCaptureController = (AssistCaptureController) this.first;
                FragmentCandidate fragmentCandidate = (FragmentCandidate) this.second;
                Bundle bundle = (Bundle) this.third;
                try {
                    // Only the validity check runs under the controller's suppressed lock;
                    // everything after it runs outside the lock.
                    Object lock = assistCaptureController.suppressed;
                    synchronized (lock) {
                        // Stops if another candidate has replaced this one, if it was already
                        // handled, or if the controller no longer treats it as valid.
                        if ((FragmentCandidate) assistCaptureController.pending != fragmentCandidate || fragmentCandidate.handled || !assistCaptureController.isStillValid(fragmentCandidate)) {
                            return;
                        }
                    }
                    ((CaptureRequester) assistCaptureController.source).retryWithFallback(fragmentCandidate.snapshot);
                    // retryWithFallback has already run once at this point. The structure is read
                    // under the key "structure", and anything that is not an AssistStructure,
                    // including a missing entry, completes as "empty".
                    Parcelable parcelable = bundle.getParcelable("structure");
                    if (parcelable instanceof AssistStructure) {
                        AssistStructure assistStructure = (AssistStructure) parcelable;
                        ComponentName activityComponent = assistStructure.getActivityComponent();
                        // The snapshot's title and subtitle must equal the captured activity's
                        // package and class name. Otherwise the capture completes as
                        // "identity_changed" with no texts.
                        if (activityComponent != null && fragmentCandidate.snapshot.title.equals(
                                activityComponent.getPackageName()) &&
                                fragmentCandidate.snapshot.subtitle.equals(activityComponent.getClassName())) {
                            // A null extraction result is replaced by the shared empty list before
                            // completing as "received".
                            BoundedTextList texts = Logger.extractTexts(assistStructure, fragmentCandidate.snapshot);
                            ((CaptureRequester) assistCaptureController.source).retryWithFallback(
                                    fragmentCandidate.snapshot);
                            assistCaptureController.completeCapture(fragmentCandidate,
                                    texts == null ? BoundedTextList.EMPTY : texts, "received");
                        } else {
                            assistCaptureController.completeCapture(fragmentCandidate,
                                    BoundedTextList.EMPTY, "identity_changed");
                        }
                    } else {
                        assistCaptureController.completeCapture(fragmentCandidate,
                                BoundedTextList.EMPTY, "empty");
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // Reflective or runtime failures complete the capture as "unavailable" with no
                    // texts.
                    assistCaptureController.completeCapture(fragmentCandidate,
                            BoundedTextList.EMPTY, "unavailable");
                }
                return;
            }
            default: {
                // Reached by every kind without its own case, so these casts assume probe
                // arguments.
                TaplusProbeBridge taplusProbeBridge = (TaplusProbeBridge) this.first;
                ReceiverRequest receiverRequest = (ReceiverRequest) this.second;
                CacheKey cacheKey = (CacheKey) this.third;
                try {
                    // If completion throws, the probe is failed with "capture_unavailable". Any
                    // throwable from that call is also swallowed, so this branch never throws past
                    // the casts.
                    taplusProbeBridge.completeCapture(receiverRequest, cacheKey.extra);
                } catch (Throwable e) {
                    try {
                        taplusProbeBridge.failProbe(receiverRequest, "capture_unavailable");
                    } catch (Throwable ignored) {
                    }
                }
                return;
            }
        }
    }
}
