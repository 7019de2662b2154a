package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The host's side of io.github.quadarex.taplusbridge.lens.ILensCallback (code 1, one bundle after a
 * non-null flag, as LensCallbackProxy writes it): each result of owner's request goes to the main
 * thread (DispatchTask2 kind 14).
 */
public final class LensCallbackStub extends Binder implements BundleCallback {
    public final LensServiceConnection owner;

    public LensCallbackStub(LensServiceConnection owner) {
        this.owner = owner;
        attachInterface(this, "io.github.quadarex.taplusbridge.lens.ILensCallback");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void onResult(Bundle bundle) {
        LensPanel.mainHandler.post(new DispatchTask2(14, this, bundle));
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            data.enforceInterface("io.github.quadarex.taplusbridge.lens.ILensCallback");
            onResult(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
