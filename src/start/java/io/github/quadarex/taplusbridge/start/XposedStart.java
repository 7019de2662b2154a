package io.github.quadarex.taplusbridge.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import androidx.test.core.app.ApplicationProvider;

import com.miui.contentextension.App;
import com.miui.contentextension.clipboard.utils.ClipboardUtils;
import com.miui.contentextension.data.common.ContentExtensionConfig;
import com.miui.contentextension.data.recognition.TextRecommendationInfo;
import com.miui.contentextension.services.TextContentExtensionService;
import com.miui.contentextension.text.cardview.TaplusRecognitionExpandedImageCard;
import com.miui.contentextension.text.cardview.TaplusRecommendShrinkCard;
import com.miui.contentextension.text.floatview.TaplusSplashFloatView;
import com.miui.contentextension.utils.AppsUtils;

import io.github.libxposed.api.StandInFramework;
import io.github.libxposed.api.XposedModule;
import io.github.libxposed.service.XposedService;
import io.github.libxposed.service.XposedServiceHelper;
import io.github.quadarex.taplusbridge.TestDevice;
import io.github.quadarex.taplusbridge.bridge.BridgeContract;
import io.github.quadarex.taplusbridge.bridge.BridgeProvider;
import io.github.quadarex.taplusbridge.rules.RuleRepository;
import io.github.quadarex.taplusbridge.runtime.IRuntimeBridge;
import io.github.quadarex.taplusbridge.runtime.RuntimeClient;
import io.github.quadarex.taplusbridge.runtime.RuntimePublisher;
import io.github.quadarex.taplusbridge.runtime.RuntimeSnapshot;
import io.github.quadarex.taplusbridge.standin.SystemServerClassLoader;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import miui.contentcatcher.sdk.ClientCatcherResult;
import miui.contentcatcher.sdk.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowProcess;

import unnamed.CaptureSession;
import unnamed.DragConfig;
import unnamed.DragTokens;
import unnamed.DropPayload;
import unnamed.LensPanel;
import unnamed.LensSession;
import unnamed.LinkChoice;
import unnamed.SourceScope;

