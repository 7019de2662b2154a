/*
 * Static helpers for running a command through a Shizuku-bound service. isAvailable needs a live
 * binder, the helper not disabled, version 13 or later and granted permission, and stores the
 * permission answer. runWithService must run off the main thread; it checks availability and that
 * the uid is root (0) or shell (2000), binds a BindRequest under a random token, and hands the
 * service to runShizukuCommand. The failures it catches come back as failure results.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.UUID;

public abstract class ShizukuHelper {
    public static final HashMap requestCache = new HashMap();

    public static boolean isAvailable() {
        boolean ready = false;
        try {
            IBinder binder = ConnectionHelper.binder;
            // A RuntimeException from ping or getVersion counts as not ready.
            if (binder != null && binder.pingBinder() && !ConnectionHelper.disabled && ConnectionHelper.getVersion() >= 13) {
                ready = true;
            }
        } catch (RuntimeException runtimeException) {
            ready = false;
        }
        if (!ready) {
            return false;
        }
        try {
            // Only a granted answer short-circuits; a stored false is asked again on the next
            // call.
            if (ConnectionHelper.permissionGranted) {
                return true;
            }
            boolean enabled;
            try {
                enabled = ConnectionHelper.permissionGranted = ((ShizukuServiceProxy) ConnectionHelper.getService()).isEnabled();
            } catch (RemoteException remote) {
                // Wrapped unchecked so the outer catch turns it into false.
                throw new RuntimeException(remote);
            }
            return enabled;
        } catch (RuntimeException runtimeException) {
            return false;
        }
    }

    /**
     * Reports through Logger when called off the main thread; on the main thread it returns at
     * once.
     */
    public static void checkMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return;
        }
        Logger.report("Shizuku \u6388\u6743\u5e94\u4ece\u9875\u9762\u4e3b\u7ebf\u7a0b\u53d1\u8d77");
    }

    public static RootResult runWithService(Context context, String command, int userId, ScopePredicate requestEquals) {
        // Main-thread calls are refused at once because request.await() below waits for the
        // binding.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return LensPayloadUtils.createFailureResult("Shizuku \u89e3\u51bb\u9700\u8981\u540e\u53f0\u7ebf\u7a0b");
        }
        if (!isAvailable()) {
            return LensPayloadUtils.createFailureResult("Shizuku \u672a\u8fd0\u884c\u6216\u672a\u6388\u6743\uff0c\u8bf7\u5148\u5728\u6a21\u5757\u4e2d\u6388\u6743");
        }
        try {
            // Any other uid, such as an app uid of 10123, is refused; a RuntimeException from
            // getUid is reported as a disconnected service.
            if (ConnectionHelper.getUid() != 0 && ConnectionHelper.getUid() != 2000) {
                return LensPayloadUtils.createFailureResult("Shizuku \u8eab\u4efd\u4e0d\u53d7\u652f\u6301");
            }
        } catch (RuntimeException disconnected) {
            return LensPayloadUtils.createFailureResult("Shizuku \u670d\u52a1\u5df2\u65ad\u5f00");
        }
        // The same random token goes to the BindRequest and to runShizukuCommand.
        String token = UUID.randomUUID().toString();
        BindRequest request = new BindRequest(context, token);
        try {
            IRemoteHookService iRemoteHookService = request.await();
            // A null service from await ends with its own failure result.
            if (iRemoteHookService == null) {
                return LensPayloadUtils.createFailureResult("Shizuku \u89e3\u51bb\u670d\u52a1\u8fde\u63a5\u8d85\u65f6");
            }
            return LensPayloadUtils.runShizukuCommand(userId, iRemoteHookService, command, token, requestEquals);
        } catch (InterruptedException interrupted) {
            // The interrupt flag is set again before returning, so callers still see the
            // interruption.
            Thread.currentThread().interrupt();
            return LensPayloadUtils.createFailureResult("\u64cd\u4f5c\u5df2\u53d6\u6d88");
        } catch (RuntimeException failure) {
            return LensPayloadUtils.createFailureResult("Shizuku \u89e3\u51bb\u670d\u52a1\u4e0d\u53ef\u7528");
        } finally {
            // close runs on every exit once the request exists, success included.
            request.close();
        }
    }
}
