package unnamed;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import io.github.libxposed.api.XposedInterface;

/**
 * Hooker whose behaviour is chosen by kind: 0 handles pick start, 1 recognition results, 2
 * captures, and any other value wraps the call in a generation scope. hookName selects the variant
 * inside each kind.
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

    private Object handlePick(XposedInterface.Chain chain) throws Throwable {
        PickController pickController = this.controller;
        String str = this.hookName;
        // Only contexts the controller supports change any state; all other calls just proceed.
        if (pickController.isContextSupported(chain.getThisObject())) {
            boolean wasInHostPick = false;
            if ("pick".equals(str)) {
                // Read and clear under the lock, so only one "pick" call can observe inHostPick as
                // true.
                synchronized (pickController.lock) {
                    wasInHostPick = pickController.inHostPick;
                    pickController.inHostPick = false;
                }
            }
            // resetState runs before skippedGeneration is written, so the skip marks the
            // generation as it is after the reset.
            pickController.resetState();
            if (wasInHostPick) {
                synchronized (pickController.lock) {
                    pickController.skippedGeneration = pickController.generation;
                }
            }
            if ("pick".equals(str)) {
                CaptureSession captureSession = pickController.hostBridge;
                // This timestamp is guarded by the hostBridge monitor, not by pickController.lock.
                synchronized (captureSession) {
                    captureSession.pickStartNanos = System.nanoTime();
                }
            }
        }
        return chain.proceed();
    }

    private Object handleCapture(XposedInterface.Chain chain) throws Throwable {
        PickController pickController = this.controller;
        String str = this.hookName;
        // set when a natively picked text turned out to be null or whitespace only
        boolean blankText = false;
        boolean shouldCapture = false;
        RecognitionChannels recognitionChannels = null;
        try {
            if (pickController.isContextSupported(chain.getThisObject())) {
                PickerState pickerState = DeepLinkUtils.readRecognitionState((Context) chain.getThisObject());
                recognitionChannels = pickerState.channels;
                // Blank-text checks run only for native text picks whose argument lacks the
                // "taplus_drag" tag.
                if ("onPickText".equals(str) && pickerState.supports(CaptureSource.NATIVE)
                        && !DeepLinkUtils.hasTag(chain.getArg(0), "taplus_drag")) {
                    try {
                        DeepLinkUtils.addTextPickContent(chain.getArg(0), pickerState);
                        String text = DeepLinkUtils.extractText(chain.getArg(0), recognitionChannels);
                        // A null text counts as blank. The loop steps by code point, so a
                        // surrogate pair is tested as one character: "  \t" stays blank, " a"
                        // clears it.
                        blankText = true;
                        if (text != null) {
                            int length = text.length();
                            int codePoint;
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
                        // Returning here skips chain.proceed, so the host method does not run when
                        // reading the text fails.
                        return null;
                    }
                }
                shouldCapture = true;
            }
        } catch (RuntimeException th2) {
            // A failure here is only reported; the host call still proceeds, just without a
            // capture.
            pickController.reportFailure(th2);
        }
        if (shouldCapture) {
            try {
                // The capture host, the new record and the cleared cache change together under the
                // lock, so no reader sees a new record next to an old cached result.
                synchronized (pickController.lock) {
                    pickController.captureHost = chain.getThisObject();
                    long generation = pickController.generation;
                    Object captureHost = pickController.captureHost;
                    Object arg = chain.getArg(0);
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    pickController.pendingCapture = new CaptureRecord(generation, elapsedRealtime, captureHost, arg);
                    pickController.cachedResult = null;
                    pickController.cachedResultTime = 0L;
                }
                pickController.recordPick(chain.getArg(0), "onPickImage".equals(str), recognitionChannels);
                pickController.trackPick(chain.getArg(0), "onPickImage".equals(str));
                CaptureSession captureSession = pickController.hostBridge;
                Object arg = chain.getArg(0);
                if (arg != null) {
                    CaptureSession.collectItems(arg, recognitionChannels, new SessionItemCallback(0, captureSession));
                    captureSession.logEvent("capture_catcher", "captured", null, 0, captureSession.getItems().size(), null, null);
                }
                pickController.hostBridge.logEvent("onPickImage".equals(str) ? "capture_image" : "capture_catcher", "captured", null, 0,
                        pickController.hostBridge.getItems().size(), null, null);
            } catch (RuntimeException th3) {
                pickController.reportFailure(th3);
            }
        }
        // The host method runs after the capture bookkeeping, so the record already exists while
        // it handles the pick.
        Object objProceed = chain.proceed();
        // For a blank pick, once the host returns, the controller is marked active and the probe
        // is released for the current generation.
        if (blankText) {
            synchronized (pickController.lock) {
                pickController.active = true;
                pickController.probeState.release(pickController.generation);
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
                // A "ocr-" prefix maps to OCR, exactly "segment-result" maps to SEGMENT, and every
                // other name maps to SERVER.
                CaptureSource captureSource = str.startsWith("ocr-") ? CaptureSource.OCR : "segment-result".equals(str) ? CaptureSource.SEGMENT : CaptureSource.SERVER;
                Context hostContext = pickController.getHostContext();
                PickerState pickerState = pickController.isSupportedHost(hostContext) ? DeepLinkUtils.readRecognitionState(hostContext) : null;
                Object result = null;
                if (pickerState != null && pickerState.supports(captureSource)) {
                    pickController.handleRecognitionSource(captureSource);
                } else if (!pickController.isActive() || Looper.myLooper() == Looper.getMainLooper()) {
                    TaskGate taskGate = pickController.taskGate;
                    Object thisObject = chain.getThisObject();
                    RecognitionTask recognitionTask = new RecognitionTask(pickController, str, pickerState, chain, captureSource);
                    long tag = taskGate.getTag(thisObject);
                    // A negative tag means no gate scope, so the task runs directly, and only
                    // while inactive.
                    if (tag < 0L) {
                        if (!pickController.isActive()) {
                            result = recognitionTask.run();
                        }
                    } else if (pickController.isActive()) {
                        synchronized (taskGate) {
                            // A tag from an older epoch is dropped and null is returned.
                            if (tag != taskGate.epoch) {
                                return result;
                            }
                        }
                        result = taskGate.runInScope(tag, recognitionTask);
                    }
                }
                return result;
            }
            case 2:
                return handleCapture(chain);
            default: {
                boolean supported = pickController.isContextSupported(chain.getThisObject());
                if (supported) {
                    synchronized (pickController.lock) {
                        pickController.active = true;
                    }
                }
                long generation;
                // The generation is read after active is set, under the same lock.
                synchronized (pickController.lock) {
                    generation = pickController.generation;
                }
                Object objWith;
                if (supported && Looper.myLooper() == Looper.getMainLooper()) {
                    // The previous value is restored in finally, so nested calls give back the
                    // outer generation. It is removed when none was set, so nothing stays on the
                    // main thread.
                    ThreadLocal threadLocal = (ThreadLocal) pickController.taskGate.scope;
                    Long l = (Long) threadLocal.get();
                    threadLocal.set(generation);
                    try {
                        objWith = chain.proceed();
                    } finally {
                        if (l == null) {
                            threadLocal.remove();
                        } else {
                            threadLocal.set(l);
                        }
                    }
                } else {
                    objWith = chain.proceed();
                }
                if (supported) {
                    if ("startPickImageTask".equals(str)) {
                        // Only startPickImageTask dispatches, using the generation read before
                        // proceed.
                        pickController.dispatchRecognition(generation);
                    }
                    PickerState pickerState = DeepLinkUtils.readRecognitionState(pickController.getHostContext());
                    CaptureSource captureSource = CaptureSource.SEGMENT;
                    // && binds tighter than ||: SEGMENT is handled when it is supported, or for
                    // startPickImageTask when OCR is supported.
                    if (pickerState.supports(captureSource) || "startPickImageTask".equals(str) && pickerState.supports(CaptureSource.OCR)) {
                        pickController.handleRecognitionSource(captureSource);
                    }
                    pickController.reportLinkCount(pickController.getHostContext());
                    pickController.notifySegmentsChanged();
                }
                return objWith;
            }
        }
    }
}
