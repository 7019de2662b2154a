/*
 * Backs a settings screen: it reads and writes switches through ConfigStore, edits manual and
 * online link rules through RuleRepository, previews how a URL would be routed, and lists
 * installed apps. Slow work such as the root probe, the app list and the online refresh goes
 * through submit onto the worker executor. Results are posted back to the main looper only while
 * the controller is open, the matching generation counter is unchanged and the activity is alive.
 * The closed flag, the counters, the pending futures and the authorization subscription are all
 * guarded by lifecycleLock. After close the mutating methods throw IllegalStateException and
 * queued callbacks are dropped.
 */
package io.github.quadarex.taplusbridge.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import io.github.quadarex.taplusbridge.bridge.IceRuleRouting;
import io.github.quadarex.taplusbridge.bridge.LaunchPlanner;
import io.github.quadarex.taplusbridge.capture.CaptureBroker;
import io.github.quadarex.taplusbridge.capture.IntentObservation;
import io.github.quadarex.taplusbridge.config.ConfigStore;
import io.github.quadarex.taplusbridge.hook.HostPolicy;
import io.github.quadarex.taplusbridge.routing.RouteRule;
import io.github.quadarex.taplusbridge.rules.LinkRuleEntry;
import io.github.quadarex.taplusbridge.rules.RuleConfigTransfer;
import io.github.quadarex.taplusbridge.rules.RuleRepository;
import io.github.quadarex.taplusbridge.thaw.ShizukuAccess;
import io.github.quadarex.taplusbridge.thaw.ThawEngine;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** UI-only adapter. */
public final class SettingsController implements AutoCloseable {
    /**
     * Reported in every Snapshot as the module's own version, separate from the host package
     * version that snapshot reads from PackageManager.
     */
    private static final String MODULE_VERSION_NAME = "0.8.2";
    private static final int MODULE_VERSION_CODE = 15;

    /**
     * Request code that requestShizukuPermission hands to ShizukuAuthorization.request.
     */
    public static final int SHIZUKU_PERMISSION_REQUEST = 21;

    /**
     * Injectable seam over the Shizuku permission calls. The controller always passes the same
     * authorizationChanged instance to observe and unobserve, so a registration can be matched on
     * removal.
     */
    interface ShizukuAuthorization {
        boolean granted();
        String status();
        void request(int requestCode);
        void observe(Runnable listener);
        void unobserve(Runnable listener);
    }

    /**
     * Default implementation: status and permission requests go to ThawEngine, and listener
     * registration goes to ShizukuAccess.
     */
    private static final ShizukuAuthorization SHIZUKU = new ShizukuAuthorization() {
        @Override
        public boolean granted() { return ThawEngine.shizukuGranted(); }

        @Override
        public String status() { return ThawEngine.shizukuStatus(); }

        @Override
        public void request(int requestCode) { ThawEngine.requestShizukuPermission(requestCode); }

        @Override
        public void observe(Runnable listener) { ShizukuAccess.addPermissionListener(listener); }

        @Override
        public void unobserve(Runnable listener) { ShizukuAccess.removePermissionListener(listener); }
    };

    /**
     * These flags also return uninstalled packages and disabled components. installedApps
     * therefore filters on FLAG_INSTALLED afterwards, and appLabel can still resolve disabled
     * apps.
     */
    private static final int APP_FLAGS = PackageManager.MATCH_UNINSTALLED_PACKAGES |
            PackageManager.MATCH_DISABLED_COMPONENTS;

    /**
     * Values captured when the object is built; later config or permission changes are not
     * reflected, so callers take a new snapshot to refresh.
     */
    public static final class Snapshot {
        public final boolean enabled, nativeEnabled, recognitionEnabled, captureEnabled, hostInstalled, hostSupported, shizukuGranted;
        public final ThawEngine.Mode mode;
        public final String hostVersionName, hostVersion, shizukuStatus, versionName;
        public final long hostVersionCode;
        public final int versionCode;

