/*
 * Binder interface with one remote call: it sends a named Bundle and returns a Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface BundleService extends IInterface {
    Bundle sendBundle(String name, Bundle bundle) throws RemoteException;
}
