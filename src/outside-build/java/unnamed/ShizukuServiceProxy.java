/*
 * Client-side Binder proxy that calls the IShizukuService interface through raw transactions on
 * remote. Each method obtains request and reply parcels and writes the interface token and any
 * arguments. It then calls transact with a fixed code and lets readException rethrow an exception
 * sent by the service. It reads an int reply where there is one and recycles both parcels in
 * finally. No constructor sets remote, so it must be assigned before any call.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy for the IShizukuService interface.
 */
public final class ShizukuServiceProxy implements BinderHandle {
    /**
     * Every call dereferences this, so it must be non-null.
     */
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    public final int execWithBundle(ConnectionRecord connection, Bundle bundle) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("moe.shizuku.server.IShizukuService");
            parcel.writeStrongBinder(connection);
            // The 1 marks a present parcelable before its contents, as AIDL does. writeToParcel is
            // called directly, so bundle must be non-null.
            parcel.writeInt(1);
            bundle.writeToParcel(parcel, 0);
            // Transaction code 12 carries the connection binder and then the bundle.
            if (!remote.transact(12, parcel, parcel2, 0)) {
                int i = ShizukuServiceStub.fallbackMarker;
            }
            // Must come before readInt, because the reply starts with the exception header.
            parcel2.readException();
            return parcel2.readInt();
        } finally {
            // Both parcels go back to the pool even when transact or readException throws.
            parcel2.recycle();
            parcel.recycle();
        }
    }

    public final boolean isEnabled() throws RemoteException {
        Parcel parcelObtain = Parcel.obtain();
        Parcel parcelObtain2 = Parcel.obtain();
        try {
            parcelObtain.writeInterfaceToken("moe.shizuku.server.IShizukuService");
            // Code 16. A non-zero reply int means true.
            if (!remote.transact(16, parcelObtain, parcelObtain2, 0)) {
                int i = ShizukuServiceStub.fallbackMarker;
            }
            parcelObtain2.readException();
            return parcelObtain2.readInt() != 0;
        } finally {
            parcelObtain2.recycle();
            parcelObtain.recycle();
        }
    }

    public final int getVersion() throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("moe.shizuku.server.IShizukuService");
            // Code 4, reply is an int.
            if (!remote.transact(4, parcel, parcel2, 0)) {
                int i = ShizukuServiceStub.fallbackMarker;
            }
            parcel2.readException();
            return parcel2.readInt();
        } finally {
            parcel2.recycle();
            parcel.recycle();
        }
    }

    public final int getUid() throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("moe.shizuku.server.IShizukuService");
            // Code 3, reply is an int.
            if (!remote.transact(3, parcel, parcel2, 0)) {
                int i = ShizukuServiceStub.fallbackMarker;
            }
            parcel2.readException();
            return parcel2.readInt();
        } finally {
            parcel2.recycle();
            parcel.recycle();
        }
    }

    public final int startWithBundle(ConnectionRecord connection, Bundle bundle) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("moe.shizuku.server.IShizukuService");
            parcel.writeStrongBinder(connection);
            parcel.writeInt(1);
            bundle.writeToParcel(parcel, 0);
            // Code 13 uses the same argument layout as code 12.
            if (!remote.transact(13, parcel, parcel2, 0)) {
                int i = ShizukuServiceStub.fallbackMarker;
            }
            parcel2.readException();
            return parcel2.readInt();
        } finally {
            parcel2.recycle();
            parcel.recycle();
        }
    }

    public final void exit() throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("moe.shizuku.server.IShizukuService");
            // Code 15 sends the single int 21. Apart from the exception header, no reply is read.
            parcel.writeInt(21);
            if (!remote.transact(15, parcel, parcel2, 0)) {
                int i = ShizukuServiceStub.fallbackMarker;
            }
            parcel2.readException();
        } finally {
            parcel2.recycle();
            parcel.recycle();
        }
    }

    public final boolean hasPermission() throws RemoteException {
        Parcel parcelObtain = Parcel.obtain();
        Parcel parcelObtain2 = Parcel.obtain();
        try {
            parcelObtain.writeInterfaceToken("moe.shizuku.server.IShizukuService");
            // Code 17. A non-zero reply int means true.
            if (!remote.transact(17, parcelObtain, parcelObtain2, 0)) {
                int i = ShizukuServiceStub.fallbackMarker;
            }
            parcelObtain2.readException();
            return parcelObtain2.readInt() != 0;
        } finally {
            parcelObtain2.recycle();
            parcelObtain.recycle();
        }
    }
}
