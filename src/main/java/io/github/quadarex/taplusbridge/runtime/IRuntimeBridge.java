/*
 * Defines a binder interface with one operation, call(method, extras) returning a Bundle, in the
 * usual Stub/Proxy shape. On the client side Proxy writes the descriptor token, the method name
 * and a nullable Bundle into a Parcel and transacts. On the serving side Stub.onTransact reads
 * them back in the same order, runs the subclass's call and writes the result. Default answers
 * null, and _Parcel frames each nullable Bundle with a presence marker.
 */
package io.github.quadarex.taplusbridge.runtime;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IRuntimeBridge extends IInterface {
  String DESCRIPTOR = "io.github.quadarex.taplusbridge.runtime.IRuntimeBridge";
  Bundle call(String method, Bundle extras) throws RemoteException;
  abstract class Stub extends Binder implements IRuntimeBridge {
    static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;
    public Stub() { attachInterface(this, DESCRIPTOR); }
    /**
     * A binder from the same process yields the local object directly, skipping parceling; a
     * remote one is wrapped in a Proxy.
     */
    public static IRuntimeBridge asInterface(IBinder binder) {
      if (binder == null) return null;
      IInterface local = binder.queryLocalInterface(DESCRIPTOR);
      if (local != null && local instanceof IRuntimeBridge) return (IRuntimeBridge) local;
      return new Proxy(binder);
    }
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Every user transaction must start with the token that Proxy writes via
      // writeInterfaceToken; enforceInterface rejects a parcel whose descriptor differs.
      if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) data.enforceInterface(DESCRIPTOR);
      // Answers the framework's descriptor query without running any bridge logic.
      if (code == INTERFACE_TRANSACTION) { reply.writeString(DESCRIPTOR); return true; }
      if (code == TRANSACTION_call) {
        String method = data.readString();
        Bundle extras = _Parcel.readTypedObject(data, Bundle.CREATOR);
        Bundle result = call(method, extras);
        reply.writeNoException();
        // The reply must be written after writeNoException, because Proxy calls readException
        // before reading the Bundle.
        _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        return true;
      }
      return super.onTransact(code, data, reply, flags);
    }
    @Override public IBinder asBinder() { return this; }
    private static class Proxy implements IRuntimeBridge {
      private IBinder remote;
      Proxy(IBinder remote) { this.remote = remote; }
      @Override public IBinder asBinder() { return remote; }
      public String getInterfaceDescriptor() { return DESCRIPTOR; }
      @Override public Bundle call(String method, Bundle extras) throws RemoteException {
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        // The write order here has to match the read order in onTransact: token, method string,
        // then marker plus Bundle. readException rethrows an exception reported by the remote side
        // before the result is read.
        try { data.writeInterfaceToken(DESCRIPTOR); data.writeString(method); _Parcel.writeTypedObject(data, extras, 0); remote.transact(TRANSACTION_call, data, reply, 0); reply.readException(); return _Parcel.readTypedObject(reply, Bundle.CREATOR); }
        finally { reply.recycle(); data.recycle(); }
      }
    }
  }
  /**
   * Returns null for both the binder and every call.
   */
  class Default implements IRuntimeBridge { @Override public IBinder asBinder() { return null; } @Override public Bundle call(String method, Bundle extras) throws RemoteException { return null; } }
  class _Parcel {
    /**
     * A leading int of 0 means null; any other value means a Bundle follows.
     */
    private static <T> T readTypedObject(Parcel in, Parcelable.Creator<T> creator) { return in.readInt() != 0 ? creator.createFromParcel(in) : null; }
    /**
     * Writes 1 then the object, or just 0 for null, which is the framing readTypedObject expects.
     */
    private static <T extends Parcelable> void writeTypedObject(Parcel out, T value, int flags) { if (value != null) { out.writeInt(1); value.writeToParcel(out, flags); } else out.writeInt(0); }
  }
}
