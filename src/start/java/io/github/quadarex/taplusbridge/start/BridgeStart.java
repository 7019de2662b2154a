package io.github.quadarex.taplusbridge.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import io.github.quadarex.taplusbridge.TestDevice;
import io.github.quadarex.taplusbridge.bridge.BridgeContract;
import io.github.quadarex.taplusbridge.bridge.BridgeProvider;
import io.github.quadarex.taplusbridge.rules.RuleRepository;
import io.github.quadarex.taplusbridge.ui.TransitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBinder;

/**
 * `mvn -Pstart test`: the host app (uid 10050) asks the bridge provider to prepare a link that a
 * manual rule (*, start.host, start.target) routes, with the target installed frozen or not, and
 * prints the answer; a ticket is then redeemed by TransitActivity, which thaws the target as root
 * through the su stand-in and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeStart {
  @Test
  public void prepareThenTransit() throws Exception {
    String url = System.getProperty("start.url");
    String target = System.getProperty("start.target");
    Context context = ApplicationProvider.getApplicationContext();
    TestDevice.clearSuLog();
    TestDevice.installHost(10050);
    TestDevice.installViewer(target, 10100, !Boolean.parseBoolean(System.getProperty("start.frozen")));
    new RuleRepository(context).saveManualRule(-1, "*", System.getProperty("start.host"), target, "none", "");

    Bundle request = new Bundle();
    request.putString("url", url);
    request.putString("source", System.getProperty("start.source"));
    ShadowBinder.setCallingUid(10050);
    Bundle answer = Robolectric.setupContentProvider(BridgeProvider.class, BridgeContract.AUTHORITY)
        .call("prepare", null, request);
    System.out.println("prepare " + request + "\n  -> " + answer);
    String token = answer.getString("token");
    if (token == null) return;

    TransitActivity activity = Robolectric.buildActivity(TransitActivity.class,
        new Intent(context, TransitActivity.class).putExtra("token", token)).setup().get();
    TestDevice.thawThen(activity, target, () -> TestDevice.setEnabled(target, true));
    System.out.println("TransitActivity: thaw commands " + TestDevice.suLog());
    if (activity.errorDialog != null) {
      AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
      System.out.println("  -> dialog: " + shadowOf(dialog).getMessage());
    } else {
      System.out.println("  -> opened " + shadowOf(activity).getNextStartedActivity()
          + ", finishing=" + activity.isFinishing());
    }
  }
}
