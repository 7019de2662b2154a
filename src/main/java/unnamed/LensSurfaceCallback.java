package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface io.github.quadarex.taplusbridge.lens.ILensSurfaceCallback (code 1): the service
 * answers a surface request with one bundle.
 */
public interface LensSurfaceCallback extends IInterface {
    void onSurfaceChanged(Bundle bundle) throws RemoteException;
}
