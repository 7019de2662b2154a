/*
 * Hooks the host's text and image recognition service and tracks one pick at a time, so the module
 * can release recognition, deliver scope links and report captured cards. The constructor resolves
 * the host's App.getInstance and RecommendationMonitor.onDetailReady, and installHooks resolves
 * the rest, checking static-ness and types before registering interceptors. Shared state is
 * guarded by lock and keyed by generation. resetState increments generation, so tasks posted to
 * mainHandler for an earlier pick (RecognitionReleaseTask, GenerationTask, awaitRecognition polls)
 * see a mismatch when they re-check under lock and do nothing. Work that touches host objects runs
 * on the main thread, re-posting itself there when called elsewhere.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ImageView;

import io.github.libxposed.api.XposedInterface;
import io.github.quadarex.taplusbridge.hook.AutoProbeReadiness;
import io.github.quadarex.taplusbridge.hook.RecognitionEpochs;
import io.github.quadarex.taplusbridge.hook.RecognitionTaskCleanup;
import io.github.quadarex.taplusbridge.hook.TaplusModule;
import io.github.quadarex.taplusbridge.runtime.BridgeTransport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The recognition hooks controller (TaplusModule.recognitionHooks): the host contracts, the
 * recognition hooks, their generations and the card store (hostBridge). The drag overlay's session
 * checks, resolveDelay, the clipboard commerce boundary and the pending task hand-off of resetState
 * stay in src/outside-build/java/unnamed/PickController.java with the drag and probe classes they
 * need.
 */
public final class PickController {
    /**
     * Static and volatile so hook callbacks on any thread see the current controller;
     * generationForPick returns -1 while it is null.
     */
    public static volatile PickController instance;

    public final AutoProbeReadiness probeState;
    public final Method getInstanceMethod;
    public final Method onDetailReadyMethod;
    /**
     * Bound to the main looper; handleRecognitionSource and dispatchRecognition re-post themselves
     * here, and every task below runs on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards the generation, the active flag, the sessions, the scope fields, segments,
     * serverRequestId, ocrSeen, recognizedText and cachedDelay; fields read elsewhere without it
     * are volatile.
     */
    public final Object lock = new Object();
    /**
     * Makes reportFailure log only the first failure; resetState does not clear it, so later
     * failures stay silent for the controller's lifetime.
     */
    public final AtomicBoolean errorReported = new AtomicBoolean();
    /**
     * Starts at 0 and is incremented only by resetState; tasks capture it when posted and drop
     * their work if it has moved on.
     */
    public long generation;
    /**
     * Lets notifySegmentsChanged post at most one GenerationTask per generation; -1 means none
     * posted yet.
     */
    public long notifiedGeneration = -1;
    public boolean active;
    public final RecognitionEpochs taskGate = new RecognitionEpochs();
    /**
     * Its cache is emptied by resetState along with the rest of the pick state.
     */
    public final DeduplicatingCache pendingEntries = new DeduplicatingCache(1);
    /**
     * Written together by readPickParams and cleared by resetState; dispatchRecognition reads the
     * URL and text only when scopeMixed is set and delivered is still false.
     */
    public String scopeLinkUrl;
    public String scopeLinkText;
    public boolean scopeMixed;
    /**
     * Set before dispatchRecognition does any work, so a pick's link is dispatched at most once
     * until readPickParams or resetState clears it.
     */
    public boolean delivered;
    /**
     * Null until the first successful package lookup; lookup failures are not cached, so the next
     * call tries again.
     */
    public volatile Boolean cachedSupported;
    /**
     * Compared by identity in isCaptureMatching; postRecognition does nothing while it is null.
     */
    public volatile Object pickSource;
    public RecognitionSession currentSession;
    /**
     * Replaced with a new list instead of cleared, so anyone holding the old list keeps its
     * contents.
     */
    public ArrayList segments = new ArrayList();
    /**
     * Set only by markPickStart for picks with a non-empty view_rect that are neither scope
     * captures nor drags; postRecognition requires it.
     */
    public volatile boolean pickDetected;

    public volatile long lastPickTime;

