/*
 * Runs per-process start-up. When the expected package starts in its main or :lens process under
 * an ordinary app UID, it installs one shared ActivityLeaseTracker with a callback that kills the
 * process. It then gives the :lens process its own WebView data directory, or starts
 * RuntimePublisher in the main process.
 */
package io.github.quadarex.taplusbridge.runtime;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import unnamed.ActivityLeaseTracker;

/**
 * 应用入口，按当前进程完成运行时初始化。
 */
public final class BridgeApplication extends Application {

    /** 主进程与 lens 进程分别初始化。 */
    @Override
    public final void onCreate() {
        super.onCreate();
        // The class lock and the null check make sure instance is set at most once per process.
        synchronized (ActivityLeaseTracker.class) {
            if (ActivityLeaseTracker.instance == null) {
                var pkg = getPackageName();
                var process = Application.getProcessName();
                var rootUid = getApplicationInfo().uid;
                var currentUid = android.os.Process.myUid();
                // The UID modulo 100000 is the per-user app id, and 10000 and above is the
                // application range; for example, 1010123 gives 10123.
                if ("io.github.quadarex.taplusbridge".equals(pkg) && (pkg.equals(process) || (pkg + ":lens").equals(process)) && rootUid == currentUid && currentUid % 100_000 >= 10_000) {
                    // The tracker gets a main-looper Handler and a callback that kills the current
                    // process.
                    var blocker = new ActivityLeaseTracker(new Handler(Looper.getMainLooper()), () -> android.os.Process.killProcess(android.os.Process.myPid()));
                    ActivityLeaseTracker.instance = blocker;
                    registerActivityLifecycleCallbacks(blocker);
                    blocker.scheduleRelease();
                }
            }
        }
        var process = Application.getProcessName();
        if ((getPackageName() + ":lens").equals(process)) {
            // Each process that uses WebView needs its own data directory, and the suffix must be
            // set before any WebView is created in that process.
            WebView.setDataDirectorySuffix("lens");
        } else if (getPackageName().equals(process)) {
            RuntimePublisher.start(this);
        }
    }
}
