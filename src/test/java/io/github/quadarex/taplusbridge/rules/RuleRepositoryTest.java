package io.github.quadarex.taplusbridge.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RuleRepositoryTest {
  private static final String INVALID = "规则文件无效：仅支持 IceBridge v1 数据规则，最多768条、96个域名、1MB";
  private final Context context = ApplicationProvider.getApplicationContext();

  private static String file(JSONArray rules) throws Exception {
    return new JSONObject().put("format", "icebridge-rules").put("version", 1).put("exportedAt", 1L)
        .put("rules", rules).toString();
  }

  private static JSONObject rule(String host, String target) throws Exception {
    return new JSONObject().put("sourcePackage", "*").put("host", host).put("package", target)
        .put("conversion", "none").put("note", "");
  }

  @Test
  public void importThenExportGivesTheSameRules() throws Exception {
    RuleRepository repository = new RuleRepository(context);
    String json = file(new JSONArray().put(rule("example.com", "com.app.x")).put(rule("m.example.org", "com.app.y")));

    assertEquals(2, repository.importManualRules(json));
    List<LinkRuleEntry> imported = repository.manualRules();
    assertEquals("com.app.x", imported.get(0).targetPackage);
    assertEquals("manual", imported.get(0).source);

    String exported = repository.exportManualRules();
    repository.clearManualRules();
    assertEquals(0, repository.manualRules().size());
    assertEquals(2, repository.importManualRules(exported));
    assertEquals(imported, repository.manualRules());
  }

  @Test
  public void refusesDuplicateKeysAndTooManyRules() throws Exception {
    RuleRepository repository = new RuleRepository(context);
    String duplicate = "{\"format\":\"icebridge-rules\",\"format\":\"icebridge-rules\",\"version\":1,"
        + "\"exportedAt\":1,\"rules\":[]}";
    assertEquals(INVALID, assertThrows(RuleConfigTransfer.TransferException.class,
        () -> repository.importManualRules(duplicate)).getMessage());

    JSONArray many = new JSONArray();
    for (int i = 0; i < 769; i++) many.put(rule("h" + (i % 10) + ".example.com", "com.app.p" + (i / 10)));
    String tooMany = file(many);
    assertEquals(INVALID, assertThrows(RuleConfigTransfer.TransferException.class,
        () -> repository.importManualRules(tooMany)).getMessage());
    assertEquals(0, repository.manualRules().size());
  }
}
