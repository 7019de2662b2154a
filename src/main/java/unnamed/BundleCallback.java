package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface: onResult can throw RemoteException when the call to the remote process fails.
 */
public interface BundleCallback extends IInterface {
    void onResult(Bundle bundle) throws RemoteException;
}
