/*
 * Handles more dispatch kinds of the same Hooker. Kind 0 can replace a returned card list with an
 * empty one, kind 1 releases overlay state on lifecycle callbacks, kind 2 decides whether a pick
 * counts as launched by the module and hands it to the drag overlay, and kind 6 passes pointer
 * events to handleTouchEvent. handleTouchEvent checks each MotionEvent, advances the capture
 * generation when a gesture starts, and updates the shared touch tracker and throttle state. It
 * then posts work to the drag gesture and probe handlers in a fixed order before letting the
 * original dispatch run. A failure while reading a touch resets the capture state and logs one
 * warning.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;
import android.view.ActionMode;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.TextView;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

// The rest of HookDispatcher: the kinds whose hooks are not installed by the built code yet. Each
// goes back into the switch of src/main/java/unnamed/HookDispatcher.java with its hook.
public final class HookDispatcher implements XposedInterface.Hooker {
    /**
     * The labeled try lets ineligible events, and events the drag gesture takes, break out early.
     * On every path, a caught failure included, the original dispatch then runs with the unchanged
     * event.
     */
    private Object handleTouchEvent(XposedInterface.Chain chain) throws Throwable {
            TaplusProbeBridge outer = (TaplusProbeBridge) this.owner;
            Method getPointerId = (Method) this.arg;
            // Stays null until the device id is read, so the catch block can tell whether the
            // failure happened before the device was known.
            Integer outerPlaceholder = null;
            touch:
            try {
                Object eventObj = chain.getArg(0);
                if (eventObj instanceof MotionEvent) {
                    MotionEvent event = (MotionEvent) eventObj;
                    int source = event.getSource();
                    int action = event.getActionMasked();
                    // Needs a pointer-class source that is not fully a mouse source. For example,
                    // a touchscreen source 0x1002 has the pointer bit 0x2, and 0x1002 & 0x2002
                    // gives 0x0002, not 0x2002, so it passes; a mouse source 0x2002 fails.
                    boolean eligible = ((source & InputDevice.SOURCE_CLASS_POINTER) != 0)
                            && (source & InputDevice.SOURCE_MOUSE) != InputDevice.SOURCE_MOUSE
                            && RequestTracker.isRetryableCode(action);
                    if (!eligible) {
                        break touch;
                    }
                    int deviceIndex = event.getDeviceId();
                    outerPlaceholder = deviceIndex;
                    // The pointer id comes from a reflective no-argument call on the event; a
                    // failure here lands in the catch block with the device already known.
                    int pointerId = (int) getPointerId.invoke(event);
                    // When the tracker already holds this pointer, describeTouch classifies the
                    // event, and every class except "unrelated" is logged.
                    boolean alreadyTracked = outer.touchTracker.contains(pointerId,
                            event.getDeviceId(), event.getDownTime(), SystemClock.uptimeMillis());
                    if (alreadyTracked) {
                        String localDisambig = outer.requestCache.describeTouch(pointerId,
                                event.getDownTime(), event.getActionMasked(),
                                event.getRawX(), event.getRawY());
                        if (!"unrelated".equals(localDisambig)) {
                            ((XposedModule) outer.module).log(Log.INFO, "TaplusBridge",
                                    "probe stage=point_".concat(localDisambig));
                        }
                    }
                    // A gesture starts only with pointer 0 when the tracker does not yet hold it
                    // for this device and down time.
                    boolean startsGesture = pointerId == 0
                            && !outer.touchTracker.contains(pointerId, event.getDeviceId(),
                                    event.getDownTime(), SystemClock.uptimeMillis());
                    ScopeCaptureBridge localCaptureGate = outer.scopeCapture;
                    boolean touchscreen = (event.getSource() & InputDevice.SOURCE_TOUCHSCREEN)
                            == InputDevice.SOURCE_TOUCHSCREEN;
                    long captureGeneration;
                    if (localCaptureGate == null) {
                        captureGeneration = 0L;
                    } else {
                        int captureAction = event.getActionMasked();
                        // For touchscreens only ACTION_DOWN opens a new gesture; other pointer
                        // sources open one on any eligible action. Later events reuse the current
                        // generation, so capture callbacks can be matched to their gesture.
                        boolean newGesture = startsGesture
                                && RequestTracker.isRetryableCode(captureAction)
                                && (!touchscreen
                                        || captureAction == MotionEvent.ACTION_DOWN);
                        if (newGesture) {
                            // A new gesture drops whatever the previous one left behind.
                            captureGeneration = localCaptureGate.generation.incrementAndGet();
                            localCaptureGate.release(localCaptureGate.activeCapture);
                            CaptureSlot slot = localCaptureGate.captureSlot;
                            synchronized (slot) {
                                slot.target = null;
                            }
                            localCaptureGate.watchdog.cancel();
                            CaptureQueue queue = localCaptureGate.workQueue;
                            queue.enqueue(new QueueTask(queue, 0));
                        } else {
                            captureGeneration = localCaptureGate.generation.get();
                        }
                    }
                    // Timestamps are taken before any processing, so logDragDelivery can measure
                    // how long this event took.
                    boolean metricGesture = startsGesture
                            && (event.getActionMasked() == MotionEvent.ACTION_DOWN
                               || event.getActionMasked() == MotionEvent.ACTION_UP
                               || event.getActionMasked() == MotionEvent.ACTION_CANCEL);
                    long metricElapsedBase = 0;
                    long metricUptimeBase = 0;
                    if (metricGesture) {
                        metricElapsedBase = SystemClock.elapsedRealtime();
                        metricUptimeBase = SystemClock.uptimeMillis();
                    }
                    // On a gesture's down, the throttle resets when allow(now) holds and either
                    // lastAttempt is non-negative, or retryIndex and failures match this pointer
                    // and device while cooldownEnd differs from this down time.
                    if (startsGesture && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        long downTime = event.getDownTime();
                        ThrottleState s = DragTracker.state;
                        long now = SystemClock.elapsedRealtime();
                        synchronized (s) {
                            if (s.allow(now) && (s.lastAttempt >= 0
                                    || s.retryIndex == pointerId && s.failures == deviceIndex
                                            && s.cooldownEnd != downTime)) {
                                s.reset();
                            }
                        }
                    }
                    // On a gesture's up, the throttle resets only when retryIndex, failures and
                    // cooldownEnd all match this pointer, device and down time, and allow(now)
                    // holds.
                    if (startsGesture && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        long downTime = event.getDownTime();
                        ThrottleState s = DragTracker.state;
                        long now = SystemClock.elapsedRealtime();
                        synchronized (s) {
                            if (s.retryIndex == pointerId && s.failures == deviceIndex
                                    && s.cooldownEnd == downTime
                                    && s.allow(now)) {
                                s.reset();
                            }
                        }
                    }
                    DragGesture dragGesture = outer.dragGesture;
                    // Events the drag gesture accepts update the tracker and leave early, skipping
                    // the capture, binding and attempt steps below.
                    if (dragGesture != null
                            && dragGesture.accepts(pointerId, deviceIndex,
                                    event.getActionMasked(), event.getDownTime())) {
                        TaplusProbeBridge.updateTouchTracker(outer.touchTracker, pointerId,
                                event.getDeviceId(), event.getDownTime(), event.getEventTime(),
                                event.getActionMasked(), SystemClock.elapsedRealtime(),
                                SystemClock.uptimeMillis());
                        if (metricGesture) {
                            outer.logDragDelivery(event, deviceIndex,
                                    metricElapsedBase, metricUptimeBase);
                        }
                        break touch;
                    }
                    // A new down clears the assist controller's pending record under its
                    // suppressed lock and posts mode-0 work for the previous session.
                    if (startsGesture && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        AssistCaptureController localController = outer.assistCapture;
                        if (localController != null) {
                            synchronized (localController.suppressed) {
                                CaptureRecord prior = (CaptureRecord) localController.pending;
                                if (prior != null) {
                                    prior.state = BoundedTextList.EMPTY;
                                }
                                localController.pending = null;
                            }
                        }
                        ReceiverRequest oldBinding = outer.session;
                        Handler localHandlerForBinding = outer.handler;
                        if (oldBinding != null) {
                                localHandlerForBinding.post(new ProbeTask(outer,
                                        oldBinding, 0));
                        }
                    }
                    // Read before the tracker update, so it reflects the state before this event.
                    boolean completesCurrent = outer.touchTracker.matchesSingle(pointerId,
                            event.getDeviceId(), event.getDownTime());
                    TaplusProbeBridge.updateTouchTracker(outer.touchTracker, pointerId,
                            event.getDeviceId(), event.getDownTime(), event.getEventTime(),
                            event.getActionMasked(), SystemClock.elapsedRealtime(),
                            SystemClock.uptimeMillis());
                    boolean dragLatched = DragTracker.isActive();
                    // Both flags are computed after the update and apply only to touchscreen
                    // events whose pointer the tracker no longer holds.
                    boolean overlayInvalidation = touchscreen
                            && !outer.touchTracker.contains(pointerId,
                                    event.getDeviceId(), event.getDownTime(),
                                    SystemClock.uptimeMillis());
                    boolean rawPointerManagesHold = overlayInvalidation
                            && outer.touchTracker.matchesSingle(pointerId,
                                    event.getDeviceId(), event.getDownTime());
                    boolean queueOverlayCollapse =
                            event.getActionMasked() == MotionEvent.ACTION_DOWN;
                    // ACTION_DOWN reaches the capture bridge before the drag handler is posted,
                    // every other action after it.
                    if (localCaptureGate != null && overlayInvalidation
                            && queueOverlayCollapse) {
                        localCaptureGate.onTouchEvent(pointerId, captureGeneration, event,
                                rawPointerManagesHold);
                    }
                    if (dragGesture != null && overlayInvalidation) {
                        boolean releasesCapture;
                        // On ACTION_UP the capture is released only if this event completed the
                        // single tracked pointer and the tracker is now idle.
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            releasesCapture = completesCurrent
                                    && outer.touchTracker.isIdle();
                        } else {
                            releasesCapture = rawPointerManagesHold;
                        }
                        Handler captureHandler = dragGesture.handler;
                        LongPressTakeover takeover = new LongPressTakeover(dragGesture,
                                pointerId, event.getDeviceId(), event.getDownTime(),
                                event.getEventTime(), event.getActionMasked(),
                                event.getPointerCount(), event.getRawX(), event.getRawY(),
                                releasesCapture);
                        captureHandler.post(takeover);
                    }
                    if (localCaptureGate != null && overlayInvalidation
                            && !queueOverlayCollapse) {
                        localCaptureGate.onTouchEvent(pointerId, captureGeneration, event,
                                rawPointerManagesHold);
                    }
                    ReceiverRequest currentBinding = outer.session;
                    Handler bindingHandler = outer.handler;
                    // Only the first matching branch acts: a latched drag posts mode 1, an
                    // overflowed tracker disables input, and an up with a ready probe posts mode
                    // 2.
                    if (dragLatched && currentBinding != null) {
                            bindingHandler.post(new ProbeTask(outer, currentBinding, 1));
                    } else if (outer.touchTracker.isOverflowed()) {
                        outer.disableInput(currentBinding);
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && currentBinding != null
                            && outer.probeState.isReady(currentBinding.session)) {
                            bindingHandler.post(new ProbeTask(outer, currentBinding, 2));
                    }
                    // On a gesture's up, an attempt is recorded unless a pending takeover exists
                    // whose record is inactive.
                    if (startsGesture && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (dragGesture != null) {
                            TakeoverState pendingTakeover =
                                    (TakeoverState) dragGesture.pendingRef.get();
                            if (pendingTakeover == null || pendingTakeover.record.active) {
                                DragTracker.state.recordAttempt(SystemClock.elapsedRealtime());
                            }
                        } else {
                            DragTracker.state.recordAttempt(SystemClock.elapsedRealtime());
                        }
                    }
                    if (metricGesture) {
                        outer.logDragDelivery(event, deviceIndex,
                                metricElapsedBase, metricUptimeBase);
                    }
                }
            } catch (Throwable failure) {
                RequestTracker tracker = outer.touchTracker;
                // A failure before the device id was known stops tracking and marks the read as
                // failed; afterwards it only adds a sample for that device.
                if (outerPlaceholder == null) {
                    synchronized (tracker) {
                        tracker.tracking = false;
                        tracker.readFailed = true;
                    }
                } else {
                    tracker.addSample(outerPlaceholder, SystemClock.uptimeMillis());
                }
                ScopeCaptureBridge captureGate = outer.scopeCapture;
                // Clears the capture gate as a new gesture does, but also syncs lastEpoch and
                // empties the work queue instead of enqueuing a task.
                if (captureGate != null) {
                    captureGate.release(captureGate.activeCapture);
                    CaptureSlot slot = captureGate.captureSlot;
                    synchronized (slot) {
                        slot.target = null;
                    }
                    captureGate.lastEpoch = captureGate.epoch.get();
                    captureGate.watchdog.cancel();
                    captureGate.workQueue.clear();
                }
                // The warning is logged once; InvocationTargetException is tested before
                // ReflectiveOperationException because it is a subclass of it.
                if (outer.warningShown.compareAndSet(false, true)) {
                    String reason = failure instanceof InvocationTargetException ? "InvocationTargetException"
                            : failure instanceof ReflectiveOperationException ? "ReflectiveOperationException"
                            : failure instanceof SecurityException ? "SecurityException"
                            : failure instanceof RuntimeException ? "RuntimeException"
                            : "Throwable";
                    ((XposedModule) outer.module).log(Log.WARN, "TaplusBridge",
                            "probe stage=physical_read reason=touch_read_failed exception="
                            + reason + "; device_known="
                            + (outerPlaceholder != null));
                }
                if (outer.touchTracker.isOverflowed()) {
                    outer.disableInput(outer.session);
                }
            }
            return chain.proceed();
    }

    /**
     * Each case reads owner and arg as its own types; kind 6 forwards the chain to
     * handleTouchEvent.
     */
    public final Object intercept(XposedInterface.Chain chain) {
        switch (kind) {
            case 0: {
                ContextHolder outerAssistContext = (ContextHolder) owner;
                ClipboardHook beingHooked = (ClipboardHook) arg;
                // The hooked method runs first, and its list may then be swapped; a non-Context
                // first argument, an unsupported host or a non-List result leaves it unchanged.
                Object displayed = chain.proceed();
                Object subjectObj = chain.getArg(0);
                if (!(subjectObj instanceof Context)) {
                    return displayed;
                }
                Context viewer = (Context) subjectObj;
                Object clipHooked = outerAssistContext.pickController;
                if (!((PickController) clipHooked).isSupportedHost(viewer)
                        || !(displayed instanceof List)) {
                    return displayed;
                }
                Object typingObj = chain.getArg(1);
                String type = typingObj instanceof String ? (String) typingObj : null;
                // The third argument must be an Integer; only value 2 can empty the list.
                int kind = (Integer) chain.getArg(2);
                // The hook's lock keeps its session and field readers consistent while they are
                // compared.
                synchronized (beingHooked) {
                    if (kind == 2
                            && beingHooked.isSessionCurrent(beingHooked.currentItem())
                            && beingHooked.session != null
                            && Objects.equals((String) beingHooked.session.density, type)) {
                        Object target = beingHooked.session.layoutDirection;
                        // When layoutDirection is null, the target is read from the session's
                        // saved value through valueField.
                        if (target == null) {
                            target = FieldAccessor.readField(
                                    (Field) beingHooked.fieldAccess.valueField,
                                    beingHooked.session.savedValue);
                        }
                        if (target != null
                                && Boolean.TRUE.equals(FieldAccessor.readField(
                                        (Field) beingHooked.fieldAccess.flagField, target))
                                && !Boolean.TRUE.equals(FieldAccessor.readField(
                                        (Field) beingHooked.fieldAccess.otherFlagField, target))
                                && FieldAccessor.readField(
                                        (Field) beingHooked.fieldAccess.sessionField, target)
                                        == beingHooked.session.savedValue
                                && Objects.equals(beingHooked.fieldAccess.currentType(), type)) {
                            // The list is emptied when every inherited card is already offered here.
                            Set<Object> currentPickerCards = new LinkedHashSet<>();
                            // The LinkedHashSet drops duplicates. For example, a snapshot {A, B}
                            // against picker cards {A, B, C} empties the list, a snapshot {A}
                            // against {B} keeps it, and an empty snapshot never empties it.
                            for (Object nearbyCard : beingHooked.store.resolveCandidates(
                                    viewer, new ArrayList<>(), null, true)) {
                                CardGroup group = (CardGroup) ScopeRecognizer.cardsByView.get(nearbyCard);
                                currentPickerCards.addAll(group == null
                                        ? Collections.EMPTY_LIST : group.items);
                            }
                            if (!beingHooked.store.snapshotCards().isEmpty()
                                    && currentPickerCards.containsAll(
                                            beingHooked.store.snapshotCards())) {
                                displayed = Collections.EMPTY_LIST;
                            }
                        }
                    }
                }
                return displayed;
            }
            case 1: {
                BridgeContext outer = (BridgeContext) owner;
                String method = (String) arg;
                // pendingTask is cleared on every callback; destroyCount grows on onDestroy or
                // when the receiver is not the tracked instance.
                outer.pendingTask = null;
                if ("onDestroy".equals(method)
                        || outer.trackedInstance.get() != chain.getThisObject()) {
                    outer.destroyCount.incrementAndGet();
                }
                if ("onDestroy".equals(method)) {
                    BitmapUtil localOverlay = outer.bitmapUtil;
                    Object lifecycleOwner = chain.getThisObject();
                    // Under the overlay lock, the session and overlay are released only when this
                    // lifecycle owner holds them, so a stale instance's destroy leaves a newer
                    // instance's state alone.
                    synchronized (localOverlay) {
                        ScopeSession localSession = localOverlay.session;
                        if (localSession != null
                                && localSession.owner == lifecycleOwner) {
                            localSession.release();
                            localOverlay.session = null;
                        }
                        OverlayWindow localAnchor = localOverlay.overlay;
                        if (localAnchor != null
                                && localAnchor.token == lifecycleOwner) {
                            localOverlay.overlay = null;
                            localOverlay.recycle(localAnchor);
                        }
                    }
                }
                return chain.proceed();
            }
            case 2: {
                // The drag bridge's part of the scope capture's native hook (the rest is built):
                // a drag replay of the host drag bridge counts as launched by the module, a native
                // pick is handed to the drag overlay, and an admitted replay is logged.
                            Object scope = chain.getThisObject();
                            Object pick = chain.getArg(0);
                            // A pick counts as launched by the module when prepareOnly is set, or
                            // when the pending pair holds this exact receiver and argument by
                            // identity.
                            boolean nativeLaunch;
                            if (!prepareOnly) {
                                PickTarget pending = (PickTarget) BridgeContext.pendingPair.get();
                                nativeLaunch = pending != null
                                        && pending.host == scope
                                        && pending.argument == pick;
                            } else {
                                nativeLaunch = true;
                            }
                                // With an active bridge, the pick is handed to its overlay under
                                // the overlay's lock.
                                BridgeContext fileOutput = BridgeContext.activeBridge;
                                if (fileOutput != null) {
                                    BitmapUtil overlay = fileOutput.bitmapUtil;
                                    synchronized (overlay) {
                                        overlay.processTake(
                                                (Context) context, chain.getThisObject(),
                                                chain.getArg(0), null);
                                    }
                                }
                            // The replay is logged only when the pending pair matches this
                            // receiver and argument by identity; the native call runs either way.
                            PickTarget replay = (PickTarget) BridgeContext.pendingPair.get();
                            if (replay != null
                                    && replay.host == chain.getThisObject()
                                    && replay.argument == chain.getArg(0)) {
                                ((XposedModule) intentHook.module).log(Log.INFO, "TaplusBridge",
                                        "drag delivery stage=native_replay_admitted");
                            }
                            return chain.proceed();
            }
            case 6:
                return handleTouchEvent(chain);
        }
    }
}
