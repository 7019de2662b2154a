/*
 * Obtains and caches the system-side IRuntimeBridge binder, on Android 13 and newer only. connect
 * sends a package-restricted broadcast to "android" carrying a ResultReceiver. A reply with code 1
 * and a live "bridge" binder becomes the shared remote field. call uses that binder and starts a
 * new connect whenever it is missing or a call fails.
 */
package io.github.quadarex.taplusbridge.runtime;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

public final class RuntimeClient { private RuntimeClient() {} public static final String BIND="io.github.quadarex.taplusbridge.RUNTIME_BIND_V1";
 public static final String OPEN="io.github.quadarex.taplusbridge.RUNTIME_OPEN_V1";
 /**
  * remote is read without locks by callers on any thread. connecting lets only one bind request be
  * outstanding at a time.
  */
 private static volatile IRuntimeBridge remote; private static final AtomicBoolean connecting=new AtomicBoolean();
 /**
  * An alive cached binder runs the callback at once without a new broadcast. The compareAndSet
  * makes concurrent callers after the first return silently.
  */
 public static void connect(Context context, Runnable changed){ if(context==null||Build.VERSION.SDK_INT<33) return; IRuntimeBridge existing=remote; if(existing!=null && existing.asBinder().isBinderAlive()){ if(changed!=null) changed.run(); return; } if(!connecting.compareAndSet(false,true)) return; Handler handler=new Handler(Looper.getMainLooper()); ResultReceiver receiver=new ResultReceiver(handler){
  // Runs on the main looper. The death handler clears remote only while it still points at this
  // binder, so a newer connection is not dropped by an old one's death.
  @Override protected void onReceiveResult(int code,Bundle data){ connecting.set(false); if(code!=1||data==null) return; IBinder binder=data.getBinder("bridge"); if(binder==null||!binder.isBinderAlive()) return; remote=IRuntimeBridge.Stub.asInterface(binder); try{binder.linkToDeath(()->{ if(remote!=null&&remote.asBinder()==binder) remote=null; },0);}catch(RemoteException ignored){remote=null;} if(changed!=null) changed.run(); }
 };
 // Round-trip through a Parcel so the extra carries a binder-backed receiver the system side can call back.
 Parcel parcel=Parcel.obtain(); try{ receiver.writeToParcel(parcel,0); parcel.setDataPosition(0); ResultReceiver reply=ResultReceiver.CREATOR.createFromParcel(parcel); context.sendBroadcast(new Intent(BIND).setPackage("android").putExtra("reply", reply)); handler.postDelayed(()->connecting.set(false), 2500); } catch(RuntimeException ignored){ connecting.set(false); } finally { parcel.recycle(); } }
 /**
  * Returns null both when no binder is cached and after any call failure. Each case triggers a
  * reconnect, so a later call may succeed.
  */
 public static Bundle call(Context context,String method,Bundle extras){ IRuntimeBridge current=remote; if(current==null){ connect(context,null); return null; } try{ return current.call(method,extras); } catch(RemoteException | RuntimeException ignored){ remote=null; connect(context,null); return null; } }
 static void testBridge(IRuntimeBridge bridge){ remote=bridge; connecting.set(false); }
}
