/*
 * Wraps one remote query for a package, user id and mode so it can run as a Callable; a
 * RemoteException from the service passes through to the caller.
 */
package unnamed;

import android.os.RemoteException;

import io.github.quadarex.taplusbridge.thaw.PrivilegedThawService;

import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/** Queries the Thaw service; when a check is given and it returns false, a cancelled result is returned instead. */
public final class ThawTask implements Callable {
    public final BooleanSupplier cancelSignal;
    public final IRemoteHookService thawService;
    public final String packageName;
    public final int userId;
    public final String mode;

    public ThawTask(int userId, IRemoteHookService thawService, String packageName, String mode,
            BooleanSupplier cancelSignal) {
        this.cancelSignal = cancelSignal;
        this.thawService = thawService;
        this.packageName = packageName;
        this.userId = userId;
        this.mode = mode;
    }

    @Override
    public Object call() throws RemoteException {
        // Without a check, queryState is called. With a check, true leads to queryScope instead,
        // and false yields buildResult(-1, "cancelled", false) without any remote call.
        return this.cancelSignal == null
                ? this.thawService.queryState(this.packageName, this.userId, this.mode)
                : !this.cancelSignal.getAsBoolean()
                    ? PrivilegedThawService.buildResult(-1, "cancelled", false)
                    : this.thawService.queryScope(this.packageName, this.userId, this.mode);
    }
}
