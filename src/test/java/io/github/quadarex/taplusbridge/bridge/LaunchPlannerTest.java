package io.github.quadarex.taplusbridge.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import io.github.quadarex.taplusbridge.rules.RuleRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchPlannerTest {
  private final Context context = ApplicationProvider.getApplicationContext();

  private static Bundle request(String url) {
    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    bundle.putString("source", "com.tencent.mm");
    return bundle;
  }

  @Test
  public void picksTheInstalledTargetOfAManualRule() {
    PackageInfo info = new PackageInfo();
    info.packageName = "com.app.x";
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = "com.app.x";
    info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
    info.applicationInfo.enabled = true;
    shadowOf(context.getPackageManager()).installPackage(info);
    new RuleRepository(context).saveManualRule(-1, "*", "example.com", "com.app.x", "none", "");

    LaunchPlanner.PlanningResult result = LaunchPlanner.planWithReason(context, request("https://a.example.com/x"));
    assertEquals("resolved", result.reason());
    assertEquals("com.app.x", result.plan().targetPackage());
    assertEquals(Intent.ACTION_VIEW, result.plan().target().getAction());
    assertEquals("https://a.example.com/x", result.plan().target().getDataString());

    LaunchPlanner.PlanningResult other = LaunchPlanner.planWithReason(context, request("https://other.org/x"));
    assertNull(other.plan());
    assertEquals("no_match", other.reason());
  }
}