        private Snapshot(ConfigStore c, boolean installed, boolean supported, String versionName, long versionCode,
                boolean shizukuGranted, String shizukuStatus) {
            this.enabled = c.enabled();
            this.nativeEnabled = c.nativeEnabled();
            this.recognitionEnabled = c.recognitionEnabled();
            this.captureEnabled = c.captureEnabled();
            this.mode = c.mode();
            this.hostInstalled = installed;
            this.hostSupported = supported;
            this.hostVersionName = versionName;
            this.hostVersionCode = versionCode;
            // An installed host with versionName "1.2" and code 34 gives "1.2 / 34". When the host
            // is missing, a fixed not-installed text is used, while hostVersionName keeps the
            // caller's fallback.
            this.hostVersion = installed ? versionName + " / " + versionCode : "未安装传送门";
            this.shizukuGranted = shizukuGranted;
            this.shizukuStatus = shizukuStatus;
            this.versionName = MODULE_VERSION_NAME;
            this.versionCode = MODULE_VERSION_CODE;
        }
    }

    /**
     * AMBIGUOUS comes from the planner reason "ambiguous". INVALID covers bad URL or source input
     * and the "invalid_request" reason. NO_MATCH covers any other missing plan, and MATCHED means
     * a plan exists.
     */
    public enum PreviewStatus { MATCHED, NO_MATCH, AMBIGUOUS, INVALID }

    public static final class Preview {
        public final PreviewStatus status;
        public final String title, detail;
        public final LinkRuleEntry entry;
        public final RouteRule rule;
        public final String targetPackage;
        public final String convertedUrl;

        private Preview(PreviewStatus status, String title, String detail,
                LinkRuleEntry entry, String convertedUrl) {
            // When no entry is supplied, targetPackage falls back to null rather than being read
            // from an entry.
            this(status, title, detail, entry,
                    entry == null ? null : entry.targetPackage, convertedUrl);
        }

        private Preview(PreviewStatus status, String title, String detail,
                LinkRuleEntry entry, String targetPackage, String convertedUrl) {
            this.status = status;
            this.title = title;
            this.detail = detail;
            this.entry = entry;
            // The route is built with the same fixed flags as rules(). If RouteRule rejects the
            // entry, rule stays null while entry is still kept, so callers must check the two
            // separately.
            RouteRule route = null;
            if (entry != null) {
                try {
                    route = new RouteRule(
                            entry.host, entry.targetPackage,
                            entry.sourcePackage, true, false);
                } catch (IllegalArgumentException ignored) {
                    route = null;
                }
            }
            this.rule = route;
            this.targetPackage = targetPackage;
            this.convertedUrl = convertedUrl;
        }
    }

    /**
     * A row for the app picker; icon may be null when loading it failed, and enabled mirrors
     * ApplicationInfo.enabled.
     */
    public static final class AppEntry {
        public final String label, packageName;
        public final Drawable icon;
        public final boolean enabled;

        private AppEntry(String label, String packageName, Drawable icon, boolean enabled) {
            this.label = label;
            this.packageName = packageName;
            this.icon = icon;
            this.enabled = enabled;
        }
    }

    private final Context context;
    private final ConfigStore config;
    private final RuleRepository ruleRepository;

    /**
     * A weak reference, so the controller does not keep a finished page alive; each delivery
     * re-checks that the activity is present, not finishing and not destroyed.
     */
    private final WeakReference<Activity> activity;
    /**
     * The public constructor supplies a single-thread executor, so background jobs from one page
     * run one at a time in submission order.
     */
    private final ExecutorService worker;
    private final Supplier<ThawEngine.Result> rootProbe;
    private final Supplier<RuleRepository.RefreshResult> onlineRefresh;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ShizukuAuthorization shizukuAuthorization;
    /**
     * One stable Runnable instance, so the observe and unobserve calls refer to the same listener.
     */
    private final Runnable authorizationChanged = this::dispatchAuthorizationRefresh;
    private final Object lifecycleLock = new Object();
    /**
     * Futures still in flight; close cancels them, and submit prunes finished ones before adding a
     * new one.
     */
    private final List<Future<?>> pending = new ArrayList<>();
    private Runnable authorizationRefresh;
    private boolean observingAuthorization;
    /**
     * generation invalidates every delivery at close. Each per-kind counter lets a newer request
     * of that kind supersede an older one still running. authorizationGeneration drops posts made
     * for a replaced callback.
     */
    private long authorizationGeneration;
    private long generation;
    private long rootGeneration;
    private long appsGeneration;
    private long onlineGeneration;
    private boolean closed;