    /**
     * -1 means no outstanding server request; handleRecognitionSource hands it to
     * probeState.recommendationFinished and then clears it.
     */
    public long serverRequestId = -1;
    /**
     * Set once an OCR result arrives; isPickReady and recognitionTextFor return nothing until
     * then.
     */
    public boolean ocrSeen;
    /**
     * Holds at most 131072 characters and is "" when nothing was recognized.
     */
    public String recognizedText = "";

    /**
     * Host reflection handles, null until installHooks resolves them; isCaptureMatching returns
     * false while the two pick fields are null, and handleRecognitionSource skips the segmenting
     * flag and onSegmentReady while theirs are null.
     */
    public Field catcherResultField;
    public Field taskFinishedField;
    public Field recommendationTaskField;
    public Field segmentTaskField;
    public Field segmentingField;
    public Field ocrDisposableField;
    public Method recommendationMethod;
    public Method segmentTextMethod;
    public Method doImageRecognizeMethod;
    public Method getBitmapMethod;
    public Method hostConfigUrlMethod;
    public Method segmentReadyMethod;
    /**
     * Optional: stays null when the host lacks parseWordListFormServer or it does not return a
     * List.
     */
    public Method parseWordsMethod;
    /**
     * Memo for resolveDelay: cachedDelay is only used while lastCaptureSession is the very session
     * being resolved.
     */
    public RecognitionSession lastCaptureSession;
    public long cachedDelay;
    public boolean inHostPick;


    /**
     * postRecognition does nothing for this generation; -1 never matches because generation starts
     * at 0 and only grows.
     */
    public long skippedGeneration = -1;

    public final TaplusModule module;
    public final ConfigSupplier sourceProvider;
    public final CaptureSession hostBridge;

    /**
     * Host contracts are resolved here so a missing class, a method of the wrong kind or a
     * non-void onDetailReady throws out of the constructor before any hook is registered.
     */
    public PickController(TaplusModule module, ClassLoader classLoader, ConfigSupplier sourceProvider) throws ClassNotFoundException, NoSuchFieldException, NoSuchMethodException {
        CaptureSession bridge = new CaptureSession(classLoader);
        this.module = module;
        this.sourceProvider = sourceProvider;
        this.hostBridge = bridge;
        Method getInstance = findMethod(classLoader.loadClass("com.miui.contentextension.App"), "getInstance", true);
        Method detailReady = findMethod(classLoader.loadClass("com.miui.contentextension.text.RecommendationMonitor"), "onDetailReady", true, ArrayList.class);
        // The probe may fire only while no link has been captured.
        this.probeState = new AutoProbeReadiness(() -> !bridge.snapshotCards().isEmpty());
        bridge.logger = new LogConsumer(module, 0);
        this.getInstanceMethod = getInstance;
        this.onDetailReadyMethod = detailReady;
        checkReturnType(detailReady, Void.TYPE);
    }

    /**
     * Returns the current generation only when the current session matches the context and pick
     * for it; otherwise, including before any controller exists, it returns -1.
     */
    public static long generationForPick(Object context, Object pick) {
        PickController controller = instance;
        long result = -1L;
        if (controller == null) return -1L;
        synchronized (controller.lock) {
            RecognitionSession session = controller.currentSession;
            if (session != null && session.matchesPick(context, pick, controller.generation)) result = controller.generation;
        }
        return result;
    }

    /**
     * True only when the bridge's "source_scope" reply enables the link probe and names this
     * identity; a null reply gives false, and identity must be non-null.
     */
    public static boolean isLinkProbeEnabled(Context context, String identity) {
        Bundle extras = BridgeTransport.call(context, "source_scope", Bundle.EMPTY);
        return extras != null && extras.getBoolean("scope_link_probe_enabled") && identity.equals(extras.getString("identity"));
    }

    /**
     * getDeclaredMethod searches only the given class, not its superclasses. A method whose
     * static-ness differs from isStatic is reported and then surfaces as NoSuchMethodException, so
     * callers handle it like a missing method.
     */
    public static Method findMethod(Class type, String name, boolean isStatic, Class... parameterTypes) throws NoSuchMethodException {
        Method method = type.getDeclaredMethod(name, parameterTypes);
        if (Modifier.isStatic(method.getModifiers()) == isStatic) {
            method.setAccessible(true);
            return method;
        }
        ContractReporter.report("Unexpected host method kind");
        throw new NoSuchMethodException("Unexpected host method kind");
    }

