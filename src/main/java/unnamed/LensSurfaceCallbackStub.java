/*
 * Receives surface-change callbacks over Binder and forwards each one to the main handler.
 * onTransact checks the interface token for call codes 1 to 16777215 and answers the descriptor
 * query. For code 1 it unmarshals an optional Bundle and passes it to onSurfaceChanged. That
 * method posts a DispatchTask3, carrying this stub, the connection and the session id, to
 * LensPanel.mainHandler, so the binder thread returns at once.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public final class LensSurfaceCallbackStub extends Binder implements LensSurfaceCallback {
    public final LensTarget callbackTarget;
    public final LensServiceConnection handler;
    public final String sessionId;

    public LensSurfaceCallbackStub(LensTarget capabilities, LensServiceConnection timer, String target) {
        this.callbackTarget = capabilities;
        this.handler = timer;
        this.sessionId = target;
        attachInterface(this, "io.github.quadarex.taplusbridge.lens.ILensSurfaceCallback");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(final int code, final Parcel data,
            final Parcel reply, final int flags) throws RemoteException {
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface("io.github.quadarex.taplusbridge.lens.ILensSurfaceCallback");
        }
        // INTERFACE_TRANSACTION: report the descriptor.
        if (code == 1598968902) {
            reply.writeString("io.github.quadarex.taplusbridge.lens.ILensSurfaceCallback");
            return true;
        } else if (code == 1) {
            final Parcelable.Creator creator = Bundle.CREATOR;
            // A leading int of 0 stands for a null Bundle; any other value means the Bundle's
            // parcel data follows.
            this.onSurfaceChanged((Bundle) (data.readInt() != 0 ? creator.createFromParcel(data) : null));
            reply.writeNoException();
            return true;
        } else {
            return super.onTransact(code, data, reply, flags);
        }
    }

    @Override
    public final void onSurfaceChanged(final Bundle bundle) {
        LensPanel.mainHandler.post(
                new DispatchTask3(this, handler, sessionId, bundle));
    }
}
