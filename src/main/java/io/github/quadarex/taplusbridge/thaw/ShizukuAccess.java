/*
 * Wraps the Shizuku client library for two jobs: checking and requesting permission from the main
 * thread, and running one thaw request from a background thread. Permission listeners live in a
 * shared map keyed by the caller's Runnable. Each entry owns three Shizuku listeners that post
 * onto the main looper, and a posted callback runs only if its entry is still the registered one.
 * A thaw checks permission and the server uid, then binds a user service under a random token. It
 * waits briefly for the binder, hands it to ShizukuThawClient, and tears the binding down
 * afterwards.
 */
package io.github.quadarex.taplusbridge.thaw;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import rikka.shizuku.Shizuku;

/**
 * Shizuku 的接入、授权监听和解冻服务绑定集中在这里。
 */
public final class ShizukuAccess {
    // 单个 Runnable 同时只能注册一次，避免重复注册导致重复回调。
    private static final Map<Runnable, Listeners> LISTENERS = new HashMap<>();

    private ShizukuAccess() {
    }

    private static boolean available() {
        // Any RuntimeException thrown by the library while probing, for example after the binder
        // has died, is reported as unavailable instead of escaping to callers.
        try {
            // 需要 Shizuku 13 或更新版本，且不是 pre-v11 服务。
            return Shizuku.pingBinder() && !Shizuku.isPreV11() && Shizuku.getVersion() >= 13;
        } catch (RuntimeException attempt) {
            return false;
        }
    }

    public static boolean granted() {
        try {
            // Permission is only asked for once available() passes, so an old or absent server
            // reads as not granted rather than failing.
            return available() && Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException attempt) {
            return false;
        }
    }

    /**
     * The first failing check decides the text, in this order: connection, version, permission,
     * then the server uid. An unauthorised but running server therefore never reaches the uid
     * check. Uid 0 is labelled Root, 2000 is labelled ADB, and any other uid is reported as
     * unsupported, the same pair thaw() accepts.
     */
    public static String status() {
        try {
            if (!Shizuku.pingBinder()) {
                return "Shizuku 未运行或未连接";
            }
            if (Shizuku.isPreV11() || Shizuku.getVersion() < 13) {
                return "需要 Shizuku 13 或更新版本";
            }
            if (!granted()) {
                return "Shizuku 尚未授权，点击申请";
            }
            int uid = Shizuku.getUid();
            if (uid == 0) {
                return "Shizuku 已授权（Root 身份）";
            }
            if (uid == 2000) {
                return "Shizuku 已授权（ADB 身份）";
            }
            return "Shizuku 身份不受支持";
        } catch (RuntimeException attempt) {
            return "Shizuku 服务不可用";
        }
    }

    /**
     * Must run on the main thread. It returns quietly when permission is already granted. It
     * throws IllegalStateException when the server is unusable or when Shizuku asks for a
     * rationale. The answer arrives later through listeners added with addPermissionListener, not
     * as a return value.
     */
    public static void requestPermission(int requestCode) {
        requireMain();
        if (!available()) {
            throw new IllegalStateException("请先安装并启动 Shizuku 13 或更新版本");
        }
        if (granted()) {
            return;
        }
        if (Shizuku.shouldShowRequestPermissionRationale()) {
            throw new IllegalStateException("请在 Shizuku 管理器中允许 taplusbridge 使用权限");
        }
        Shizuku.requestPermission(requestCode);
    }

    /**
     * Registering the same Runnable twice is a no-op, so the callback fires once per event. The
     * map entry is stored before the Shizuku listeners are attached, so the sticky binder-received
     * listener, which can fire at once, already finds its entry.
     */
    public static void addPermissionListener(Runnable callback) {
        requireMain();
        if (callback == null) {
            throw new IllegalArgumentException("callback");
        }
        Listeners listeners;
        synchronized (LISTENERS) {
            if (LISTENERS.containsKey(callback)) {
                return;
            }
            listeners = new Listeners(callback);
            LISTENERS.put(callback, listeners);
        }
        Shizuku.addBinderReceivedListenerSticky(listeners.received, listeners.main);
        Shizuku.addBinderDeadListener(listeners.dead, listeners.main);
        Shizuku.addRequestPermissionResultListener(listeners.permission, listeners.main);
    }

    /**
     * Unknown callbacks are ignored. Removing the entry from the map first means any change posted
     * before the listeners are detached finds no matching entry and skips the callback.
     */
    public static void removePermissionListener(Runnable callback) {
        requireMain();
        Listeners listeners;
        synchronized (LISTENERS) {
            listeners = LISTENERS.remove(callback);
        }
        if (listeners == null) {
            return;
        }
        Shizuku.removeBinderReceivedListener(listeners.received);
        Shizuku.removeBinderDeadListener(listeners.dead);
        Shizuku.removeRequestPermissionResultListener(listeners.permission);
        // 丢弃尚未执行的回调。
        listeners.main.removeCallbacksAndMessages(null);
    }