    /**
     * Production entry point: it uses a single-thread executor and ThawEngine::probeRoot as the
     * root check.
     */
    public SettingsController(Activity activity) {
        this(activity, Executors.newSingleThreadExecutor(), ThawEngine::probeRoot);
    }

    SettingsController(Activity activity, ExecutorService worker, Supplier<ThawEngine.Result> rootProbe) {
        this(activity, worker, rootProbe, null);
    }

    SettingsController(Activity activity, ExecutorService worker,
            Supplier<ThawEngine.Result> rootProbe,
            Supplier<RuleRepository.RefreshResult> onlineRefresh) {
        this(activity, worker, rootProbe, onlineRefresh, SHIZUKU);
    }

    /**
     * The application context is preferred for the stores so they do not hold the activity; if it
     * is null, the activity itself is used. The default online refresh passes isClosed, which
     * turns true after close or once the worker thread is interrupted.
     */
    SettingsController(Activity activity, ExecutorService worker,
            Supplier<ThawEngine.Result> rootProbe,
            Supplier<RuleRepository.RefreshResult> onlineRefresh,
            ShizukuAuthorization shizukuAuthorization) {
        Activity host = Objects.requireNonNull(activity, "activity");
        Context application = host.getApplicationContext();
        this.context = application != null ? application : host;
        this.config = new ConfigStore(context);
        this.ruleRepository = new RuleRepository(context);
        this.activity = new WeakReference<>(host);
        this.worker = Objects.requireNonNull(worker, "worker");
        this.rootProbe = Objects.requireNonNull(rootProbe, "rootProbe");
        this.onlineRefresh = onlineRefresh != null ? onlineRefresh
                : () -> ruleRepository.refreshOnline(this::isClosed);
        this.shizukuAuthorization = Objects.requireNonNull(
                shizukuAuthorization, "shizukuAuthorization");
    }

