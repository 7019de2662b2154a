package io.github.quadarex.taplusbridge.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/** Online refresh through OnlineRuleClient's Fetcher seam: served files stand in for the rules host. */
@RunWith(RobolectricTestRunner.class)
public class OnlineRuleBundleTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  private final Map<String, String> served = new HashMap<>();

  private void publish(long revision, String sha256Override) throws Exception {
    String bundle = new JSONObject().put("format", "icebridge-online-rules").put("version", 1)
        .put("revision", revision).put("rules", new JSONArray().put(new JSONObject()
            .put("sourcePackage", "*").put("host", "example.com").put("package", "com.app.x")
            .put("conversion", "none").put("note", ""))).toString();
    StringBuilder hex = new StringBuilder();
    for (byte b : MessageDigest.getInstance("SHA-256").digest(bundle.getBytes(StandardCharsets.UTF_8))) {
      hex.append(String.format("%02x", b));
    }
    String file = "rules-" + revision + ".json";
    String manifest = new JSONObject().put("format", "icebridge-rule-manifest").put("version", 1)
        .put("revision", revision).put("file", file)
        .put("sha256", sha256Override == null ? hex.toString() : sha256Override).toString();
    served.clear();
    served.put("manifest.json", manifest);
    served.put(file, bundle);
  }

  private RuleRepository repository() {
    OnlineRuleClient client = new OnlineRuleClient((uri, maxBytes, deadline) -> {
      String path = uri.getPath();
      String body = served.get(path.substring(path.lastIndexOf('/') + 1));
      if (body == null) throw new java.io.IOException("http-status");
      return body;
    });
    return new RuleRepository(context, client);
  }

  @Test
  public void acceptsAMatchingChecksumAndRefusesARollback() throws Exception {
    RuleRepository repository = repository();
    publish(2, null);
    RuleRepository.RefreshResult updated = repository.refreshOnline();
    assertTrue(updated.message, updated.success);
    assertEquals("在线规则已更新至 r2（1 条）", updated.message);
    assertEquals("com.app.x", repository.onlineRules().get(0).targetPackage);
    assertEquals("online", repository.onlineRules().get(0).source);

    publish(1, null);
    RuleRepository.RefreshResult rollback = repository.refreshOnline();
    assertFalse(rollback.success);
    assertEquals("已拒绝回退在线版本，继续保留当前规则", rollback.message);
    assertEquals(2L, rollback.state.revision);
  }

  @Test
  public void refusesABundleWhoseChecksumDiffers() throws Exception {
    RuleRepository repository = repository();
    publish(2, "0000000000000000000000000000000000000000000000000000000000000000");
    RuleRepository.RefreshResult result = repository.refreshOnline();
    assertFalse(result.success);
    assertEquals("在线规则下载或校验失败，当前有效缓存和手动规则保留", result.message);
    assertEquals(0, repository.onlineRules().size());
  }
}
