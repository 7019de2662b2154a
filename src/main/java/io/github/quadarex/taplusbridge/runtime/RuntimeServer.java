/*
 * Runs a binder bridge inside a system process that answers calls from one host app and from the
 * module app, plans target launches, and hands out short-lived launch tickets and capture leases.
 * Callers get the binder by sending the bind broadcast with a ResultReceiver; handle() checks the
 * caller's uid, reads the cached owner configuration through current(), and dispatches by method
 * name. A "prepare" call stores a ticket under a random token, which intercept() later consumes
 * before posting open() to the worker handler. A "capture_arm" call stores a single lease that
 * systemCall() from uid 0 marks taken and captureValid() then checks; tickets, drag tokens and the
 * lease each sit behind their own monitor.
 */
package io.github.quadarex.taplusbridge.runtime;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.os.UserHandle;

import io.github.quadarex.taplusbridge.bridge.IceRuleRouting;
import io.github.quadarex.taplusbridge.bridge.LaunchPlanner;
import io.github.quadarex.taplusbridge.capture.CaptureLease;
import io.github.quadarex.taplusbridge.hook.HostPolicy;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Supplier;

public final class RuntimeServer {
    private final Context context;
    private final Handler worker;
    private final Supplier<SharedPreferences> preferences;
    private final SystemPackageOps packages;
    private final java.util.function.Consumer<String> logger;
    /**
     * Pending launch tickets keyed by their token; route() prunes expired entries and caps the map
     * at 16, and intercept() removes a ticket when it is claimed.
     */
    private final LinkedHashMap<String, Ticket> tickets = new LinkedHashMap<>();
    /**
     * Drag tokens already delivered to the host, kept in insertion order so the oldest can be
     * evicted once 8 are held.
     */
    private final java.util.LinkedHashSet<String> dragTokens = new java.util.LinkedHashSet<>();
    private final SecureRandom random = new SecureRandom();
    private final Object snapshotLock = new Object();
    /**
     * Forwards each transaction to handle() with the uid taken from the current binder call, so
     * callers cannot supply their own uid.
     */
    private final IRuntimeBridge.Stub binder = new IRuntimeBridge.Stub() {
        @Override
        public Bundle call(String method, Bundle extras) {
            return handle(Binder.getCallingUid(), method, extras);
        }
    };
    /**
     * Parsed configuration and the raw string it came from; both are volatile so current() can
     * read them without the lock on its fast path.
     */
    private volatile RuntimeSnapshot snapshot;
    private volatile String snapshotRaw;
    /**
     * The single capture lease; each arm replaces it, and every read or write happens inside a
     * method synchronized on this object.
     */
    private Lease capture;

    public RuntimeServer(Context context, Handler worker, Supplier<SharedPreferences> preferences,
            SystemPackageOps packages, java.util.function.Consumer<String> logger) {
        this.context = context;
        this.worker = worker;
        this.preferences = preferences;
        this.packages = packages;
        this.logger = logger;
    }

