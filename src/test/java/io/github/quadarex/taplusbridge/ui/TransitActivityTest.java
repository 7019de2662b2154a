package io.github.quadarex.taplusbridge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import io.github.quadarex.taplusbridge.TestDevice;
import io.github.quadarex.taplusbridge.bridge.BridgeContract;
import io.github.quadarex.taplusbridge.bridge.BridgeProvider;
import io.github.quadarex.taplusbridge.rules.RuleRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class TransitActivityTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  private String token;

  /** A ticket from the host's prepare for the frozen com.app.x. */
  @Before
  public void ticketForAFrozenTarget() throws Exception {
    TestDevice.clearSuLog();
    TestDevice.installHost(10050);
    TestDevice.installViewer("com.app.x", 10100, false);
    new RuleRepository(context).saveManualRule(-1, "*", "example.com", "com.app.x", "none", "");
    ShadowBinder.setCallingUid(10050);
    Bundle request = new Bundle();
    request.putString("url", "https://a.example.com/p");
    request.putString("source", "com.tencent.mm");
    request.putParcelable("original", new Intent(Intent.ACTION_VIEW, Uri.parse("https://a.example.com/p"))
        .setPackage("com.gone.browser"));
    token = Robolectric.setupContentProvider(BridgeProvider.class, BridgeContract.AUTHORITY)
        .call("prepare", null, request).getString("token");
  }

  private TransitActivity start() {
    Intent intent = new Intent(context, TransitActivity.class).putExtra("token", token);
    return Robolectric.buildActivity(TransitActivity.class, intent).setup().get();
  }

  private static String dialogMessage() {
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    return shadowOf(dialog).getMessage().toString();
  }

  @Test
  public void thawsTheTargetAsRootOpensItAndFinishes() throws Exception {
    TransitActivity activity = start();
    TestDevice.thawThen(activity, "com.app.x", () -> TestDevice.setEnabled("com.app.x", true));

    assertTrue(activity.isFinishing());
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals("https://a.example.com/p", opened.getDataString());
    assertEquals("com.app.x", opened.getPackage());
    assertEquals("su -c pm enable --user 0 com.app.x && pm unhide --user 0 com.app.x",
        TestDevice.suLog().get(0));

    start();
    assertEquals("请求已过期或不来自传送门，请重新点击识别卡片。", dialogMessage());
  }

  @Test
  public void refusesToOpenWhenTheRulesChangedDuringTheThawAndReportsAFailingOriginal() throws Exception {
    TransitActivity activity = start();
    TestDevice.thawThen(activity, "com.app.x", () -> {
      new RuleRepository(context).saveManualRule(0, "*", "example.com", "com.app.y", "none", "");
      TestDevice.installViewer("com.app.y", 10101, true);
      TestDevice.setEnabled("com.app.x", true);
    });
    assertEquals("流转规则已更改，请重新点击", dialogMessage());
    assertEquals(null, shadowOf(activity).getNextStartedActivity());

    shadowOf(activity.getApplication()).checkActivities(true);
    ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("原始方式不可用，请返回使用卡片原始入口。", dialogMessage());
  }
}
