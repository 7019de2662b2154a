package io.github.quadarex.taplusbridge.thaw;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Binder service that runs package shell commands for apps in the calling user. Only one request
 * is accepted at a time, and that request can be cancelled by the caller that started it.
 */
public final class PrivilegedThawService extends IThawService.Stub {
    /**
     * Request ids must be lowercase UUID text (8-4-4-4-12 hex groups). The same check guards both
     * execution and cancellation.
     */
    private static final String THAW_TOKEN_PATTERN =
            "[0-9a-f]{8}(?:-[0-9a-f]{4}){3}-[0-9a-f]{12}";
    /**
     * The command's own deadline stays below the 12 s that ShizukuThawClient waits for the reply,
     * so a slow command is reported as incomplete instead of timing out the caller.
     */
    private static final long COMMAND_TIMEOUT_MILLIS = 10_000L;

    public final AtomicBoolean busy = new AtomicBoolean();
    public volatile boolean cancelled;
    public volatile String requestToken;
    public volatile int callerUid = -1;
    public volatile Thread workerThread;

    public PrivilegedThawService() {
    }

    public PrivilegedThawService(Context ignored) {
        this();
    }

    @Override
    public final Bundle thaw(String packageName, int userId, String requestId) {
        return execute(userId, packageName, requestId);
    }

    @Override
    public final void cancel(String requestId) {
        // Interrupts the worker only when the id matches the request in flight and the caller uid
        // is the one that started it. Any other caller is ignored without a reply.
        if (requestId == null
                || !requestId.matches(THAW_TOKEN_PATTERN)
                || !requestId.equals(requestToken)) return;
        if (Binder.getCallingUid() != callerUid) return;
        Thread worker = workerThread;
        if (worker != null) worker.interrupt();
    }

    /**
     * Runs as shell or root inside the Shizuku user-service process, so the command goes to sh
     * directly rather than through su.
     */
    public final Bundle execute(int userId, String packageName, String requestId) {
        // uid / 100000 gives the user and uid % 100000 the app id, so 1010123 is user 10, app
        // 10123. App ids below 10000 are rejected.
        int callingUid = Binder.getCallingUid();
        if (requestId == null || !requestId.matches(THAW_TOKEN_PATTERN)
                || !RootCommandPolicy.validPackage(packageName) || userId < 0
                || callingUid < 0 || callingUid % 100000 < 10000
                || callingUid / 100000 != userId
                || "io.github.quadarex.taplusbridge".equals(packageName)
                || "com.miui.contentextension".equals(packageName)) {
            return result(-1, "invalid_request", false);
        }
        // A second concurrent call gets "unavailable" at once instead of waiting.
        if (cancelled || !busy.compareAndSet(false, true)) {
            return result(-1, "unavailable", false);
        }
        // Token, uid and thread are published before the cancel check, so cancel can find and
        // interrupt this worker.
        requestToken = requestId;
        callerUid = callingUid;
        workerThread = Thread.currentThread();
        try {
            // Checked again after publishing, so a cancel that lands between the gate and here is
            // not lost.
            if (cancelled || Thread.currentThread().isInterrupted()) {
                return result(-1, "cancelled", false);
            }
            BoundedCommandRunner.Outcome outcome = BoundedCommandRunner.run(
                    new ProcessBuilder("sh", "-c",
                            RootCommandPolicy.enableCommand(packageName, userId)),
                    COMMAND_TIMEOUT_MILLIS);
            // The runner turns an interrupt into an unfinished outcome and sets the flag again.
            if (cancelled || Thread.currentThread().isInterrupted()) {
                return result(-1, "cancelled", false);
            }
            boolean completed = outcome.completed;
            // failure is "" on success, "denied" when the command finished without succeeding, and
            // "incomplete" when it did not finish.
            return result(outcome.exitCode,
                    outcome.successful() ? "" : outcome.completed ? "denied" : "incomplete",
                    completed);
        } catch (RuntimeException e) {
            return result(-1, "unavailable", false);
        } finally {
            // Cleared so a late cancel cannot match a finished request. The interrupt flag is also
            // reset so the binder thread is not reused while interrupted.
            workerThread = null;
            requestToken = null;
            callerUid = -1;
            // 清除取消请求留下的中断标记。
            Thread.interrupted();
            busy.set(false);
        }
    }

    public static Bundle result(int exitCode, String failure, boolean completed) {
        Bundle bundle = new Bundle();
        // Every reply carries protocol 1 plus completed, exit and failure, including on rejection.
        bundle.putInt("protocol", 1);
        bundle.putBoolean("completed", completed);
        bundle.putInt("exit", exitCode);
        bundle.putString("failure", failure);
        return bundle;
    }

    /**
     * Interrupts the worker and then exits the process, so the caller gets no reply.
     */
    @Override
    public final void destroy() {
        // 取消当前请求并结束进程。
        cancelled = true;
        Thread worker = workerThread;
        if (worker != null) worker.interrupt();
        if (worker != null && worker != Thread.currentThread()) {
            try {
                // Gives the worker up to 650 ms to return its cancelled result before the
                // process exits.
                worker.join(650);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
        System.exit(0);
    }
}