/**
 * `mvn -Pstart test -Dstart.class=XposedStart`: plays LSPosed (loads the module named in
 * META-INF/xposed/java_init.list into the host com.miui.contentextension, another app and
 * system_server, on the stand-in framework and the host and system_server stand-ins), prints the
 * hooks and the module's log, then plays the host and the system: a recommendation card for
 * start.url (routed by the rule *, start.host, start.target; frozen per start.frozen), a card with
 * two links, a translation card, a copied URL, the source app start.source, a text selection in
 * start.source offering the browser (start.target), the URL card tapped and long-pressed on the
 * result panel (a freeform window), the source scope (start.source only, then all but it), the
 * image card's Lens action (LensService bound, Google's page played reporting two matches), a
 * runtime bind and prepare, the host's application created (the runtime answering its card once the
 * app is disabled), a text drag out of start.source, a portal drag handed to the host, and the app's
 * published snapshot read back. A frozen target is disabled by the user, and the result card's tap
 * thaws it first.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {XposedStart.BinderResultReceiver.class, io.github.quadarex.taplusbridge.standin.ShadowHostTokenSurfaceView.class})
public class XposedStart {
  /**
   * The platform's ResultReceiver.send: a receiver read back from a Parcel calls its sender through
   * the binder (Robolectric's own shadow calls the copy's empty onReceiveResult instead).
   */
  @org.robolectric.annotation.Implements(ResultReceiver.class)
  public static class BinderResultReceiver {
    @org.robolectric.annotation.RealObject ResultReceiver real;

    @org.robolectric.annotation.Implementation
    protected void send(int code, Bundle data) {
      org.robolectric.util.reflector.Reflector.reflector(Platform.class, real).send(code, data);
    }

    @org.robolectric.util.reflector.ForType(ResultReceiver.class)
    interface Platform {
      @org.robolectric.util.reflector.Direct void send(int code, Bundle data);
    }
  }

  static final int HOST_UID = 10050, SOURCE_UID = 10200;
  final Application context = ApplicationProvider.getApplicationContext();
  final StandInFramework framework = new StandInFramework();

  XposedModule load(boolean systemServer, String process) throws Exception {
    String entry;
    try (InputStream list = getClass().getClassLoader().getResourceAsStream("META-INF/xposed/java_init.list")) {
      entry = new String(list.readAllBytes(), StandardCharsets.UTF_8).trim();
    }
    XposedModule module = (XposedModule) Class.forName(entry).getConstructor().newInstance();
    framework.loadModule(module, systemServer, process);
    return module;
  }

  @Test
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
  public void lsposedThenHostAndSystem() throws Throwable {
    String url = System.getProperty("start.url", "https://a.example.com/p");
    String source = System.getProperty("start.source", "com.tencent.mm");
    String target = System.getProperty("start.target", "com.app.x");
    TestDevice.clearSuLog();
    TestDevice.installHost(HOST_UID);
    boolean frozen = Boolean.parseBoolean(System.getProperty("start.frozen", "false"));
    TestDevice.installViewer(target, 10100, !frozen);
    // frozen as the package manager reports an app the user disabled
    if (frozen) context.getPackageManager().setApplicationEnabledSetting(target, android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
    TestDevice.install(source, SOURCE_UID, true);
    shadowOf(context.getPackageManager()).setPackagesForUid(SOURCE_UID, source);
    new RuleRepository(context).saveManualRule(-1, "*", System.getProperty("start.host", "example.com"), target, "none", "");
    context.getSharedPreferences("config", 0).edit().putString("drag_settings",
        new DragConfig(true, "portal", "share", "lens", "translate", false, List.of(), 2000, 2000).toJson()).commit();
    context.getSharedPreferences("translation_private", 0).edit().putString("settings",
        "{\"schema\":1,\"mode\":\"AI\",\"appComponent\":\"\",\"appAction\":\"\",\"endpoint\":\"https://api.example.com/v1/chat\","
            + "\"apiKey\":\"key\",\"model\":\"model\",\"targetLanguage\":\"中文\",\"systemPrompt\":\"translate\"}").commit();
    Robolectric.setupContentProvider(BridgeProvider.class, BridgeContract.AUTHORITY);

    // LSPosed: the host, one other scoped app, system_server (uid 1000)
    XposedModule host = load(false, "com.miui.contentextension");
    framework.packageReady(host, "com.miui.contentextension", getClass().getClassLoader());
    framework.packageReady(load(false, source), source, getClass().getClassLoader());
    ShadowProcess.setUid(1000);
    ClassLoader system = new SystemServerClassLoader(getClass().getClassLoader());
    framework.systemServerStarting(load(true, "system_server"), system);
    System.out.println("hooks installed: " + framework.hookIds());

    // the app publishes its settings snapshot through the framework service
    XposedServiceHelper.bind(new XposedService(framework));
    for (int i = 0; i < 100 && framework.getRemotePreferences(RuntimeSnapshot.GROUP).getString(RuntimeSnapshot.KEY, null) == null; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(20);
    }
    System.out.println("published snapshot read back: " + framework.getRemotePreferences(RuntimeSnapshot.GROUP).getString(RuntimeSnapshot.KEY, null));
    System.out.println("settings sync row: " + RuntimePublisher.status());

    // the host
    ShadowBinder.setCallingUid(HOST_UID);
    Method open = AppsUtils.class.getDeclaredMethod("generateOpenIntent", Context.class, TextRecommendationInfo.class);
    TextRecommendationInfo card = new TextRecommendationInfo();
    card.cat = "URL";
    card.title = url;
    card.detailUrl = url;
    System.out.println("card " + url + ": host " + AppsUtils.generateOpenIntent(context, card) + " -> " + framework.invoke(open, null, context, card));
    TextRecommendationInfo links = new TextRecommendationInfo();
    links.cat = "URL";
    links.detailUrl = url;
    CaptureSession.cardsByView.put(links, new LinkChoice(List.of(url, url + "/2"), source, false));
    System.out.println("card with two links -> " + framework.invoke(open, null, context, links));
    TextRecommendationInfo translate = new TextRecommendationInfo();
    translate.cat = "TRANSLATE";
    translate.title = "Hello world";
    System.out.println("translate card -> " + framework.invoke(open, null, context, translate));
    Method ner = ClipboardUtils.class.getDeclaredMethod("generateNerIntent", Context.class, String.class, String.class);
    System.out.println("copied URL: host " + ClipboardUtils.generateNerIntent(context, "URL", url) + " -> " + framework.invoke(ner, null, context, "URL", url));
    TextContentExtensionService service = inHost(new TextContentExtensionService());
    ClientCatcherResult result = new ClientCatcherResult();
    result.setInjectorToken(new Token(source, source + ".Main", "t", 1));
    framework.invoke(TextContentExtensionService.class.getDeclaredMethod("onStartCommand", Intent.class, int.class, int.class), service, new Intent(), 0, 1);
    framework.invoke(TextContentExtensionService.class.getDeclaredMethod("parseInjectorToken", ClientCatcherResult.class), service, result);
    System.out.println("recognition from " + source + ": source passed on = " + ((io.github.quadarex.taplusbridge.hook.TaplusModule) host).getSourceOrigin());
    recognition(service, source, url);
    scopeCapture(service, source);
    menuRetention(service, source);

    // the result panel: a tap on the card opens it as the host does, a long press in a freeform window
    shadowOf(context.getPackageManager()).setSystemFeature("android.software.freeform_window_management", true);
    TaplusSplashFloatView panel = new TaplusSplashFloatView(context, false);
    TaplusRecommendShrinkCard shrink = new TaplusRecommendShrinkCard(context);
    shrink.setTag(card);
    java.lang.reflect.Field panelCards = TaplusSplashFloatView.class.getDeclaredField("mRecognitionCard");
    panelCards.setAccessible(true);
    ((android.view.ViewGroup) panelCards.get(panel)).addView(shrink);
    panel.showRecognizeFloatView();
    shadowOf(Looper.getMainLooper()).idle();
    framework.invoke(TaplusSplashFloatView.class.getDeclaredMethod("initRecommendCards"), panel);
    for (String gesture : new String[] {"performClick", "performLongClick"}) {
      shadowOf(context).clearNextStartedActivities();
      framework.invoke(android.view.View.class.getDeclaredMethod(gesture), shrink);
      if (frozen && gesture.equals("performClick") && shadowOf(context).peekNextStartedActivity() == null) {
        // a matched card waits while the bridge thaws the target as root; the start plays the package manager
        System.out.println("result card performClick on the frozen " + target + " -> nothing started yet, thaw pending");
        TestDevice.awaitCommand("pm unhide --user 0 " + target);
        TestDevice.setEnabled(target, true);
        context.getPackageManager().setApplicationEnabledSetting(target, android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
        for (int i = 0; i < 200 && shadowOf(context).peekNextStartedActivity() == null; i++) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println("  thaw commands " + TestDevice.suLog() + " -> opened " + shadowOf(context).getNextStartedActivity());
        // the user freezes it again
        TestDevice.setEnabled(target, false);
        context.getPackageManager().setApplicationEnabledSetting(target, android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        continue;
      }
      org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(context).getNextStartedActivityForResult();
      System.out.println("result card " + gesture + " -> " + (opened == null
          ? "nothing started, toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
          : opened.intent + " windowing mode " + opened.options.getInt("android.activity.windowingMode")
              + " bounds " + android.app.ActivityOptions.fromBundle(opened.options).getLaunchBounds()));
    }

    // the source scope: the app's settings allow only start.source; the host's blacklist and its gate follow
    context.getSharedPreferences("config", 0).edit().putString("source_scope",
        new SourceScope(true, 2, List.of(), List.of(source)).toJson()).commit();
    App hostApp = new App();
    Method attach = android.content.ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
    attach.setAccessible(true);
    attach.invoke(hostApp, context);
    framework.invoke(App.class.getDeclaredMethod("onCreate"), hostApp);
    ContentExtensionConfig hostConfig = ContentExtensionConfig.getInstance(context);
    framework.invoke(ContentExtensionConfig.class.getDeclaredMethod("updateBlacklistAndProvider"), hostConfig);
    Method gate = ContentExtensionConfig.class.getDeclaredMethod("getConfigWithUser", Context.class, String.class, String.class, android.graphics.Point.class);
    for (String app : new String[] {source, target}) {
      System.out.println("source scope: recognition config for " + app + " -> " + framework.invoke(gate, hostConfig, context, app, app + ".Main", null));
    }
    context.getSharedPreferences("config", 0).edit().putString("source_scope",
        new SourceScope(true, 1, List.of(source), List.of()).toJson()).commit();
    context.sendBroadcast(new Intent("io.github.quadarex.taplusbridge.SOURCE_SCOPE_CHANGED"));
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("source scope changed to blacklist " + source + ": recognition config for " + source + " -> "
        + framework.invoke(gate, hostConfig, context, source, source + ".Main", null));
    context.getSharedPreferences("config", 0).edit().remove("source_scope").commit();

    // the expanded image card: its 识图 action uploads the picked image to the module app's LensService
    TaplusRecognitionExpandedImageCard imageCard = new TaplusRecognitionExpandedImageCard(context);
    context.getSystemService(android.view.WindowManager.class).addView(imageCard, new android.view.WindowManager.LayoutParams(
        android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, android.graphics.PixelFormat.TRANSLUCENT));
    shadowOf(Looper.getMainLooper()).idle();
    TextContentExtensionService.setBitmap(android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888));
    framework.invoke(TaplusRecognitionExpandedImageCard.class.getDeclaredMethod("refresh"), imageCard);
    java.lang.reflect.Field recognize = TaplusRecognitionExpandedImageCard.class.getDeclaredField("mRecognizeObject");
    recognize.setAccessible(true);
    android.widget.TextView lens = (android.widget.TextView) recognize.get(imageCard);
    for (int i = 0; i < 100 && !"识图".contentEquals(lens.getText()); i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
    System.out.println("image card action (lens_config on): " + lens.getText());
    // LensService lives in the module app's process: the host's calls reach it through parcels
    List<Integer> lensCalls = new java.util.concurrent.CopyOnWriteArrayList<>();
    IBinder lensStub = Robolectric.buildService(io.github.quadarex.taplusbridge.lens.LensService.class).create().get().onBind(new Intent());
    shadowOf(context).setComponentNameAndServiceForBindService(
        new android.content.ComponentName(context, io.github.quadarex.taplusbridge.lens.LensService.class), new android.os.Binder() {
          @Override protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            lensCalls.add(code);
            return lensStub.transact(code, data, reply, flags);
          }
        });
    framework.invoke(TaplusRecognitionExpandedImageCard.class.getDeclaredMethod("onClick", android.view.View.class), imageCard, lens);
    // one main-thread task at a time, so the upload can be held before the session queues it
    for (int i = 0; i < 500 && LensSession.active == null; i++) {
      if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10); else shadowOf(Looper.getMainLooper()).runOneTask();
    }
    LensSession lensSession = LensSession.active;
    LensPanel lensPanel = (LensPanel) LensPanel.activePanelRef.get();
    if (lensSession != null) {
      // Google Lens is not reachable here: the upload waits, and the start plays Google's page
      lensSession.executor.execute(() -> {
        try { new java.util.concurrent.CountDownLatch(1).await(); } catch (InterruptedException closed) { }
      });
      for (int i = 0; i < 3000 && lensSession.webView == null; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
      System.out.println("Lens sheet shows: " + texts(lensPanel.contentLayout));
      if (lensSession.webView == null) System.out.println("  the session made no WebView within 60 s");
      else {
        shadowOf(lensSession.webView).getWebViewClient().onPageStarted(lensSession.webView, "https://lens.google.com/search?p=abc&vsrid=xyz", null);
        shadowOf(lensSession.webView).getWebViewClient().onPageFinished(lensSession.webView, "https://lens.google.com/search?p=abc&vsrid=xyz");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        org.json.JSONArray matches = new org.json.JSONArray();
        for (int i = 0; i < 2; i++) matches.put(new org.json.JSONObject().put("page_url", "https://shop" + i + ".example.com/item")
            .put("title", "Item " + i).put("source_name", "shop" + i));
        shadowOf(lensSession.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(org.json.JSONObject.quote(new org.json.JSONObject()
            .put("request_id", lensSession.request.getString("request_id")).put("page_generation", lensSession.generation)
            .put("status", "results_ready").put("items", matches).toString()));
        for (int i = 0; i < 50; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println("Google's page reports two matches; the Lens sheet shows: " + texts(lensPanel.contentLayout));
        lensPage(lensSession, lensPanel, lensCalls);
      }
      lensSession.cleanup();
    }

    // the other app: a floating text selection gets the browser item of selection_actions
    context.getSharedPreferences("taplus_bridge_browser", 0).edit().putString("selected_package", target).commit();
    android.content.ContextWrapper app = new android.content.ContextWrapper(context) {
      @Override public String getPackageName() { return source; }
    };
    android.widget.TextView view = new android.widget.TextView(app);
    view.setText("see " + url, android.widget.TextView.BufferType.SPANNABLE);
    android.text.Selection.setSelection((android.text.Spannable) view.getText(), 0, view.getText().length());
    Method startActionMode = android.view.View.class.getDeclaredMethod("startActionMode", android.view.ActionMode.Callback.class, int.class);
    android.view.ActionMode.Callback[] wrapped = {null};
    framework.hook(startActionMode).intercept(chain -> { wrapped[0] = (android.view.ActionMode.Callback) chain.getArg(0); return null; });
    ShadowBinder.setCallingUid(SOURCE_UID);
    framework.invoke(startActionMode, view, new android.view.ActionMode.Callback() {
      public boolean onCreateActionMode(android.view.ActionMode mode, android.view.Menu menu) { return true; }
      public boolean onPrepareActionMode(android.view.ActionMode mode, android.view.Menu menu) { return false; }
      public boolean onActionItemClicked(android.view.ActionMode mode, android.view.MenuItem item) { return false; }
      public void onDestroyActionMode(android.view.ActionMode mode) {}
    }, android.view.ActionMode.TYPE_FLOATING);
    android.view.Menu menu = new com.android.internal.view.menu.MenuBuilder(app);
    android.view.ActionMode mode = new io.github.quadarex.taplusbridge.hook.TaplusModuleTest.Mode(wrapped[0], menu);
    wrapped[0].onCreateActionMode(mode, menu);
    for (int i = 0; i < 100 && menu.findItem(252379394) == null; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    android.view.MenuItem browser = menu.findItem(252379394);
    System.out.println("text selection in " + source + ": menu item " + (browser == null ? null : browser.getTitle()));
    if (browser != null) {
      shadowOf(context).clearNextStartedActivities();
      wrapped[0].onActionItemClicked(mode, browser);
      Intent clicked = shadowOf(context).getNextStartedActivity();
      System.out.println("  clicked -> " + (clicked == null ? "nothing started" : clicked));
    }
    ShadowBinder.setCallingUid(HOST_UID);

    // system_server: the first start brings up the runtime; the host binds it and prepares the link
    Class<?> tasks = system.loadClass("com.android.server.wm.ActivityTaskManagerService");
    Object activityTasks = tasks.getConstructor(Context.class).newInstance(context);
    Method start = tasks.getDeclaredMethod("startActivityAsUser", android.app.IApplicationThread.class, String.class,
        String.class, Intent.class, String.class, IBinder.class, String.class, int.class, int.class,
        android.app.ProfilerInfo.class, Bundle.class, int.class);
    framework.invoke(start, activityTasks, null, "com.android.launcher", null, new Intent(Intent.ACTION_MAIN), null, null, null, -1, 0, null, null, 0);
    shadowOf(context).getNextStartedActivity();
    IBinder[] bridge = {null};
    context.sendBroadcast(new Intent(RuntimeClient.BIND).setPackage("android").putExtra("reply",
        new ResultReceiver(new Handler(Looper.getMainLooper())) {
          @Override protected void onReceiveResult(int code, Bundle data) { bridge[0] = data.getBinder("bridge"); }
        }));
    for (int i = 0; i < 100 && bridge[0] == null; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    IRuntimeBridge runtime = IRuntimeBridge.Stub.asInterface(bridge[0]);
    System.out.println("runtime bind -> " + bridge[0] + ", status " + runtime.call("status", null));
    Bundle prepare = new Bundle();
    prepare.putString("url", url);
    prepare.putString("source", source);
    Bundle prepared = runtime.call("prepare", prepare);
    System.out.println("runtime prepare " + url + " -> " + prepared);
    if (prepared.containsKey("system_token")) {
      // the host, in front, starts the ticket; system_server thaws the target and opens it
      android.app.ActivityManager.RunningTaskInfo front = new android.app.ActivityManager.RunningTaskInfo();
      front.topActivity = new android.content.ComponentName("com.miui.contentextension", "com.miui.contentextension.Main");
      shadowOf(context.getSystemService(android.app.ActivityManager.class)).setTasks(List.of(front));
      Intent ticket = new Intent(RuntimeClient.OPEN).setPackage("android").putExtra("system_token", prepared.getString("system_token"));
      System.out.println("host starts " + ticket + " -> start result " + framework.invoke(start, activityTasks, null,
          "com.miui.contentextension", null, ticket, null, null, null, -1, 0, null, null, 0));
      for (int i = 0; i < 50 && framework.logLines().stream().noneMatch(l -> l.contains("runtime launch submitted")); i++) Thread.sleep(20);
      System.out.println("  system_server opened " + shadowOf(context).getNextStartedActivity());
    }

    // the host's application is created: the module's runtime-connect hook installs the transport and
    // connects the runtime, which answers the host's card once the app is disabled
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    framework.invoke(Application.class.getDeclaredMethod("onCreate"), inHost(new App()));
    for (int i = 0; i < 20; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
    context.getPackageManager().setApplicationEnabledSetting(context.getPackageName(), android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    System.out.println("host application created, the app disabled: card " + url + " -> " + framework.invoke(open, null, context, card));
    context.getPackageManager().setApplicationEnabledSetting(context.getPackageName(), android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);

    // the runtime is up (on a device system_server starts before the app publishes): the user taps the settings sync row
    RuntimePublisher.synchronize(context);
    for (int i = 0; i < 200 && List.of("配置已更改，等待系统同步", "框架已保存配置，等待系统确认").contains(RuntimePublisher.status()); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(20);
    }
    System.out.println("the user taps the settings sync row: " + RuntimePublisher.status());

    // system_server: a text dragged out of the source app
    Object windows = system.loadClass("com.android.server.wm.WindowManagerService").getConstructor(Context.class).newInstance(context);
    Class<?> drops = system.loadClass("com.android.server.wm.DragDropController");
    Object controller = drops.getConstructor(windows.getClass()).newInstance(windows);
    for (Method performDrag : drops.getDeclaredMethods()) {
      if (!performDrag.getName().equals("performDrag")) continue;
      Object token = framework.invoke(performDrag, controller, 1, SOURCE_UID, null, 256, null, 0, 0, 0, 0f, 0f, 0f, 0f,
          ClipData.newPlainText("drag", "see " + url));
      shadowOf(Looper.getMainLooper()).idle();
      Intent overlay = shadowOf(context).getNextStartedActivity();
      System.out.println("global text drag from " + source + " (token " + token + ") -> " + overlay
          + (overlay == null ? "" : " " + overlay.getExtras()));
    }

    // the overlay's portal edge issues a drag token; the runtime's drag_launch starts the host's service with it
    String dragToken = DragTokens.issueDragToken("portal", new DropPayload("see " + url, source, null, null, 0, 0, null), false);
    framework.invoke(TextContentExtensionService.class.getDeclaredMethod("onStartCommand", Intent.class, int.class, int.class), service,
        new Intent("io.github.quadarex.taplusbridge.DRAG_ACTION").putExtra("drag_token", dragToken), 0, 3);
    for (int i = 0; i < 100 && framework.logLines().stream().noneMatch(l -> l.contains("drag delivery stage=")); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    java.lang.reflect.Field picked = TextContentExtensionService.class.getDeclaredField("mCatcherResult");
    picked.setAccessible(true);
    ClientCatcherResult pick = (ClientCatcherResult) picked.get(null);
    System.out.println("portal drag " + dragToken + " -> host picks " + (pick == null || pick.getParams("text_pick") == null ? null
        : ((Bundle) pick.getParams("text_pick").get("pick_mode")).getString("viewContent")) + " from " + TextContentExtensionService.getInjectorPackage());

    System.out.println("module log:");
    for (String line : framework.logLines()) System.out.println("  " + line);
    XposedServiceHelper.reset();
  }

  /** A component of the host app: its context is the host package's. */
  <T extends android.content.ContextWrapper> T inHost(T component) throws Exception {
    Method attach = android.content.ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
    attach.setAccessible(true);
    attach.invoke(component, new android.content.ContextWrapper(context) {
      @Override public String getPackageName() { return "com.miui.contentextension"; }
    });
    return component;
  }

  /**
   * The host recognizes "see <url>" picked in source: the recognition hooks put a card of the rule's
   * app before the server's cards, open it to the rule's target and relabel a host card of a link.
   */
  void recognition(TextContentExtensionService service, String source, String url) throws Throwable {
    inHost(new com.miui.contentextension.App()).onCreate();
    ClientCatcherResult pick = new ClientCatcherResult();
    pick.setInjectorToken(new Token(source, source + ".Main", "t", 1));
    Bundle mode = new Bundle();
    mode.putString("viewContent", "see " + url);
    pick.addContent("text_pick", "pick_mode", mode);
    framework.invoke(TextContentExtensionService.class.getDeclaredMethod("onStartPick"), service);
    framework.invoke(TextContentExtensionService.class.getDeclaredMethod("parseInjectorToken", ClientCatcherResult.class), service, pick);
    framework.invoke(TextContentExtensionService.class.getDeclaredMethod("onPickText", ClientCatcherResult.class), service, pick);
    framework.invoke(TextContentExtensionService.class.getDeclaredMethod("startPickTextTask"), service);
    Method detail = com.miui.contentextension.text.RecommendationMonitor.class.getDeclaredMethod("onDetailReady", java.util.ArrayList.class);
    java.util.List<?>[] shown = {null};
    framework.hook(detail).intercept(chain -> { shown[0] = (java.util.List<?>) chain.getArg(0); return null; });
    TextRecommendationInfo server = new TextRecommendationInfo();
    server.cat = "URL";
    server.title = "server card";
    server.detailUrl = "https://other.org/";
    framework.invoke(detail, null, new java.util.ArrayList<>(List.of(server)));
    System.out.println("recognition of \"see " + url + "\" in " + source + ": the host shows");
    for (Object card : shown[0]) {
      TextRecommendationInfo info = (TextRecommendationInfo) card;
      System.out.println("  " + info.title + " (" + info.detailUrl + ")" + (info == server ? ""
          : " -> " + framework.invoke(AppsUtils.class.getDeclaredMethod("generateOpenIntent", Context.class, TextRecommendationInfo.class), null, context, info)));
    }
    com.miui.contentextension.text.cardview.TaplusRecommendBaseCard view = new com.miui.contentextension.text.cardview.TaplusRecommendBaseCard(context);
    TextRecommendationInfo linked = new TextRecommendationInfo();
    linked.cat = "URL";
    linked.title = url;
    linked.detailUrl = url;
    framework.invoke(view.getClass().getDeclaredMethod("bindRecommendInfo", TextRecommendationInfo.class), view, linked);
    System.out.println("  a host card of " + url + " is bound as \"" + ((android.widget.TextView) view.getChildAt(1)).getText() + "\"");
  }

  /**
   * Scope capture: the host asks to arm a capture of source, and a start carrying a capture nonce
   * makes the host take it and deliver it to its catcher.
   */
  void scopeCapture(TextContentExtensionService service, String source) throws Throwable {
    Bundle arm = new Bundle();
    arm.putString("source", source);
    System.out.println("scope capture of " + source + ": capture_arm -> "
        + context.getContentResolver().call(android.net.Uri.parse("content://" + BridgeContract.AUTHORITY), "capture_arm", null, arm));
    framework.invoke(TextContentExtensionService.class.getDeclaredMethod("onStartCommand", Intent.class, int.class, int.class),
        service, new Intent().putExtra("scope_capture_nonce", "n".repeat(43)), 0, 2);
    Thread.sleep(300);
    java.lang.reflect.Field result = TextContentExtensionService.class.getDeclaredField("mCatcherResult");
    result.setAccessible(true);
    System.out.println("  a start with a capture nonce: the host asks scope_capture_take, which nothing answers; the catcher got " + result.get(null));
  }

  /**
   * The recognition menu: shown for a pick from source (the window manager's part played here), it
   * is reported visible; the catcher's echo of the same content then leaves it shown, once.
   */
  void menuRetention(TextContentExtensionService service, String source) throws Throwable {
    ClientCatcherResult pick = new ClientCatcherResult();
    pick.setInjectorToken(new Token(source, source + ".Main", "t", 1));
    framework.invoke(TextContentExtensionService.class.getDeclaredMethod("onStartPick"), service);
    framework.invoke(TextContentExtensionService.class.getDeclaredMethod("parseInjectorToken", ClientCatcherResult.class), service, pick);
    framework.invoke(TextContentExtensionService.class.getDeclaredMethod("onPickText", ClientCatcherResult.class), service, pick);
    com.miui.contentextension.text.floatview.TaplusSplashFloatView menu = new com.miui.contentextension.text.floatview.TaplusSplashFloatView(service, false);
    framework.invoke(menu.getClass().getDeclaredMethod("showRecognizeFloatView"), menu);
    Class<?> global = Class.forName("android.view.WindowManagerGlobal");
    java.lang.reflect.Field roots = global.getDeclaredField("mRoots");
    roots.setAccessible(true);
    List<?> windows = (List<?>) roots.get(global.getMethod("getInstance").invoke(null));
    Object window = windows.get(windows.size() - 1);
    window.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(window, true);
    for (int i = 0; i < 80 && unnamed.RecognitionRetention.retentionSnapshot == null; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      Thread.sleep(5);
    }
    System.out.println("recognition menu for " + source + " shown; retained overlay recorded: " + (unnamed.RecognitionRetention.retentionSnapshot != null));
    java.lang.reflect.Field callbackField = TextContentExtensionService.class.getDeclaredField("mCallback");
    callbackField.setAccessible(true);
    Object callback = callbackField.get(service);
    Method received = callback.getClass().getDeclaredMethod("onContentReceived", ClientCatcherResult.class);
    java.lang.reflect.Field catcher = TextContentExtensionService.class.getDeclaredField("mCatcherResult");
    catcher.setAccessible(true);
    ClientCatcherResult echo = new ClientCatcherResult();
    echo.setInjectorToken(new Token(source, source + ".Main", "t", 1));
    framework.invoke(received, callback, echo);
    System.out.println("  the catcher echoes it: the host " + (catcher.get(null) == pick ? "keeps its menu" : "takes the echo"));
    framework.invoke(received, callback, echo);
    System.out.println("  echoed again: the host " + (catcher.get(null) == pick ? "keeps its menu" : "takes the echo"));
  }


  /**
   * The Lens page in the host's sheet: the user picks AI 模式, Google's AI page (played) is ready in the
   * service's WebView, and the panel embeds it. The system's part: the SurfaceView's surface (its
   * holder's callbacks) and the window's host token (standin.ShadowHostTokenSurfaceView).
   */
  static void lensPage(LensSession lensSession, LensPanel lensPanel, List<Integer> lensCalls) throws Exception {
    android.webkit.WebView page = lensSession.webView;
    ((android.widget.TextView) lensPanel.modeTabs.get(0)).performClick();
    for (int i = 0; i < 250 && !"ai".equals(lensSession.searchMode); i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
    String aiPage = shadowOf(page).getLastLoadedUrl();
    System.out.println("the user taps AI 模式: the host sends onMessage (binder calls " + lensCalls + "), the service loads " + aiPage);
    shadowOf(page).getWebViewClient().onPageStarted(page, aiPage, null);
    shadowOf(page).getWebViewClient().onPageFinished(page, aiPage);
    for (int i = 0; i < 250 && lensPanel.embeddedPage == null; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
    if (lensPanel.embeddedPage == null) {
      System.out.println("Google's AI page is ready; no page embedded, the Lens sheet shows: " + texts(lensPanel.contentLayout));
      return;
    }
    android.view.SurfaceView surface = lensPanel.embeddedPage.surfaceView;
    System.out.println("Google's AI page is ready: the Lens sheet shows " + texts(lensPanel.contentLayout) + ", page key "
        + lensPanel.embeddedPageKey + ", a SurfaceView in the sheet: " + (surface.getParent() == lensPanel.rootContainer));
    org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
    System.out.println("the SurfaceView gets its surface (" + surface.getWidth() + "x" + surface.getHeight() + ", display "
        + surface.getDisplay().getDisplayId() + ", host token " + (surface.getHostToken() != null) + ")");
    for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
    for (int i = 0; i < 250 && lensPanel.scrollView.getVisibility() != android.view.View.GONE && lensPanel.embeddedPage != null; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    System.out.println("host -> LensService binder calls " + lensCalls + " (3 = onConnect); the service's page for key "
        + lensSession.overlayId + " in a SurfaceControlViewHost: " + (lensSession.viewHost != null) + "; Lens log "
        + org.robolectric.shadows.ShadowLog.getLogsForTag("TaplusBridge-Lens").stream().map(l -> l.msg).filter(m -> m.startsWith("browser_")).toList());
    System.out.println(lensPanel.embeddedPage != null && lensPanel.scrollView.getVisibility() == android.view.View.GONE
        ? "the panel set the surface_package on its SurfaceView and hid the scroll view: the page is embedded in the sheet"
        : "not embedded; the Lens sheet shows: " + texts(lensPanel.contentLayout));
    for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceChanged(holder, 1, surface.getWidth(), surface.getHeight() / 2);
    for (int i = 0; i < 50 && !lensCalls.contains(4); i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
    System.out.println("the sheet's SurfaceView resized to " + surface.getWidth() + "x" + (surface.getHeight() / 2) + ": binder calls " + lensCalls
        + " (4 = onSize); the service's WebView height " + page.getLayoutParams().height);
  }

  static java.util.List<String> texts(android.view.View view) {
    java.util.List<String> found = new java.util.ArrayList<>();
    if (view instanceof android.widget.TextView) found.add(((android.widget.TextView) view).getText().toString());
    if (view instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) found.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
    }
    return found;
  }
}
