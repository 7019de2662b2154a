/*
 * Intercepts hooked host methods and sends each call, by kind, to one of the pick, capture or
 * result handlers or to a generation-scoped wrapper. In most paths the host method runs through
 * chain.proceed. The result path is the exception: it can return null without running the host
 * method. The pick handler resets controller state before the host method runs. The capture
 * handler builds a new RecognitionSession under controller.lock, and the result path checks
 * PickerState switches and the task gate. State shared with PickController is read and written
 * under its lock. The pick-start timestamp is guarded by the CaptureSession's own monitor instead.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import io.github.libxposed.api.XposedInterface;

/**
 * The phase hooker of PickController. Its kind is chosen by PickController: 0 handles pick start
 * (the boundaries onStartPick, cancelTask, onDestroy), 1 recognition results (the host tasks'
 * onPostExecute, OCR onNext/onError), 2 captures (onPickText, onPickImage), and any other value
 * wraps the call in a generation scope (startPickTextTask, startPickImageTask). hookName selects
 * the variant inside each kind.
 */
public final class HookDispatcher4 implements XposedInterface.Hooker {
    public final int kind;
    public final PickController controller;
    public final String hookName;

    public HookDispatcher4(PickController pickController, String str, int i) {
        this.kind = i;
        this.controller = pickController;
        this.hookName = str;
    }

    /**
     * Objects that isContextSupported rejects go straight to the host method. For the "pick"
     * variant, the inHostPick flag is cleared, and if it had been set, the generation read after
     * resetState is stored as skippedGeneration.
     */
    private Object handlePick(XposedInterface.Chain chain) throws Throwable {
        PickController pickController = this.controller;
        String str = this.hookName;
        if (pickController.isContextSupported(chain.getThisObject())) {
            boolean wasInHostPick = false;
            if ("pick".equals(str)) {
                // Reading and clearing inside one locked block makes the test-and-clear atomic
                // against other threads holding the same lock.
                synchronized (pickController.lock) {
                    wasInHostPick = pickController.inHostPick;
                    pickController.inHostPick = false;
                }
            }
            pickController.resetState();
            if (wasInHostPick) {
                // This runs after resetState, so skippedGeneration takes whatever generation
                // resetState leaves behind.
                synchronized (pickController.lock) {
                    pickController.skippedGeneration = pickController.generation;
                }
            }
            if ("pick".equals(str)) {
                CaptureSession captureSession = pickController.hostBridge;
                // pickStartNanos is guarded by the CaptureSession monitor, not by controller.lock.
                synchronized (captureSession) {
                    captureSession.pickStartNanos = System.nanoTime();
                }
            }
        }
        return chain.proceed();
    }