    /**
     * Compares classes by identity, so a void method needs Void.TYPE and a boolean one
     * Boolean.TYPE; a mismatch is reported and thrown as IllegalStateException.
     */
    public static void checkReturnType(Method method, Class expected) {
        if (method.getReturnType() == expected) return;
        ContractReporter.report("Unexpected host result type");
        throw new IllegalStateException("Unexpected host result type");
    }

    /**
     * Every session, source and field check must pass, and the host's static mCatcherResult must
     * be the session's pick object. The timestamp is startMillis when the pick is
     * pickWrapper.first with startMillis >= 0, otherwise endMillis when it is pickWrapper.second,
     * otherwise -1, and it must equal generation. For example, with first as the pick, startMillis
     * 7 and generation 7 the result is true; with generation 8 it is false.
     */
    public final boolean isCaptureMatching(Object context, TimedPair pickWrapper, String source) throws IllegalAccessException {
        if (!active || currentSession == null || currentSession.generation != generation || pickSource != context || !currentSession.matchesPick(context, currentSession.pickObject, generation) || !source.equals(getScopeIdentity()) || catcherResultField == null || taskFinishedField == null) return false;
        if (catcherResultField.get(null) != currentSession.pickObject) return false;
        long pickTimestamp = -1;
        if (currentSession.pickObject != null) {
            if (currentSession.pickObject == pickWrapper.first && pickWrapper.startMillis >= 0) pickTimestamp = pickWrapper.startMillis;
            else if (currentSession.pickObject == pickWrapper.second) pickTimestamp = pickWrapper.endMillis;
        }
        return pickTimestamp == generation;
    }

    /**
     * Takes the generation and the session's pick under lock, passing null for the pick when the
     * session belongs to another generation, and posts the release task only after the lock is
     * released.
     */
    public final void postRecognition() {
        final long activeGeneration;
        final Object activePick;
        synchronized (lock) {
            if (!active || generation == skippedGeneration || !pickDetected || pickSource == null || !probeState.ready(generation) || !hostBridge.snapshotCards().isEmpty() || !ComponentMatcher.isCaptureSource(getScopeIdentity())) return;
            activeGeneration = generation;
            activePick = currentSession != null && currentSession.generation == activeGeneration ? currentSession.pickObject : null;
        }
        mainHandler.post(new RecognitionReleaseTask(this, activeGeneration, activePick, 0));
    }

    /**
     * Requires at least one captured card; notifiedGeneration is written before posting, so a
     * second call in the same generation returns early.
     */
    public final void notifySegmentsChanged() {
        long activeGeneration;
        synchronized (lock) {
            if (!active || hostBridge.snapshotCards().isEmpty() || notifiedGeneration == generation) return;
            activeGeneration = generation;
            notifiedGeneration = activeGeneration;
        }
        mainHandler.post(new GenerationTask(this, activeGeneration, 0));
    }

