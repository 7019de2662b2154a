/*
 * Declares the binder callback surface that a remote side invokes for connection, data delivery
 * over a file descriptor, size, status, close and message events. Every method can throw
 * RemoteException, so callers must handle a failed cross-process call.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface IServiceCallback extends IInterface {
    void onConnect(String accountName, String friendlyName, IBinder binder, int major, int minor, int patch, LensSurfaceCallback callback) throws RemoteException;
    void onData(ParcelFileDescriptor fd, Bundle extras, BundleCallback callback) throws RemoteException;
    void onSize(int width, int height, String note, String status) throws RemoteException;
    void onStatus(String message) throws RemoteException;
    void onClose(String uuid, String sig) throws RemoteException;
    void onMessage(String payload, String method, String route) throws RemoteException;
}
