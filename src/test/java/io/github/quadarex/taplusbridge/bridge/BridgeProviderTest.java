package io.github.quadarex.taplusbridge.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import io.github.quadarex.taplusbridge.TestDevice;
import io.github.quadarex.taplusbridge.rules.RuleRepository;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ActivityLeaseTracker;
import unnamed.EphemeralLinks;

@RunWith(RobolectricTestRunner.class)
public class BridgeProviderTest {
  static final int HOST_UID = 10050;
  private final Context context = ApplicationProvider.getApplicationContext();
  private BridgeProvider provider;

  static Bundle prepare(String url) {
    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    bundle.putString("source", "com.tencent.mm");
    return bundle;
  }

  @Before
  public void hostAndRule() {
    TestDevice.installHost(HOST_UID);
    new RuleRepository(context).saveManualRule(-1, "*", "example.com", "com.app.x", "none", "");
    provider = Robolectric.setupContentProvider(BridgeProvider.class, BridgeContract.AUTHORITY);
    ShadowBinder.setCallingUid(HOST_UID);
  }

  @Test
  public void prepareOpensAnEnabledTargetAndTicketsAFrozenOne() {
    TestDevice.installViewer("com.app.x", 10100, true);
    Intent direct = provider.call("prepare", null, prepare("https://a.example.com/p")).getParcelable("direct");
    assertEquals(Intent.ACTION_VIEW, direct.getAction());
    assertEquals("https://a.example.com/p", direct.getDataString());
    assertEquals("com.app.x", direct.getPackage());
    assertTrue(context.getSharedPreferences("status", 0).contains("last_request"));

    TestDevice.setEnabled("com.app.x", false);
    Bundle ticket = provider.call("prepare", null, prepare("https://a.example.com/p"));
    assertEquals(ticket.keySet().toString(), 43, ticket.getString("token").length());

    ShadowBinder.setCallingUid(10200);
    assertSame(Bundle.EMPTY, provider.call("prepare", null, prepare("https://a.example.com/p")));
  }

  @Test
  public void providerLeasesHoldTheProcessUntilTheirTicketsExpire() {
    assertNotNull(ActivityLeaseTracker.instance); // installed by BridgeApplication
    boolean[] released = {false};
    ActivityLeaseTracker tracker = new ActivityLeaseTracker(new Handler(Looper.getMainLooper()), () -> released[0] = true);
    ActivityLeaseTracker.instance = tracker;
    try {
      TestDevice.installViewer("com.app.x", 10100, false);
      Bundle request = prepare("https://a.example.com/p");
      request.putBoolean("ephemeral", true);
      String token = provider.call("prepare", null, request).getString("token");
      assertTrue(token.startsWith("p_"));
      assertEquals(1, tracker.activeCount); // the call's own lease is closed, the ticket's is held
      ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
      assertEquals(0, tracker.activeCount);
      assertFalse(EphemeralLinks.pendingLinks.containsKey(token));
      ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
      assertTrue(released[0]);
    } finally {
      ActivityLeaseTracker.instance = null;
    }
  }

  @Test
  public void refusesByCallerVersionAndRequest() {
    Bundle explicit = prepare("https://a.example.com/p");
    explicit.putParcelable("explicit_target", new Intent());
    assertEquals("invalid_request", provider.call("prepare", null, explicit).getString("reason"));
    assertEquals("no_match", provider.call("prepare", null, prepare("https://other.org/")).getString("reason"));
    assertEquals("target_missing", provider.call("resolve", null, prepare("https://a.example.com/p")).getString("reason"));
    // system-only methods: not for the host, and for uid 1000 only with a live nonce
    Bundle nonce = new Bundle();
    nonce.putString("nonce", "n");
    assertSame(Bundle.EMPTY, provider.call("capture_take", null, nonce));
    ShadowBinder.setCallingUid(1000);
    assertSame(Bundle.EMPTY, provider.call("capture_take", null, nonce));
    assertFalse(provider.call("probe_valid", null, nonce).getBoolean("enabled"));
    // any app may ask selection_actions, for its own package only
    TestDevice.install("com.tencent.mm", 10300, true);
    ShadowBinder.setCallingUid(10300);
    Bundle source = new Bundle();
    source.putString("source", "com.tencent.mm");
    Bundle actions = provider.call("selection_actions", null, source);
    assertTrue(actions.getBoolean("enabled"));
    assertFalse(actions.getBoolean("browser_configured"));
    source.putString("source", "com.other.app");
    assertSame(Bundle.EMPTY, provider.call("selection_actions", null, source));
    // a host of another version
    TestDevice.install("com.miui.contentextension", HOST_UID, true).versionName = "5.0.0";
    ShadowBinder.setCallingUid(HOST_UID);
    assertEquals("unsupported_host", provider.call("prepare", null, prepare("https://a.example.com/p")).getString("reason"));
  }

  @Test
  public void answersTheHostsSettingsQueries() {
    Bundle channels = provider.call("recognition_channels", null, new Bundle());
    assertTrue(channels.getBoolean("active"));
    assertTrue(channels.getString("channels").contains("\"clipboard\":true"));
    assertEquals(64, channels.getString("identity").length());
    assertEquals("{\"swapGestures\":false}",
        provider.call("result_window_settings", null, new Bundle()).getString("settings"));
    assertTrue(provider.call("source_scope", null, new Bundle()).getString("policy").contains("\"managed\":false"));
    Bundle links = new Bundle();
    links.putStringArrayList("links", new java.util.ArrayList<>(java.util.List.of("https://a.example.com/1", "https://b.example.com/2")));
    links.putBoolean("clipboard", false);
    Intent choice = provider.call("link_choice_prepare", null, links).getParcelable("direct");
    assertEquals("io.github.quadarex.taplusbridge.links.LinkChoiceActivity", choice.getComponent().getClassName());
    assertNotNull(choice.getStringExtra("token"));
    Bundle text = new Bundle();
    text.putString("text", "Hello");
    // the default translation settings use the system's own translation, which needs no token
    assertSame(Bundle.EMPTY, provider.call("translation_prepare", null, text));
    assertEquals("disabled", provider.call("capture_arm", null, text).getString("reason"));
  }
}
