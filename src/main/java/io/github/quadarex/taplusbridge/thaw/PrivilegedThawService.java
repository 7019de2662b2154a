package io.github.quadarex.taplusbridge.thaw;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.CallingUidSupplier;
import unnamed.ExecutorLimiter;
import unnamed.IRemoteHookService;
import unnamed.PackageNameValidator;
import unnamed.RootResult;

/**
 * Binder service that runs package shell commands for apps in the calling user. Only one request
 * is accepted at a time, and that request can be cancelled by the caller that started it.
 */
public final class PrivilegedThawService extends Binder implements IRemoteHookService {
    private static final int OWNER_USER_ID = 0;
    /**
     * Request ids must be lowercase UUID text (8-4-4-4-12 hex groups). The same check guards both
     * execution and cancellation.
     */
    private static final String THAW_TOKEN_PATTERN =
            "[0-9a-f]{8}(?:-[0-9a-f]{4}){3}-[0-9a-f]{12}";
    private static final String DESCRIPTOR = "io.github.quadarex.taplusbridge.thaw.IThawService";

    public final ExecutorLimiter shell;
    public final CallingUidSupplier policy;
    public final AtomicBoolean busy = new AtomicBoolean();
    public volatile boolean cancelled;
    public volatile String requestToken;
    public volatile int callerUid = -1;
    public volatile Thread workerThread;

    public PrivilegedThawService() {
        attachInterface(this, DESCRIPTOR);
        this.shell = new ExecutorLimiter(25);
        this.policy = new CallingUidSupplier();
    }

    public PrivilegedThawService(Context ignored) {
        this();
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final Bundle queryScope(String packageName, int userId, String requestId) {
        return execute(userId, packageName, requestId, true);
    }

    @Override
    public final Bundle queryState(String packageName, int userId, String requestId) {
        return execute(userId, packageName, requestId, false);
    }

    @Override
    public final void notifyScopeChanged(String requestId) {
        // Interrupts the worker only when the id matches the request in flight and the caller uid
        // is the one that started it. Any other caller is ignored without a reply.
        if (requestId == null
                || !requestId.matches(THAW_TOKEN_PATTERN)
                || !requestId.equals(requestToken)) return;
        if (Binder.getCallingUid() != callerUid) return;
        Thread worker = workerThread;
        if (worker != null) worker.interrupt();
    }

    public final Bundle execute(int userId, String packageName, String requestId, boolean enabled) {
        // This holds the calling uid, not a user id. uid / 100000 gives the user and uid % 100000
        // the app id, so 1010123 is user 10, app 10123. App ids below 10000 are rejected.
        int callerUserId = Binder.getCallingUid();
        if (requestId == null || !requestId.matches(THAW_TOKEN_PATTERN)
                || !PackageNameValidator.isValidPackageName(packageName) || userId < 0
                || callerUserId < 0 || callerUserId % 100000 < 10000
                || callerUserId / 100000 != userId
                || "io.github.quadarex.taplusbridge".equals(packageName)
                || "com.miui.contentextension".equals(packageName)
                || enabled && userId != OWNER_USER_ID) {
            return result(-1, "invalid_request", false);
        }
        // A second concurrent call gets "unavailable" at once instead of waiting.
        if (cancelled || !busy.compareAndSet(false, true)) {
            return result(-1, "unavailable", false);
        }
        // Token, uid and thread are published before the cancel check, so notifyScopeChanged can
        // find and interrupt this worker.
        requestToken = requestId;
        callerUid = callerUserId;
        workerThread = Thread.currentThread();
        try {
            // Checked again after publishing, so a cancel that lands between the gate and here is
            // not lost.
            if (cancelled || Thread.currentThread().isInterrupted()) {
                return result(-1, "cancelled", false);
            }
            RootResult rootResult;
            if (enabled) {
                if (!PackageNameValidator.isValidPackageName(packageName)) {
                    throw new IllegalArgumentException("Invalid package");
                }
                rootResult = ExecutorLimiter.runShellCommand(
                        "pm enable --user 0 " + packageName);
            } else {
                rootResult = ExecutorLimiter.runShellCommand(
                        PackageNameValidator.buildCommand(packageName, userId));
            }
            boolean completed = rootResult.completed;
            // failure is "" on success, "denied" when the command finished without succeeding, and
            // "incomplete" when it did not finish.
            return result(rootResult.exitCode,
                    rootResult.succeeded() ? "" : rootResult.completed ? "denied" : "incomplete",
                    completed);
        } catch (InterruptedException e) {
            return result(-1, "cancelled", false);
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

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only call transactions carry the interface token. System codes such as
        // INTERFACE_TRANSACTION do not.
        if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
            data.enforceInterface(DESCRIPTOR);
        }
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        switch (code) {
            case 1: {
                String packageName = data.readString();
                Bundle bundle = execute(data.readInt(), packageName, data.readString(), false);
                // Reply layout: no-exception header, then 1 for a non-null Bundle, then the Bundle
                // itself.
                reply.writeNoException();
                reply.writeInt(1);
                bundle.writeToParcel(reply, 1);
                return true;
            }
            case 2:
                notifyScopeChanged(data.readString());
                return true;
            case 3: {
                String packageName = data.readString();
                Bundle bundle = execute(data.readInt(), packageName, data.readString(), true);
                reply.writeNoException();
                reply.writeInt(1);
                bundle.writeToParcel(reply, 1);
                return true;
            }
            // This code lies outside the call range, so no interface token is enforced for it. It
            // interrupts the worker and then exits the process.
            case 16777115: {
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
                reply.writeNoException();
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
