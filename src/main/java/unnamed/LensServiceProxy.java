/*
 * Client-side binder proxy that turns each callback method into a blocking transaction on the
 * remote binder. Every method follows the same steps: obtain a request and a reply parcel, write
 * the interface token and then the arguments in a fixed wire order, call transact with its own
 * code (1 to 6, one per method) and flag 0, then rethrow any remote failure through readException.
 * Flag 0 is not the one-way flag, so each call waits for the reply. The remote field must be set
 * before any method runs, because every method and asBinder use it directly.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public final class LensServiceProxy implements IServiceCallback {
    /**
     * Target of every transaction and the value asBinder returns; while it is null, each callback
     * method throws a NullPointerException at transact.
     */
    public IBinder remote;

    @Override
    public final void onStatus(String message) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("io.github.quadarex.taplusbridge.lens.ILensService");
            data.writeString(message);
            this.remote.transact(6, data, reply, 0);
            // readException rethrows an exception that the remote side wrote into the reply, so a
            // failure on the remote side surfaces to the caller here as an exception.
            reply.readException();
        }
        finally {
            // Both parcels go back to the pool even when transact or readException throws, and
            // neither may be used after recycling; the same finally block appears in every method.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void onData(ParcelFileDescriptor descriptor, Bundle extras, BundleCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("io.github.quadarex.taplusbridge.lens.ILensService");
            // The 1 written before each parcelable is the non-null marker that the receiving side
            // reads before unflattening. descriptor and extras are written without a null check,
            // so passing null throws here.
            data.writeInt(1);
            descriptor.writeToParcel(data, 0);
            data.writeInt(1);
            extras.writeToParcel(data, 0);
            // writeStrongInterface writes the binder of the callback, or null when the callback is
            // null.
            data.writeStrongInterface(callback);
            this.remote.transact(1, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onSize(int width, int height, String name, String value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("io.github.quadarex.taplusbridge.lens.ILensService");
            // The parcel carries the two strings first and then width and height, which is not the
            // order of the parameter list.
            data.writeString(name);
            data.writeString(value);
            data.writeInt(width);
            data.writeInt(height);
            this.remote.transact(4, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onConnect(String name, String value, IBinder token, int width, int height, int flags, LensSurfaceCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("io.github.quadarex.taplusbridge.lens.ILensService");
            data.writeString(name);
            data.writeString(value);
            // The token goes out as a raw binder object, while the callback at the end goes out
            // through writeStrongInterface.
            data.writeStrongBinder(token);
            data.writeInt(width);
            data.writeInt(height);
            data.writeInt(flags);
            data.writeStrongInterface(callback);
            this.remote.transact(3, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onClose(String text, String source) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("io.github.quadarex.taplusbridge.lens.ILensService");
            data.writeString(text);
            data.writeString(source);
            this.remote.transact(5, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
    @Override
    public final void onMessage(String name, String value, String text) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("io.github.quadarex.taplusbridge.lens.ILensService");
            data.writeString(name);
            data.writeString(value);
            data.writeString(text);
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

}
