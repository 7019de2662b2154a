/*
 * Bridge through which a companion package can get one-shot capture nonces, submit drag result
 * tokens and receive a published source-app scope, driven by a runtime configuration read from
 * shared preferences. The request handlers are synchronized on the instance, and each returns a
 * Bundle holding either its result or a "reason" string built by reasonBundle. Configuration
 * loading is serialized on the separate lock object. loadConfig caches the parsed snapshot in
 * cachedConfig and calls invalidateConfig when the configuration hash changes or the module is
 * missing. registerReceivers wires up the broadcast receivers and posts a scope load on the
 * handler, and session handles record the configVersion current when they open.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class SessionSource {
    public final android.content.Context context;
    public final android.os.Handler handler;
    public final AssistHost prefsProvider;
    public final ErrorReporter logger;
    public final java.security.SecureRandom random = new java.security.SecureRandom();
    public final Object lock = new Object();
    /**
     * invalidateConfig cancels this scope's pending scheduler and marks its owner invalidated.
     */
    public volatile GestureDispatcher activeScope;
    public volatile SessionInfo cachedConfig;
    public volatile DragGestureMonitor runtimeObserver;
    /**
     * Holds at most one outstanding nonce, since each issueNonce call replaces it. cancelCapture
     * clears it only when both the request id and the nonce match.
     */
    public ProbeRecord pendingNonce;
    // token -> elapsed realtime at which it was accepted, oldest first
    public final java.util.LinkedHashMap<String, Long> resultTokens = new java.util.LinkedHashMap<>();
    public final RuntimeBridgeStub bindListener = new RuntimeBridgeStub(this);
    /**
     * Incremented by each invalidateConfig call, so a handle opened earlier carries a smaller
     * number than the current one.
     */
    public long configVersion;

    public SessionSource(android.content.Context context, android.os.Handler handler, AssistHost prefsProvider, ErrorReporter logger) {
        this.context = context;
        this.handler = handler;
        this.prefsProvider = prefsProvider;
        this.logger = logger;
    }

    public final synchronized Bundle issueNonce(int requestId, Bundle request, SessionInfo config, boolean scopeProbe) {
        String source = request.getString("source");
        // Returns "disabled" if capture or recognition is off, if this is a scope probe while the
        // link probe is off, or if the source fails isValidSource.
        if (!config.capture || !config.recognition || scopeProbe && !config.scopeLinkProbe || !ComponentMatcher.isValidSource(source)) return reasonBundle("disabled");
        try {
            int uid = context.getPackageManager().getApplicationInfo(source, 0).uid;
            // only apps of user 0 are accepted
            if (uid / 100000 != 0) return reasonBundle("invalid_request");
            // 32 random bytes encode to 43 URL-safe base64 characters without padding, the same
            // shape the token checks below require.
            byte[] value = new byte[32];
            random.nextBytes(value);
            String nonce = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(value);
            // Records the uid, request id, issue time and config hash alongside the nonce,
            // replacing any earlier pending one.
            pendingNonce = new ProbeRecord(nonce, source, uid, requestId, android.os.SystemClock.elapsedRealtime(), false, config.configHash, scopeProbe);
            Bundle result = new Bundle();
            result.putString("nonce", nonce);
            result.putInt("user", 0);
            return result;
        } catch (PackageManager.NameNotFoundException e) {
            return reasonBundle("source_missing");
        }
    }

    /**
     * When the request id and nonce don't both match, the bundle comes back empty, so callers tell
     * the outcomes apart by whether "cancelled" is present.
     */
    public final synchronized Bundle cancelCapture(int requestId, Bundle request) {
        String nonce = request.getString("nonce");
        Bundle result = new Bundle();
        ProbeRecord pending = pendingNonce;
        if (pending != null && pending.requestId == requestId && pending.nonce.equals(nonce)) {
            pendingNonce = null;
            result.putBoolean("cancelled", true);
            // The broadcast is limited to the android package and carries the cancelled nonce with
            // user 0.
            context.sendBroadcast(new android.content.Intent("com.example.taplusbridge.CAPTURE_CANCEL").setPackage("android").putExtra("nonce", nonce).putExtra("user", 0));
        }
        return result;
    }

    public final synchronized Bundle acceptResultToken(Bundle request, SessionInfo config) {
        // Any build number other than 103, a null config or a disabled config is answered with
        // "disabled".
        if (config == null || config.buildNumber != 103 || !config.enabled) return reasonBundle("disabled");
        if (!config.dragSettings.enabled) return reasonBundle("disabled");
        // The only extra allowed is "token"; any second key makes the request invalid.
        if (request == null || request.size() != 1) return reasonBundle("invalid_request");
        Object value = request.get("token");
        if (!(value instanceof String) || !((String) value).matches("[A-Za-z0-9_-]{43}")) return reasonBundle("invalid_request");
        String token = (String) value;
        try {
            android.app.KeyguardManager keyguard = context.getSystemService(android.app.KeyguardManager.class);
            android.os.PowerManager power = context.getSystemService(android.os.PowerManager.class);
            // The token is refused while the keyguard is locked, the screen is not interactive, or
            // either service is unavailable.
            if (keyguard == null || keyguard.isKeyguardLocked() || power == null || !power.isInteractive()) return reasonBundle("device_locked");
            if (!context.getPackageManager().getApplicationInfo("com.example.taplusbridge", 0).enabled) return reasonBundle("disabled");
            long now = android.os.SystemClock.elapsedRealtime();
            // Pruning with EntryFilter runs before the duplicate check, so a token removed here is
            // handled as new and launches the activity again.
            resultTokens.entrySet().removeIf(new EntryFilter(3, now));
            // A repeated token still reports accepted but doesn't start the activity a second
            // time.
            if (!resultTokens.containsKey(token)) {
                context.startActivity(new android.content.Intent().setClassName("com.example.taplusbridge", "com.example.taplusbridge.drag.DragActivity").addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION | android.content.Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS).putExtra("result_token", token));
                // Caps the map at 8 entries. On a ninth distinct token, the head of insertion
                // order, which is the oldest, is evicted before the new one goes in.
                if (resultTokens.size() >= 8) {
                    String oldest = resultTokens.keySet().iterator().next();
                    resultTokens.remove(oldest);
                }
                resultTokens.put(token, now);
            }
            Bundle result = new Bundle();
            result.putBoolean("accepted", true);
            return result;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return reasonBundle("module_unavailable");
        }
    }

    public final synchronized Bundle acceptDragService(Bundle request, SessionInfo config) {
        if (config == null || config.buildNumber != 103 || !config.enabled || !config.dragSettings.enabled) return reasonBundle("disabled");
        // The request needs exactly two extras: "token" in the 43-character URL-safe form and a
        // string "source".
        if (request == null || request.size() != 2 || !(request.get("token") instanceof String) || !((String) request.get("token")).matches("[A-Za-z0-9_-]{43}") || !(request.get("source") instanceof String)) return reasonBundle("invalid_request");
        String token = (String) request.get("token");
        String expected = (String) request.get("source");
        // The source must be allowed by the configured scope and must not be the module package or
        // the host package.
        if (!config.sourceScope.isAllowed(expected) || "com.example.taplusbridge".equals(expected) || "com.miui.contentextension".equals(expected)) return reasonBundle("invalid_request");
        try {
            long now = android.os.SystemClock.elapsedRealtime();
            resultTokens.entrySet().removeIf(new EntryFilter(4, now));
            // Unlike acceptResultToken, a duplicate is accepted here before the device-lock check,
            // and nothing is started.
            if (resultTokens.containsKey(token)) {
                Bundle duplicate = new Bundle();
                duplicate.putBoolean("accepted", true);
                return duplicate;
            }
            android.app.KeyguardManager keyguard = context.getSystemService(android.app.KeyguardManager.class);
            android.os.PowerManager power = context.getSystemService(android.os.PowerManager.class);
            if (keyguard == null || keyguard.isKeyguardLocked() || power == null || !power.isInteractive()) return reasonBundle("device_locked");
            android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo("com.miui.contentextension", 0);
            if (!PackageNames.isSupportedVersion(info.versionName, info.getLongVersionCode())) return reasonBundle("unsupported_host");
            int expectedUid = context.getPackageManager().getApplicationInfo(expected, 0).uid;
            // only regular apps of user 0
            if (expectedUid < 10_000 || expectedUid >= 100_000) return reasonBundle("invalid_source");
            Intent intent = new Intent("com.example.taplusbridge.DRAG_ACTION").setClassName("com.miui.contentextension", "com.miui.contentextension.services.TextContentExtensionService").putExtra("drag_token", token);
            // startService returns null when no matching service exists, and that is reported as
            // "host_unavailable".
            if (context.startService(intent) == null) return reasonBundle("host_unavailable");
            // The token is recorded only after the service has started, so a failed start can be
            // retried with the same token.
            if (resultTokens.size() >= 8) resultTokens.remove(resultTokens.keySet().iterator().next());
            resultTokens.put(token, now);
            Bundle accepted = new Bundle();
            accepted.putBoolean("accepted", true);
            return accepted;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return reasonBundle("host_unavailable");
        }
    }

    /**
     * Returns false on a wrong build, a missing or unsupported host, or a failure while building
     * or dispatching the bundle. Returns true straight away, without publishing, when the scope is
     * disabled.
     */
    public final synchronized boolean publishScope(SessionInfo config) {
        if (config == null || config.buildNumber != 103) return false;
        if (!config.sourceScope.enabled) return true;
        try {
            // MATCH_DISABLED_COMPONENTS lets a disabled host package still resolve for the version
            // check.
            android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo("com.miui.contentextension", android.content.pm.PackageManager.MATCH_DISABLED_COMPONENTS);
            if (!PackageNames.isSupportedVersion(info.versionName, info.getLongVersionCode())) return false;
            android.os.Bundle bundle = NodeUtils.buildBundle(context, config.sourceScope);
            NodeUtils.dispatchBundle(context, bundle);
            log("Source app scope published");
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            log("Source app scope publication unavailable: " + e.getClass().getSimpleName());
            return false;
        }
    }

    /**
     * Takes the lock object rather than the instance monitor, so it does not block the
     * synchronized request handlers. Returns null and invalidates when the module is absent or
     * reading fails.
     */
    public final SessionInfo loadConfig() {
        synchronized (lock) {
            long started = android.os.SystemClock.elapsedRealtimeNanos();
            try {
                // MATCH_UNINSTALLED_PACKAGES can return a removed package whose data was kept,
                // which is why FLAG_INSTALLED is checked next.
                android.content.pm.ApplicationInfo module = context.getPackageManager().getApplicationInfo("com.example.taplusbridge", android.content.pm.PackageManager.MATCH_DISABLED_COMPONENTS | android.content.pm.PackageManager.MATCH_UNINSTALLED_PACKAGES);
                if ((module.flags & android.content.pm.ApplicationInfo.FLAG_INSTALLED) == 0 || module.uid / 100000 != 0) { invalidateConfig(); logPerf("module_missing", started); return null; }
                SharedPreferences preferences = (SharedPreferences) prefsProvider.get();
                String configuration = preferences.getString("owner_configuration", null);
                SessionInfo cached = cachedConfig;
                // unchanged configuration text: reuse the parsed snapshot
                if (cached != null && configuration != null && configuration.equals(cached.configJson)) return cached;
                SessionInfo loaded = SessionInfo.parse(configuration);
                // Only a change in configuration hash invalidates sessions; new text with the same
                // hash just replaces the cached snapshot.
                if (cached != null && !cached.configHash.equals(loaded.configHash)) invalidateConfig();
                cachedConfig = loaded;
                log("runtime config stage=loaded build=" + loaded.buildNumber + " supplemental_tap=" + (loaded.scopeLinkProbe ? "on" : "off"));
                logPerf("parsed", started);
                return loaded;
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                invalidateConfig();
                logPerf("unavailable", started);
                return null;
            }
        }
    }

    /**
     * The logger field may be null, in which case messages are dropped.
     */
    public final void log(String message) {
        ErrorReporter target = logger;
        if (target != null) target.accept(message);
    }

    public final void logPerf(String outcome, long started) {
        // Converts nanoseconds to microseconds, clamped at 0, so 2,500,000 ns logs as 2500.
        long elapsedUs = Math.max(0L, (android.os.SystemClock.elapsedRealtimeNanos() - started) / 1_000L);
        log("runtime perf stage=snapshot_read elapsed_us=" + elapsedUs + " outcome=" + outcome);
    }

    public final void registerReceivers() {
        PackageResolver.registerPackageReceiver(context, handler);
        android.content.BroadcastReceiver bindReceiver = new BridgeReceiver(this, 0);
        android.content.IntentFilter bindFilter = new android.content.IntentFilter("com.example.taplusbridge.RUNTIME_BIND_V1");
        // Registered as exported, so broadcasts from other apps can reach the bind receiver.
        context.registerReceiver(bindReceiver, bindFilter, null, handler, android.content.Context.RECEIVER_EXPORTED);
        android.content.BroadcastReceiver trafficReceiver = new BridgeReceiver(this, 1);
        android.content.IntentFilter trafficFilter = new android.content.IntentFilter("android.intent.action.PACKAGE_ADDED");
        trafficFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        trafficFilter.addDataScheme("package");
        try {
            // hidden API: observe package changes for all users
            android.os.UserHandle all = (android.os.UserHandle) android.os.UserHandle.class.getDeclaredField("ALL").get(null);
            java.lang.reflect.Method registerAsUser = android.content.Context.class.getDeclaredMethod("registerReceiverAsUser", android.content.BroadcastReceiver.class, android.os.UserHandle.class, android.content.IntentFilter.class, String.class, android.os.Handler.class);
            registerAsUser.setAccessible(true);
            registerAsUser.invoke(context, trafficReceiver, all, trafficFilter, null, handler);
        } catch (ReflectiveOperationException | RuntimeException e) {
            log("Source app scope package observer unavailable: " + e.getClass().getSimpleName());
        }
        // Posting the load puts it on the handler thread after the receivers registered above.
        handler.post(new ScopeLoader(23, this));
        log("System configuration bridge ready");
    }

    /**
     * Called from loadConfig while the lock is held. It does not take the lock itself.
     */
    public final void invalidateConfig() {
        configVersion++;
        GestureDispatcher scope = activeScope;
        if (scope != null) {
            scope.pendingScheduler.cancel();
            if (scope.owner != null) scope.owner.invalidated = true;
        }
    }

    public static Bundle reasonBundle(String reason) {
        Bundle bundle = new Bundle();
        bundle.putString("reason", reason);
        return bundle;
    }

    /**
     * The lock is held across the load and the configVersion read, so the handle pairs a config,
     * possibly null, with the version current right after that load. Re-entering the lock inside
     * loadConfig works because monitors are reentrant.
     */
    public final SessionHandle openSession() {
        synchronized (lock) {
            SessionInfo config = loadConfig();
            return new SessionHandle(this, config, configVersion);
        }
    }

    public final SessionInfo loadActiveConfig() {
        SessionInfo config = loadConfig();
        // Returns null unless the build is 103, the config is enabled, at least one of
        // recognition, capture fallback or link probe is on, and the source scope is enabled.
        if (config == null || config.buildNumber != 103 || !config.enabled || !(config.recognition || config.scopeCaptureFallback || config.scopeLinkProbe) || !config.sourceScope.enabled) return null;
        return config;
    }

    public final SessionHandle openVerifiedSession() {
        synchronized (lock) {
            SessionInfo config = loadActiveConfig();
            return new SessionHandle(this, config, configVersion);
        }
    }
}