    /**
     * Two threads may both do the lookup before either stores the result; a missing package or a
     * runtime failure is reported and treated as unsupported.
     */
    public final boolean isSupportedHost(Context context) {
        if (context == null) return false;
        Boolean supported = cachedSupported;
        if (supported != null) return supported;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.miui.contentextension", 0);
            boolean result = PackageNames.isSupportedVersion(packageInfo.versionName, packageInfo.getLongVersionCode());
            cachedSupported = result;
            return result;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            reportFailure(e);
            return false;
        }
    }

    /**
     * Polls the host AsyncTask every 32 ms on the main handler. A deadline one second away allows
     * about 31 polls before the log line ends the wait. Once the task is FINISHED, postRecognition
     * runs only if probeState accepts that this request finished. The status and deadline checks
     * run outside the lock.
     */
    public final void awaitRecognition(long activeGeneration, long requestId, AsyncTask task, long deadline) {
        synchronized (lock) {
            if (!active || generation != activeGeneration) return;
            // The wait continues only while the press gate still belongs to this generation and
            // awaits this very request; a negative id never matches.
            if (!probeState.awaitingRecommendation(activeGeneration, requestId)) return;
        }
        if (task.getStatus() == AsyncTask.Status.FINISHED) {
            if (probeState.recommendationFinished(activeGeneration, requestId)) postRecognition();
            return;
        }
        if (SystemClock.elapsedRealtime() < deadline) {
            // poll the host task until it completes or the deadline passes
            mainHandler.postDelayed(() -> awaitRecognition(activeGeneration, requestId, task, deadline), 32L);
            return;
        }
        module.log(Log.INFO, "TaplusBridge", "probe stage=recognition_wait reason=no_completion; input_not_requested=true");
    }

    /**
     * Reads the pick's property map through its public getPropertyMap. Nothing is written unless
     * the result is a Map, so earlier scope values then stay. The URL is kept only when it is a
     * String that passes the ScopeCaptureUtils URL check.
     */
    public final void readPickParams(Object pick, boolean mixed, RecognitionChannels channels) {
        try {
            String linkUrl = null;
            Object properties = pick.getClass().getMethod("getPropertyMap").invoke(pick);
            if (properties instanceof Map) {
                Map map = (Map) properties;
                Object candidate = map.get("taplus_scope_link_url");
                if (candidate instanceof String && ScopeCaptureUtils.isSafeUrl((String) candidate)) linkUrl = (String) candidate;
                // The page text is taken only when the assist channel is on.
                String text = channels.isEnabled(CaptureSource.ASSIST) && map.get("taplus_scope_text") instanceof String scopeText ? scopeText : null;
                // Caps the page text at 131072 characters; a 200000-character text keeps its first
                // 131072.
                if (text != null && text.length() > 131072) text = text.substring(0, 131072);
                synchronized (lock) {
                    scopeLinkUrl = linkUrl;
                    scopeLinkText = text;
                    // Mixed needs both the caller's flag and a Boolean.TRUE in the map; clearing
                    // delivered lets dispatchRecognition send the new values.
                    scopeMixed = mixed && Boolean.TRUE.equals(map.get("taplus_scope_mixed"));
                    delivered = false;
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            reportFailure(e);
        }
    }

    /**
     * Runs on the main thread only. A SERVER result closes the outstanding recommendation request
     * and starts a new segment list. OCR and text segment results mark the segment stage complete,
     * clear the host's static segmenting flag and replay onSegmentReady. Both paths then notify
     * and try to release recognition. An inactive controller returns before touching any host
     * state.
     */
    public final void handleRecognitionSource(CaptureSource captureSource) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> handleRecognitionSource(captureSource));
            return;
        }
        final long activeGeneration;
        synchronized (lock) {
            if (!active) return;
            activeGeneration = generation;
            if (captureSource == CaptureSource.SERVER) {
                probeState.recommendationFinished(activeGeneration, serverRequestId);
                serverRequestId = -1;
                segments = new ArrayList();
            } else {
                if (captureSource == CaptureSource.OCR) ocrSeen = true;
                probeState.segmentComplete(activeGeneration);
            }
        }
        // Clears the host's static sIsSegmentingPassage for OCR and text segment results only.
        if (captureSource != CaptureSource.SERVER && segmentingField != null) try {
            segmentingField.setBoolean(null, false);
        } catch (ReflectiveOperationException | RuntimeException e) {
            reportFailure(e);
        }
        if (captureSource != CaptureSource.SERVER) {
            if (segmentReadyMethod != null) try {
                // This calls the hooked onSegmentReady with an empty list; the generation scope
                // around it, which a nested or outer scope on this thread gets back afterwards, is
                // what links that call to this generation.
                taskGate.scoped(activeGeneration, () -> segmentReadyMethod.invoke(null, new ArrayList<>(), Boolean.TRUE));
            } catch (Throwable e) {
                reportFailure(e);
            }
        }
        notifySegmentsChanged();
        postRecognition();
    }

    public final boolean isContextSupported(Object object) {
        return object instanceof Context && isSupportedHost((Context) object);
    }

    /**
     * The return type must be void before hooking; this and hookOriginBoundary differ only in the
     * id prefix and the dispatcher mode, 0 here and 1 there.
     */
    public final void hookBoundary(Method method, String phase) {
        checkReturnType(method, Void.TYPE);
        module.hook(method).setId("taplusbridge:recognition-boundary-".concat(phase)).setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new HookDispatcher4(this, phase, 0));
    }

    public final void hookTextMethod(int kind, Method method) {
        checkReturnType(method, Void.TYPE);
        module.hook(method).setId("taplusbridge:recognition-text-" + method.getName()).setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new TextMethodHooker(this, method, kind));
    }

    /**
     * Returns null when getInstance throws or returns something that is not a Context;
     * isSupportedHost treats null as unsupported.
     */
    public final Context getHostContext() {
        try {
            Object app = getInstanceMethod.invoke(null);
            if (app instanceof Context) return (Context) app;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // host application not available
        }
        return null;
    }

    /**
     * The kind is handed to CardHooker: 1 for recommend info, 2 for entity info and 0 for device
     * info, as installHooks passes them.
     */
    public final void hookCardMethod(int kind, Method method) {
        checkReturnType(method, Void.TYPE);
        module.hook(method).setId("taplusbridge:recognition-card-" + method.getName()).setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new CardHooker(this, kind));
    }

    public final void hookOriginBoundary(Method method, String phase) {
        checkReturnType(method, Void.TYPE);
        module.hook(method).setId("taplusbridge:recognition-origin-".concat(phase)).setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new HookDispatcher4(this, phase, 1));
    }

    /**
     * Field contracts are validated before any hook is registered. A failure later on leaves the
     * hooks registered so far in place, because nothing is undone. Reflective failures are
     * rethrown unchecked through sneakyThrow, and an IllegalStateException from checkReturnType is
     * not caught here either. Only parseWordListFormServer and the talkback hook are optional.
     */
    public final void installHooks(ClassLoader classLoader) {
        try {
            Class serviceClass = classLoader.loadClass("com.miui.contentextension.services.TextContentExtensionService");
            Class resultClass = classLoader.loadClass("miui.contentcatcher.sdk.ClientCatcherResult");
            catcherResultField = serviceClass.getDeclaredField("mCatcherResult");
            taskFinishedField = serviceClass.getDeclaredField("sIsTaskFinished");
            // Both fields must be static with exactly these types; throwing NoSuchFieldException
            // routes the mismatch through the same catch as a missing field.
            if (!Modifier.isStatic(catcherResultField.getModifiers()) || catcherResultField.getType() != resultClass || !Modifier.isStatic(taskFinishedField.getModifiers()) || taskFinishedField.getType() != Boolean.TYPE) {
                throw new NoSuchFieldException("scope_link_active_pick_contract");
            }
            catcherResultField.setAccessible(true);
            taskFinishedField.setAccessible(true);

            hookBoundary(findMethod(serviceClass, "onStartPick", false), "pick");
            hookBoundary(findMethod(serviceClass, "cancelTask", false), "cancel");
            hookBoundary(findMethod(serviceClass, "onDestroy", false), "destroy");

            // isOtherMode must be a static method returning boolean before it is intercepted.
            Method otherModeMethod = findMethod(serviceClass, "isOtherMode", true);
            checkReturnType(otherModeMethod, Boolean.TYPE);
            module.hook(otherModeMethod).setId("taplusbridge:recognition-mixed-entries").setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new RecognitionHooker(this, 0));

            Method startCommandMethod = findMethod(serviceClass, "onStartCommand", false, Intent.class, Integer.TYPE, Integer.TYPE);
            checkReturnType(startCommandMethod, Integer.TYPE);
            module.hook(startCommandMethod).setId("taplusbridge:recognition-service").setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new RecognitionHooker(this, 2));

            // Both pick entry points take the host's ClientCatcherResult and must return void.
            for (String actionName : new String[]{"onPickText", "onPickImage"}) {
                Method pickAction = findMethod(serviceClass, actionName, false, resultClass);
                checkReturnType(pickAction, Void.TYPE);
                module.hook(pickAction).setId("taplusbridge:recognition-" + actionName).setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new HookDispatcher4(this, actionName, 2));
            }

            for (String actionName : new String[]{"startPickTextTask", "startPickImageTask"}) {
                Method taskAction = findMethod(serviceClass, actionName, false);
                checkReturnType(taskAction, Void.TYPE);
                module.hook(taskAction).setId("taplusbridge:recognition-" + actionName).setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new HookDispatcher4(this, actionName, 3));
            }

            Class recommendationUtilsClass = classLoader.loadClass("com.miui.contentextension.data.recognition.TextRecommendationUtils");
            recommendationMethod = findMethod(recommendationUtilsClass, "tryToGetRecommendation", true, Context.class, String.class, String.class);
            segmentTextMethod = findMethod(recommendationUtilsClass, "getTextSegmentResponse", true, Context.class, String.class, Boolean.TYPE);
            Class imageRecognitionClass = classLoader.loadClass("com.miui.contentextension.data.recognition.ImageRecognition");
            doImageRecognizeMethod = findMethod(imageRecognitionClass, "doImageRecognize", true, Bitmap.class);
            getBitmapMethod = findMethod(serviceClass, "getBitmap", true);
            hostConfigUrlMethod = findMethod(classLoader.loadClass("com.miui.contentextension.data.http.HostConfig"), "getUrl", true, Integer.TYPE);
            segmentReadyMethod = findMethod(classLoader.loadClass("com.miui.contentextension.text.RecommendationMonitor"), "onSegmentReady", true, ArrayList.class, Boolean.TYPE);

            recommendationTaskField = recommendationUtilsClass.getDeclaredField("sLastRecommendationTask");
            if (!Modifier.isStatic(recommendationTaskField.getModifiers()) || !AsyncTask.class.isAssignableFrom(recommendationTaskField.getType())) throw new NoSuchFieldException("recommendation task contract");
            recommendationTaskField.setAccessible(true);

            segmentTaskField = recommendationUtilsClass.getDeclaredField("sLastSegmentTask");
            if (!Modifier.isStatic(segmentTaskField.getModifiers()) || !AsyncTask.class.isAssignableFrom(segmentTaskField.getType())) throw new NoSuchFieldException("segment task contract");
            segmentTaskField.setAccessible(true);

            segmentingField = recommendationUtilsClass.getDeclaredField("sIsSegmentingPassage");
            if (!Modifier.isStatic(segmentingField.getModifiers()) || segmentingField.getType() != Boolean.TYPE) throw new NoSuchFieldException("segment state contract");
            segmentingField.setAccessible(true);

            // Optional lookup: a missing method or a non-List return leaves parseWordsMethod null
            // instead of failing installHooks.
            try {
                parseWordsMethod = findMethod(recommendationUtilsClass, "parseWordListFormServer", true, String.class);
                if (!List.class.isAssignableFrom(parseWordsMethod.getReturnType())) throw new NoSuchMethodException("OCR words contract");
            } catch (ReflectiveOperationException ignored) {
                parseWordsMethod = null;
            }

            // Hooks the result delivery of the host's two anonymous tasks, segmenting ($1, taking
            // a list) and recommendation ($2, taking a string).
            hookOriginBoundary(findMethod(classLoader.loadClass("com.miui.contentextension.data.recognition.TextRecommendationUtils$1"), "onPostExecute", false, ArrayList.class), "segment-result");
            hookOriginBoundary(findMethod(classLoader.loadClass("com.miui.contentextension.data.recognition.TextRecommendationUtils$2"), "onPostExecute", false, String.class), "recommendation-result");

            Class imageClass = classLoader.loadClass("com.miui.contentextension.data.recognition.ImageRecognition");
            ocrDisposableField = imageClass.getDeclaredField("mOcrDisposable");
            // The Disposable type is compared by name, so no Class handle for it has to be loaded.
            if (!Modifier.isStatic(ocrDisposableField.getModifiers()) || !"io.reactivex.disposables.Disposable".equals(ocrDisposableField.getType().getName())) throw new NoSuchFieldException("OCR disposable contract");
            ocrDisposableField.setAccessible(true);
            Class imageCallbackClass = classLoader.loadClass("com.miui.contentextension.data.recognition.ImageRecognition$1");
            hookOriginBoundary(findMethod(imageCallbackClass, "onNext", false, classLoader.loadClass("kotlin.Pair")), "ocr-result");
            hookOriginBoundary(findMethod(imageCallbackClass, "onError", false, Throwable.class), "ocr-error");

            Method ocrMethod = findMethod(imageClass, "doImageRecognize", true, Bitmap.class);
            checkReturnType(ocrMethod, Void.TYPE);
            module.hook(ocrMethod).setId("taplusbridge:recognition-ocr-origin").setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new RecognitionHooker(this, 1));
            // Optional: if the float view or its method is missing, the failure is logged at INFO
            // and installation continues.
            try {
                Class floatClass = classLoader.loadClass("com.miui.contentextension.text.floatview.TaplusSplashFloatView");
                Method talkBackMethod = findMethod(floatClass, "talkBackForImageIfNeed", false);
                checkReturnType(talkBackMethod, Void.TYPE);
                Field floatContextField = CaptureSession.findField(floatClass, "mContext");
                module.hook(talkBackMethod).setId("taplusbridge:recognition-ocr-talkback").setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new HookDispatcher(3, this, floatContextField));
            } catch (ReflectiveOperationException | RuntimeException e) {
                module.log(Log.INFO, "TaplusBridge", "Optional OCR talkback boundary unavailable: ".concat(e.getClass().getSimpleName()));
            }

            // Kind 1 marks the segment and OCR text paths and kind 2 the recommendation path for
            // TextMethodHooker.
            hookTextMethod(1, findMethod(recommendationUtilsClass, "getTextSegmentResponse", true, Context.class, String.class, Boolean.TYPE));
            hookTextMethod(2, findMethod(recommendationUtilsClass, "tryToGetRecommendation", true, Context.class, String.class, String.class));
            hookTextMethod(1, findMethod(classLoader.loadClass("com.miui.contentextension.data.recognition.ImageRecognition"), "processOcrResult", true, Context.class, String.class));

            // onDetailReady was resolved and checked to be void in the constructor.
            module.hook(onDetailReadyMethod).setId("taplusbridge:recognition-detail").setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new RecognitionHooker(this, 3));

            Method segmentMonitorMethod = findMethod(classLoader.loadClass("com.miui.contentextension.text.RecommendationMonitor"), "onSegmentReady", true, ArrayList.class, Boolean.TYPE);
            checkReturnType(segmentMonitorMethod, Void.TYPE);
            module.hook(segmentMonitorMethod).setId("taplusbridge:recognition-segments").setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new RecognitionHooker(this, 4));

            Class cardClass = classLoader.loadClass("com.miui.contentextension.text.cardview.TaplusRecommendBaseCard");
            Class recommendInfoClass = classLoader.loadClass("com.miui.contentextension.data.recognition.TextRecommendationInfo");
            Class entityClass = classLoader.loadClass("com.miui.contentextension.data.recognition.Entity");
            Class deviceInfoClass = classLoader.loadClass("com.miui.contentextension.clipboard.model.DeviceInfo");
            hookCardMethod(1, findMethod(cardClass, "bindRecommendInfo", false, recommendInfoClass));
            hookCardMethod(2, findMethod(cardClass, "bindNerInfo", false, entityClass));
            hookCardMethod(0, findMethod(cardClass, "bindDeviceInfo", false, deviceInfoClass));

            Class sourceIconClass = classLoader.loadClass("com.miui.contentextension.view.SourceIcon");
            // Hooks the framework ImageView method, so the interceptor is entered for every image
            // view in the process, not only the host's SourceIcon, whose class it receives.
            Method setDrawable = findMethod(ImageView.class, "setImageDrawable", false, Drawable.class);
            checkReturnType(setDrawable, Void.TYPE);
            module.hook(setDrawable).setId("taplusbridge:recognition-app-icon").setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new HookDispatcher(4, this, sourceIconClass));

            module.log(Log.INFO, "TaplusBridge", "Host-only local recognition and destination card hooks installed");
        } catch (ReflectiveOperationException e) {
            // host contract failures propagate to the caller unchanged
            throw sneakyThrow(e);
        }
    }

    /**
     * Read under lock because active is not volatile.
     */
    public final boolean isActive() {
        synchronized (lock) {
            return active;
        }
    }

    /**
     * Runs on the main thread and only for mixed scope picks. delivered is set before the host
     * context is checked, so an unsupported host does not cause a retry. RecognitionDispatch runs
     * inside the generation scope of taskGate.
     */
    public final void dispatchRecognition(long activeGeneration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> dispatchRecognition(activeGeneration));
            return;
        }
        String linkUrl;
        String text;
        synchronized (lock) {
            if (!active || generation != activeGeneration || !scopeMixed || delivered) return;
            delivered = true;
            linkUrl = scopeLinkUrl;
            text = scopeLinkText;
        }
        Context context = getHostContext();
        if (!isSupportedHost(context)) return;
        try {
            taskGate.scoped(activeGeneration, new RecognitionDispatch(this, text, context, linkUrl));
        } catch (Throwable e) {
            reportFailure(e);
        }
    }

    /**
     * Sends the current number of captured cards through the bridge's "recognition_status" call; a
     * null context sends nothing.
     */
    public final void reportLinkCount(Context context) {
        if (context == null) return;
        try {
            Bundle result = new Bundle();
            result.putInt("links", hostBridge.snapshotCards().size());
            BridgeTransport.call(context, "recognition_status", result);
        } catch (RuntimeException e) {
            reportFailure(e);
        }
    }

    /**
     * Stores the text only when the current scope of taskGate is this generation. A null value
     * stores "", and a 200000-character value keeps its first 131072.
     */
    public final void setRecognizedText(String value) {
        synchronized (lock) {
            if (active && taskGate.scopeCurrent(generation)) recognizedText = value != null ? value.substring(0, Math.min(value.length(), 131072)) : "";
        }
    }

    /**
     * Clears the previous pick's detection first, so a pick that is not tracked never inherits it.
     * Picks arriving after a scope link or mixed scope was captured, and scope captures or drags,
     * are not tracked. Only a non-empty view_rect Rect marks the pick detected and stamps its
     * time.
     */
    public final void markPickStart(Object pick, boolean image) {
        pickDetected = false;
        lastPickTime = 0;
        synchronized (lock) {
            if (scopeMixed || scopeLinkUrl != null) return;
        }
        try {
            Object params = pick.getClass().getMethod("getParams", String.class).invoke(pick, image ? "image_pick" : "text_pick");
            Object t = params instanceof Map ? ((Map) params).get(image ? "image_pick_mode" : "pick_mode") : null;
            if (t instanceof Bundle && (((Bundle) t).getBoolean("taplus_scope_capture") || ((Bundle) t).getBoolean("taplus_drag"))) return;
            if (t instanceof Bundle) {
                Parcelable viewRect = ((Bundle) t).getParcelable("view_rect");
                if (viewRect instanceof Rect && !((Rect) viewRect).isEmpty()) {
                    pickDetected = true;
                    lastPickTime = SystemClock.elapsedRealtime();
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // parameters unavailable; the pick is not tracked
        }
    }

    /**
     * Logs only the exception's simple class name, and only the first time.
     */
    public final void reportFailure(Throwable throwable) {
        TaplusModule localModule = module;
        if (localModule != null && errorReported.compareAndSet(false, true)) {
            localModule.log(Log.WARN, "TaplusBridge", "Recognition enhancement preserved host flow: ".concat(throwable.getClass().getSimpleName()));
        }
    }

    /**
     * Increments generation first so that taskGate and probeState are reset to the new value. The
     * host's pending tasks are cleared after the lock is released, so those host calls never run
     * while it is held.
     */
    public final void resetState() {
        synchronized (lock) {
            long nextGeneration = ++generation;
            taskGate.reset(nextGeneration);
            active = false;
            notifiedGeneration = -1;
            segments = new ArrayList();
            serverRequestId = -1;
            ocrSeen = false;
            recognizedText = "";
            hostBridge.reset();
            scopeLinkText = null;
            scopeLinkUrl = null;
            delivered = false;
            scopeMixed = false;
            pendingEntries.cache.clear();
            pickDetected = false;
            lastPickTime = 0;
            // The gate's reset also invalidates any request id handed out before it, so a pending
            // awaitRecognition poll stops at its next check even if the generation were somehow
            // equal.
            probeState.reset(generation);
            pickSource = null;
            currentSession = null;
            lastCaptureSession = null;
            cachedDelay = 0;
        }
        try {
            RecognitionTaskCleanup.reset(segmentTaskField, recommendationTaskField, ocrDisposableField, segmentingField);
        } catch (ReflectiveOperationException | RuntimeException e) {
            reportFailure(e);
        }
    }

    /**
     * A missing supplier, a throwing supplier or a non-String value gives null; the failed cast
     * raises ClassCastException, which is caught here.
     */
    public final String getScopeIdentity() {
        try {
            ConfigSupplier supplier = sourceProvider;
            if (supplier != null) return (String) supplier.get();
        } catch (RuntimeException e) {
            // identity unavailable
        }
        return null;
    }

    /**
     * The unchecked cast to T is erased, so a checked exception leaves without being declared; the
     * return type lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }}
