package io.github.quadarex.taplusbridge;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import io.github.quadarex.taplusbridge.ui.TransitActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/** Apps installed in Robolectric's package manager, and the command log of the su/pm stand-ins. */
public final class TestDevice {
  public static final Path SU_LOG = Paths.get(System.getenv("SU_STUB_LOG"));

  private TestDevice() {}

  public static PackageInfo install(String packageName, int uid, boolean enabled) {
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.versionName = "4.1.3";
    info.setLongVersionCode(40013);
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = packageName;
    info.applicationInfo.uid = uid;
    info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
    info.applicationInfo.enabled = enabled;
    Context context = ApplicationProvider.getApplicationContext();
    shadowOf(context.getPackageManager()).installPackage(info);
    return info;
  }

  /** An app with an exported activity .Main that opens https links. */
  public static void installViewer(String packageName, int uid, boolean enabled) {
    ActivityInfo activity = new ActivityInfo();
    activity.applicationInfo = install(packageName, uid, enabled).applicationInfo;
    activity.packageName = packageName;
    activity.name = packageName + ".Main";
    activity.exported = true;
    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addCategory(Intent.CATEGORY_BROWSABLE);
    filter.addDataScheme("https");
    Context context = ApplicationProvider.getApplicationContext();
    shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
    shadowOf(context.getPackageManager()).addIntentFilterForActivity(activity.getComponentName(), filter);
  }

  /** An app whose activity .TranslateActivity takes PROCESS_TEXT for text/plain. */
  public static ComponentName installTranslator(String packageName, int uid) throws Exception {
    ActivityInfo activity = new ActivityInfo();
    activity.applicationInfo = install(packageName, uid, true).applicationInfo;
    activity.packageName = packageName;
    activity.name = packageName + ".TranslateActivity";
    activity.exported = true;
    IntentFilter filter = new IntentFilter(Intent.ACTION_PROCESS_TEXT);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataType("text/plain");
    Context context = ApplicationProvider.getApplicationContext();
    shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
    shadowOf(context.getPackageManager()).addIntentFilterForActivity(activity.getComponentName(), filter);
    return activity.getComponentName();
  }

  /** The host app com.miui.contentextension 4.1.3 (40013) under the uid. */
  public static void installHost(int uid) {
    install("com.miui.contentextension", uid, true);
    Context context = ApplicationProvider.getApplicationContext();
    shadowOf(context.getPackageManager()).setPackagesForUid(uid, "com.miui.contentextension");
  }

  /** Flips a package as `pm enable` would have done on a device. */
  public static void setEnabled(String packageName, boolean enabled) {
    Context context = ApplicationProvider.getApplicationContext();
    shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(packageName).applicationInfo.enabled =
        enabled;
  }

  public static void clearSuLog() throws IOException {
    Files.deleteIfExists(SU_LOG);
  }

  public static List<String> suLog() throws IOException {
    return Files.exists(SU_LOG) ? Files.readAllLines(SU_LOG, StandardCharsets.UTF_8) : List.of();
  }

  /**
   * Waits until TransitActivity's thaw ran `pm unhide` through the stand-ins, lets `change` play the
   * package manager's part, then runs the main looper until the activity finishes or shows an error.
   */
  public static void thawThen(TransitActivity activity, String packageName, Runnable change) throws Exception {
    awaitCommand("pm unhide --user 0 " + packageName);
    change.run();
    for (int i = 0; i < 200 && !activity.isFinishing() && activity.errorDialog == null; i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** Waits up to 10 s until the stand-ins logged the line. */
  public static void awaitCommand(String line) throws Exception {
    for (int i = 0; i < 200 && !suLog().contains(line); i++) Thread.sleep(50);
    if (!suLog().contains(line)) throw new AssertionError("not run: " + line + " in " + suLog());
  }
}
