/*
 * Routes a named bridge call with its extras to one of two places: the module's content provider,
 * or, once install() has run and the module package is disabled, missing or suspended, the
 * system-side binder that RuntimeClient holds.
 */
package io.github.quadarex.taplusbridge.runtime;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

public final class BridgeTransport { private BridgeTransport() {}
 private static volatile boolean hooked; public static void install() { hooked = true; }
 /**
  * Clears both the hook flag and RuntimeClient's cached binder, so each test starts from the
  * content-provider path.
  */
 static void testReset() { hooked = false; RuntimeClient.testBridge(null); }
 /**
  * Any failed lookup counts as unavailable, so a missing package sends hooked calls to the runtime
  * binder.
  */
 public static boolean moduleUnavailable(Context context) { try { ApplicationInfo info = context.getPackageManager().getApplicationInfo("io.github.quadarex.taplusbridge", PackageManager.MATCH_DISABLED_COMPONENTS); return !info.enabled || (info.flags & ApplicationInfo.FLAG_INSTALLED) == 0 || (info.flags & ApplicationInfo.FLAG_SUSPENDED) != 0; } catch (PackageManager.NameNotFoundException | RuntimeException ignored) { return true; } }
 /**
  * On the hooked path a null runtime answer becomes a bundle whose reason is runtime_unavailable,
  * so callers there never get null.
  */
 public static Bundle call(Context context, String method, Bundle extras) { if (hooked && moduleUnavailable(context)) { Bundle runtime=RuntimeClient.call(context, method, extras); if (runtime != null) return runtime; Bundle unavailable=new Bundle(); unavailable.putString("reason", "runtime_unavailable"); return unavailable; } return context.getContentResolver().call(Uri.parse("content://io.github.quadarex.taplusbridge.bridge"), method, null, extras); } }
