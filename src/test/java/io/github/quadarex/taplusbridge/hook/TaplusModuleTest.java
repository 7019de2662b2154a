package io.github.quadarex.taplusbridge.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.miui.contentextension.App;
import com.miui.contentextension.clipboard.utils.ClipboardUtils;
import com.miui.contentextension.data.common.ContentExtensionConfig;
import com.miui.contentextension.data.recognition.TextRecommendationInfo;
import com.miui.contentextension.services.TextContentExtensionService;
import com.miui.contentextension.setting.whitelist.utils.BlacklistUtils;
import com.miui.contentextension.text.cardview.TaplusRecognitionExpandedImageCard;
import com.miui.contentextension.text.cardview.TaplusRecommendShrinkCard;
import com.miui.contentextension.text.floatview.TaplusSplashFloatView;
import com.miui.contentextension.utils.AppsUtils;

import io.github.libxposed.api.StandInFramework;
import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModuleInterface;
import io.github.quadarex.taplusbridge.TestDevice;
import io.github.quadarex.taplusbridge.bridge.BridgeContract;
import io.github.quadarex.taplusbridge.bridge.BridgeProvider;
import io.github.quadarex.taplusbridge.rules.RuleRepository;

import java.util.List;

import miui.contentcatcher.sdk.ClientCatcherResult;
import miui.contentcatcher.sdk.Token;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

import unnamed.CaptureSession;
import unnamed.DragConfig;
import unnamed.DragTokens;
import unnamed.DropPayload;
import unnamed.GestureSettings;
import unnamed.PixelBounds;
import unnamed.ReceiverDispatcher;
import unnamed.SourceScope;
import unnamed.SourceScopeHooks;
import unnamed.LensPanel;
import unnamed.LensSession;
import unnamed.LinkChoice;
import unnamed.TranslationConfig;
import unnamed.TranslatorSource;

