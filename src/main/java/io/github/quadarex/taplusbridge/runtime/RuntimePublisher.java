/*
 * Keeps the framework's copy of the app's configuration in step with two local preference files
 * and exposes progress as a status message. Preference changes and service binds bump a generation
 * counter. They are debounced on the main thread, then published on one worker thread. A publish
 * builds a snapshot, stores it in the framework's remote preferences, connects the runtime bridge
 * and polls its status until the identity matches and ready is set. Any newer generation,
 * including a service death, makes pending publish and confirm steps quit without touching the
 * message.
 */
package io.github.quadarex.taplusbridge.runtime;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.github.libxposed.service.XposedService;
import io.github.libxposed.service.XposedServiceHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class RuntimePublisher { private final Context app; private final SharedPreferences config; private final SharedPreferences rules; private final Handler main=new Handler(Looper.getMainLooper()); private final ExecutorService worker=Executors.newSingleThreadExecutor(task->{Thread thread=new Thread(task,"TaplusBridge-config-sync"); thread.setDaemon(true);return thread;}); private final AtomicLong generation=new AtomicLong(); private volatile XposedService service; private volatile String message="等待框架连接，暂不可冻结本体"; private static volatile RuntimePublisher instance;
 /**
  * Held in a field because SharedPreferences keeps registered listeners only weakly.
  */
 private final SharedPreferences.OnSharedPreferenceChangeListener changed=(preferences,key)->schedule();
 /**
  * Only the death of the service currently held counts. Bumping generation there cancels any
  * publish or confirm still queued for it.
  */
 private RuntimePublisher(Context context){ app=context.getApplicationContext(); config=app.getSharedPreferences("config",Context.MODE_PRIVATE); rules=app.getSharedPreferences("icebridge_rules_v1",Context.MODE_PRIVATE); config.registerOnSharedPreferenceChangeListener(changed); rules.registerOnSharedPreferenceChangeListener(changed); XposedServiceHelper.registerListener(new XposedServiceHelper.OnServiceListener(){ @Override public void onServiceBind(XposedService bound){ service=bound; schedule(); } @Override public void onServiceDied(XposedService dead){ if(service==dead){ generation.incrementAndGet(); service=null; message="框架连接已断开，暂不可冻结本体"; } } }); }
 /**
  * If construction throws, instance stays null, so a later start or synchronize tries again.
  */
 public static synchronized void start(Context context){ if(instance==null){ try{ instance=new RuntimePublisher(context); }catch(RuntimeException error){ Log.w("TaplusBridge","runtime sync unavailable: "+error.getClass().getSimpleName()); } } }
 public static void synchronize(Context context){ start(context); RuntimePublisher current=instance; if(current!=null) current.schedule(); }
 public static String status(){ RuntimePublisher current=instance; return current==null?"等待框架连接，暂不可冻结本体":current.message; }
 /**
  * Debounce: three edits within 100 ms take generations n+1, n+2 and n+3, and only the task
  * holding n+3 still matches and submits a publish.
  */
 private void schedule(){ message="配置已更改，等待系统同步"; long current=generation.incrementAndGet(); main.postDelayed(()->{ if(current==generation.get()) worker.submit(()->publish(current)); },100); }
 // Only the primary user (user id 0) may publish the configuration.
 private void publish(long current){ if(current!=generation.get()) return; XposedService active=service; if(active==null||android.os.Process.myUid()/100000!=0){ message="等待框架连接；独立运行仅支持主用户"; return; } try{ String snapshot=RuntimeSnapshot.from(app); RuntimeSnapshot parsed=RuntimeSnapshot.parse(snapshot); if(current!=generation.get()) return; store(active.getRemotePreferences("taplus-runtime-v1"),snapshot); message="框架已保存配置，等待系统确认"; main.post(()->RuntimeClient.connect(app,()->worker.submit(()->confirm(current,parsed,0)))); }catch(RuntimeException error){ message="配置同步失败，暂不可冻结本体"; Log.w("TaplusBridge","runtime sync failed: "+error.getClass().getSimpleName()); } }
 /**
  * Writes only when the stored value differs, using a synchronous commit, then rereads so that a
  * silent mismatch also throws. publish catches both exceptions as RuntimeException.
  */
 static void store(SharedPreferences remote,String snapshot){ RuntimeSnapshot.parse(snapshot); if(!snapshot.equals(remote.getString("owner_configuration",null)) && !remote.edit().putString("owner_configuration",snapshot).commit()) throw new IllegalStateException("framework_store_failed"); if(!snapshot.equals(remote.getString("owner_configuration",null))) throw new IllegalStateException("framework_store_mismatch"); }
 /**
  * Backoff is 250 << attempt ms: 250, 500, 1000, 2000 and 4000, so up to six status queries over
  * about 7.75 s before the not-ready message is set.
  */
 private void confirm(long current,RuntimeSnapshot expected,int attempt){ Bundle result=RuntimeClient.call(app,"status",null); if(current!=generation.get())return; if(result!=null&&expected.identity.equals(result.getString("identity"))&&result.getBoolean("ready")){ message=expected.independent?"系统已确认配置，可冻结本体":"系统已确认关闭独立运行"; return; } if(attempt<5){ main.postDelayed(()->worker.submit(()->confirm(current,expected,attempt+1)),250L<<attempt); return; } message="配置已保存，系统尚未就绪；更新后请重启再同步"; }
}