    /**
     * Records a new capture before the host method runs. If native text capture is off and the
     * picked text is blank, it completes the segment once the host method returns. A
     * RuntimeException while reading state or recording the capture is reported and does not stop
     * the host call.
     */
    private Object handleCapture(XposedInterface.Chain chain) throws Throwable {
        PickController pickController = this.controller;
        String str = this.hookName;
        // set when a natively picked text turned out to be null or whitespace only
        boolean blankText = false;
        boolean shouldCapture = false;
        RecognitionChannels recognitionChannels = null;
        try {
            if (pickController.isContextSupported(chain.getThisObject())) {
                PickerState pickerState = PickerState.read((Context) chain.getThisObject());
                recognitionChannels = pickerState.channels;
                // The blank check applies only to onPickText with NATIVE switched off and no
                // taplus_drag flag; any other supported call captures without it.
                if ("onPickText".equals(str) && pickerState.switchedOff(CaptureSource.NATIVE)
                        && !ContextParams.hasFlag(chain.getArg(0), "taplus_drag")) {
                    try {
                        String text = ScopeCaptureHook.extractTextPick(chain.getArg(0));
                        blankText = true;
                        if (text != null) {
                            int length = text.length();
                            int codePoint;
                            // Stepping by code point tests a surrogate pair as one character. For
                            // " a" the loop stops at index 1 with blankText false. An empty string
                            // skips the loop and stays blank, as null does.
                            for (int index = 0; index < length; index += Character.charCount(codePoint)) {
                                codePoint = text.codePointAt(index);
                                if (!Character.isWhitespace(codePoint)) {
                                    blankText = false;
                                    break;
                                }
                            }
                        }
                    } catch (ReflectiveOperationException | RuntimeException th) {
                        pickController.reportFailure(th);
                        // When reading the text fails, the host method still runs, just without a
                        // capture.
                        return chain.proceed();
                    }
                }
                // Reached for every supported object whose text read did not fail, blank text
                // included.
                shouldCapture = true;
            }
        } catch (RuntimeException th2) {
            pickController.reportFailure(th2);
        }
        if (shouldCapture) {
            try {
                // The new session replaces the old one, and the previous capture session and
                // cached delay are cleared, in a single locked step. Readers under the lock
                // therefore never see a mix of old and new capture state.
                synchronized (pickController.lock) {
                    pickController.pickSource = chain.getThisObject();
                    long generation = pickController.generation;
                    Object captureHost = pickController.pickSource;
                    Object arg = chain.getArg(0);
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    pickController.currentSession = new RecognitionSession(generation, elapsedRealtime, captureHost, arg);
                    pickController.lastCaptureSession = null;
                    pickController.cachedDelay = 0L;
                }
                // The boolean selects image handling for onPickImage and text handling otherwise.
                pickController.readPickParams(chain.getArg(0), "onPickImage".equals(str), recognitionChannels);
                pickController.markPickStart(chain.getArg(0), "onPickImage".equals(str));
                CaptureSession captureSession = pickController.hostBridge;
                Object arg = chain.getArg(0);
                // A null argument skips link collection, but the capture event below is still
                // logged.
                if (arg != null) {
                    CaptureSession.collectScopeTexts(arg, recognitionChannels, captureSession::recordLinks);
                }
                // The logged count is the size of the current card snapshot.
                pickController.hostBridge.logEvent("onPickImage".equals(str) ? "capture_image" : "capture_catcher", "captured", null, 0,
                        pickController.hostBridge.snapshotCards().size(), null, null);
            } catch (RuntimeException th3) {
                pickController.reportFailure(th3);
            }
        }
        // Every path that reaches here runs the host method exactly once, whether or not recording
        // the capture succeeded.
        Object objProceed = chain.proceed();
        // Blank text gives recognition nothing to work on, so the segment is completed here for
        // the current generation. Link count, segment listeners and recognition are then
        // triggered.
        if (blankText) {
            synchronized (pickController.lock) {
                pickController.active = true;
                pickController.probeState.segmentComplete(pickController.generation);
            }
            pickController.reportLinkCount(pickController.getHostContext());
            pickController.notifySegmentsChanged();
            pickController.postRecognition();
        }
        return objProceed;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) throws Throwable {
        String str = this.hookName;
        PickController pickController = this.controller;
        switch (this.kind) {
            case 0:
                return handlePick(chain);
            case 1: {
                // Any kind 1 name other than "ocr-…" and "segment-result" counts as SERVER, so
                // "task-result" maps to SERVER.
                CaptureSource captureSource = str.startsWith("ocr-") ? CaptureSource.OCR : "segment-result".equals(str) ? CaptureSource.SEGMENT : CaptureSource.SERVER;
                Context hostContext = pickController.getHostContext();
                // With no supported host context, pickerState is null, no source counts as
                // switched off, and the call goes to the gate.
                PickerState pickerState = pickController.isSupportedHost(hostContext) ? PickerState.read(hostContext) : null;
                Object result = null;
                if (pickerState != null && pickerState.switchedOff(captureSource)) {
                    // A switched-off source never runs the host method: the controller handles the
                    // source itself and null is returned.
                    pickController.handleRecognitionSource(captureSource);
                } else if (!pickController.isActive() || Looper.myLooper() == Looper.getMainLooper()) {
                    // A host task bound to no generation runs directly, and only while inactive;
                    // one bound to a generation runs only while active and in that generation's
                    // scope, and a task of an older generation is dropped with null.
                    result = pickController.taskGate.callback(chain.getThisObject(), pickController::isActive,
                            new OcrResultInterceptor(pickController, str, pickerState, chain, captureSource));
                }
                // Also null while active on a background thread, so neither the gate nor the host
                // method runs there.
                return result;
            }
            case 2:
                return handleCapture(chain);
            default: {
                // The controller is marked active before the host method runs, so isActive checks
                // made during the call see it set.
                boolean supported = pickController.isContextSupported(chain.getThisObject());
                if (supported) {
                    synchronized (pickController.lock) {
                        pickController.active = true;
                    }
                }
                long generation;
                // The generation is read once, before proceed, and reused for the scope and for
                // dispatchRecognition, so a change during the host call does not move it.
                synchronized (pickController.lock) {
                    generation = pickController.generation;
                }
                Object objWith;
                if (supported && Looper.myLooper() == Looper.getMainLooper()) {
                    // Nested calls give back the outer generation afterwards, and nothing stays
                    // on the main thread.
                    objWith = pickController.taskGate.scoped(generation, chain::proceed);
                } else {
                    // Unsupported objects and background threads run the host method with no
                    // generation scope.
                    objWith = chain.proceed();
                }
                if (supported) {
                    if ("startPickImageTask".equals(str)) {
                        // Only the image task dispatches recognition, using the generation
                        // captured before the call.
                        pickController.dispatchRecognition(generation);
                    }
                    PickerState pickerState = PickerState.read(pickController.getHostContext());
                    CaptureSource captureSource = CaptureSource.SEGMENT;
                    // && binds tighter than ||: SEGMENT is handled when it is switched off, or for
                    // startPickImageTask when OCR is switched off.
                    if (pickerState.switchedOff(captureSource) || "startPickImageTask".equals(str) && pickerState.switchedOff(CaptureSource.OCR)) {
                        pickController.handleRecognitionSource(captureSource);
                    }
                    // Link count and segment listeners are refreshed after every supported call,
                    // whichever source was handled.
                    pickController.reportLinkCount(pickController.getHostContext());
                    pickController.notifySegmentsChanged();
                }
                return objWith;
            }
        }
    }
}