    public void register() {
        IceRuleRouting.registerPackageInvalidationReceiver(context, worker);
        BroadcastReceiver bind = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                try {
                    // Without this class loader the ResultReceiver extra could not be unparceled
                    // from the sender's intent.
                    intent.setExtrasClassLoader(ResultReceiver.class.getClassLoader());
                    ResultReceiver reply = intent.getParcelableExtra("reply");
                    if (reply != null) {
                        Bundle result = new Bundle();
                        result.putBinder("bridge", binder.asBinder());
                        // Replies with code 1 and the binder under "bridge"; a malformed broadcast
                        // is swallowed so it cannot break the worker thread.
                        reply.send(1, result);
                    }
                } catch (RuntimeException ignored) {
                }
            }
        };
        // Exported so broadcasts from app processes arrive, and delivered on the worker handler.
        context.registerReceiver(bind, new IntentFilter("io.github.quadarex.taplusbridge.RUNTIME_BIND_V1"), null,
                worker, Context.RECEIVER_EXPORTED);
        event("runtime channel ready; provider_required=false");
    }

    public IRuntimeBridge binder() {
        return binder;
    }

    /**
     * Returns null when the module is absent, not installed for user 0, or any lookup fails;
     * otherwise it returns a snapshot that is re-parsed only when the stored string changes, so
     * repeated calls with an identical string reuse one object.
     */
    private RuntimeSnapshot current() {
        long started = SystemClock.elapsedRealtimeNanos();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    "io.github.quadarex.taplusbridge",
                    PackageManager.MATCH_UNINSTALLED_PACKAGES | PackageManager.MATCH_DISABLED_COMPONENTS);
            // MATCH_UNINSTALLED_PACKAGES also finds packages whose data was kept after removal, so
            // FLAG_INSTALLED is checked explicitly; uid / 100000 is the Android user id.
            if ((info.flags & ApplicationInfo.FLAG_INSTALLED) == 0 || info.uid / 100_000 != 0) {
                perf("snapshot_read", started, "module_missing");
                return null;
            }
            String raw = preferences.get().getString("owner_configuration", null);
            String cachedRaw = snapshotRaw;
            RuntimeSnapshot cached = snapshot;
            // A null string never hits the cache, so a missing configuration is parsed again on
            // every call.
            if (cached != null && raw != null && raw.equals(cachedRaw)) return cached;
            synchronized (snapshotLock) {
                // Read again under the lock so that when two threads race past the fast path, only
                // the first parses and the second returns its result.
                raw = preferences.get().getString("owner_configuration", null);
                cached = snapshot;
                if (cached != null && raw != null && raw.equals(snapshotRaw)) {
                    return cached;
                }
                RuntimeSnapshot parsed = RuntimeSnapshot.parse(raw);
                snapshot = parsed;
                snapshotRaw = raw;
                perf("snapshot_read", started, "parsed");
                return parsed;
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            perf("snapshot_read", started, "unavailable");
            return null;
        }
    }

    /**
     * True only when uid is exactly the installed host package's uid and HostPolicy accepts its
     * version name and code.
     */
    private boolean host(int uid) {
        try {
            // Only app uids of the owner user (user 0) are accepted.
            if (uid < 10000 || uid / 100_000 != 0) return false;
            PackageInfo package_ = context.getPackageManager().getPackageInfo(
                    "com.miui.contentextension", PackageManager.MATCH_DISABLED_COMPONENTS);
            return package_.applicationInfo != null && package_.applicationInfo.uid == uid
                    && HostPolicy.supportedVersion(package_.versionName,
                    package_.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            return false;
        }
    }

    /**
     * True only for an app uid in user 0 that equals the module package's uid.
     */
    private boolean module(int uid) {
        try {
            return uid >= 10000 && uid / 100_000 == 0 && context.getPackageManager()
                    .getApplicationInfo("io.github.quadarex.taplusbridge",
                            PackageManager.MATCH_UNINSTALLED_PACKAGES
                                    | PackageManager.MATCH_DISABLED_COMPONENTS).uid == uid;
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            return false;
        }
    }

    /**
     * The host may call any method but "drag_launch", while the module may only call "status" and
     * "drag_launch". The identity is cleared so package and system queries run as this process,
     * and it is always restored in finally.
     */
    public Bundle handle(int uid, String method, Bundle request) {
        // For example, the module calling "prepare" fails host() and is not asking for "status",
        // so it is declined, and the host calling "drag_launch" fails module() and is declined
        // too.
        if ("drag_launch".equals(method) ? !module(uid)
                : !host(uid) && !("status".equals(method) && module(uid)))
            return declined("unauthorized");
        long identity = Binder.clearCallingIdentity();
        try {
            RuntimeSnapshot config = current();
            if ("status".equals(method)) {
                Bundle result = new Bundle();
                // Readiness additionally requires configuration build 15; the status reply is
                // given before the usability checks so callers can learn readiness even while
                // disabled.
                result.putBoolean("ready",
                        config != null && config.build == 15 && packages.ready());
                if (config != null) result.putString("identity", config.identity);
                return result;
            }
            if (config == null || !config.usable() || !packages.ready())
                return declined("runtime_unavailable");
            if (!config.enabled) return declined("disabled");
            // Copies the request so the removals in route() never touch the caller's bundle; a
            // null request becomes empty.
            Bundle arguments = request == null ? new Bundle() : new Bundle(request);
            // A null method is mapped to "" because switching on a null string throws; it then
            // falls to unsupported_request.
            return switch (method == null ? "" : method) {
                case "prepare", "resolve" ->
                        route(uid, method, arguments, config);
                case "capture_available" -> {
                    Bundle result = new Bundle();
                    result.putBoolean("enabled", config.capture && config.recognition &&
                            CaptureLease.allowedSource(arguments.getString("source")));
                    yield result;
                }
                case "capture_arm" -> arm(uid, arguments, config);
                case "drag_launch" -> dragLaunch(arguments);
                case "capture_cancel" -> cancel(uid, arguments);
                case "probe_arm" -> arm(uid, arguments, config);
                // Both return the shared empty bundle with no reason key.
                case "probe_status", "recognition_status" -> Bundle.EMPTY;
                default -> declined("unsupported_request");
            };
        } catch (RuntimeException ignored) {
            return declined("exception");
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
    }

    /**
     * Returns a declined reason, a preview for "resolve", a ready-made "direct" intent when the
     * planner gives one, or otherwise a token for a new ticket.
     */
    private Bundle route(int uid, String method, Bundle request, RuntimeSnapshot config) {
        // The target comes only from planning against the configured rules, so a request naming
        // one is refused outright.
        if (request.containsKey("explicit_target")) return declined("invalid_request");
        if ("resolve".equals(method) && request.getBoolean("local_recognition")
                && !config.recognition)
            return declined("recognition_disabled");
        // Ephemeral requests are planned without their original and candidate values.
        if (request.getBoolean("ephemeral")) {
            request.remove("original");
            request.remove("candidate");
        }
        long started = SystemClock.elapsedRealtimeNanos();
        LaunchPlanner.PlanningResult planning = LaunchPlanner.planWithRules(
                context, request, config.enabled, config.nativeLinks, config.rules);
        perf("route_plan", started, planning.plan() == null ? "no_match" : "resolved");
        if (planning.plan() == null) return declined(planning.reason());
        LaunchPlanner.Plan plan = planning.plan();
        if ("resolve".equals(method)) return preview(plan);
        Intent direct = LaunchPlanner.directIfReady(context, plan);
        Bundle result = new Bundle();
        if (direct != null) {
            result.putParcelable("direct", direct);
            return result;
        }
        String token = token();
        // Falls back to the foreground package, which is null when the screen is off, the device
        // is locked, or the top task is not in user 0 on display 0.
        String origin = request.getString("source") == null ? foregroundPackage() :
                request.getString("source");
        if (origin == null) return declined("background");
        synchronized (tickets) {
            long now = SystemClock.elapsedRealtime();
            // Expired tickets are dropped first so they do not count toward the cap; each new
            // ticket lives 20000 ms, so one issued at 5000 expires at 25000.
            tickets.entrySet().removeIf(entry -> now >= entry.getValue().until());
            if (tickets.size() >= 16) return declined("busy");
            tickets.put(token, new Ticket(plan, config.identity, uid,
                    now + 20000L, origin));
        }
        result.putString("system_token", token);
        return result;
    }

    /**
     * Expects exactly "token" and "source"; the source must be an app of user 0 other than the
     * module and the host. The token is recorded only after the host's service started, so a failed
     * start can be retried, and a recorded token is accepted again, even while the device is locked.
     */
    private Bundle dragLaunch(Bundle request) {
        // The pattern matches token() output, since 32 bytes in unpadded URL-safe Base64 take
        // ceil(256 / 6) = 43 characters; the bundle must hold nothing besides these two keys.
        if (request.size() != 2 || !(request.get("token") instanceof String token)
                || !token.matches("[A-Za-z0-9_-]{43}")
                || !(request.get("source") instanceof String source)
                || "io.github.quadarex.taplusbridge".equals(source)
                || "com.miui.contentextension".equals(source)) return declined("invalid_request");
        synchronized (dragTokens) {
            Bundle accepted = new Bundle();
            accepted.putBoolean("accepted", true);
            // A repeated token is acknowledged without starting the host service again.
            if (dragTokens.contains(token)) return accepted;
            try {
                KeyguardManager keyguard = context.getSystemService(KeyguardManager.class);
                PowerManager power = context.getSystemService(PowerManager.class);
                // Delivery requires an unlocked, interactive screen; while locked only
                // already-recorded tokens succeed.
                if (keyguard == null || keyguard.isKeyguardLocked() || power == null
                        || !power.isInteractive()) return declined("device_locked");
                PackageInfo host = context.getPackageManager().getPackageInfo(
                        "com.miui.contentextension", 0);
                if (!HostPolicy.supportedVersion(host.versionName, host.getLongVersionCode()))
                    return declined("unsupported_host");
                // An unknown source throws NameNotFoundException, which the catch below reports as
                // host_unavailable.
                int sourceUid = context.getPackageManager().getApplicationInfo(source, 0).uid;
                // Only regular apps of user 0; uids below 10000 are system uids.
                if (sourceUid < 10_000 || sourceUid >= 100_000) return declined("invalid_source");
                Intent intent = new Intent("io.github.quadarex.taplusbridge.DRAG_ACTION")
                        .setClassName("com.miui.contentextension",
                                "com.miui.contentextension.services.TextContentExtensionService")
                        .putExtra("drag_token", token);
                // The host lives in user 0 (see host()), the system context's own user.
                if (Context.class.getMethod("startServiceAsUser", Intent.class, UserHandle.class)
                        .invoke(context, intent, android.os.Process.myUserHandle()) == null)
                    return declined("host_unavailable");
                // Drops the oldest recorded token so at most 8 are kept.
                if (dragTokens.size() >= 8) dragTokens.remove(dragTokens.iterator().next());
                dragTokens.add(token);
                return accepted;
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException
                     | RuntimeException ignored) {
                return declined("host_unavailable");
            }
        }
    }

    /**
     * Builds the target's label and a 64 by 64 ARGB icon drawn into a fresh bitmap; a missing
     * target package yields target_missing.
     */
    private Bundle preview(LaunchPlanner.Plan plan) {
        long started = SystemClock.elapsedRealtimeNanos();
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo app = manager.getApplicationInfo(plan.targetPackage(),
                    PackageManager.MATCH_UNINSTALLED_PACKAGES | PackageManager.MATCH_DISABLED_COMPONENTS);
            Bundle result = new Bundle();
            result.putString("target", plan.targetPackage());
            result.putString("title", manager.getApplicationLabel(app).toString());
            try {
                Drawable drawable = manager.getApplicationIcon(app);
                Bitmap icon = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, 64, 64);
                drawable.draw(new Canvas(icon));
                result.putParcelable("icon", icon);
            } catch (RuntimeException ignored) {
                // The label is sufficient; a missing icon must not fail the preview.
            }
            perf("target_preview", started, "ready");
            return result;
        } catch (PackageManager.NameNotFoundException ignored) {
            perf("target_preview", started, "missing");
            return declined("target_missing");
        } catch (RuntimeException error) {
            perf("target_preview", started, "missing");
            throw error;
        }
    }

    /**
     * Replaces any earlier lease with a fresh nonce, recording the calling uid as owner, the issue
     * time and taken as false.
     */
    private synchronized Bundle arm(int uid, Bundle request, RuntimeSnapshot config) {
        String source = request.getString("source");
        if (!config.capture || !config.recognition || !CaptureLease.allowedSource(source))
            return declined("disabled");
        try {
            int sourceUid = context.getPackageManager().getApplicationInfo(source, 0).uid;
            // Sources whose uid lies outside user 0 are refused.
            if (sourceUid / 100_000 != 0) return declined("invalid_request");
            String nonce = token();
            capture = new Lease(nonce, source, sourceUid, uid, SystemClock.elapsedRealtime(), false,
                    config.identity);
            Bundle result = new Bundle();
            result.putString("nonce", nonce);
            result.putInt("user", 0);
            return result;
        } catch (PackageManager.NameNotFoundException ignored) {
            return declined("source_missing");
        }
    }

    /**
     * Clears the lease only for its owner with the matching nonce and tells the "android" package;
     * any other call returns a bundle without "cancelled".
     */
    private synchronized Bundle cancel(int uid, Bundle request) {
        String nonce = request.getString("nonce");
        Bundle result = new Bundle();
        if (capture != null && capture.owner() == uid && capture.nonce().equals(nonce)) {
            capture = null;
            result.putBoolean("cancelled", true);
            context.sendBroadcast(new Intent("io.github.quadarex.taplusbridge.CAPTURE_CANCEL")
                    .setPackage("android")
                    .putExtra("nonce", nonce)
                    .putExtra("user", 0));
        }
        return result;
    }

    /**
     * Only uid 0 is served, and null means the caller or lease does not qualify. "capture_take"
     * succeeds once within 2500 ms of arming: issued at 1000, a take at 3400 gives 2400 and
     * succeeds, a take at 3500 gets the empty bundle, as does any second take. "capture_report"
     * clears the lease, and other methods leave it.
     */
    public synchronized Bundle systemCall(int uid, String method, Bundle request) {
        RuntimeSnapshot config = current();
        long now = SystemClock.elapsedRealtime();
        String nonce = request == null ? null : request.getString("nonce");
        Lease active = capture;
        if (uid != 0 || config == null || !config.usable() || !config.enabled || !config.capture ||
                !config.recognition || active == null || !active.nonce().equals(nonce) ||
                !active.identity().equals(config.identity)) return null;
        if ("capture_take".equals(method)) {
            // Also refuses a clock reading earlier than the issue time.
            if (active.taken() || now < active.issued() || now - active.issued() >=
                    2500L) return Bundle.EMPTY;
            // Records are immutable, so marking the lease taken means storing a copy with taken
            // set to true.
            capture = new Lease(active.nonce(), active.source(), active.sourceUid(),
                    active.owner(), active.issued(), true, active.identity());
            Bundle result = new Bundle();
            result.putString("source", active.source());
            result.putInt("source_uid", active.sourceUid());
            result.putInt("user", 0);
            result.putBoolean("system_runtime", true);
            return result;
        }
        if ("capture_report".equals(method)) capture = null;
        return Bundle.EMPTY;
    }

    /**
     * True only after a successful take, for the same nonce, while the configuration still enables
     * capture and recognition and keeps the identity the lease was armed with.
     */
    public synchronized boolean captureValid(String nonce, int uid) {
        RuntimeSnapshot config = current();
        return uid == 0 && capture != null && capture.taken() && capture.nonce().equals(nonce) &&
                config != null && config.usable() && config.enabled && config.recognition &&
                config.capture && config.identity.equals(capture.identity());
    }

    /**
     * Returns false for every intent that is not the runtime open action addressed to "android"
     * from the host, so unrelated launches proceed; every matching intent is consumed, including
     * ones with invalid tickets.
     */
    public boolean intercept(String target, int source, int result, Intent intent) {
        if (intent == null || !"io.github.quadarex.taplusbridge.RUNTIME_OPEN_V1".equals(intent.getAction()) ||
                !"android".equals(intent.getPackage()) ||
                !"com.miui.contentextension".equals(target) || !host(source)) return false;
        String token = intent.getStringExtra("system_token");
        Ticket ticket;
        synchronized (tickets) {
            // Removal makes each token single-use; a missing token finds no ticket and is
            // declined.
            ticket = tickets.remove(token);
        }
        // The ticket must belong to the calling host uid, and only result values 0, -2 and -3 are
        // accepted.
        if (ticket == null || ticket.owner() != source || (result != 0 && result != -2 && result != -3)) {
            event("runtime launch declined: invalid_ticket");
            return true;
        }
        event("runtime launch claimed; result_callback=false");
        // The opening work runs later on the worker handler, not inside the interception.
        worker.post(() -> open(ticket));
        return true;
    }

    /**
     * Checks the ticket against fresh configuration, its expiry and the foreground app, then
     * passes thawAndOpen a supplier that repeats the same checks with fresh configuration and
     * clock.
     */
    private void open(Ticket ticket) {
        long started = SystemClock.elapsedRealtimeNanos();
        RuntimeSnapshot config = current();
        long now = SystemClock.elapsedRealtime();
        if (config == null || !config.usable() || !config.enabled || !ticket.identity().equals(config.identity)
                || now >= ticket.until() || !foreground(ticket.origin())) {
            perf("open_preflight", started, "declined");
            event("runtime launch declined: stale_or_background");
            return;
        }
        perf("open_preflight", started, "accepted");
        long thawStarted = SystemClock.elapsedRealtimeNanos();
        try {
            packages.thawAndOpen(ticket.plan(), () -> {
                RuntimeSnapshot latest = current();
                return latest != null && latest.usable() && latest.enabled &&
                        latest.identity.equals(ticket.identity()) &&
                        SystemClock.elapsedRealtime() < ticket.until() &&
                        foreground(ticket.origin());
            });
            perf("thaw_and_start", thawStarted, "submitted");
            event("runtime launch submitted; module_started=false");
        } catch (Exception error) {
            perf("thaw_and_start", thawStarted, "failed");
            event("runtime launch failed: " + error.getClass().getSimpleName());
        }
    }

    /**
     * True when the host itself or the ticket's origin package is in front.
     */
    private boolean foreground(String origin) {
        String current = foregroundPackage();
        return current != null && ("com.miui.contentextension".equals(current) ||
                origin != null && origin.equals(current));
    }

    /**
     * Returns the top activity's package of the single most recent task, but only when the screen
     * is on and unlocked and the task's userId and displayId, read by reflection, are both 0.
     */
    private String foregroundPackage() {
        try {
            PowerManager power = context.getSystemService(PowerManager.class);
            KeyguardManager keyguard = context.getSystemService(KeyguardManager.class);
            if (power == null || !power.isInteractive() || keyguard == null ||
                    keyguard.isKeyguardLocked()) return null;
            List<ActivityManager.RunningTaskInfo> tasks = context
                    .getSystemService(ActivityManager.class).getRunningTasks(1);
            if (tasks == null || tasks.size() != 1 || tasks.get(0).topActivity == null)
                return null;
            ActivityManager.RunningTaskInfo task = tasks.get(0);
            if (task.getClass().getField("userId").getInt(task) != 0 ||
                    task.getClass().getField("displayId").getInt(task) != 0)
                return null;
            return task.topActivity.getPackageName();
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * 32 random bytes, URL-safe Base64 without padding, giving 43 characters.
     */
    private String token() {
        byte[] value = new byte[32];
        random.nextBytes(value);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(value);
    }

    private void event(String value) {
        if (logger != null) logger.accept(value);
    }

    /**
     * Reports whole microseconds since started, clamped at zero; 2,500,000 ns logs
     * elapsed_us=2500.
     */
    private void perf(String stage, long started, String outcome) {
        event("runtime perf stage=" + stage + " elapsed_us=" +
                Math.max(0L, (SystemClock.elapsedRealtimeNanos() - started) / 1_000L) +
                " outcome=" + outcome);
    }

    /**
     * A refusal is a bundle carrying only "reason".
     */
    private static Bundle declined(String reason) {
        Bundle result = new Bundle();
        result.putString("reason", reason);
        return result;
    }

    /**
     * A pending launch: the plan, the configuration identity at issue, the host uid that owns it,
     * its expiry in elapsedRealtime milliseconds, and the origin package.
     */
    private record Ticket(LaunchPlanner.Plan plan, String identity, int owner, long until, String origin) {
    }

    /**
     * A capture lease: nonce, source package and uid, owning caller uid, issue time, whether it
     * was taken, and the configuration identity at arming.
     */
    private record Lease(String nonce, String source, int sourceUid, int owner, long issued,
                         boolean taken, String identity) {
    }
}
