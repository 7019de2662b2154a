/*
 * Binder interface through which a client asks a service to thaw a package for an Android user,
 * cancel a request by its id, or shut the service down. asInterface returns the local object when
 * the binder lives in the same process. Otherwise it wraps the binder in Proxy, which writes the
 * interface token and arguments into a Parcel and calls transact. Stub.onTransact reads them back
 * in the same order and dispatches to the abstract methods. Results and exceptions travel in the
 * reply parcel, and _Parcel marks a nullable Bundle with a leading int flag.
 */
package io.github.quadarex.taplusbridge.thaw;

public interface IThawService extends android.os.IInterface {
  public static final java.lang.String DESCRIPTOR =
      "io.github.quadarex.taplusbridge.thaw.IThawService";

  public android.os.Bundle thaw(java.lang.String packageName, int userId, java.lang.String requestId)
      throws android.os.RemoteException;

  public void cancel(java.lang.String requestId) throws android.os.RemoteException;

  public void destroy() throws android.os.RemoteException;

  public static abstract class Stub extends android.os.Binder implements io.github.quadarex.taplusbridge.thaw.IThawService {
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null. A same-process binder whose local interface implements this type
     * is returned directly, so its calls skip parceling.
     */
    public static io.github.quadarex.taplusbridge.thaw.IThawService asInterface(android.os.IBinder binder) {
      if (binder == null) {
        return null;
      }
      android.os.IInterface local = binder.queryLocalInterface(DESCRIPTOR);
      if (local != null && (local instanceof io.github.quadarex.taplusbridge.thaw.IThawService)) {
        return (io.github.quadarex.taplusbridge.thaw.IThawService) local;
      }
      return new io.github.quadarex.taplusbridge.thaw.IThawService.Stub.Proxy(binder);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
        int flags) throws android.os.RemoteException {
      // Only codes in the user call range are checked against the interface token; system codes
      // outside it, such as INTERFACE_TRANSACTION, skip the check.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }

        case TRANSACTION_thaw: {
          // Arguments must be read in the exact order Proxy.thaw writes them: package name, user
          // id, then request id.
          java.lang.String packageName20 = data.readString();
          int userId21 = data.readInt();
          java.lang.String requestId22 = data.readString();
          android.os.Bundle result = this.thaw(packageName20, userId21, requestId22);
          // The no-exception marker must come before the result, because Proxy calls readException
          // before reading the Bundle.
          reply.writeNoException();
          io.github.quadarex.taplusbridge.thaw.IThawService._Parcel.writeTypedObject(reply, result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }

        // Cancel arrives as a one-way call, so nothing is written to the reply.
        case TRANSACTION_cancel: {
          java.lang.String requestId23 = data.readString();
          this.cancel(requestId23);
          return true;
        }

        case TRANSACTION_destroy: {
          this.destroy();
          reply.writeNoException();
          return true;
        }

        default: {
          // Unknown codes fall back to Binder's default handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    private static class Proxy implements io.github.quadarex.taplusbridge.thaw.IThawService {
      /**
       * The remote binder that every call is sent through.
       */
      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      public java.lang.String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public android.os.Bundle thaw(java.lang.String packageName, int userId,
          java.lang.String requestId) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        android.os.Bundle result;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(packageName);
          data.writeInt(userId);
          data.writeString(requestId);
          // The returned status is not used; an exception thrown by the remote side is rethrown
          // from the reply by readException.
          boolean status = mRemote.transact(Stub.TRANSACTION_thaw, data, reply, 0);
          reply.readException();
          result = io.github.quadarex.taplusbridge.thaw.IThawService._Parcel.readTypedObject(reply, android.os.Bundle.CREATOR);
        } finally {
          // Both parcels are recycled in finally, so they go back to the pool even when transact
          // or readException throws.
          reply.recycle();
          data.recycle();
        }
        return result;
      }

      @Override
      public void cancel(java.lang.String requestId) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(requestId);
          // A one-way transaction with no reply parcel returns without waiting, and no remote
          // exception can come back from it.
          boolean status = mRemote.transact(Stub.TRANSACTION_cancel, data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }

      @Override
      public void destroy() throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          boolean status = mRemote.transact(Stub.TRANSACTION_destroy, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }

    static final int TRANSACTION_thaw = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

    static final int TRANSACTION_cancel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

    static final int TRANSACTION_destroy = (16777114 + 1);
  }

  /**
   * No-op implementation: thaw yields null, cancel and destroy do nothing, and asBinder returns
   * null.
   */
  class Default implements io.github.quadarex.taplusbridge.thaw.IThawService {
    @Override
    public android.os.Bundle thaw(java.lang.String packageName, int userId,
        java.lang.String requestId) throws android.os.RemoteException {
      return null;
    }

    @Override
    public void cancel(java.lang.String requestId) throws android.os.RemoteException {}

    @Override
    public void destroy() throws android.os.RemoteException {}

    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }

  class _Parcel {
    private static <T> T readTypedObject(android.os.Parcel parcel,
        android.os.Parcelable.Creator<T> creator) {
      // A zero flag means the writer had a null value, so nothing more is read.
      if (parcel.readInt() != 0) {
        return creator.createFromParcel(parcel);
      }
      return null;
    }

    private static <T extends android.os.Parcelable> void writeTypedObject(android.os.Parcel parcel,
        T value, int parcelableFlags) {
      if (value != null) {
        // Writing 1 before the object's data tells the reader to call the creator; a null value
        // writes only 0.
        parcel.writeInt(1);
        value.writeToParcel(parcel, parcelableFlags);
      } else {
        parcel.writeInt(0);
      }
    }
  }
}
