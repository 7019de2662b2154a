package io.github.quadarex.taplusbridge.lens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBinder;

import java.util.ArrayList;

import unnamed.LensSession;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LensServiceTest {
  @After
  public void endSession() {
    if (LensSession.active != null) LensSession.active.cleanup();
  }

  @Test
  public void theHostGetsTheBinderAndAnyOtherCallerIsRefusedOnEveryCall() throws Exception {
    LensHost host = new LensHost();
    assertFalse(host.startSession("req-1").closed);
    assertEquals("loading", host.results.last().getString("status"));

    ShadowBinder.setCallingUid(LensHost.OTHER_UID);
    assertRefused(() -> host.sendImage("req-2"));
    assertRefused(() -> host.proxy.onMessage("req-1", "cat", "all"));
    assertRefused(() -> host.proxy.onConnect("req-1", "view-1", new Binder(), 0, 100, 100, null));
    assertRefused(() -> host.proxy.onSize(100, 100, "req-1", "view-1"));
    assertRefused(() -> host.proxy.onClose("req-1", "view-1"));
    assertRefused(() -> host.proxy.onStatus("req-1"));
  }

  private static void assertRefused(ThrowingRunnable call) {
    assertEquals("lens_caller_rejected", assertThrows(SecurityException.class, call).getMessage());
  }

  @Test
  public void anImageBecomesASearchWhosePageReportGivesAtMost40ResultsAndUnbindingEndsIt() throws Exception {
    LensHost host = new LensHost();
    LensSession session = host.startSession("req-1");
    assertNotNull(session.webView);
    assertEquals("正在自动上传当前图片并搜索…", host.results.last().getString("message"));

    host.pageFinished(session, LensHost.RESULT_URL);
    String script = shadowOf(session.webView).getLastEvaluatedJavascript();
    assertTrue(script.startsWith("JSON.stringify(") && script.endsWith("(\"req-1\"," + session.generation + "))"));

    JSONArray items = new JSONArray();
    for (int i = 0; i < 45; i++) {
      items.put(new JSONObject().put("page_url", "https://shop" + i + ".example.com/item")
          .put("title", "Item " + i).put("source_name", "shop" + i)
          .put("thumbnail_url", "https://encrypted-tbn0.gstatic.com/images?q=" + i));
    }
    host.pageReports(session, report("req-1", session.generation, "results_ready").put("items", items).toString());

    Bundle results = host.results.last();
    assertEquals("results_ready", results.getString("status"));
    assertEquals(LensHost.RESULT_URL, results.getString("result_url"));
    ArrayList<Bundle> received = results.getParcelableArrayList("items");
    assertEquals(40, received.size());
    assertEquals("https://shop0.example.com/item", received.get(0).getString("page_url"));
    assertEquals("Item 0", received.get(0).getString("title"));
    assertEquals("shop0", received.get(0).getString("source_name"));
    assertEquals("https://encrypted-tbn0.gstatic.com/images?q=0", received.get(0).getString("thumbnail_url"));

    host.controller.get().onUnbind(host.bindIntent);
    assertEquals("cancelled", host.results.last().getString("status"));
    assertEquals("本次识图已结束", host.results.last().getString("message"));
    assertTrue(session.closed);
    assertNull(LensSession.active);
    assertFalse(host.controller.get().bound);
  }

  static JSONObject report(String requestId, int generation, String status) throws Exception {
    return new JSONObject().put("request_id", requestId).put("page_generation", generation).put("status", status);
  }
}