    /**
     * Looks up the host package by name. NameNotFoundException leaves installed and supported
     * false, with the fallback version text and code 0. A null versionName keeps the fallback.
     * This method does not check closed, so it still works after close.
     */
    public Snapshot snapshot() {
        boolean installed = false;
        boolean supported = false;
        String versionName = "未知版本";
        long versionCode = 0L;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    "com.miui.contentextension", 0);
            installed = true;
            versionName = info.versionName == null ? versionName : info.versionName;
            versionCode = info.getLongVersionCode();
            supported = HostPolicy.supportedVersion(versionName, versionCode);
        } catch (PackageManager.NameNotFoundException ignored) {
            // Host not installed; reported through the snapshot.
        }
        return new Snapshot(config, installed, supported, versionName, versionCode,
                shizukuAuthorization.granted(), shizukuAuthorization.status());
    }

    /**
     * Converts each manual entry with the same flags Preview uses and skips entries RouteRule
     * rejects. The result can therefore be shorter than manualRuleEntries, and its positions need
     * not match the repository indices.
     */
    public List<RouteRule> rules() {
        ArrayList<RouteRule> routes = new ArrayList<>();
        for (LinkRuleEntry entry : ruleRepository.manualRules()) {
            try {
                routes.add(new RouteRule(
                        entry.host, entry.targetPackage,
                        entry.sourcePackage, true, false));
            } catch (IllegalArgumentException ignored) {
                // Entries that RouteRule rejects are skipped.
            }
        }
        return routes;
    }

    public List<LinkRuleEntry> ruleEntries() {
        return ruleRepository.allRules();
    }

    public List<LinkRuleEntry> manualRuleEntries() {
        return ruleRepository.manualRules();
    }

    public Set<String> disabledTargets() {
        return ruleRepository.disabledTargets();
    }

    public void setTargetEnabled(String targetPackage, boolean enabled) {
        requireOpen();
        ruleRepository.setTargetEnabled(targetPackage, enabled);
    }

    public RuleRepository.OnlineState onlineRulesState() {
        return ruleRepository.onlineState();
    }

    public void setOnlineUpdatesEnabled(boolean enabled) {
        requireOpen();
        ruleRepository.setOnlineUpdatesEnabled(enabled);
    }

    /**
     * The refresh id is taken under the lock before submitting. A RuntimeException from the
     * refresh becomes a failed result instead of reaching the worker. The callback runs on the
     * main thread only if no later refresh was started, on top of the open and activity checks in
     * submit.
     */
    public void refreshOnlineRules(Consumer<RuleRepository.RefreshResult> delivered) {
        Objects.requireNonNull(delivered, "callback");
        long current;
        synchronized (lifecycleLock) {
            requireOpenLocked();
            current = ++onlineGeneration;
        }
        submit(() -> {
            try {
                return onlineRefresh.get();
            } catch (RuntimeException ignored) {
                return ruleRepository.failedRefresh("在线规则更新失败，保存状态未确认，请重新尝试");
            }
        }, result -> {
            synchronized (lifecycleLock) {
                if (current != onlineGeneration) return;
            }
            delivered.accept(result);
        });
    }

    /**
     * The target is trimmed and must not be the module or the host package. The repository is
     * always called with "none" as its fifth argument. Any IllegalArgumentException is replaced: a
     * message starting with "too-many" or containing "limit" becomes the limit text (768 rules, 96
     * hosts, 20 per group), and anything else becomes a generic invalid-rule text. The original
     * message is not kept.
     */
    public void saveIceRule(int index, String sourcePackage, String url,
            String targetPackage, String unusedCrossProfile, String note) {
        requireOpen();
        String target = clean(targetPackage);
        if ("io.github.quadarex.taplusbridge".equals(target) || "com.miui.contentextension".equals(target))
            throw new IllegalArgumentException("不能将传送门或模块自身作为目标应用");
        try {
            ruleRepository.saveManualRule(
                    index, sourcePackage, url, targetPackage, "none", note);
        } catch (IllegalArgumentException e) {
            String message = e.getMessage();
            if (message != null && (message.startsWith("too-many") || message.contains("limit")))
                throw new IllegalArgumentException(
                        "规则超过数量限制：最多768条、96个不同域名，单组最多20个域名");
            throw new IllegalArgumentException(
                    "规则无效，请检查来源包名、域名、目标包名及说明长度");
        }
    }

    public void deleteIceRule(int index) {
        requireOpen();
        ruleRepository.deleteManualRule(index);
    }

    public void clearManualRules() {
        requireOpen();
        ruleRepository.clearManualRules();
    }

    public String exportRules() {
        return ruleRepository.exportManualRules();
    }

    /** Merges imported rules into the existing manual rules. */
    public int importRules(String json) throws RuleConfigTransfer.TransferException {
        // An IllegalArgumentException from the merge is wrapped with its cause, while a
        // TransferException raised by the repository passes through unchanged.
        requireOpen();
        try {
            return ruleRepository.importManualRules(json);
        } catch (IllegalArgumentException e) {
            throw new RuleConfigTransfer.TransferException(
                    "合并后的规则无效或超过768条、96个域名限制", e);
        }
    }

    public void saveRule(int index, String host, String targetPackage,
            String sourcePackage, boolean generated, boolean unusedPersonally) {
        requireOpen();

        String cleanHost = clean(host), cleanTarget = clean(targetPackage),
                cleanSource = clean(sourcePackage);
        if (cleanHost.isEmpty()) throw new IllegalArgumentException("请填写链接域名");
        if (cleanHost.contains("://") || cleanHost.indexOf('/') >= 0)
            throw new IllegalArgumentException("只填写域名，不包含协议或路径");
        if (!RouteRule.validPackage(cleanTarget))
            throw new IllegalArgumentException("请填写有效的目标应用包名");
        if (!HostPolicy.validTarget(cleanTarget))
            throw new IllegalArgumentException("不能将传送门或模块自身作为目标应用");
        if (cleanSource.isEmpty()) cleanSource = "*";
        if (!"*".equals(cleanSource)
                && !RouteRule.validPackage(cleanSource))
            throw new IllegalArgumentException("来源应为应用包名或 *");
        ruleRepository.saveManualRule(
                index, cleanSource, cleanHost, cleanTarget,
                "none", "");
    }

    public void deleteRule(int index) {
        requireOpen();
        ruleRepository.deleteManualRule(index);
    }

    public void restoreDefaults() {
        requireOpen();
        ruleRepository.restoreDefaults();
    }

    public void setEnabled(boolean value) {
        requireOpen();
        config.setEnabled(value);
        // Turning the main switch off also cancels any capture in progress through CaptureBroker;
        // turning it on starts nothing.
        if (!value) CaptureBroker.cancelCurrent(context);
    }

    public void setNativeEnabled(boolean value) {
        requireOpen();
        // Unlike the other three switches, disabling this one does not cancel the current capture.
        config.setNativeEnabled(value);
    }

    public void setRecognitionEnabled(boolean value) {
        requireOpen();
        config.setRecognitionEnabled(value);
        // Disabling recognition cancels the current capture as well.
        if (!value) CaptureBroker.cancelCurrent(context);
    }

    public void setCaptureEnabled(boolean value) {
        requireOpen();
        config.setCaptureEnabled(value);
        // Disabling capture cancels the current capture as well.
        if (!value) CaptureBroker.cancelCurrent(context);
    }

    public void setMode(ThawEngine.Mode mode) {
        requireOpen();
        config.setMode(Objects.requireNonNull(mode, "mode"));
    }

    public void requestShizukuPermission() {
        requireOpen();
        // The request must start on the main thread, and the activity must still be present and
        // not finishing or destroyed; otherwise IllegalStateException is thrown before the request
        // is made.
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalStateException("授权应从页面主线程发起");
        Activity current = activity.get();
        if (current == null || current.isFinishing() || current.isDestroyed())
            throw new IllegalStateException("页面已关闭");
        shizukuAuthorization.request(SHIZUKU_PERMISSION_REQUEST);
    }

    /** Subscribes to authorization changes; pass null to unsubscribe. */
    public void setAuthorizationRefresh(Runnable refresh) {
        // After close, null is a silent no-op while a non-null callback throws. Every call bumps
        // authorizationGeneration, so posts queued for the previous callback are dropped. observe
        // and unobserve run outside the lock and only when the subscription turns on or off, so
        // swapping one callback for another does not register again.
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalStateException("授权状态应从页面主线程订阅");
        boolean add = false;
        boolean remove = false;
        synchronized (lifecycleLock) {
            if (closed && refresh == null) return;
            requireOpenLocked();
            authorizationRefresh = refresh;
            authorizationGeneration++;
            if (refresh != null && !observingAuthorization) {
                observingAuthorization = true;
                add = true;
            } else if (refresh == null && observingAuthorization) {
                observingAuthorization = false;
                remove = true;
            }
        }
        if (add) shizukuAuthorization.observe(authorizationChanged);
        if (remove) shizukuAuthorization.unobserve(authorizationChanged);
    }

    /**
     * The listener may fire on any thread. The generation is captured first and the work is posted
     * to the main looper. There, it is dropped if the controller closed or the callback was
     * replaced meanwhile, and the current callback runs only while the activity is alive.
     */
    private void dispatchAuthorizationRefresh() {
        final long current;
        synchronized (lifecycleLock) {
            if (closed || !observingAuthorization) return;
            current = authorizationGeneration;
        }
        main.post(() -> {
            final Runnable delivered;
            synchronized (lifecycleLock) {
                if (closed || current != authorizationGeneration) return;
                delivered = authorizationRefresh;
            }
            Activity host = activity.get();
            if (delivered != null && host != null && !host.isFinishing()
                    && !host.isDestroyed()) delivered.run();
        });
    }

    /**
     * Runs on the calling thread; loadInstalledApps moves it to the worker. If the package query
     * throws, an empty list is returned. A failed label falls back to the package name and a
     * failed icon leaves it null. Sorting uses the locale Collator, and equal labels, such as two
     * apps named "Notes", are ordered by package name.
     */
    public List<AppEntry> installedApps() {
        PackageManager packageManager = context.getPackageManager();
        ArrayList<AppEntry> apps = new ArrayList<>();
        List<ApplicationInfo> installed;
        try {
            installed = packageManager.getInstalledApplications(APP_FLAGS);
        } catch (RuntimeException ignored) {
            return apps;
        }
        for (ApplicationInfo application : installed) {
            if ((application.flags & ApplicationInfo.FLAG_INSTALLED) == 0) continue;
            String label;
            try {
                label = packageManager.getApplicationLabel(application).toString();
            } catch (RuntimeException ignored) {
                label = application.packageName;
            }
            Drawable icon = null;
            try {
                icon = packageManager.getApplicationIcon(application);
            } catch (RuntimeException ignored) {
                // The row is shown without an icon.
            }
            apps.add(new AppEntry(label, application.packageName, icon, application.enabled));
        }
        Collator collator = Collator.getInstance();
        apps.sort((left, right) -> {
            int labels = collator.compare(left.label, right.label);
            return labels == 0 ? left.packageName.compareTo(right.packageName) : labels;
        });
        return apps;
    }

    /**
     * A null or empty name returns the not-selected text. A lookup failure returns the package
     * name followed by a not-installed marker. Because of APP_FLAGS, disabled packages still
     * resolve to their label.
     */
    public String appLabel(String packageName) {
        if (packageName == null || packageName.isEmpty()) return "未选择应用";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo application = packageManager.getApplicationInfo(packageName, APP_FLAGS);
            return packageManager.getApplicationLabel(application).toString();
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            return packageName + " · 未安装";
        }
    }

    /**
     * Only plans and describes a route; nothing is launched or unfrozen. The URL must pass the
     * http or https check. An empty or "*" source is normalised to null before the Bundle goes to
     * LaunchPlanner. The "ambiguous" reason is checked before the plan, so it wins even if a plan
     * is present.
     */
    public Preview matchPreview(String url, String sourcePackage) {
        String link = clean(url), source = clean(sourcePackage);
        if (!IntentObservation.validHttpUrl(link))
            return new Preview(PreviewStatus.INVALID, "链接格式无效",
                    "请输入完整的 http:// 或 https:// 链接", null, null);
        if (!source.isEmpty() && !"*".equals(source)
                && !RouteRule.validPackage(source))
            return new Preview(PreviewStatus.INVALID, "来源包名无效",
                    "来源可留空，或填写应用包名", null, null);
        String normalizedSource = source.isEmpty() || "*".equals(source)
                ? null : source;
        Bundle task = new Bundle();
        task.putString("url", link);
        task.putString("source", normalizedSource);
        LaunchPlanner.PlanningResult planner =
                LaunchPlanner.planWithReason(context, task);
        if ("ambiguous".equals(planner.reason())) {
            return new Preview(PreviewStatus.AMBIGUOUS, "存在多个已安装目标",
                    "同优先级有多个已安装目标应用，请通过应用开关或手动规则选择；"
                    + "无感识别不会自动打开", null, null);
        }
        LaunchPlanner.Plan plan = planner.plan();
        if (plan == null) {
            // Reason mapping: "disabled" asks to enable routing, "target_missing" says the
            // candidate is not installed for this user, and any other reason reports no enabled
            // rule. Only "invalid_request" yields INVALID.
            String detail = "disabled".equals(planner.reason())
                    ? "请先开启应用流转" : "target_missing".equals(planner.reason())
                    ? "候选应用未安装在当前用户中" : "当前来源和域名没有启用规则";
            return new Preview(
                    "invalid_request".equals(planner.reason())
                            ? PreviewStatus.INVALID : PreviewStatus.NO_MATCH,
                    "未匹配到可用规则", detail + "；普通识别保留原打开方式，"
                    + "无感识别结束，不回放原网页", null, null);
        }
        // A second lookup, made only to show which rule matched; an entry whose target differs
        // from the planned package is dropped so its details are not shown.
        LinkRuleEntry entry = IceRuleRouting.decide(context, link, normalizedSource).rule();
        if (entry != null && !plan.targetPackage().equals(entry.targetPackage)) {
            entry = null;
        }
        // Rule details are shown only when the matched rule targets the planned package.
        String detail = "目标包名：" + plan.targetPackage()
                + (entry == null ? "" : "\n匹配域名：" + entry.host
                + "\n来源条件：" + ("*".equals(entry.sourcePackage)
                        ? "所有应用" : appLabel(entry.sourcePackage))
                + "\n规则来源：" + ("manual".equals(entry.source) ? "手动" : "在线"))
                + "\n链接保持原样，不改写地址\n预览不会解冻或打开应用";
        // convertedUrl is the data string of the planned target intent, and the title uses the
        // resolved label of the planned package.
        return new Preview(
                PreviewStatus.MATCHED,
                "已匹配到" + appLabel(plan.targetPackage()),
                detail, entry, plan.targetPackage(),
                plan.target().getDataString());
    }

    /**
     * Each call supersedes the previous one. If two loads get ids 1 and 2 and the first result
     * arrives later, 1 no longer equals appsGeneration 2, so that result is dropped.
     */
    public void loadInstalledApps(Consumer<List<AppEntry>> delivered) {
        Objects.requireNonNull(delivered, "callback");
        final long current;
        synchronized (lifecycleLock) {
            requireOpenLocked();
            current = ++appsGeneration;
        }
        submit(this::installedApps, result -> {
            synchronized (lifecycleLock) {
                if (current != appsGeneration) return;
            }
            delivered.accept(result);
        });
    }

    /**
     * Same supersede rule as loadInstalledApps, applied to rootGeneration. The probe supplier runs
     * on the worker and the result is delivered on the main thread.
     */
    public void probeRoot(Consumer<ThawEngine.Result> delivered) {
        Objects.requireNonNull(delivered, "callback");
        final long current;
        synchronized (lifecycleLock) {
            requireOpenLocked();
            current = ++rootGeneration;
        }
        submit(rootProbe, result -> {
            synchronized (lifecycleLock) {
                if (current != rootGeneration) return;
            }
            delivered.accept(result);
        });
    }

    /**
     * Everything happens under lifecycleLock, so close cannot slip in between the open check and
     * the future being recorded. If background.get throws, the exception stays in the Future and
     * nothing is posted. A rejected submission, as after shutdownNow, becomes
     * IllegalStateException. Delivery needs the controller open, generation unchanged and the
     * activity alive.
     */
    private <T> void submit(Supplier<T> background, Consumer<T> delivered) {
        final long current;
        synchronized (lifecycleLock) {
            requireOpenLocked();
            current = generation;
            pending.removeIf(Future::isDone);
            try {
                pending.add(worker.submit(() -> {
                    T result = background.get();
                    main.post(() -> {
                        synchronized (lifecycleLock) {
                            if (closed || generation != current) return;
                        }
                        Activity host = activity.get();
                        if (host != null && !host.isFinishing() && !host.isDestroyed()) {
                            delivered.accept(result);
                        }
                    });
                }));
            } catch (RejectedExecutionException ignored) {
                throw new IllegalStateException("页面任务已结束，请重新打开页面");
            }
        }
    }

    /**
     * Calling it again does nothing. All counters are bumped and the callback cleared, so no
     * queued result or refresh can run. Futures are cancelled with interruption, the worker is
     * shut down and all main-handler posts are removed. The unobserve call is made outside the
     * lock: directly on the main thread, or posted otherwise, and that post survives because it
     * comes after the handler was cleared.
     */
    @Override
    public void close() {
        boolean observed;
        synchronized (lifecycleLock) {
            if (closed) return;
            closed = true;
            generation++;
            rootGeneration++;
            appsGeneration++;
            onlineGeneration++;
            authorizationGeneration++;
            authorizationRefresh = null;
            observed = observingAuthorization;
            observingAuthorization = false;
            for (Future<?> task : pending) task.cancel(true);
            pending.clear();
            worker.shutdownNow();
            main.removeCallbacksAndMessages(null);
            activity.clear();
        }
        if (observed) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                shizukuAuthorization.unobserve(authorizationChanged);
            } else {
                main.post(() -> shizukuAuthorization.unobserve(authorizationChanged));
            }
        }
    }

    private void requireOpen() {
        synchronized (lifecycleLock) { requireOpenLocked(); }
    }

    /**
     * Also true when the current thread is interrupted, which is how the worker sees cancel(true)
     * or shutdownNow from close.
     */
    private boolean isClosed() {
        synchronized (lifecycleLock) { return closed || Thread.currentThread().isInterrupted(); }
    }

    private void requireOpenLocked() {
        if (closed) throw new IllegalStateException("页面已关闭");
    }

    /**
     * Throws for any index outside 0 to size-1; with size 3, index 3 or -1 throws.
     */
    private static void checkIndex(int index, int size) {
        if (index < 0 || index >= size) throw new IllegalArgumentException("规则已变化，请刷新后重试");
    }

    /**
     * Null becomes empty and other values are trimmed, so validation treats null and blank input
     * alike.
     */
    private static String clean(String value) { return value == null ? "" : value.trim(); }

}
