/*
 * Handles one Binder transaction (code 1) that carries an action string and an optional Bundle. It
 * checks the calling uid, then routes the action to the BridgeController, its DragGestureMonitor
 * or its ScopeCaptureBridge, and returns a Bundle answer. onTransact unparcels the request into
 * sendBundle and parcels the result back. asInterface hands callers either this object, when they
 * are in the same process, or a RuntimeBridgeProxy around a remote binder. Caller checks run
 * before the calling identity is cleared, and each action that passes them runs inside one
 * CallSession whose RoutingConfig decides which features answer.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;

/**
 * host is read at the start of every sendBundle and supplies the context, the scope bridge, the
 * gesture monitor and the session factory that the dispatch uses.
 */
public final class RuntimeBridgeStub extends Binder implements BundleService {
    public final BridgeController host;

    public RuntimeBridgeStub(BridgeController bridge) {
        host = bridge;
        // Registering the descriptor lets queryLocalInterface on this binder return the object
        // itself, which asInterface relies on for same-process callers.
        attachInterface(this, "io.github.exampledev.taplusbridge.runtime.IRuntimeBridge");
    }

    /**
     * Returns the local BundleService when the binder belongs to this process under the matching
     * descriptor, so calls skip parceling. Otherwise it wraps the binder in a RuntimeBridgeProxy
     * whose host field is the remote binder.
     */
    public static BundleService asInterface(IBinder local) {
        IInterface localInterface = local.queryLocalInterface("io.github.exampledev.taplusbridge.runtime.IRuntimeBridge");
        if (localInterface != null && localInterface instanceof BundleService) {
            return (BundleService) localInterface;
        }
        RuntimeBridgeProxy proxy = new RuntimeBridgeProxy();
        ((RuntimeBridgeProxy) proxy).host = local;
        return proxy;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final Bundle sendBundle(String action, Bundle args) {
        // trusted becomes true only when the caller's uid equals the uid of one fixed external
        // package whose version PackageNames accepts. That caller may then use every action except
        // drag_launch and drag_gesture_consume.
        boolean trusted = false;
        String externalAction = action;
        BridgeController bridge = host;
        // The uid is read before clearCallingIdentity below, because after that call getCallingUid
        // would report this process. The captured value is later passed to issueNonce,
        // handleScopeResult and cancelCapture.
        int caller = Binder.getCallingUid();
        // Only app uids of the primary user are considered.
        if (caller >= 10000 && caller / 100000 == 0) {
            // Example: uid 10123 gives 10123/100000 = 0 and is checked. Uid 1010123 is user 10 and
            // is skipped, as is any uid below 10000, so trusted stays false for both.
            try {
                PackageInfo user = bridge.context.getPackageManager()
                        .getPackageInfo("com.miui.contentextension", 512);
                ApplicationInfo applicationInfo = user.applicationInfo;
                if (applicationInfo != null
                        && applicationInfo.uid == caller
                        && PackageNames.isSupportedVersion(user.versionName, user.getLongVersionCode())) {
                    trusted = true;
                }
            } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
                // A missing package or a runtime failure during the lookup counts as no match
                // rather than failing the transaction.
                trusted = false;
            }
        }
        boolean dragService = "drag_launch".equals(action);
        boolean dragGesture = "drag_gesture_consume".equals(action);
        // isAdmin can only become true for a caller that failed the first check, asked for status
        // or one of the two drag actions, and whose uid equals that of the bridge's own package. A
        // lookup failure leaves it false.
        boolean isAdmin = false;
        if (!trusted) {
            // The bridge's own app may only query status and drive drag requests.
            if ("status".equals(action) || dragService || dragGesture) {
                if (caller >= 10000 && caller / 100000 == 0) {
                    try {
                        isAdmin = bridge.context.getPackageManager().getApplicationInfo("io.github.exampledev.taplusbridge", 8704).uid == caller;
                    } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
                    }
                }
            }
            // Every other caller, including one sending a null action, gets the unauthorized
            // reason before any identity is cleared or session opened.
            if (!isAdmin) {
                return BridgeController.reasonBundle("unauthorized");
            }
        }
        // The two drag actions are kept for the bridge's own package, so the external package is
        // turned away here even though it passed the first check.
        if ((dragService || dragGesture) && trusted) {
            return BridgeController.reasonBundle("unauthorized");
        }
        // From here on, outgoing calls run with this process's identity. The finally block
        // restores the caller identity on every exit, including early returns and caught
        // exceptions, so the binder thread does not keep the cleared identity.
        long identity = Binder.clearCallingIdentity();
        try {
            // try-with-resources closes the session on every return path. A RuntimeException from
            // a handler, or from closing the session, becomes the exception reason bundle.
            try (CallSession session = bridge.openSession()) {
                RoutingConfig current = session.config();
                boolean scopeProbe = "scope_link_window_check".equals(action);
                // Both link-window actions answer an empty bundle unless the config has build 103,
                // is enabled, has scopeLinkProbe set and a scope bridge exists. ready tells
                // handleLinkRequest which of the two actions was asked.
                if (scopeProbe || "scope_link_window_ready".equals(action)) {
                    ScopeCaptureBridge scope = bridge.activeScope;
                    boolean ready = "scope_link_window_ready".equals(action);
                    return current != null
                            && current.buildNumber == 103
                            && current.enabled
                            && current.scopeLinkProbe
                            && scope != null
                            ? scope.handleLinkRequest(args, current, ready)
                            : Bundle.EMPTY;
                }
                // All gesture actions share one gate: a build-103 config that is enabled, has drag
                // settings enabled and has a gesture monitor present. Otherwise the answer is the
                // disabled reason.
                if ("drag_gesture_claim".equals(action) || "drag_gesture_poll".equals(action)
                        || "drag_gesture_prepare".equals(action)
                        || "drag_gesture_link".equals(action)
                        || "drag_gesture_overlay_ready".equals(action)
                        || "drag_gesture_update".equals(action)
                        || dragGesture) {
                    if (current == null
                            || current.buildNumber != 103
                            || !current.enabled
                            || !current.dragSettings.enabled
                            || bridge.runtimeObserver == null) {
                        return BridgeController.reasonBundle("disabled");
                    }
                    if (dragGesture) {
                        return bridge.runtimeObserver.gestureConsume(args, current);
                    }
                    if ("drag_gesture_prepare".equals(action)) {
                        return bridge.runtimeObserver.gesturePrepare(args, current);
                    }
                    if ("drag_gesture_link".equals(action)) {
                        return bridge.runtimeObserver.gestureLink(args, current);
                    }
                    if ("drag_gesture_claim".equals(action)) {
                        return bridge.runtimeObserver.gestureClaim(args, current);
                    }
                    if ("drag_gesture_poll".equals(action)) {
                        return bridge.runtimeObserver.gesturePoll(args, current);
                    }
                    // Only drag_gesture_overlay_ready or drag_gesture_update can reach this point,
                    // since every other name in the gate has already returned.
                    boolean overlayReady = "drag_gesture_overlay_ready".equals(action);
                    DragGestureMonitor monitor = bridge.runtimeObserver;
                    return overlayReady ? monitor.gestureOverlayReady(args, current) : monitor.gestureUpdate(args, current);
                }
                // Only the bridge's own package gets here, because the external package was
                // rejected for this action above.
                if (dragService) {
                    return bridge.acceptDragService(args, current);
                }
                if ("drag_choose".equals(action)) {
                    return bridge.acceptResultToken(args, current);
                }
                // Reports the DragTracker state without consulting the config, so it answers even
                // while the bridge is disabled.
                if ("drag_active".equals(action)) {
                    Bundle active = new Bundle();
                    active.putBoolean("active", DragTracker.isActive());
                    return active;
                }
                if ("scope_link_probe_owns".equals(action)) {
                    Bundle owned = new Bundle();
                    ScopeCaptureBridge scope = bridge.activeScope;
                    // tryConsumeFocus sits last in the && chain, so it is called only once every
                    // config and scope condition holds.
                    owned.putBoolean(
                            "owned",
                            current != null
                                    && current.buildNumber == 103
                                    && current.enabled
                                    && current.scopeLinkProbe
                                    && current.sourceScope.active
                                    && scope != null
                                    && scope.tryConsumeFocus(args));
                    // The identity hash is added only when ownership was granted.
                    if (owned.getBoolean("owned")) {
                        owned.putString("identity", current.configHash);
                    }
                    return owned;
                }
                if ("scope_recording_risk".equals(action)) {
                    ScopeCaptureBridge scope = bridge.activeScope;
                    // args must hold exactly two entries. An extra key fails the size check, and
                    // wrong key names fail the type checks below.
                    if (!trusted
                            || current == null
                            || current.buildNumber != 103
                            || !current.enabled
                            || !current.recognition
                            || !current.sourceScope.active
                            || scope == null
                            || args == null
                            || args.size() != 2) return Bundle.EMPTY;
                    Object source = args.get("source");
                    // activity must be a dotted Java-style name of at most 512 characters. For
                    // example, com.example.MainActivity passes, while .Main or a name containing a
                    // slash yields an empty bundle. The handler receives a copy of args.
                    if (!(source instanceof String)
                            || !PackageNames.isAllowedPackageName((String) source)
                            || !current.sourceScope.allowsSource((String) source)
                            || !(args.get("activity") instanceof String)
                            || ((String) args.get("activity")).length() > 512
                            || !((String) args.get("activity")).matches("[A-Za-z_$][A-Za-z0-9_$]*(?:\\.[A-Za-z_$][A-Za-z0-9_$]*)*")) {
                        return Bundle.EMPTY;
                    }
                    return scope.handleOwnerRequest(new Bundle(args), current, session);
                }
                if ("recognition_visible".equals(action)) {
                    // Besides the recognition and scope gates, this requires authorizedUser 0 and
                    // exactly two entries: source and a Long shown_elapsed.
                    if (current == null
                            || current.buildNumber != 103
                            || !current.enabled
                            || !current.recognition
                            || current.authorizedUser != 0
                            || !current.sourceScope.active
                            || bridge.activeScope == null
                            || args == null
                            || args.size() != 2
                            || !(args.get("source") instanceof String)
                            || !PackageNames.isAllowedPackageName((String) args.get("source"))
                            || !current.sourceScope.allowsSource((String) args.get("source"))
                            || !(args.get("shown_elapsed") instanceof Long)) {
                        return Bundle.EMPTY;
                    }
                    long shownElapsed = (Long) args.get("shown_elapsed");
                    long now = SystemClock.elapsedRealtime();
                    // shown_elapsed is an elapsedRealtime stamp that must not lie in the future
                    // and must be at most 10 s old. With now at 12000, a stamp of 5000 (7000 ms
                    // ago) passes, while 1000 (11000 ms ago) or 13000 returns empty.
                    if (shownElapsed < 0L || shownElapsed > now || now - shownElapsed > 10000L) {
                        return Bundle.EMPTY;
                    }
                    return bridge.activeScope.handleVisibleRequest(new Bundle(args));
                }
                if ("recognition_menu_retain".equals(action)) {
                    // Same gates as recognition_visible, but with three entries: the third is an
                    // activity name, checked the same way scope_recording_risk checks it.
                    if (current == null
                            || current.buildNumber != 103
                            || !current.enabled
                            || !current.recognition
                            || current.authorizedUser != 0
                            || !current.sourceScope.active
                            || bridge.activeScope == null
                            || args == null
                            || args.size() != 3
                            || !(args.get("source") instanceof String)
                            || !PackageNames.isAllowedPackageName((String) args.get("source"))
                            || !current.sourceScope.allowsSource((String) args.get("source"))
                            || !(args.get("activity") instanceof String)
                            || ((String) args.get("activity")).length() > 512
                            || !((String) args.get("activity")).matches("[A-Za-z_$][A-Za-z0-9_$]*(?:\\.[A-Za-z_$][A-Za-z0-9_$]*)*")
                            || !(args.get("shown_elapsed") instanceof Long)) {
                        return Bundle.EMPTY;
                    }
                    long shownElapsed = (Long) args.get("shown_elapsed");
                    long now = SystemClock.elapsedRealtime();
                    // The window here is 30 s: with now at 40000, a stamp of 15000 passes and 9000
                    // does not.
                    if (shownElapsed < 0L || shownElapsed > now || now - shownElapsed > 30000L) {
                        return Bundle.EMPTY;
                    }
                    return bridge.activeScope.handleEchoRequest(new Bundle(args), current, session);
                }
                // Forwards the native hint to whichever of the scope bridge and gesture monitor
                // exist, with no config check, and answers an empty bundle. The monitor is only
                // told when native_elapsed is a Long.
                if ("scope_capture_native".equals(action)) {
                    ScopeCaptureBridge scope = bridge.activeScope;
                    if (scope != null) {
                        scope.handleNativeHint(args);
                    }
                    DragGestureMonitor monitor = bridge.runtimeObserver;
                    if (monitor != null && args != null) {
                        Object nativeElapsed = args.get("native_elapsed");
                        if (nativeElapsed instanceof Long) {
                            monitor.recordNativeTap(args.getString("source"), (Long) nativeElapsed, args.getBoolean("has_valid_url"));
                        }
                    }
                    return Bundle.EMPTY;
                }
                if ("scope_capture_take".equals(action)) {
                    // The config passes if any one of recognition, scope capture fallback or link
                    // probe is on. The handler also receives the caller uid captured before
                    // identity was cleared.
                    if (current == null
                            || current.buildNumber != 103
                            || !current.enabled
                            || !(current.recognition || current.scopeCaptureFallback || current.scopeLinkProbe)
                            || !current.sourceScope.active) return Bundle.EMPTY;
                    ScopeCaptureBridge scope = bridge.activeScope;
                    return scope == null
                            ? Bundle.EMPTY
                            : scope.handleScopeResult(caller, current, args);
                }
                if ("status".equals(action)) {
                    Bundle status = new Bundle();
                    // publishScope runs on every status call and its result is reported as
                    // scope_ready. Identity is added only when a config exists.
                    status.putBoolean("scope_ready", bridge.publishScope(current));
                    status.putBoolean("scope_capture_ready", bridge.activeScope != null);
                    status.putBoolean("scope_link_probe_ready", bridge.activeScope != null && bridge.activeScope.touchRecognizer != null);
                    status.putBoolean(
                            "ready",
                            current != null && current.buildNumber == 103);
                    if (current != null) {
                        status.putString("identity", current.configHash);
                    }
                    return status;
                }
                // source_scope and recognition_channels need only a build-103 config, so they
                // report even while the bridge is disabled. Each flag combines enabled with its
                // own feature switch.
                if ("source_scope".equals(action)) {
                    if (current == null || current.buildNumber != 103) {
                        return BridgeController.reasonBundle("runtime_unavailable");
                    }
                    Bundle out = new Bundle();
                    out.putString("policy", current.sourceScope.policy());
                    out.putString("identity", current.configHash);
                    out.putBoolean("scope_capture_enabled", current.enabled && current.scopeCaptureFallback);
                    out.putBoolean("source_content_enabled", current.enabled && current.recognition);
                    out.putBoolean("scope_link_probe_enabled", current.enabled && current.scopeLinkProbe);
                    return out;
                }
                if ("recognition_channels".equals(action)) {
                    if (current == null || current.buildNumber != 103) {
                        return BridgeController.reasonBundle("runtime_unavailable");
                    }
                    Bundle out = new Bundle();
                    out.putString("channels", current.recognitionChannels.describe());
                    out.putString("identity", current.configHash);
                    out.putBoolean("active", current.enabled && current.recognition);
                    return out;
                }
                // The remaining actions share a gate: isTargetBuild, then enabled. An unknown
                // action reaches the unsupported reason only after both pass.
                if (current == null || !current.isTargetBuild()) return BridgeController.reasonBundle("runtime_unavailable");
                if (!current.enabled) return BridgeController.reasonBundle("disabled");
                // A null args becomes an empty bundle so the handlers below can read from it.
                // Otherwise they get a Bundle copy-constructor copy.
                Bundle safe = args == null ? new Bundle() : new Bundle(args);
                if ("probe_arm".equals(action) || "capture_arm".equals(action)) {
                    // probe_arm and capture_arm share issueNonce, and the last argument tells it
                    // which one was asked.
                    return bridge.issueNonce(caller, safe, current, "probe_arm".equals(action));
                }
                if ("capture_available".equals(action)) {
                    Bundle out = new Bundle();
                    // enabled needs capture, recognition and scopeLinkProbe plus a source that
                    // ComponentMatcher accepts. recognition_delay is copied from the drag settings
                    // either way.
                    out.putBoolean(
                            "enabled",
                            current.capture
                                    && current.recognition
                                    && current.scopeLinkProbe
                                    && ComponentMatcher.matchesSource(safe.getString("source")));
                    out.putInt("recognition_delay", current.dragSettings.delay);
                    return out;
                }
                // Both status queries are recognized but answer an empty bundle.
                if ("probe_status".equals(action) || "recognition_status".equals(action)) {
                    return Bundle.EMPTY;
                }
                if ("capture_cancel".equals(action)) {
                    return bridge.cancelCapture(caller, safe);
                }
                // Any action not matched above, including a null action from the external package,
                // ends here.
                return BridgeController.reasonBundle("unsupported_request");
            } catch (RuntimeException exception) {
                return BridgeController.reasonBundle("exception");
            }
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes 1 through 16777215, the user transaction range, must begin with the interface
        // token. INTERFACE_TRANSACTION falls outside that range and skips the check.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface("io.github.exampledev.taplusbridge.runtime.IRuntimeBridge");
        }
        switch (code) {
            case INTERFACE_TRANSACTION -> {
                // Answers descriptor queries with the same string that attachInterface registered.
                reply.writeString("io.github.exampledev.taplusbridge.runtime.IRuntimeBridge");
                return true;
            }
            case 1 -> {
                // The request layout is the action string, then an int flag, then a Bundle only if
                // the flag is nonzero. A client must write the fields in this order.
                String target = data.readString();
                Bundle request = data.readInt() != 0 ?
                        Bundle.CREATOR.createFromParcel(data) :
                        null;
                Bundle csprng = sendBundle(target, request);
                reply.writeNoException();
                // The reply mirrors the request: a no-exception header, then 1 followed by the
                // Bundle written as a return value, or 0 when the result is null.
                if (csprng != null) {
                    reply.writeInt(1);
                    csprng.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            default -> {
                // Every other code falls back to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
