/*
 * Backs the main page. It runs background loads on a single worker thread, keeps callbacks and
 * pending work under one lock, and keeps sequence counters that close() increments. It also
 * reports module and Shizuku status, saves the app scope through PreferenceStore, exports manual
 * rules as JSON and adds link rules through IceBridgeRuleStore. requestRefresh registers a package
 * receiver and then either reposts pending rules or starts a load, while subscribeAuthorization
 * hooks refreshTask into the permission registry. After close(), warnIfClosed only logs, but
 * submitTask fails because the executor has been shut down.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.LruCache;

import io.github.quadarex.taplusbridge.ui.MainActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PageController implements AutoCloseable {
    public static final IntMap MAIN_POSTER = new IntMap(4);
    public static final ComponentName LAUNCHER_ALIAS = new ComponentName(
            "io.github.example.taplusbridge",
            "io.github.quadarex.taplusbridge.ui.LauncherAlias");

    /**
     * Weak reference, so the controller does not keep the activity alive; close() clears it.
     */
    public final WeakReference<MainActivity> activityRef;
    public final Context context;
    public final PreferenceStore ruleStore;
    public final IceBridgeRuleStore ruleRepository;
    /**
     * One worker thread with an unbounded queue, so tasks run one at a time in submission order.
     * The idle thread times out after one second.
     */
    public final ThreadPoolExecutor executor;
    public final TaskDispatcher taskDispatcher;
    public final Supplier supplier;
    /**
     * Main-thread handler. The deferred refresh is posted here, and so is listener removal when
     * close runs off the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final RefreshTask refreshTask = new RefreshTask(this, 1);
    public final IntMap poster;
    /**
     * Guards the callbacks, flags, sequence counters and futures list.
     */
    public final Object lock = new Object();
    /**
     * Futures of submitted tasks. submitTask prunes entries that match FilePredicate(5), and close
     * cancels whatever remains.
     */
    public final ArrayList futures = new ArrayList();
    /**
     * Holds at most 64 entries and is emptied on close.
     */
    public final LruCache cache = new LruCache(64);

    public final RefreshTask deferredRefresh = new RefreshTask(this, 2);

    public boolean loading;
    public boolean closed;
    public boolean listening;
    /**
     * close increments every counter, so a value captured earlier, as submitTask and loadPages do,
     * no longer equals the current one afterwards.
     */
    public long taskSeq;
    public long refreshSeq;
    public long loadSeq;
    public long reloadSeq;
    public long authSeq;
    public Runnable permissionCallback;
    public Consumer resultCallback;
    public Runnable pendingAction;
    public List pendingRules;
    public final ReceiverDispatcher packageReceiver = new ReceiverDispatcher(1, this);
    public boolean receiverRegistered;

    public PageController(MainActivity activity) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(16));
        executor.allowCoreThreadTimeOut(true);
        this.executor = executor;
        taskDispatcher = new TaskDispatcher(1);
        Context applicationContext = activity.getApplicationContext();
        // Falls back to the activity itself when getApplicationContext returns null.
        context = applicationContext == null ? activity : applicationContext;
        ruleStore = new PreferenceStore(context);
        ruleRepository = new IceBridgeRuleStore(context);
        activityRef = new WeakReference(activity);
        supplier = new ResultSupplier(this, 0);
        poster = MAIN_POSTER;
    }

    public String getAppLabel(String packageName) {
        // A null or empty package gives the "no app selected" label. A package that cannot be
        // found, or any runtime error, gives the package name with a not-installed suffix.
        if (packageName != null && !packageName.isEmpty()) {
            try {
                PackageManager packageManager = context.getPackageManager();
                // 8704: include uninstalled packages and disabled components
                return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 8704)).toString();
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                return packageName.concat(" · 未安装");
            }
        }
        return "未选择应用";
    }

    /**
     * Stores the consumer as the result callback. If rules are pending, the deferred refresh is
     * removed before it is posted, so only one copy waits in the queue. Otherwise a load starts
     * only when none is already running.
     */
    public void requestRefresh(Consumer consumer) {
        synchronized (lock) {
            warnIfClosed();
            registerPackageReceiver();
            resultCallback = consumer;
            if (pendingRules != null) {
                handler.removeCallbacks(deferredRefresh);
                handler.post(deferredRefresh);
            } else if (!loading) {
                loadPages();
            }
        }
    }

    /**
     * Only the main thread may call this; any other thread just logs an error. A callback starts
     * listening once and null stops it. A null call after close returns at once, and every other
     * call increments authSeq.
     */
    public void subscribeAuthorization(PermissionCallback permissionStateCallback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            boolean start;
            boolean stop;
            synchronized (lock) {
                if (closed && permissionStateCallback == null) {
                    return;
                }
                warnIfClosed();
                permissionCallback = permissionStateCallback;
                authSeq = authSeq + 1;
                // Start and stop are decided under the lock but carried out after it is released,
                // so registry and binder calls never run while the lock is held.
                start = permissionStateCallback != null && !listening;
                if (start) {
                    listening = true;
                }
                stop = permissionStateCallback == null && listening;
                if (stop) {
                    listening = false;
                }
            }
            if (start) {
                PermissionRegistry.ensureReady();
                if (refreshTask == null) {
                    TransferFunction.throwIllegalArgument("callback");
                    return;
                }
                HashMap listeners = PermissionRegistry.listeners;
                PermissionListenerSet listenerSet = null;
                synchronized (listeners) {
                    // each callback is registered only once
                    if (!listeners.containsKey(refreshTask)) {
                        listenerSet = new PermissionListenerSet(refreshTask);
                        listeners.put(refreshTask, listenerSet);
                    }
                }
                if (listenerSet != null) {
                    BinderReceivedListener receivedListener = listenerSet.binderReceivedListener;
                    Handler listenerHandler = listenerSet.handler;
                    Objects.requireNonNull(receivedListener);
                    // If a binder has already arrived, the received listener fires right away: on
                    // its own handler, directly when already on the main thread, or through the
                    // service's main handler. It is also registered for later arrivals.
                    if (ServiceBinder.binderReady) {
                        if (listenerHandler != null) {
                            listenerHandler.post(new IndexedRunnable(25, receivedListener));
                        } else if (Looper.myLooper() == Looper.getMainLooper()) {
                            receivedListener.onBinderReceived();
                        } else {
                            ServiceBinder.mainHandler.post(new IndexedRunnable(25, receivedListener));
                        }
                    }
                    ArrayList receivedListeners = ServiceBinder.binderReceivedListeners;
                    // All three listener lists are appended while holding the
                    // binderReceivedListeners monitor.
                    synchronized (receivedListeners) {
                        receivedListeners.add(new ListenerEntry(receivedListener, listenerHandler));
                    }
                    BinderDeadListener deadListener = listenerSet.binderDeadListener;
                    Handler deadHandler = listenerSet.handler;
                    synchronized (receivedListeners) {
                        ServiceBinder.binderDeadListeners.add(new ListenerEntry(deadListener, deadHandler));
                    }
                    PermissionResultListener resultListener = listenerSet.permissionResultListener;
                    Handler resultHandler = listenerSet.handler;
                    synchronized (receivedListeners) {
                        ServiceBinder.permissionResultListeners.add(new ListenerEntry(resultListener, resultHandler));
                    }
                }
            }
            if (stop) {
                IntMap.removePermissionListener(refreshTask);
            }
        } else {
            Logger.error("授权状态应从页面主线程订阅");
        }
    }

    /**
     * Reads the content-extension package's version; a missing package reports it as not installed
     * and unsupported. The Shizuku text covers several cases: no binder or a failed ping means not
     * running, and version 13 or later on a non-legacy binder reports the authorization state,
     * with uid 0 shown as root and 2000 as ADB. Anything else asks for version 13. A
     * RuntimeException keeps the default text.
     */
    public AboutState getStatus() {
        boolean supported;
        String versionName;
        long versionCode = 0;
        boolean moduleInstalled = true;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.miui.contentextension", 0);
            versionName = packageInfo.versionName == null ? "未知版本" : packageInfo.versionName;
            versionCode = packageInfo.getLongVersionCode();
            supported = PackageNames.isSupportedVersion(versionName, versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            supported = false;
            versionName = "未知版本";
            moduleInstalled = false;
        }
        boolean permissionGranted = PermissionRegistry.hasPermission();
        String shizukuStatus = "Shizuku 服务不可用";
        try {
            IBinder binder = ServiceBinder.binder;
            if (binder == null || !binder.pingBinder()) {
                shizukuStatus = "Shizuku 未运行或未连接";
            } else if (!ServiceBinder.isLegacy && ServiceBinder.getVersion() >= 13) {
                if (!PermissionRegistry.hasPermission()) {
                    shizukuStatus = "Shizuku 尚未授权，点击申请";
                } else {
                    int uid = ServiceBinder.getUid();
                    shizukuStatus = uid == 0 ? "Shizuku 已授权（Root 身份）"
                            : uid == 2000 ? "Shizuku 已授权（ADB 身份）"
                            : "Shizuku 身份不受支持";
                }
            } else {
                shizukuStatus = "需要 Shizuku 13 或更新版本";
            }
        } catch (RuntimeException e) {
            // keep the default status text
        }
        // The last argument is true only when the alias component's enabled setting is 2, 3 or 4.
        int state = context.getPackageManager().getComponentEnabledSetting(LAUNCHER_ALIAS);
        return new AboutState(ruleStore, moduleInstalled, supported, versionName, versionCode, permissionGranted, shizukuStatus,
                state == 2 || state == 3 || state == 4);
    }

    public void loadPages() {
        // Sets loading before submitting, so requestRefresh will not start a second load. The
        // consumer receives the loadSeq current at this moment.
        loading = true;
        long task = loadSeq;
        submitTask(new ResultSupplier(this, 1), new ListResultConsumer(this, task));
    }

    public SourceScope loadRules() {
        try {
            // A store that throws IllegalArgumentException yields a fallback scope: flag true,
            // strategy 2, both lists empty.
            return ruleStore.getValueSeven();
        } catch (IllegalArgumentException e) {
            return new SourceScope(true, 2, Collections.EMPTY_LIST, Collections.EMPTY_LIST);
        }
    }

    public String validateRules() {
        // Returns null when the stored scope parses, otherwise a message asking the user to select
        // and save the list again.
        try {
            ruleStore.getValueSeven();
            return null;
        } catch (IllegalArgumentException e) {
            return "应用范围配置损坏，请重新选择名单并保存";
        }
    }

    public void saveScope(int strategy, ArrayList whitelistContent, ArrayList blacklistContent) {
        guardClosed();
        if (strategy == 0) {
            throw new NullPointerException("mode");
        }
        PreferenceStore settingStore = ruleStore;
        // Divides the uid by 100000 to get the user id: uid 10123 gives 0, while 1010123 gives 10
        // and is refused here.
        int ownerUserId = android.os.Process.myUid() / 100000;
        if (ownerUserId != 0) {
            Logger.error("请在主用户中设置传送门的生效应用");
            return;
        }
        // The broadcast and capture cancellation run only after the commit succeeds; a failed
        // commit logs and returns.
        if (!settingStore.commitEdits(new PreferenceWriter(3, (Object) new SourceScope(true, strategy, whitelistContent, blacklistContent).toJson()), "生效应用设置保存失败，请重试")) {
            Logger.error("应用范围保存失败，请重试");
            return;
        }
        settingStore.context.sendBroadcast(new Intent("io.github.example.taplusbridge.SOURCE_SCOPE_CHANGED").setPackage("com.miui.contentextension"));
        CaptureBridge.cancelStoredCapture(context);
    }

    public String exportRules() {
        IceBridgeRuleStore store = ruleRepository;
        List rules;
        // Reads the rule list under the store's lock, then keeps only non-null entries whose
        // source is "manual", each normalized.
        synchronized (IceBridgeRuleStore.LOCK) {
            rules = store.readState().ruleSet.rules;
        }
        ArrayList manual = new ArrayList();
        if (rules != null) {
            for (ListEntry candidate : (List<ListEntry>) rules) {
                if (candidate != null && "manual".equals(candidate.source)) {
                    manual.add(RuleNormalizer.normalizeRule(candidate));
                }
            }
        }
        try {
            JSONObject root = new JSONObject();
            root.put("format", "icebridge-rules");
            root.put("version", 1);
            root.put("exportedAt", System.currentTimeMillis());
            JSONArray array = new JSONArray();
            for (ListEntry rule : (List<ListEntry>) RuleNormalizer.normalizeRules(manual)) {
                array.put(RuleJson.toJson(rule, false));
            }
            root.put("rules", array);
            String json = root.toString();
            // The built JSON is checked with RuleJson.validate before being returned; a
            // JSONException becomes IllegalArgumentException("transfer-json").
            RuleJson.validate(json);
            return json;
        } catch (JSONException e) {
            throw new IllegalArgumentException("transfer-json", e);
        }
    }

    public void addLink(int operation, String value, String candidate, String shareIndex, String senderTokens) {
        guardClosed();
        // The trimmed target package must be neither the bridge nor the content extension; a null
        // target counts as empty and passes.
        if ("io.github.example.taplusbridge".equals(shareIndex == null ? "" : shareIndex.trim())
                || "com.miui.contentextension".equals(shareIndex == null ? "" : shareIndex.trim())) {
            TransferFunction.throwIllegalArgument("不能将传送门或模块自身作为目标应用");
            return;
        }
        try {
            ruleRepository.saveRule(operation, value, candidate, shareIndex, senderTokens);
        } catch (IllegalArgumentException e) {
            // A message that starts with "too-many" or contains "limit" becomes the quota text;
            // any other message, or a null one, becomes the generic invalid-rule text.
            TransferFunction.throwIllegalArgument(e.getMessage() != null && (e.getMessage().startsWith("too-many") || e.getMessage().contains("limit")) ? "规则超过数量限制：最多768条、96个不同域名，单组最多20个域名" : "规则无效，请检查来源包名、域名、目标包名及说明长度");
        }
    }

    public Future submitTask(Supplier dataSource, Consumer consumer) {
        Future submit;
        synchronized (lock) {
            warnIfClosed();
            long task = taskSeq;
            // Under the lock it prunes the futures list, submits a PageTask carrying the current
            // taskSeq and records the future. After close the executor rejects the submission,
            // which surfaces as IllegalStateException.
            futures.removeIf(new FilePredicate(5));
            try {
                submit = executor.submit(new PageTask(this, dataSource, task, consumer));
                futures.add(submit);
            } catch (RejectedExecutionException e) {
                throw new IllegalStateException("页面任务已结束，请重新打开页面");
            }
        }
        return submit;
    }

    public void setPendingAction(ActionRunnable action) {
        synchronized (lock) {
            // Clearing the action after close is ignored silently; otherwise it warns when closed
            // and stores the action.
            if (closed && action == null) {
                return;
            } else {
                warnIfClosed();
                pendingAction = action;
                return;
            }
        }
    }

    public void registerPackageReceiver() {
        // Registers at most once until close unregisters it. It listens for the four package
        // actions with the "package" scheme and uses the flags overload on API 33 and above.
        if (receiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addAction("android.intent.action.PACKAGE_CHANGED");
        filter.addAction("android.intent.action.PACKAGE_REPLACED");
        filter.addDataScheme("package");
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(packageReceiver, filter, 4);
        } else {
            context.registerReceiver(packageReceiver, filter);
        }
        receiverRegistered = true;
    }

    /**
     * Only logs; it neither throws nor returns a status, so callers carry on after close.
     */
    public void warnIfClosed() {
        if (!closed) {
            return;
        }
        Logger.error("页面已关闭");
    }

    public void guardClosed() {
        synchronized (lock) {
            warnIfClosed();
        }
    }

    @Override
    public void close() {
        // Idempotent thanks to the closed flag. All state is reset under the lock, and
        // permission-listener removal happens after the lock is released.
        boolean stop = false;
        synchronized (lock) {
            if (closed) {
                return;
            }
            closed = true;
            taskSeq++;
            refreshSeq++;
            loadSeq++;
            reloadSeq++;
            authSeq++;
            permissionCallback = null;
            resultCallback = null;
            pendingAction = null;
            pendingRules = null;
            cache.evictAll();
            if (receiverRegistered) {
                context.unregisterReceiver(packageReceiver);
                receiverRegistered = false;
            }
            if (listening) {
                listening = false;
                stop = true;
            }
            ArrayList futures = this.futures;
            int i = 0;
            int fSize = futures.size();
            while (i < fSize) {
                ((Future) futures.get(i)).cancel(true);
                i++;
            }
            this.futures.clear();
            executor.shutdownNow();
            handler.removeCallbacksAndMessages((Object) null);
            activityRef.clear();
        }
        if (stop) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                IntMap.removePermissionListener(refreshTask);
            } else {
                // The post happens after removeCallbacksAndMessages has cleared the handler, so it
                // is not removed and runs on the main thread.
                handler.post(new RefreshTask(this, 0));
            }
        }
    }
}
