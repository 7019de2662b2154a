/*
 * Adds the session queries for the drag overlay, a per-thread context, the optional clipboard
 * commerce hook and delay resolution to PickController. The queries read shared state under lock
 * and compare it with the generation they are given, so a caller with a stale generation gets
 * false or "". resolveDelay tries the pick's own start time first, then DispatchTask4.delayFor,
 * then a value cached for the same session, and finally asks the bridge. resetState hands the
 * current thread's TaskState back to its handler.
 */
package unnamed;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;

import java.util.Map;

// The rest of PickController: the session checks of the host drag overlay (absent), resolveDelay
// (DispatchTask4.delayFor of the host drag overlay), the thread context (StateFactory, absent), the optional clipboard commerce
// boundary (ClipboardHook, ControllerSupplier, ControllerCallback, absent) and the pending task
// hand-off at the start of resetState (TaskStates, absent). They go back into
// src/main/java/unnamed/PickController.java with those classes.
public final class PickController {
    /**
     * Each thread gets its own value from StateFactory on its first get.
     */
    public final ThreadLocal threadContext = ThreadLocal.withInitial(new StateFactory(0));
    /**
     * Stays null when the clipboard boundary could not be installed.
     */
    public ClipboardHook commerceHook;

    /**
     * Also requires taskGate to report a scope for the current generation.
     */
    public final boolean isCurrentActive() {
        synchronized (lock) {
            return active && taskGate.isScopeActive(generation);
        }
    }

    /**
     * Compares text with the scope identity, not with recognized content; null text gives false.
     */
    public final boolean isSameText(String text, long activeGeneration) {
        synchronized (lock) {
            return active && generation == activeGeneration && text != null && text.equals(getScopeIdentity());
        }
    }

    /**
     * Also requires at least one captured card.
     */
    public final boolean hasMatchingSession(Object context, Object pick) {
        synchronized (lock) {
            return currentSession != null && currentSession.matchesPick(context, pick, -1) && !hostBridge.snapshotCards().isEmpty();
        }
    }

    /**
     * Ready only after an OCR result has been seen for the active session.
     */
    public final boolean isPickReady(Object context, Object pick, long activeGeneration) {
        synchronized (lock) {
            return active && currentSession != null && currentSession.matchesPick(context, pick, activeGeneration) && ocrSeen;
        }
    }

    /**
     * Returns "" unless the session matches this generation and OCR has been seen.
     */
    public final String recognitionTextFor(Object context, Object pick, long activeGeneration) {
        synchronized (lock) {
            return active && ocrSeen && currentSession != null && currentSession.matchesPick(context, pick, activeGeneration) ? recognizedText : "";
        }
    }

    /**
     * Returns 0 when no source yields a positive value. The pick's own start time counts only for
     * scope captures and drags. After that come the overlay's delay, this session's cached result
     * and a bridge query whose result is cached. For example, startMillis 5000 with
     * recognition_delay 300 gives and caches 5300, while a delay of 50 gives 0.
     */
    public final long resolveDelay(RecognitionSession session) {
        if (session != null) {
            Object pick = session.pickObject;
            long explicitDelay = session.startMillis;
            // the pick's own start time only counts for scope captures and drags
            checkPickMode:
            {
                if (pick != null && explicitDelay > 0L) {
                    try {
                        for (String type : new String[]{"text_pick", "image_pick"}) {
                            Object params = pick.getClass().getMethod("getParams", String.class).invoke(pick, type);
                            Object mode = params instanceof Map ? ((Map) params).get("image_pick".equals(type) ? "image_pick_mode" : "pick_mode") : null;
                            if (mode instanceof Bundle) {
                                Bundle bundle = (Bundle) mode;
                                // Leaving the block skips the reset below, keeping the pick's own
                                // start time.
                                if (bundle.getBoolean("taplus_scope_capture") || bundle.getBoolean("taplus_drag")) break checkPickMode;
                            }
                        }
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        // parameters unavailable; fall through to the other sources
                    }
                }
                // Reached for ordinary picks and when the parameters cannot be read.
                explicitDelay = 0L;
            }
            if (explicitDelay > 0L) return explicitDelay;
            long cachedDelay;
            synchronized (lock) {
                // A session that is no longer current gets 0 without consulting the other sources.
                if (!active || currentSession != session) return 0L;
                cachedDelay = lastCaptureSession == session ? this.cachedDelay : 0L;
            }
            long delay = DispatchTask4.delayFor(session.target, session.pickObject);
            if (delay > 0L) return delay;
            if (cachedDelay > 0L) return cachedDelay;
            Context context = getHostContext();
            if (context != null && session.startMillis >= 0L) {
                try {
                    Bundle request = new Bundle();
                    request.putString("source", getScopeIdentity());
                    BaseBundle response = TapPlusRecognitionUtils.composableEight(context, request, "capture_available");
                    if (response != null) {
                        long start = session.startMillis;
                        int recognitionDelay = response.getInt("recognition_delay", -1);
                        long releaseTime;
                        // Only delays from 100 to 10000 are accepted; anything else, or a missing
                        // value of -1, gives 0.
                        if (start >= 0L && recognitionDelay >= 100 && recognitionDelay <= 10000) {
                            try {
                                // Overflow is caught and treated as no delay instead of wrapping.
                                releaseTime = Math.addExact(start, (long) recognitionDelay);
                            } catch (ArithmeticException e) {
                                releaseTime = 0L;
                            }
                        } else {
                            releaseTime = 0L;
                        }
                        if (releaseTime > 0L) {
                            synchronized (lock) {
                                // Re-checked because the lock was released during the bridge call;
                                // a session replaced meanwhile gets 0 and nothing is cached.
                                if (active && currentSession == session) {
                                    lastCaptureSession = session;
                                    this.cachedDelay = releaseTime;
                                    return releaseTime;
                                }
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    reportFailure(e);
                    return 0L;
                }
            }
        }
        return 0L;
    }
    /**
     * Optional: a failed install is logged at level 4, Log.INFO, and leaves commerceHook null.
     */
    public final void installHooks(ClassLoader classLoader) {
            try {
                commerceHook = ClipboardHook.install(module, classLoader, new ControllerSupplier(4, this), new ControllerCallback(6, this));
            } catch (ReflectiveOperationException | RuntimeException e) {
                module.log(4, "TaplusBridge", "Optional clipboard commerce boundary unavailable: ".concat(e.getClass().getSimpleName()));
            }
    }

    /**
     * If the calling thread has a TaskState, a TaskStateRunnable for it is posted to that state's
     * handler.
     */
    public final void resetState() {
        TaskState state = (TaskState) TaskStates.current.get();
        if (state != null) state.handler.post(new TaskStateRunnable(state, 0));
    }
}
