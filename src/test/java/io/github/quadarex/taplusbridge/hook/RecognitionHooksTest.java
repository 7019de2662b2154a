package io.github.quadarex.taplusbridge.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.miui.contentextension.App;
import com.miui.contentextension.data.recognition.TextRecommendationInfo;
import com.miui.contentextension.services.TextContentExtensionService;
import com.miui.contentextension.text.RecommendationMonitor;
import com.miui.contentextension.text.cardview.TaplusRecommendBaseCard;
import com.miui.contentextension.text.floatview.TaplusSplashFloatView;
import com.miui.contentextension.utils.AppsUtils;

import io.github.libxposed.api.StandInFramework;
import io.github.quadarex.taplusbridge.TestDevice;
import io.github.quadarex.taplusbridge.bridge.BridgeContract;
import io.github.quadarex.taplusbridge.bridge.BridgeProvider;
import io.github.quadarex.taplusbridge.rules.RuleRepository;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import miui.contentcatcher.sdk.ClientCatcherResult;
import miui.contentcatcher.sdk.Token;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

import unnamed.RecognitionRetention;

/** The hook groups of the host beyond TaplusModuleTest's, driven through the host stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionHooksTest {
  static final int HOST_UID = 10050;
  final Context context = ApplicationProvider.getApplicationContext();
  final StandInFramework framework = new StandInFramework();
  final TaplusModule module = new TaplusModule();
  TextContentExtensionService service;

  @Before
  public void loadIntoHost() throws Exception {
    TestDevice.installHost(HOST_UID);
    TestDevice.installViewer("com.app.x", 10100, true);
    new RuleRepository(context).saveManualRule(-1, "*", "example.com", "com.app.x", "none", "");
    Robolectric.setupContentProvider(BridgeProvider.class, BridgeContract.AUTHORITY);
    ShadowBinder.setCallingUid(HOST_UID);
    framework.loadModule(module, false, "com.miui.contentextension");
    framework.packageReady(module, "com.miui.contentextension", getClass().getClassLoader());
    service = inHost(new TextContentExtensionService());
    inHost(new App()).onCreate();
  }

  /** A component of the host app: its context is the host package's. */
  <T extends ContextWrapper> T inHost(T component) throws Exception {
    Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
    attach.setAccessible(true);
    attach.invoke(component, new ContextWrapper(context) {
      @Override public String getPackageName() { return "com.miui.contentextension"; }
    });
    return component;
  }

  Object host(String name, Class<?>[] types, Object receiver, Object... args) throws Throwable {
    Class<?> owner = receiver == null ? RecommendationMonitor.class : receiver.getClass();
    return framework.invoke(owner.getDeclaredMethod(name, types), receiver, args);
  }

  static ClientCatcherResult picked(String text) {
    ClientCatcherResult result = new ClientCatcherResult();
    result.setInjectorToken(new Token("com.tencent.mm", "com.tencent.mm.Main", "t", 1));
    Bundle mode = new Bundle();
    mode.putString("viewContent", text);
    result.addContent("text_pick", "pick_mode", mode);
    return result;
  }

  /** The catcher picks text in com.tencent.mm, and the service starts its text task. */
  void pick(String text) throws Throwable {
    ClientCatcherResult result = picked(text);
    host("onStartCommand", new Class<?>[]{Intent.class, int.class, int.class}, service, new Intent(), 0, 1);
    host("onStartPick", new Class<?>[0], service);
    host("parseInjectorToken", new Class<?>[]{ClientCatcherResult.class}, service, result);
    host("onPickText", new Class<?>[]{ClientCatcherResult.class}, service, result);
    host("startPickTextTask", new Class<?>[0], service);
  }

  @Test
  public void aPickedLinkBecomesACardThatOpensTheRuleTarget() throws Throwable {
    assertTrue(framework.hookIds().containsAll(List.of("taplusbridge:recognition-boundary-pick",
        "taplusbridge:recognition-onPickText", "taplusbridge:recognition-detail", "taplusbridge:recognition-card-bindRecommendInfo")));
    pick("see https://a.example.com/p");
    Method detail = RecommendationMonitor.class.getDeclaredMethod("onDetailReady", ArrayList.class);
    List<?>[] shown = {null};
    framework.hook(detail).intercept(chain -> { shown[0] = (List<?>) chain.getArg(0); return null; });
    TextRecommendationInfo server = new TextRecommendationInfo();
    server.cat = "URL";
    server.title = "server";
    server.detailUrl = "https://other.org/";
    framework.invoke(detail, null, new ArrayList<>(List.of(server)));

    assertEquals(2, shown[0].size());
    TextRecommendationInfo local = (TextRecommendationInfo) shown[0].get(0);
    assertEquals("在com.app.x打开", local.title);
    assertEquals("https://a.example.com/p", local.detailUrl);
    assertEquals(server, shown[0].get(1));
    Intent open = (Intent) framework.invoke(AppsUtils.class.getDeclaredMethod("generateOpenIntent", Context.class,
        TextRecommendationInfo.class), null, context, local);
    assertEquals("com.app.x", open.getPackage());
    assertEquals("https://a.example.com/p", open.getDataString());

    // a host card of a link a rule opens shows the rule's app
    TaplusRecommendBaseCard card = new TaplusRecommendBaseCard(context);
    TextRecommendationInfo linked = new TextRecommendationInfo();
    linked.cat = "URL";
    linked.title = "a";
    linked.detailUrl = "https://a.example.com/q";
    host("bindRecommendInfo", new Class<?>[]{TextRecommendationInfo.class}, card, linked);
    assertEquals("在com.app.x打开", ((TextView) card.getChildAt(1)).getText().toString());
  }

  @Test
  public void withoutLinksOrRecognitionTheHostKeepsItsCards() throws Throwable {
    pick("no link here");
    Method detail = RecommendationMonitor.class.getDeclaredMethod("onDetailReady", ArrayList.class);
    List<?>[] shown = {null};
    framework.hook(detail).intercept(chain -> { shown[0] = (List<?>) chain.getArg(0); return null; });
    framework.invoke(detail, null, new ArrayList<>());
    assertTrue(shown[0].isEmpty());

    context.getSharedPreferences("config", 0).edit().putBoolean("recognition", false).commit();
    pick("see https://a.example.com/p");
    framework.invoke(detail, null, new ArrayList<>());
    assertTrue("recognition switched off", shown[0].isEmpty());
  }

  @Test
  public void scopeCapturesStayOffWhileNoSourceMayBeCaptured() throws Throwable {
    assertTrue(framework.hookIds().containsAll(List.of("taplusbridge:scope-capture-start", "taplusbridge:scope-capture-native-onPickText",
        "taplusbridge:scope-native-resolved-image", "taplusbridge:scope-capture-accepted-startPickTextTask")));
    Bundle source = new Bundle();
    source.putString("source", "com.tencent.mm");
    Bundle armed = context.getContentResolver().call(Uri.parse("content://" + BridgeContract.AUTHORITY), "capture_arm", null, source);
    assertEquals("disabled", armed.getString("reason"));
    // a start with a capture nonce: the host asks for the capture; nothing answers it, nothing reaches the catcher
    host("onStartCommand", new Class<?>[]{Intent.class, int.class, int.class}, service,
        new Intent().putExtra("scope_capture_nonce", "n".repeat(43)), 0, 1);
    java.lang.reflect.Field result = TextContentExtensionService.class.getDeclaredField("mCatcherResult");
    result.setAccessible(true);
    Thread.sleep(300);
    assertNull(result.get(null));
  }

  @Test
  public void aShownMenuIsKeptOnceWhenTheCatcherEchoesItsContent() throws Throwable {
    ClientCatcherResult first = picked("see https://a.example.com/p");
    host("onStartPick", new Class<?>[0], service);
    host("parseInjectorToken", new Class<?>[]{ClientCatcherResult.class}, service, first);
    host("onPickText", new Class<?>[]{ClientCatcherResult.class}, service, first);
    TaplusSplashFloatView menu = new TaplusSplashFloatView(service, false);
    host("showRecognizeFloatView", new Class<?>[0], menu);
    windowShown();
    for (int i = 0; i < 80 && RecognitionRetention.retentionSnapshot == null; i++) {
      org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
      Thread.sleep(5);
    }
    assertEquals("shown, reported visible", "com.tencent.mm", RecognitionRetention.retentionSnapshot.injectorPackage);

    java.lang.reflect.Field catcher = TextContentExtensionService.class.getDeclaredField("mCatcherResult");
    catcher.setAccessible(true);
    java.lang.reflect.Field field = TextContentExtensionService.class.getDeclaredField("mCallback");
    field.setAccessible(true);
    Object callback = field.get(service);
    Method received = callback.getClass().getDeclaredMethod("onContentReceived", ClientCatcherResult.class);
    ClientCatcherResult echo = picked("see https://a.example.com/p");
    framework.invoke(received, callback, echo);
    assertEquals("the echo is skipped, the menu kept", first, catcher.get(null));
    assertTrue(framework.logLines().contains("[4] TaplusBridge: recognition menu stage=retained"));
    framework.invoke(received, callback, echo);
    assertEquals("only once", echo, catcher.get(null));

    // what the bridge keeps a menu for: a source in scope, a known activity, shown within 30 s
    Bundle retain = new Bundle();
    retain.putString("source", "com.tencent.mm");
    retain.putString("activity", "com.tencent.mm.Main");
    retain.putLong("shown_elapsed", android.os.SystemClock.elapsedRealtime());
    Uri bridge = Uri.parse("content://" + BridgeContract.AUTHORITY);
    assertTrue(context.getContentResolver().call(bridge, "recognition_menu_retain", null, retain).getBoolean("keep"));
    retain.putString("activity", "not an activity");
    assertEquals("invalid_request", context.getContentResolver().call(bridge, "recognition_menu_retain", null, retain).getString("reason"));
    retain.remove("activity");
    assertTrue("visible", context.getContentResolver().call(bridge, "recognition_visible", null, retain).isEmpty());
    context.getSharedPreferences("config", 0).edit().putBoolean("recognition", false).commit();
    assertEquals("disabled", context.getContentResolver().call(bridge, "recognition_visible", null, retain).getString("reason"));
  }

  /** The window manager's part: the window last added becomes visible. */
  static void windowShown() throws Exception {
    Class<?> global = Class.forName("android.view.WindowManagerGlobal");
    java.lang.reflect.Field roots = global.getDeclaredField("mRoots");
    roots.setAccessible(true);
    List<?> windows = (List<?>) roots.get(global.getMethod("getInstance").invoke(null));
    Object root = windows.get(windows.size() - 1);
    root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
  }

  @Test
  public void aHostWithoutARecognitionMemberLosesOnlyThoseHooks() {
    ClassLoader partial = new ClassLoader(getClass().getClassLoader()) {
      @Override protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.equals("com.miui.contentextension.text.RecommendationMonitor")) throw new ClassNotFoundException(name);
        return super.loadClass(name, resolve);
      }
    };
    StandInFramework other = new StandInFramework();
    TaplusModule host = new TaplusModule();
    other.loadModule(host, false, "com.miui.contentextension");
    other.packageReady(host, "com.miui.contentextension", partial);
    assertTrue(other.logLines().toString(), other.logLines().stream().anyMatch(l -> l.contains("Recognition hooks unavailable: ClassNotFoundException")));
    assertFalse(other.hookIds().stream().anyMatch(id -> id.startsWith("taplusbridge:recognition-boundary") || id.equals("taplusbridge:recognition-detail")));
    assertTrue(other.hookIds().contains("taplusbridge:recommendation"));

    ClassLoader noBitmap = new ClassLoader(getClass().getClassLoader()) {
      @Override protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!name.equals("com.miui.contentextension.services.TextContentExtensionService")) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
          Class<?> loaded = findLoadedClass(name);
          if (loaded != null) return loaded;
          try (java.io.InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            byte[] bytes = in.readAllBytes();
            // the same class with setBitmap renamed: a host without that member
            String text = new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1).replace("setBitmap", "setBitmaq");
            byte[] renamed = text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            return defineClass(name, renamed, 0, renamed.length);
          } catch (java.io.IOException e) {
            throw new ClassNotFoundException(name, e);
          }
        }
      }
    };
    StandInFramework third = new StandInFramework();
    TaplusModule old = new TaplusModule();
    third.loadModule(old, false, "com.miui.contentextension");
    third.packageReady(old, "com.miui.contentextension", noBitmap);
    assertTrue(third.logLines().toString(), third.logLines().stream().anyMatch(l -> l.contains("Scope capture stage=resolved_image_optional failure=NoSuchMethodException")));
    assertFalse(third.hookIds().contains("taplusbridge:scope-native-resolved-image"));
    assertTrue(third.hookIds().contains("taplusbridge:scope-capture-start"));
  }
}
