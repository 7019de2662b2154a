package io.github.quadarex.taplusbridge.runtime;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import unnamed.AppInitializer;
import unnamed.BlockerCallback;
import unnamed.ScopeBlocker;

/**
 * 应用入口，按当前进程完成运行时初始化。
 */
public final class BridgeApplication extends Application {

    /** 主进程与 lens 进程分别初始化。 */
    @Override
    public final void onCreate() {
        super.onCreate();
        // The lock and null check install the blocker at most once per process.
        synchronized (ScopeBlocker.class) {
            if (ScopeBlocker.instance == null) {
                var pkg = getPackageName();
                var process = Application.getProcessName();
                var rootUid = getApplicationInfo().uid;
                var currentUid = android.os.Process.myUid();
                // Requires the fixed package name, the main or lens process, this app's own uid,
                // and an app id in the application range (per-user id ≥ 10000).
                if ("io.github.example.taplusbridge".equals(pkg) && (pkg.equals(process) || (pkg + ":lens").equals(process)) && rootUid == currentUid && currentUid % 100_000 >= 10_000) {
                    var blocker = new ScopeBlocker(new Handler(Looper.getMainLooper()), new BlockerCallback(1));
                    ScopeBlocker.instance = blocker;
                    registerActivityLifecycleCallbacks(blocker);
                    blocker.scheduleRelease();
                }
            }
        }
        var process = Application.getProcessName();
        // Other processes get neither setup.
        if ((getPackageName() + ":lens").equals(process)) {
            // Must run before any WebView use here; each process needs its own WebView data
            // directory.
            WebView.setDataDirectorySuffix("lens");
        } else if (getPackageName().equals(process)) {
            AppInitializer.ensureInstance(this);
        }
    }
}
