package io.github.quadarex.taplusbridge.lens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import unnamed.LensPayloadUtils;

@RunWith(RobolectricTestRunner.class)
public class LensPayloadTest {
  private static Bundle parse(String status, JSONArray items) throws Exception {
    JSONObject report = LensServiceTest.report("req-1", 2, status).put("message", "m");
    return LensPayloadUtils.parseLensPayload(JSONObject.quote(report.put("items", items).toString()));
  }

  private static JSONObject item(String pageUrl) throws Exception {
    return new JSONObject().put("page_url", pageUrl).put("title", "t");
  }

  @Test
  public void keepsTheFirst40DistinctHttpLinksOfTheFirst80Entries() throws Exception {
    JSONArray items = new JSONArray().put(item("ftp://example.com/x")).put(item("https://example.com/0"))
        .put(item("https://example.com/0"));
    for (int i = 1; i < 100; i++) items.put(item("https://example.com/" + i));
    ArrayList<Bundle> kept = parse("results_ready", items).getParcelableArrayList("items");
    assertEquals(40, kept.size());
    assertEquals("https://example.com/0", kept.get(0).getString("page_url"));
    assertEquals("https://example.com/39", kept.get(39).getString("page_url"));
  }

  @Test
  public void statusesForEmptyBlockedFailedAndUnreadablePages() throws Exception {
    assertEquals("empty", parse("empty", new JSONArray()).getString("status"));
    assertEquals("needs_interaction", parse("needs_interaction", new JSONArray()).getString("status"));
    Bundle noLinks = parse("results_ready", new JSONArray().put(item("javascript:alert(1)")));
    assertEquals("parse_error", noLinks.getString("status"));
    assertEquals("no_valid_links", noLinks.getString("parse_reason"));
    assertEquals("layout_unrecognized", parse("parse_error", new JSONArray()).getString("parse_reason"));
    assertEquals("status_unknown", parse("done", new JSONArray()).getString("parse_reason"));
    assertEquals("payload_invalid_json", LensPayloadUtils.parseLensPayload("{").getString("parse_reason"));
    assertEquals("task_identity_missing", LensPayloadUtils.parseLensPayload("{\"status\":\"empty\"}").getString("parse_reason"));
    assertEquals("reason=status_unknown", LensPayloadUtils.describeLensReport(parse("done", new JSONArray())));
  }

  @Test
  public void normalisesHttpUrlsAndTellsGoogleRedirectsAndLensSearchPages() throws Exception {
    assertEquals("https://ex.com/%E7%8C%AB?q=%E7%8C%AB", LensPayloadUtils.normalizeHttpUrl("https://ex.com/猫?q=猫"));
    assertEquals("HTTP://ex.com/a", LensPayloadUtils.normalizeHttpUrl("HTTP://ex.com/a"));
    assertNull(LensPayloadUtils.normalizeHttpUrl("https://user@ex.com/"));
    assertNull(LensPayloadUtils.normalizeHttpUrl("mailto:a@ex.com"));
    assertNull(LensPayloadUtils.normalizeHttpUrl("https:///nohost"));

    assertTrue(LensPayloadUtils.isGoogleRedirectUrl("https://www.google.com/goto?url=https://ex.com/"));
    assertTrue(LensPayloadUtils.isGoogleRedirectUrl("https://google.com/goto?a=1&url=https://ex.com/"));
    assertFalse(LensPayloadUtils.isGoogleRedirectUrl("https://www.google.com/goto?foo_url=https://ex.com/"));
    assertFalse(LensPayloadUtils.isGoogleRedirectUrl("https://evil.com/goto?url=https://ex.com/"));
    ArrayList<Bundle> kept = parse("results_ready", new JSONArray()
        .put(item("https://www.google.com/goto?url=https://ex.com/")).put(item("https://ex.com/")))
        .getParcelableArrayList("items");
    assertEquals("google_redirect", kept.get(0).getString("link_type"));
    assertEquals("direct", kept.get(1).getString("link_type"));

    assertTrue(LensPayloadUtils.isGoogleLensSearchUrl(LensHost.RESULT_URL));
    assertTrue(LensPayloadUtils.isGoogleLensSearchUrl("https://www.google.com/search?udm=44&p=abc"));
    assertFalse(LensPayloadUtils.isGoogleLensSearchUrl("https://www.google.com/search?q=cat"));
    assertFalse(LensPayloadUtils.isGoogleLensSearchUrl("http://lens.google.com/search?p=abc"));
  }
}
