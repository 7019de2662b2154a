/*
 * Thaws a target app through a Root shell command or a Shizuku thaw request. It first reads the
 * target's package state, then sends the enable request, then polls the package manager until the
 * app reads as installed, enabled, visible and not suspended. Results come back as messages.
 * Package, security and runtime errors raised during these steps are caught and turned into
 * failure Results. thaw and probeRoot refuse the main thread because they block, and the Shizuku
 * helpers pass straight through to ShizukuAccess.
 */
package io.github.quadarex.taplusbridge.thaw;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Thaws a target app through Root or Shizuku and confirms from the package
 * state that it is ready.
 */
public final class ThawEngine {
    public enum Mode {
        ROOT, SHIZUKU
    }

    /**
     * For thaw, success means the target was confirmed ready, not merely that a command ran.
     */
    public static final class Result {
        public final boolean success;
        public final String message;

        private Result(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    private static final String STATE_WAIT_MESSAGE = "解冻请求已发送，但未确认应用恢复；已停止自动打开";
    /**
     * Caps state polling after a successful command; with 100 ms sleeps this allows about 30
     * reads.
     */
    private static final long STATE_WAIT_MILLIS = 3_000L;

    private ThawEngine() {
    }

    public static Result thaw(Context context, String packageName, Mode mode) {
        if (context == null
                || !RootCommandPolicy.validPackage(packageName)
                || mode == null) {
            return failure("目标应用或解冻方式无效");
        }
        // Blocking work lies ahead: a shell command or a service bind, then state polling.
        if (onMainThread()) {
            return failure("解冻需要在后台线程执行");
        }
        if (packageName.equals(context.getPackageName())) {
            return failure("不能将模块自身作为解冻目标");
        }
        try {
            State before = readState(context, packageName);
            if (!before.installed) {
                return failure("目标应用未安装在当前用户中");
            }
            if (before.suspended) {
                return failure("目标应用被系统暂停，当前解冻方式不处理暂停状态");
            }
            // A target that is already ready succeeds without running any command.
            if (before.ready()) {
                return success("目标应用已启用");
            }

            if (mode == Mode.ROOT) {
                // Android gives each user a block of 100000 uids, so dividing this app's uid gives
                // its user id. For example, uid 1010123 gives user 10, and the target is enabled
                // for that same user.
                int userId = android.os.Process.myUid() / 100_000;
                BoundedCommandRunner.Outcome outcome = BoundedCommandRunner.root(
                        RootCommandPolicy.enableCommand(packageName, userId));
                if (!outcome.successful()) {
                    // completed separates a command that ran and failed from one that never
                    // finished; for the latter, its own failure text is appended.
                    return failure(outcome.completed
                            ? "Root 解冻失败，请检查超级用户授权"
                            : "Root 解冻未完成：" + outcome.failure);
                }
            } else {
                int userId = android.os.Process.myUid() / 100_000;
                BoundedCommandRunner.Outcome outcome = ShizukuAccess.thaw(context, packageName, userId);
                if (!outcome.successful()) {
                    // ShizukuAccess.thaw already returns display-ready failure text, so it is
                    // passed through unchanged.
                    return failure(outcome.failure);
                }
            }

            // A successful command is confirmed against the package state
            // before the target is reported as ready.
            return waitForReady(context, packageName);
        } catch (PackageManager.NameNotFoundException missing) {
            return failure("目标应用未安装在当前用户中");
        } catch (SecurityException rejected) {
            return failure("解冻授权不足，请检查所选 Root 或 Shizuku 权限");
        } catch (RuntimeException localFailure) {
            // Any other runtime error is reported by its class name only.
            return failure("解冻服务不可用：" + localFailure.getClass().getSimpleName());
        }
    }

    public static Result probeRoot() {
        if (onMainThread()) {
            return failure("Root 检测需要在后台线程执行");
        }
        BoundedCommandRunner.Outcome outcome = BoundedCommandRunner.root("id -u");
        // Root counts as working only when the command succeeds and its trimmed output is exactly
        // 0, meaning the shell runs as uid 0.
        return outcome.successful() && "0".equals(outcome.output.trim())
                ? success("Root 已授权")
                : failure("Root 不可用或尚未授权");
    }

    public static String shizukuStatus() {
        return ShizukuAccess.status();
    }

    public static boolean shizukuGranted() {
        return ShizukuAccess.granted();
    }

    public static void requestShizukuPermission(int requestCode) {
        ShizukuAccess.requestPermission(requestCode);
    }

    /**
     * Polls until the app is ready, until it is no longer installed for this user, or until the
     * deadline. The do-while guarantees at least one read, even if the first read runs past the
     * deadline. NameNotFoundException is tolerated here, unlike in thaw().
     */
    private static Result waitForReady(Context context, String packageName) {
        long deadline = SystemClock.elapsedRealtime() + STATE_WAIT_MILLIS;
        do {
            // Checked on each round, so a cancelled caller stops without waiting out the full
            // three seconds.
            if (Thread.currentThread().isInterrupted()) {
                return failure("解冻验证已取消");
            }
            try {
                State state = readState(context, packageName);
                if (state.ready()) {
                    return success("目标应用已解冻");
                }
                if (!state.installed) {
                    return failure("目标应用已从当前用户卸载");
                }
            } catch (PackageManager.NameNotFoundException missing) {
                // 状态可能尚未刷新，继续等待。
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException cancelled) {
                Thread.currentThread().interrupt();
                return failure("解冻验证已取消");
            }
        } while (SystemClock.elapsedRealtime() < deadline);
        return failure(STATE_WAIT_MESSAGE);
    }

    private static State readState(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        // Including uninstalled packages lets a package that is present but not installed for this
        // user still return flags, so installed becomes false instead of the call throwing.
        ApplicationInfo info = packageManager.getApplicationInfo(
                packageName,
                PackageManager.MATCH_UNINSTALLED_PACKAGES
                        | PackageManager.MATCH_DISABLED_COMPONENTS
        );
        boolean installed = (info.flags & ApplicationInfo.FLAG_INSTALLED) != 0;
        boolean suspended = (info.flags & ApplicationInfo.FLAG_SUSPENDED) != 0;
        boolean visible = false;
        try {
            // 不带 MATCH_UNINSTALLED_PACKAGES 再次查询，确认应用对当前用户可见。
            visible = (packageManager.getApplicationInfo(packageName,
                    PackageManager.MATCH_DISABLED_COMPONENTS).flags & ApplicationInfo.FLAG_INSTALLED) != 0;
        } catch (PackageManager.NameNotFoundException hidden) {
            visible = false;
        }
        return new State(installed, info.enabled, visible, suspended);
    }

    private static boolean onMainThread() {
        return Looper.getMainLooper() != null
                && Looper.myLooper() == Looper.getMainLooper();
    }

    private static Result success(String message) {
        return new Result(true, message);
    }

    private static Result failure(String message) {
        return new Result(false, message);
    }

    /**
     * Snapshot of the four conditions that must all hold for the target to count as ready. visible
     * can be false while installed is true when only the query with MATCH_UNINSTALLED_PACKAGES
     * finds the package as installed.
     */
    private static final class State {
        final boolean installed;
        final boolean enabled;
        final boolean visible;
        final boolean suspended;

        State(boolean installed, boolean enabled, boolean visible, boolean suspended) {
            this.installed = installed;
            this.enabled = enabled;
            this.visible = visible;
            this.suspended = suspended;
        }

        boolean ready() {
            return installed && enabled && visible && !suspended;
        }
    }
}
