/*
 * Bound service that hands its client a LensServiceStub and ties the active LensSession to the
 * binding. Binding takes one lease from ActivityLeaseTracker. Unbinding or destruction ends any
 * active session as cancelled and closes that lease. verifyCaller checks the UID behind an
 * incoming binder call.
 */
package io.github.quadarex.taplusbridge.lens;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Process;

import java.io.IOException;
import java.util.Arrays;

import unnamed.ActivityLeaseTracker;
import unnamed.CancellableResource;
import unnamed.LensServiceStub;
import unnamed.LensSession;
import unnamed.PackageNames;

public final class LensService extends Service {
    public volatile boolean bound;
    /**
     * Bumped on every bind, unbind and destroy, so a value read earlier no longer matches after
     * any of them.
     */
    public volatile int generation;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final LensServiceStub binder = new LensServiceStub(this);
    public CancellableResource lease;

    @Override
    public IBinder onBind(Intent intent) {
        // The lease is taken only once, even if onBind runs again while it is held.
        if (lease == null) lease = ActivityLeaseTracker.startLease(0L);
        bound = true;
        generation++;
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        generation++;
        try {
            LensSession session = LensSession.active;
            if (session != null) session.finish("cancelled", "本次识图已结束");
        } finally {
            if (lease != null) {
                lease.close();
                lease = null;
            }
        }
        // Returning false means the system will not call onRebind for later clients.
        return false;
    }

    @Override
    public void onDestroy() {
        bound = false;
        generation++;
        try {
            LensSession session = LensSession.active;
            if (session != null) session.finish("cancelled", "本次识图已结束");
        } finally {
            if (lease != null) {
                lease.close();
                lease = null;
            }
        }
        super.onDestroy();
    }

    // Callers other than this app must be the supported host package running as the same user.
    public static void verifyCaller(LensService service) {
        // This UID is only meaningful inside a binder call; elsewhere it returns this process's
        // own UID and the check passes.
        int callingUid = Binder.getCallingUid();
        if (callingUid != Process.myUid()) {
            // Android gives each user a block of 100000 UIDs, so the quotient is the user id: UID
            // 1010123 is user 10, and UID 10123 is user 0.
            int callerUser = callingUid / 100000;
            int myUser = Process.myUid() / 100000;
            if (callerUser != myUser) throw new SecurityException("lens_wrong_user");
            String[] packages = service.getPackageManager().getPackagesForUid(callingUid);
            if (packages == null || !Arrays.asList(packages).contains("com.miui.contentextension")) {
                throw new SecurityException("lens_caller_rejected");
            }
            try {
                android.content.pm.PackageInfo host = service.getPackageManager()
                        .getPackageInfo("com.miui.contentextension", 0);
                // The host must also be installed at a version that PackageNames accepts. A
                // missing host is reported as lens_host_missing.
                if (!PackageNames.isSupportedVersion(host.versionName, host.getLongVersionCode())) {
                    throw new SecurityException("lens_unsupported_host");
                }
            } catch (PackageManager.NameNotFoundException error) {
                throw new SecurityException("lens_host_missing");
            }
        }
    }

    /**
     * Null is ignored and a close failure is swallowed.
     */
    public static void closeQuietly(ParcelFileDescriptor descriptor) {
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
        }
    }
}