/** The module as LSPosed loads it into the host, driven through the host stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TaplusModuleTest {
  static final int HOST_UID = 10050;
  final Context context = ApplicationProvider.getApplicationContext();
  final StandInFramework framework = new StandInFramework();
  final TaplusModule module = new TaplusModule();

  @Before
  public void loadIntoHost() {
    TestDevice.installHost(HOST_UID);
    new RuleRepository(context).saveManualRule(-1, "*", "example.com", "com.app.x", "none", "");
    Robolectric.setupContentProvider(BridgeProvider.class, BridgeContract.AUTHORITY);
    ShadowBinder.setCallingUid(HOST_UID);
    framework.loadModule(module, false, "com.miui.contentextension");
    framework.packageReady(module, "com.miui.contentextension", getClass().getClassLoader());
  }

  static TextRecommendationInfo card(String cat, String title, String detailUrl) {
    TextRecommendationInfo info = new TextRecommendationInfo();
    info.cat = cat;
    info.title = title;
    info.detailUrl = detailUrl;
    return info;
  }

  Intent open(TextRecommendationInfo info) throws Throwable {
    return (Intent) framework.invoke(
        AppsUtils.class.getDeclaredMethod("generateOpenIntent", Context.class, TextRecommendationInfo.class),
        null, context, info);
  }

  @Test
  public void loadsOnApi102AndStaysOffOnOthers() {
    assertTrue(framework.logLines().get(0), framework.logLines().get(0).contains("API 102 module loaded"));
    assertTrue(framework.hookIds().containsAll(List.of("taplusbridge:recommendation", "taplusbridge:clipboard-url",
        "taplusbridge:source-pick", "taplusbridge:translation-text-action")));

    StandInFramework other = new StandInFramework();
    TaplusModule old = new TaplusModule();
    old.attachFramework(new Api101(other));
    old.onModuleLoaded(new XposedModuleInterface.ModuleLoadedParam() {
      @Override public boolean isSystemServer() { return false; }
      @Override public String getProcessName() { return "com.miui.contentextension"; }
    });
    old.onPackageReady(new XposedModuleInterface.PackageReadyParam() {
      @Override public String getPackageName() { return "com.miui.contentextension"; }
      @Override public ClassLoader getClassLoader() { return TaplusModuleTest.class.getClassLoader(); }
    });
    assertTrue(other.logLines().toString(), other.logLines().get(0).contains("Unsupported framework API; hooks disabled"));
    assertTrue(other.hookIds().isEmpty());
  }

  @Test
  public void recommendationCardsOpenTheRuleTarget() throws Throwable {
    TestDevice.installViewer("com.app.x", 10100, true);
    Intent direct = open(card("URL", "a", "https://a.example.com/p"));
    assertEquals("com.app.x", direct.getPackage());
    assertEquals("https://a.example.com/p", direct.getDataString());
    assertTrue(direct.getBooleanExtra("canOpenWithApp", false));

    TestDevice.setEnabled("com.app.x", false);
    Intent transit = open(card("URL", "a", "https://a.example.com/p"));
    assertEquals("io.github.quadarex.taplusbridge.ui.TransitActivity", transit.getComponent().getClassName());
    assertEquals(43, transit.getStringExtra("token").length());

    // no rule: the host's own intent, untouched
    TextRecommendationInfo other = card("URL", "o", "https://other.org/");
    Intent host = AppsUtils.generateOpenIntent(context, other);
    assertEquals(host.toUri(0), open(other).toUri(0));
  }

  @Test
  public void severalLinksGoToTheChooserAndTranslateCardsToTheTranslator() throws Throwable {
    TextRecommendationInfo links = card("URL", "2", "https://a.example.com/1");
    CaptureSession.cardsByView.put(links, new LinkChoice(List.of("https://a.example.com/1", "https://a.example.com/2"), null, false));
    assertEquals("io.github.quadarex.taplusbridge.links.LinkChoiceActivity", open(links).getComponent().getClassName());

    context.getSharedPreferences("translation_private", 0).edit().putString("settings", new TranslationConfig(
        TranslatorSource.AI, "", "", "https://api.example.com/v1/chat", "key", "model", "中文", "translate").toJson()).commit();
    Intent translate = open(card("TRANSLATE", "Hello world", null));
    assertEquals("io.github.quadarex.taplusbridge.translation.TranslationActivity", translate.getComponent().getClassName());
    assertEquals(43, translate.getStringExtra("token").length());
  }

  @Test
  public void clipboardUrlsGoThroughTheBridge() throws Throwable {
    TestDevice.installViewer("com.app.x", 10100, true);
    java.lang.reflect.Method ner = ClipboardUtils.class.getDeclaredMethod("generateNerIntent", Context.class, String.class, String.class);
    Intent url = (Intent) framework.invoke(ner, null, context, "URL", "https://a.example.com/c");
    assertEquals("com.app.x", url.getPackage());
    assertNull(framework.invoke(ner, null, context, "PHONE", "123"));
  }

  @Test
  public void resultCardsOpenInAFreeformWindowOnALongPress() throws Throwable {
    TestDevice.installViewer("com.app.x", 10100, true);
    org.robolectric.Shadows.shadowOf(context.getPackageManager()).setSystemFeature("android.software.freeform_window_management", true);
    context.getSharedPreferences("config", 0).edit().putString("recognition_result_window",
        new GestureSettings(false, new PixelBounds(500, 700, 50, 100)).toJson()).commit();
    TaplusSplashFloatView panel = new TaplusSplashFloatView(context, false);
    TaplusRecommendShrinkCard card = new TaplusRecommendShrinkCard(context);
    card.setTag(card("URL", "a", "https://a.example.com/p"));
    java.lang.reflect.Field cards = TaplusSplashFloatView.class.getDeclaredField("mRecognitionCard");
    cards.setAccessible(true);
    ((android.view.ViewGroup) cards.get(panel)).addView(card);
    panel.showRecognizeFloatView();
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    framework.invoke(TaplusSplashFloatView.class.getDeclaredMethod("initRecommendCards"), panel);
    org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf((android.app.Application) context);

    framework.invoke(android.view.View.class.getDeclaredMethod("performClick"), card);
    org.robolectric.shadows.ShadowActivity.IntentForResult tap = app.getNextStartedActivityForResult();
    assertEquals("com.app.x", tap.intent.getPackage());
    assertNull(android.app.ActivityOptions.fromBundle(tap.options).getLaunchBounds());

    framework.invoke(android.view.View.class.getDeclaredMethod("performLongClick"), card);
    org.robolectric.shadows.ShadowActivity.IntentForResult longPress = app.getNextStartedActivityForResult();
    assertEquals("com.app.x.Main", longPress.intent.getComponent().getClassName());
    assertEquals(new android.graphics.Rect(50, 100, 550, 800), android.app.ActivityOptions.fromBundle(longPress.options).getLaunchBounds());
    assertEquals(5, longPress.options.getInt("android.activity.windowingMode"));
    assertTrue(framework.logLines().stream().anyMatch(l -> l.contains("options_serialized requested_mode=5 bounds=[50,100][550,800]")));
  }

  @Test
  public void theSourceScopeDecidesWhichAppsTaplusRecognises() throws Throwable {
    TestDevice.install("com.tencent.mm", 10300, true);
    TestDevice.install("com.other.app", 10301, true);
    context.getSharedPreferences("config", 0).edit().putString("source_scope",
        new SourceScope(true, 2, List.of(), List.of("com.tencent.mm")).toJson()).commit();
    App app = new App();
    java.lang.reflect.Method attach = android.content.ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
    attach.setAccessible(true);
    attach.invoke(app, context);
    framework.invoke(App.class.getDeclaredMethod("onCreate"), app);
    ContentExtensionConfig config = ContentExtensionConfig.getInstance(context);
    framework.invoke(ContentExtensionConfig.class.getDeclaredMethod("updateBlacklistAndProvider"), config);
    assertNull("refused by the host's own blacklist now", config.getConfigWithUser(context, "com.other.app", "A", null));
    assertNotNull(config.getConfigWithUser(context, "com.tencent.mm", "A", null));
    assertTrue("the user's own blacklist is not overwritten",
        BlacklistUtils.getBlacklistByAllBlacklistAndLocalInstalled(context).isEmpty());

    java.lang.reflect.Method gate = ContentExtensionConfig.class.getDeclaredMethod("getConfigWithUser", Context.class, String.class, String.class, android.graphics.Point.class);
    java.lang.reflect.Method present = TextContentExtensionService.class.getDeclaredMethod("initPresentationType", ClientCatcherResult.class);
    TextContentExtensionService service = Robolectric.setupService(TextContentExtensionService.class);
    ClientCatcherResult result = new ClientCatcherResult();
    result.setInjectorToken(new Token("com.other.app", "com.other.app.Main", "t", 1));
    service.parseInjectorToken(result);
    assertEquals(false, framework.invoke(present, service, result));

    // the app's settings change the scope and tell the host
    context.getSharedPreferences("config", 0).edit().putString("source_scope",
        new SourceScope(true, 1, List.of("com.tencent.mm"), List.of()).toJson()).commit();
    context.sendBroadcast(new Intent("io.github.quadarex.taplusbridge.SOURCE_SCOPE_CHANGED"));
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    SourceScopeHooks hooks = (SourceScopeHooks) ((ReceiverDispatcher) org.robolectric.Shadows.shadowOf((android.app.Application) context)
        .getReceiversForIntent(new Intent("io.github.quadarex.taplusbridge.SOURCE_SCOPE_CHANGED")).get(0)).target;
    org.robolectric.Shadows.shadowOf(hooks.handler.getLooper()).idle();
    assertEquals(1, hooks.state.mode);
    assertEquals(true, framework.invoke(present, service, result));
    assertNull(framework.invoke(gate, config, context, "com.tencent.mm", "A", null));
  }

  @Test
  public void aDragHandedToThePortalReachesTheHostsRecognition() throws Throwable {
    TestDevice.install("com.tencent.mm", 10300, true);
    context.getSharedPreferences("config", 0).edit().putString("drag_settings",
        new DragConfig(true, "portal", "share", "lens", "translate", false, List.of(), 2000, 2000).toJson()).commit();
    // DragActivity's portal edge issues the token; the runtime's drag_launch starts the host's service with it
    String token = DragTokens.issueDragToken("portal", new DropPayload("see https://a.example.com/x", "com.tencent.mm", null, null, 0, 0, null), false);
    TextContentExtensionService service = Robolectric.setupService(TextContentExtensionService.class);
    framework.invoke(TextContentExtensionService.class.getDeclaredMethod("onStartCommand", Intent.class, int.class, int.class), service,
        new Intent("io.github.quadarex.taplusbridge.DRAG_ACTION").putExtra("drag_token", token), 0, 1);
    for (int i = 0; i < 100 && framework.logLines().stream().noneMatch(l -> l.contains("drag delivery stage=")); i++) {
      Thread.sleep(20);
      org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
    assertTrue(framework.logLines().toString(), framework.logLines().contains("[4] TaplusBridge: drag delivery stage=delivered action=portal image=false"));
    assertEquals("com.tencent.mm", TextContentExtensionService.getInjectorPackage());
    java.lang.reflect.Field picked = TextContentExtensionService.class.getDeclaredField("mCatcherResult");
    picked.setAccessible(true);
    android.os.Bundle pick = (android.os.Bundle) ((ClientCatcherResult) picked.get(null)).getParams("text_pick").get("pick_mode");
    assertEquals("see https://a.example.com/x", pick.getString("viewContent"));

    // a token already taken, or made up, is refused by the bridge
    framework.invoke(TextContentExtensionService.class.getDeclaredMethod("onStartCommand", Intent.class, int.class, int.class), service,
        new Intent("io.github.quadarex.taplusbridge.DRAG_ACTION").putExtra("drag_token", token), 0, 2);
    for (int i = 0; i < 100 && framework.logLines().stream().noneMatch(l -> l.contains("drag delivery stage=failed")); i++) Thread.sleep(20);
    assertTrue(framework.logLines().contains("[5] TaplusBridge: drag delivery stage=failed reason=drag_expired"));
  }

  @Test
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
  public void theImageCardsLensActionShowsTheLensServicesResults() throws Throwable {
    LensPanel panel = lensMatches(new java.util.ArrayList<>());
    assertTrue(texts(panel.contentLayout).containsAll(List.of("Item 0", "shop0", "Item 1", "shop1")));
    // tapping a result card opens its page
    java.util.ArrayList<android.view.View> cards = new java.util.ArrayList<>();
    panel.contentLayout.findViewsWithText(cards, "Item 1，shop1", android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
    cards.get(0).performClick();
    assertEquals("https://shop1.example.com/item", org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    LensSession.active.cleanup();
  }

  @Test
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
  @org.robolectric.annotation.Config(shadows = io.github.quadarex.taplusbridge.standin.ShadowHostTokenSurfaceView.class)
  public void theLensPageIsEmbeddedUnderItsPageKeyAndReleasedOnAFailedReply() throws Throwable {
    List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();
    LensPanel panel = lensMatches(calls);
    LensSession session = LensSession.active;
    android.webkit.WebView page = session.webView;
    // the user picks AI 模式; Google's AI page loads in the session's WebView and is ready to be shown
    ((android.widget.TextView) panel.modeTabs.get(0)).performClick();
    waitFor(() -> "ai".equals(session.searchMode));
    String aiPage = org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl();
    org.robolectric.Shadows.shadowOf(page).getWebViewClient().onPageStarted(page, aiPage, null);
    org.robolectric.Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, aiPage);
    waitFor(() -> panel.embeddedPage != null);
    android.view.SurfaceView view = panel.embeddedPage.surfaceView;
    String key = panel.embeddedPageKey;
    assertSame(panel.rootContainer, view.getParent());

    // the system gives the SurfaceView its surface; onConnect carries the page key to the service
    org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = org.robolectric.Shadows.shadowOf(view).getFakeSurfaceHolder();
    for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
    waitFor(() -> key.equals(session.overlayId) && panel.scrollView.getVisibility() == android.view.View.GONE);
    assertTrue(calls.toString(), calls.contains("3 " + panel.currentRequest.requestId + " " + key));

    // a reply under another page key is dropped; one without surface_package releases the page
    unnamed.LensSurfaceCallbackProxy reply = new unnamed.LensSurfaceCallbackProxy();
    reply.remote = surfaceCallback;
    android.os.Bundle answer = new android.os.Bundle();
    answer.putString("request_id", panel.currentRequest.requestId);
    answer.putString("view_id", "another-page");
    reply.onSurfaceChanged(answer);
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    assertEquals(key, panel.embeddedPageKey);
    answer.putString("view_id", key);
    reply.onSurfaceChanged(answer);
    waitFor(() -> calls.contains("5"));
    assertNull(panel.embeddedPage);
    assertNull(view.getParent());
    assertEquals(List.of("当前页面暂无法嵌入，可点击右上角原网页查看同一图片的结果"), texts(panel.contentLayout));
    session.cleanup();
  }

  /**
   * The image card's 识图 action as the host runs it, up to the two matches Google's page reports;
   * the calls the host makes to the module app's LensService are recorded (code, then for onConnect
   * the request id and page key).
   */
  android.os.IBinder surfaceCallback;

  LensPanel lensMatches(List<String> lensCalls) throws Throwable {
    TaplusRecognitionExpandedImageCard card = new TaplusRecognitionExpandedImageCard(context);
    context.getSystemService(android.view.WindowManager.class).addView(card, new android.view.WindowManager.LayoutParams(
        android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, android.graphics.PixelFormat.TRANSLUCENT));
    android.os.Looper main = android.os.Looper.getMainLooper();
    org.robolectric.Shadows.shadowOf(main).idle();
    TextContentExtensionService.setBitmap(android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888));
    framework.invoke(TaplusRecognitionExpandedImageCard.class.getDeclaredMethod("refresh"), card);
    java.lang.reflect.Field action = TaplusRecognitionExpandedImageCard.class.getDeclaredField("mRecognizeObject");
    action.setAccessible(true);
    android.widget.TextView lens = (android.widget.TextView) action.get(card);
    waitFor(() -> "识图".contentEquals(lens.getText()));

    // the module app's LensService, bound as the host binds it: from another process, so through parcels
    android.os.IBinder stub = Robolectric.buildService(io.github.quadarex.taplusbridge.lens.LensService.class).create().get().onBind(new Intent());
    org.robolectric.Shadows.shadowOf((android.app.Application) context).setComponentNameAndServiceForBindService(
        new android.content.ComponentName(context, io.github.quadarex.taplusbridge.lens.LensService.class), new android.os.Binder() {
          @Override protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            data.enforceInterface("io.github.quadarex.taplusbridge.lens.ILensService");
            lensCalls.add(code == 3 ? code + " " + data.readString() + " " + data.readString() : String.valueOf(code));
            if (code == 3) {
              data.readStrongBinder();
              data.readInt(); data.readInt(); data.readInt();
              surfaceCallback = data.readStrongBinder();
            }
            data.setDataPosition(0);
            return stub.transact(code, data, reply, flags);
          }
        });
    framework.invoke(TaplusRecognitionExpandedImageCard.class.getDeclaredMethod("onClick", android.view.View.class), card, lens);
    // one main-thread task at a time, so the upload can be held before the session queues it
    for (int i = 0; i < 500 && LensSession.active == null; i++) {
      if (org.robolectric.Shadows.shadowOf(main).isIdle()) Thread.sleep(10); else org.robolectric.Shadows.shadowOf(main).runOneTask();
    }
    LensSession session = LensSession.active;
    session.executor.execute(() -> { try { new java.util.concurrent.CountDownLatch(1).await(); } catch (InterruptedException closed) { } });
    waitFor(() -> session.webView != null);
    LensPanel panel = (LensPanel) LensPanel.activePanelRef.get();
    assertTrue(panel.resultDialog.isShowing);

    // Google's page is played as in LensServiceTest: it reports two matches
    android.webkit.WebView page = session.webView;
    org.robolectric.Shadows.shadowOf(page).getWebViewClient().onPageStarted(page, "https://lens.google.com/search?p=abc&vsrid=xyz", null);
    org.robolectric.Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, "https://lens.google.com/search?p=abc&vsrid=xyz");
    org.robolectric.Shadows.shadowOf(main).idleFor(java.time.Duration.ofMillis(750));
    org.json.JSONArray items = new org.json.JSONArray();
    for (int i = 0; i < 2; i++) items.put(new org.json.JSONObject().put("page_url", "https://shop" + i + ".example.com/item")
        .put("title", "Item " + i).put("source_name", "shop" + i));
    org.robolectric.Shadows.shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue(org.json.JSONObject.quote(new org.json.JSONObject()
        .put("request_id", session.request.getString("request_id")).put("page_generation", session.generation)
        .put("status", "results_ready").put("items", items).toString()));
    waitFor(() -> texts(panel.contentLayout).contains("Item 1"));
    return panel;
  }

  static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  static List<String> texts(android.view.View view) {
    List<String> found = new java.util.ArrayList<>();
    if (view instanceof android.widget.TextView) found.add(((android.widget.TextView) view).getText().toString());
    if (view instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) found.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
    }
    return found;
  }

  @Test
  public void theRecognitionSourceIsRecordedAndCleared() throws Throwable {
    TextContentExtensionService service = Robolectric.setupService(TextContentExtensionService.class);
    java.lang.reflect.Method command = TextContentExtensionService.class.getDeclaredMethod("onStartCommand", Intent.class, int.class, int.class);
    java.lang.reflect.Method token = TextContentExtensionService.class.getDeclaredMethod("parseInjectorToken", ClientCatcherResult.class);
    ClientCatcherResult result = new ClientCatcherResult();
    result.setInjectorToken(new Token("com.tencent.mm", "com.tencent.mm.Main", "t", 1));
    framework.invoke(command, service, new Intent(), 0, 1);
    framework.invoke(token, service, result);
    assertEquals("com.tencent.mm", module.getSourceOrigin());
    framework.invoke(TextContentExtensionService.class.getDeclaredMethod("cancelTask"), service);
    assertNull(module.getSourceOrigin());
    framework.invoke(token, service, result);
    framework.invoke(command, service, new Intent().putExtra("clipboard_data", "x"), 0, 2);
    assertNull("a clipboard view clears it", module.getSourceOrigin());
  }

  @Test
  public void resolveIntentKeepsTheHostsIntentForWhatItCannotRoute() throws Throwable {
    TestDevice.installViewer("com.app.x", 10100, true);
    TextRecommendationInfo longLink = card("URL", "l", "https://a.example.com/p");
    longLink.intent = "https://a.example.com/" + "a".repeat(32_768);
    Intent host = AppsUtils.generateOpenIntent(context, longLink);
    assertEquals("over 32768 chars", host.toUri(0), open(longLink).toUri(0));
    TextRecommendationInfo send = card("URL", "s", "https://a.example.com/p");
    send.intent = new Intent(Intent.ACTION_SEND).setPackage("com.app.x").toUri(Intent.URI_INTENT_SCHEME);
    assertEquals("not a VIEW link", Intent.ACTION_SEND, open(send).getAction());
    TextRecommendationInfo issued = card("URL", "i", "https://a.example.com/p");
    CaptureSession.issuedCards.add(issued);
    assertNull("issued without links", open(issued));
    assertNull("a capture action card", open(card("TAPLUS_BRIDGE_CAPTURE", "c", null)));
    assertNull(open(null));
  }

  @Test
  public void aHostWithoutAMemberLosesOnlyThatHook() {
    StandInFramework other = hostWithout("com.miui.contentextension.clipboard.utils.ClipboardUtils");
    assertTrue(other.logLines().toString(), other.logLines().stream().anyMatch(l -> l.contains("Clipboard URL hook unavailable: ClassNotFoundException")));
    assertFalse(other.hookIds().contains("taplusbridge:clipboard-url"));
    assertTrue(other.hookIds().contains("taplusbridge:recommendation"));
    other = hostWithout("com.miui.contentextension.view.SessionRelativeLayout");
    assertTrue(other.logLines().stream().anyMatch(l -> l.contains("Result card window hooks unavailable")));
    assertTrue(other.hookIds().containsAll(List.of("taplusbridge:recommendation", "taplusbridge:clipboard-url")));
    assertFalse(other.hookIds().contains("taplusbridge:result-window-start"));
    other = hostWithout("com.miui.contentextension.data.common.ContentExtensionConfig");
    assertTrue(other.logLines().stream().anyMatch(l -> l.contains("Source app scope unavailable: ClassNotFoundException")));
    assertTrue(other.hookIds().contains("taplusbridge:result-window-start"));
    assertFalse(other.hookIds().contains("taplusbridge:source-scope-create"));
    other = hostWithout("miui.contentcatcher.sdk.Token");
    assertTrue(other.logLines().stream().anyMatch(l -> l.contains("Drag host unavailable: ClassNotFoundException")));
    assertTrue(other.hookIds().containsAll(List.of("taplusbridge:source-scope-create", "taplusbridge:recommendation")));
    assertFalse(other.hookIds().contains("taplusbridge:drag-host"));
    other = hostWithout("com.miui.contentextension.text.cardview.TaplusRecognitionExpandedImageCard");
    assertTrue(other.logLines().stream().anyMatch(l -> l.contains("Lens host contract unavailable: ClassNotFoundException")));
    assertTrue(other.hookIds().contains("taplusbridge:drag-host"));
    assertFalse(other.hookIds().contains("taplusbridge:lens-click"));
  }

  /** The module loaded into a host whose class loader lacks the class. */
  StandInFramework hostWithout(String missing) {
    ClassLoader partial = new ClassLoader(getClass().getClassLoader()) {
      @Override protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.equals(missing)) throw new ClassNotFoundException(name);
        return super.loadClass(name, resolve);
      }
    };
    StandInFramework other = new StandInFramework();
    TaplusModule host = new TaplusModule();
    other.loadModule(host, false, "com.miui.contentextension");
    other.packageReady(host, "com.miui.contentextension", partial);
    return other;
  }

  @Test
  public void selectionMenusOfOtherAppsOfferTheChosenBrowser() throws Throwable {
    TestDevice.install("com.tencent.mm", 10300, true);
    org.robolectric.Shadows.shadowOf(context.getPackageManager()).setPackagesForUid(10300, "com.tencent.mm");
    TestDevice.installViewer("com.browser", 10400, true);
    context.getSharedPreferences("taplus_bridge_browser", 0).edit().putString("selected_package", "com.browser").commit();
    TaplusModule inApp = new TaplusModule();
    framework.loadModule(inApp, false, "com.tencent.mm");
    framework.packageReady(inApp, "com.tencent.mm", getClass().getClassLoader());
    assertTrue(framework.hookIds().containsAll(List.of("taplusbridge:source-selection-menu", "taplusbridge:source-selection")));

    android.content.ContextWrapper app = new android.content.ContextWrapper(context) {
      @Override public String getPackageName() { return "com.tencent.mm"; }
    };
    android.widget.TextView view = new android.widget.TextView(app);
    view.setText("see https://a.example.com/x", android.widget.TextView.BufferType.SPANNABLE);
    android.text.Selection.setSelection((android.text.Spannable) view.getText(), 0, view.getText().length());
    // a hooker after the module's sees the callback the app's view goes on with
    android.view.ActionMode.Callback[] shown = {null};
    java.lang.reflect.Method start = android.view.View.class.getDeclaredMethod("startActionMode", android.view.ActionMode.Callback.class, int.class);
    framework.hook(start).intercept(chain -> { shown[0] = (android.view.ActionMode.Callback) chain.getArg(0); return null; });
    android.view.ActionMode.Callback app_ = new android.view.ActionMode.Callback() {
      public boolean onCreateActionMode(android.view.ActionMode mode, android.view.Menu menu) { return true; }
      public boolean onPrepareActionMode(android.view.ActionMode mode, android.view.Menu menu) { return false; }
      public boolean onActionItemClicked(android.view.ActionMode mode, android.view.MenuItem item) { return false; }
      public void onDestroyActionMode(android.view.ActionMode mode) {}
    };
    ShadowBinder.setCallingUid(10300);
    framework.invoke(start, view, app_, android.view.ActionMode.TYPE_FLOATING);
    android.view.Menu menu = new com.android.internal.view.menu.MenuBuilder(app);
    android.view.ActionMode mode = new Mode(shown[0], menu);
    assertTrue(shown[0].onCreateActionMode(mode, menu));
    for (int i = 0; i < 100 && menu.findItem(252379394) == null; i++) {
      Thread.sleep(20);
      org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
    android.view.MenuItem browser = menu.findItem(252379394);
    assertNotNull("browser item added", browser);
    assertTrue(shown[0].onActionItemClicked(mode, browser));
    Intent opened = org.robolectric.Shadows.shadowOf((android.app.Application) context).getNextStartedActivity();
    assertEquals("com.browser", opened.getPackage());
    assertEquals("https://a.example.com/x", opened.getDataString());
  }

  /** A floating action mode whose invalidate prepares the menu again, as the toolbar does. */
  public static final class Mode extends android.view.ActionMode {
    final android.view.ActionMode.Callback callback;
    final android.view.Menu menu;
    public Mode(android.view.ActionMode.Callback callback, android.view.Menu menu) { this.callback = callback; this.menu = menu; }
    @Override public void setTitle(CharSequence title) {}
    @Override public void setTitle(int resId) {}
    @Override public void setSubtitle(CharSequence subtitle) {}
    @Override public void setSubtitle(int resId) {}
    @Override public void setCustomView(android.view.View view) {}
    @Override public void invalidate() { callback.onPrepareActionMode(this, menu); }
    @Override public void finish() {}
    @Override public android.view.Menu getMenu() { return menu; }
    @Override public CharSequence getTitle() { return null; }
    @Override public CharSequence getSubtitle() { return null; }
    @Override public android.view.View getCustomView() { return null; }
    @Override public android.view.MenuInflater getMenuInflater() { return null; }
  }

  /** Another framework version: everything but the API level is the stand-in's. */
  static final class Api101 implements XposedInterface {
    final StandInFramework framework;
    Api101(StandInFramework framework) { this.framework = framework; }
    @Override public int getApiVersion() { return 101; }
    @Override public HookBuilder hook(java.lang.reflect.Executable origin) { return framework.hook(origin); }
    @Override public boolean deoptimize(java.lang.reflect.Executable executable) { return true; }
    @Override public void log(int priority, String tag, String message) { framework.log(priority, tag, message); }
    @Override public android.content.SharedPreferences getRemotePreferences(String group) { return framework.getRemotePreferences(group); }
  }
}
