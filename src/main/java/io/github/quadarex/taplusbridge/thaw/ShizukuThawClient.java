/*
 * Runs one thaw request on a short-lived daemon thread, so the AIDL call can be bounded by a
 * timeout. The returned Bundle is then turned into a BoundedCommandRunner.Outcome. The executor is
 * shut down on every exit path, and any path that never decodes a result also interrupts the local
 * call.
 */
package io.github.quadarex.taplusbridge.thaw;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Bounded Shizuku thaw call across an AIDL process boundary. The protocol
 * marker, completion flag, exit value and failure text are all checked before
 * a positive result is returned. A call that does not yield a valid result
 * cancels the remote request when possible.
 */
final class ShizukuThawClient {
    private ShizukuThawClient() {
    }

    static BoundedCommandRunner.Outcome call(
            IThawService service,
            String packageName,
            int userId,
            String token,
            long timeoutMillis
    ) {
        // A null service or a non-positive timeout fails before any thread is created.
        if (service == null || timeoutMillis <= 0) {
            return failure("Shizuku 服务未连接");
        }
        // A new single-thread executor per call lets future.get bound a call that otherwise blocks
        // until the service answers.
        ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "TaplusBridge-shizuku-call");
            thread.setDaemon(true);
            return thread;
        });
        Future<Bundle> future = null;
        boolean callCompleted = false;
        try {
            if (Thread.currentThread().isInterrupted()) {
                return failure("操作已取消");
            }
            future = executor.submit(() -> service.thaw(packageName, userId, token));
            Bundle result = future.get(timeoutMillis, TimeUnit.MILLISECONDS);
            // getInt defaults to -1, so a Bundle without the protocol key is rejected just like a
            // wrong version, before any other key is read.
            if (result == null || result.getInt("protocol", -1) != 1) {
                return failure("Shizuku 服务协议不匹配");
            }
            boolean completed = result.getBoolean("completed");
            int exitCode = result.getInt("exit", -1);
            String status = result.getString("failure", "unavailable");
            // Set before the outcome is built, so the finally block does not cancel a request the
            // service already answered.
            callCompleted = true;
            // Success needs an empty failure text, completed true and exit 0. A Bundle without the
            // failure key reads as unavailable, so completed true and exit 0 still give the error
            // message.
            boolean success = "".equals(status) && completed && exitCode == 0;
            String message = success
                    ? ""
                    : "Shizuku 解冻未完成，请检查权限和系统限制";
            // The Outcome carries the service's own completed flag and exit code; only the message
            // reflects the combined check above.
            return new BoundedCommandRunner.Outcome(completed, exitCode, "", message);
        } catch (TimeoutException failed) {
            return failure("Shizuku 命令超时");
        } catch (InterruptedException failed) {
            Thread.currentThread().interrupt();
            return failure("操作已取消");
        } catch (ExecutionException | RuntimeException failed) {
            return failure("Shizuku 服务已断开");
        } finally {
            if (!callCompleted) {
                // Ask the service to drop the request and stop the local call.
                try {
                    service.cancel(token);
                } catch (RemoteException | RuntimeException ignored) {
                }
                if (future != null) {
                    future.cancel(true);
                }
            }
            executor.shutdownNow();
        }
    }

    /**
     * Shared failure shape, also used by ShizukuAccess: not completed, exit -1, empty output, plus
     * the given message.
     */
    static BoundedCommandRunner.Outcome failure(String message) {
        return new BoundedCommandRunner.Outcome(false, -1, "", message);
    }
}