    private static void requireMain() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Shizuku 授权应从页面主线程发起");
        }
    }

    /**
     * 绑定解冻服务并发起调用；无论结果如何，结束后都会关闭绑定。
     */
    static BoundedCommandRunner.Outcome thaw(Context context, String packageName, int userId) {
        // The bind waits on a latch that the main looper releases, so calling from the main thread
        // would block the thread that must run the bind; it is refused up front.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return ShizukuThawClient.failure("Shizuku 解冻需要后台线程");
        }
        if (!granted()) {
            return ShizukuThawClient.failure("Shizuku 未运行或未授权，请先在模块中授权");
        }
        try {
            // A binder that dies between the getUid calls lands in the catch below and is reported
            // as disconnected.
            if (Shizuku.getUid() != 0 && Shizuku.getUid() != 2000) {
                return ShizukuThawClient.failure("Shizuku 身份不受支持");
            }
        } catch (RuntimeException attempt) {
            return ShizukuThawClient.failure("Shizuku 服务已断开");
        }
        // The random token names both the service tag and the request, so each thaw binds under
        // its own tag and ShizukuThawClient can cancel exactly this request.
        String token = UUID.randomUUID().toString();
        Binding binding = new Binding(context, token);
        try {
            IThawService service = binding.await();
            if (service == null) {
                return ShizukuThawClient.failure("Shizuku 解冻服务连接超时");
            }
            // The remote call gets 12000 ms, on top of the 2500 ms allowed for binding.
            return ShizukuThawClient.call(service, packageName, userId, token, 12000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return ShizukuThawClient.failure("操作已取消");
        } catch (RuntimeException attempt) {
            return ShizukuThawClient.failure("Shizuku 解冻服务不可用");
        } finally {
            // close() also covers the path where await() returned null but a bind is still pending
            // and may connect later.
            binding.close();
        }
    }

    /**
     * Holds one registration: its three Shizuku listeners, all funnelled into changed(), and its
     * own main-thread Handler, so removal clears only its own pending posts.
     */
    private static final class Listeners {
        final Handler main = new Handler(Looper.getMainLooper());
        final Shizuku.OnBinderReceivedListener received = this::changed;
        final Shizuku.OnBinderDeadListener dead = this::changed;
        final Shizuku.OnRequestPermissionResultListener permission = (code, result) -> changed();
        final Runnable callback;

        Listeners(Runnable callback) {
            this.callback = callback;
        }

        void changed() {
            // 只回调当前仍注册的监听器。
            main.post(() -> {
                // The check is by identity rather than by key, so a callback that was removed and
                // registered again ignores posts left over from its old entry.
                synchronized (LISTENERS) {
                    if (LISTENERS.get(callback) != this) {
                        return;
                    }
                }
                // Runs outside the lock, so the callback never executes while LISTENERS is held.
                callback.run();
            });
        }
    }

    /**
     * Covers one bind attempt. The latch is released by a connection, a disconnect, a bind that
     * throws, or close(). The closed flag makes a late connection undo itself.
     */
    private static final class Binding implements ServiceConnection {
        final Handler main = new Handler(Looper.getMainLooper());
        final CountDownLatch connected = new CountDownLatch(1);
        final AtomicReference<IThawService> service = new AtomicReference<>();
        final AtomicBoolean closed = new AtomicBoolean();
        final Shizuku.UserServiceArgs args;

        Binding(Context context, String token) {
            args = new Shizuku.UserServiceArgs(new ComponentName(context, PrivilegedThawService.class))
                    .tag("taplus-thaw-" + token)
                    .version(15)
                    .daemon(false)
                    .processNameSuffix("thaw")
                    .debuggable(false);
        }

        /**
         * The bind is posted to the main looper while the calling thread blocks for at most 2500
         * ms. A bind that throws releases the latch early, so the caller does not wait out the
         * full timeout.
         */
        IThawService await() throws InterruptedException {
            main.post(() -> {
                if (closed.get()) {
                    connected.countDown();
                    return;
                }
                try {
                    Shizuku.bindUserService(args, this);
                } catch (RuntimeException attempt) {
                    connected.countDown();
                }
            });
            // closed is checked again after the wait, because close() also releases the latch; a
            // closed binding yields null even if a service was set.
            if (!connected.await(2500, TimeUnit.MILLISECONDS) || closed.get()) {
                return null;
            }
            return service.get();
        }

        /**
         * A binder that is null or fails ping leaves service empty, so await() returns null and
         * thaw() reports a connection timeout.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // close() 可能先于连接完成；这里自行撤销连接。
            if (closed.get()) {
                remove();
                return;
            }
            if (binder != null && binder.pingBinder()) {
                service.set(IThawService.Stub.asInterface(binder));
            }
            connected.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A disconnect before await() reads the result clears the service, so the caller sees
            // null.
            service.set(null);
            connected.countDown();
        }

        void close() {
            // compareAndSet makes close() take effect once, even if it is called more than once.
            if (!closed.compareAndSet(false, true)) {
                return;
            }
            service.set(null);
            connected.countDown();
            // The unbind is posted to the main looper like the bind, so it is queued after a bind
            // that may still be pending.
            main.post(this::remove);
        }

        void remove() {
            try {
                // Unbinds twice, with the last argument false and then true. Library errors from
                // either call are swallowed, so teardown never throws.
                Shizuku.unbindUserService(args, this, false);
            } catch (RuntimeException ignored) {
            }
            try {
                Shizuku.unbindUserService(args, this, true);
            } catch (RuntimeException ignored) {
            }
        }
    }
}
