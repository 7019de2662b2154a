package io.github.quadarex.taplusbridge.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.IBinder;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import io.github.libxposed.api.StandInFramework;
import io.github.libxposed.service.XposedService;
import io.github.libxposed.service.XposedServiceHelper;
import io.github.quadarex.taplusbridge.TestDevice;
import io.github.quadarex.taplusbridge.hook.TaplusModule;
import io.github.quadarex.taplusbridge.rules.RuleRepository;
import io.github.quadarex.taplusbridge.standin.SystemServerClassLoader;

import unnamed.DragConfig;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowProcess;

/** The module in system_server: the runtime server and the global drag hook, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SystemServerTest {
  static final int HOST_UID = 10050;
  final Application context = ApplicationProvider.getApplicationContext();
  final StandInFramework framework = new StandInFramework();
  final TaplusModule module = new TaplusModule();
  final ClassLoader system = new SystemServerClassLoader(getClass().getClassLoader());
  Object activityTasks;
  Method start;

  @Before
  public void startSystemServer() throws Exception {
    TestDevice.installHost(HOST_UID);
    new RuleRepository(context).saveManualRule(-1, "*", "example.com", "com.app.x", "none", "");
    framework.loadModule(module, true, "system_server");
    framework.systemServerStarting(module, system);
    Class<?> service = system.loadClass("com.android.server.wm.ActivityTaskManagerService");
    activityTasks = service.getConstructor(Context.class).newInstance(context);
    start = service.getDeclaredMethod("startActivityAsUser", android.app.IApplicationThread.class, String.class,
        String.class, Intent.class, String.class, IBinder.class, String.class, int.class, int.class,
        android.app.ProfilerInfo.class, Bundle.class, int.class);
    ShadowProcess.setUid(1000);
  }

  @After
  public void reset() {
    BridgeTransport.testReset();
  }

  Object startActivity(String callingPackage, Intent intent) throws Throwable {
    return framework.invoke(start, activityTasks, null, callingPackage, null, intent, null, null, null, -1, 0, null, null, 0);
  }

  void publish() {
    RuntimePublisher.store(framework.getRemotePreferences(RuntimeSnapshot.GROUP), RuntimeSnapshot.from(context));
  }

  /**
   * The host's bind broadcast with a reply receiver, answered on the runtime's thread; the binder it
   * hands back becomes the host's bridge. (RuntimeClient.connect sends the same broadcast with its
   * receiver parcelled, which Robolectric cannot carry in one process.)
   */
  Bundle bind() throws Exception {
    IBinder[] bridge = {null};
    context.sendBroadcast(new Intent(RuntimeClient.BIND).setPackage("android").putExtra("reply",
        new ResultReceiver(new Handler(Looper.getMainLooper())) {
          @Override protected void onReceiveResult(int code, Bundle data) {
            if (code == 1) bridge[0] = data.getBinder("bridge");
          }
        }));
    for (int i = 0; i < 100 && bridge[0] == null; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    RuntimeClient.testBridge(IRuntimeBridge.Stub.asInterface(bridge[0]));
    return RuntimeClient.call(context, "status", null);
  }

  @Test
  public void installsTheRuntimeAndTheDragHooks() {
    assertTrue(framework.hookIds().toString(), framework.hookIds().containsAll(java.util.List.of(
        "taplusbridge:runtime-start", "taplusbridge:global-drag-end", "taplusbridge:global-drag-13")));
    assertTrue(framework.logLines().toString(), framework.logLines().stream().anyMatch(l -> l.contains("drag stage=installed signatures=1 display_layout=split")));
  }

  @Test
  public void hostBindsThePublishedRuntimeAndItRoutesByTheSnapshot() throws Throwable {
    publish();
    // the first activity start brings the server up with the system context
    startActivity("com.android.launcher", new Intent(Intent.ACTION_MAIN));
    assertEquals(Intent.ACTION_MAIN, shadowOf(context).getNextStartedActivity().getAction());
    ShadowBinder.setCallingUid(HOST_UID);
    Bundle status = bind();
    assertNotNull("bind answered", status);
    assertTrue(status.getBoolean("ready"));
    assertEquals(RuntimeSnapshot.parse(RuntimeSnapshot.from(context)).identity, status.getString("identity"));

    TestDevice.installViewer("com.app.x", 10100, true);
    Bundle request = new Bundle();
    request.putString("url", "https://a.example.com/p");
    request.putString("source", "com.tencent.mm");
    Intent direct = RuntimeClient.call(context, "prepare", request).getParcelable("direct");
    assertEquals("com.app.x", direct.getPackage());

    TestDevice.setEnabled("com.app.x", false);
    String token = RuntimeClient.call(context, "prepare", request).getString("system_token");
    assertEquals(43, token.length());
    Intent open = new Intent(RuntimeClient.OPEN).setPackage("android").putExtra("system_token", token);
    assertEquals(0, startActivity("com.miui.contentextension", open));
    assertNull("consumed, not started", shadowOf(context).getNextStartedActivity());
    assertTrue(framework.logLines().toString(), framework.logLines().stream().anyMatch(l -> l.contains("runtime launch claimed")));
  }

  @Test
  public void theHostTurnsToTheRuntimeWhenTheAppIsFrozen() throws Throwable {
    TaplusModule host = new TaplusModule();
    framework.loadModule(host, false, "com.miui.contentextension");
    framework.packageReady(host, "com.miui.contentextension", getClass().getClassLoader());
    framework.invoke(android.app.Application.class.getDeclaredMethod("onCreate"), context); // runtime-connect
    org.robolectric.Robolectric.setupContentProvider(io.github.quadarex.taplusbridge.bridge.BridgeProvider.class,
        io.github.quadarex.taplusbridge.bridge.BridgeContract.AUTHORITY);
    TestDevice.installViewer("com.app.x", 10100, false);
    Bundle request = new Bundle();
    request.putString("url", "https://a.example.com/p");
    request.putString("source", "com.tencent.mm");
    ShadowBinder.setCallingUid(HOST_UID);
    assertEquals("the app's provider", 43, BridgeTransport.call(context, "prepare", request).getString("token").length());
    context.getPackageManager().setApplicationEnabledSetting(context.getPackageName(),
        android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    assertEquals("runtime_unavailable", BridgeTransport.call(context, "prepare", request).getString("reason"));
    publish();
    startActivity("com.android.launcher", new Intent(Intent.ACTION_MAIN));
    bind();
    assertEquals("the runtime", 43, BridgeTransport.call(context, "prepare", request).getString("system_token").length());
  }

  @Test
  public void theRuntimeServesOnlyTheHostAndItsOwnFreshTickets() throws Throwable {
    publish();
    startActivity("com.android.launcher", new Intent(Intent.ACTION_MAIN));
    ShadowBinder.setCallingUid(HOST_UID);
    bind();
    TestDevice.installViewer("com.app.x", 10100, false);
    Bundle request = new Bundle();
    request.putString("url", "https://a.example.com/p");
    request.putString("source", "com.tencent.mm");
    // another app may call nothing; the module app only status
    ShadowBinder.setCallingUid(10300);
    assertEquals("unauthorized", RuntimeClient.call(context, "prepare", request).getString("reason"));
    ShadowBinder.setCallingUid(context.getApplicationInfo().uid);
    assertTrue(RuntimeClient.call(context, "status", null).containsKey("ready"));
    assertEquals("unauthorized", RuntimeClient.call(context, "prepare", request).getString("reason"));
    // with the host in front a ticket passes the open checks once, and only while the snapshot it
    // was issued under stands and within 20 s
    android.app.ActivityManager.RunningTaskInfo front = new android.app.ActivityManager.RunningTaskInfo();
    front.topActivity = new android.content.ComponentName("com.miui.contentextension", "com.miui.contentextension.Main");
    shadowOf(context.getSystemService(android.app.ActivityManager.class)).setTasks(java.util.List.of(front));
    ShadowBinder.setCallingUid(HOST_UID);
    String first = RuntimeClient.call(context, "prepare", request).getString("system_token");
    String second = RuntimeClient.call(context, "prepare", request).getString("system_token");
    Intent open = new Intent(RuntimeClient.OPEN).setPackage("android");
    startActivity("com.miui.contentextension", open.putExtra("system_token", first));
    awaitLog("runtime launch submitted", 1);
    startActivity("com.miui.contentextension", open);
    awaitLog("runtime launch declined: invalid_ticket", 1);
    new RuleRepository(context).saveManualRule(-1, "*", "other.org", "com.app.x", "none", "");
    publish();
    startActivity("com.miui.contentextension", open.putExtra("system_token", second));
    awaitLog("outcome=declined", 1);
    context.getPackageManager().setApplicationEnabledSetting("com.app.x", // the first open thawed it
        android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(6)); // past the installed-state cache
    String late = RuntimeClient.call(context, "prepare", request).getString("system_token");
    org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(21));
    startActivity("com.miui.contentextension", open.putExtra("system_token", late));
    awaitLog("outcome=declined", 2);
  }

  @Test
  public void theModulesDragLaunchStartsTheHostServiceAndNoOtherCallerMay() throws Throwable {
    publish();
    startActivity("com.android.launcher", new Intent(Intent.ACTION_MAIN));
    ShadowBinder.setCallingUid(HOST_UID);
    bind();
    TestDevice.install("com.tencent.mm", 10100, true);
    String token = "drag_token-0123456789abcdefghijklmnopqrstuv";
    ShadowBinder.setCallingUid(context.getApplicationInfo().uid);
    io.github.quadarex.taplusbridge.drag.DragActivity.requestDragLaunch(context, token, "com.tencent.mm", false);
    Intent started = shadowOf(context).getNextStartedService();
    assertEquals("io.github.quadarex.taplusbridge.DRAG_ACTION", started.getAction());
    assertEquals("com.miui.contentextension.services.TextContentExtensionService", started.getComponent().getClassName());
    assertEquals(token, started.getStringExtra("drag_token"));
    Bundle request = new Bundle();
    request.putString("token", token);
    request.putString("source", "com.tencent.mm");
    for (int uid : new int[] {HOST_UID, 10300}) {
      ShadowBinder.setCallingUid(uid);
      assertEquals("unauthorized", RuntimeClient.call(context, "drag_launch", request).getString("reason"));
    }
    assertNull(shadowOf(context).getNextStartedService());
  }

  void awaitLog(String part, long count) throws InterruptedException {
    for (int i = 0; i < 100 && framework.logLines().stream().filter(l -> l.contains(part)).count() < count; i++) Thread.sleep(20);
    assertEquals(framework.logLines().toString(), count, framework.logLines().stream().filter(l -> l.contains(part)).count());
  }

  @Test
  public void aSystemServerWithoutTheDragMembersInstallsNoDragHook() {
    StandInFramework other = new StandInFramework();
    TaplusModule bare = new TaplusModule();
    other.loadModule(bare, true, "system_server");
    other.systemServerStarting(bare, new ClassLoader(null) {});
    assertTrue(other.logLines().toString(), other.logLines().stream().anyMatch(l -> l.contains(
        "drag stage=unavailable contract_stage=class member=DragDropController exception=ClassNotFoundException")));
    assertTrue(other.hookIds().isEmpty());
  }

  @Test
  public void theAppPublishesItsSnapshotThroughTheFrameworkService() throws Exception {
    RuntimePublisher.start(context);
    XposedServiceHelper.bind(new XposedService(framework));
    SharedPreferences remote = framework.getRemotePreferences(RuntimeSnapshot.GROUP);
    for (int i = 0; i < 100 && remote.getString(RuntimeSnapshot.KEY, null) == null; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
      Thread.sleep(20);
    }
    assertEquals(RuntimeSnapshot.from(context), remote.getString(RuntimeSnapshot.KEY, null));
    assertEquals("framework_store", "框架已保存配置，等待系统确认", RuntimePublisher.status());
    XposedServiceHelper.reset();
  }

  @Test
  public void aGlobalTextDragFromAnAppOpensTheDragOverlay() throws Throwable {
    context.getSharedPreferences("config", 0).edit().putString("drag_settings",
        new DragConfig(true, "portal", "share", "lens", "translate", false, java.util.List.of(), 2000, 2000).toJson()).commit();
    publish();
    TestDevice.install("com.tencent.mm", 10100, true);
    shadowOf(context.getPackageManager()).setPackagesForUid(10100, "com.tencent.mm");
    Object windows = system.loadClass("com.android.server.wm.WindowManagerService").getConstructor(Context.class).newInstance(context);
    Class<?> drops = system.loadClass("com.android.server.wm.DragDropController");
    Object controller = drops.getConstructor(windows.getClass()).newInstance(windows);
    Method performDrag = null;
    for (Method method : drops.getDeclaredMethods()) if (method.getName().equals("performDrag")) performDrag = method;
    ClipData text = ClipData.newPlainText("drag", "see https://a.example.com/x");

    Object token = framework.invoke(performDrag, controller, 1, 10100, null, 256, null, 0, 0, 0, 0f, 0f, 0f, 0f, text);
    assertNotNull("the drag proceeds", token);
    shadowOf(Looper.getMainLooper()).idle();
    Intent overlay = shadowOf(context).getNextStartedActivity();
    assertEquals(framework.logLines().toString(), "io.github.quadarex.taplusbridge.drag.DragActivity", overlay.getComponent().getClassName());
    assertEquals("com.tencent.mm", overlay.getStringExtra("source"));
    assertEquals(0, overlay.getIntExtra("display", -1));
    assertTrue(overlay.getLongExtra("started_elapsed", -1) >= 0);

    // the drag's end clears the state; an app drag that is not global is let through untouched
    java.lang.reflect.Field current = drops.getDeclaredField("mDragState");
    current.setAccessible(true);
    Object state = current.get(controller);
    framework.invoke(state.getClass().getDeclaredMethod("closeLocked"), state);
    framework.invoke(performDrag, controller, 1, 10100, null, 0, null, 0, 0, 0, 0f, 0f, 0f, 0f, text);
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(context).getNextStartedActivity());
  }
}
