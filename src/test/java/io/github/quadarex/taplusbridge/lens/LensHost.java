package io.github.quadarex.taplusbridge.lens;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import unnamed.BundleCallback;
import unnamed.LensServiceProxy;
import unnamed.LensSession;
import unnamed.LensUtils;

/**
 * Plays the host app: installs com.miui.contentextension 4.1.3 (40013) under its own uid, binds
 * LensService and sends an image with a result callback that records every bundle it gets.
 */
final class LensHost {
  static final String HOST = "com.miui.contentextension";
  static final int HOST_UID = Process.myUid() / 100_000 * 100_000 + 10_123;
  static final int OTHER_UID = HOST_UID + 1;
  static final String RESULT_URL = "https://lens.google.com/search?p=abc&vsrid=xyz";

  final Context context = ApplicationProvider.getApplicationContext();
  final ServiceController<LensService> controller = Robolectric.buildService(LensService.class).create();
  final Intent bindIntent = new Intent(context, LensService.class);
  final LensServiceProxy proxy = new LensServiceProxy();
  final Results results = new Results();

  LensHost() {
    PackageInfo info = new PackageInfo();
    info.packageName = HOST;
    info.versionName = "4.1.3";
    info.setLongVersionCode(40013);
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = HOST;
    info.applicationInfo.uid = HOST_UID;
    shadowOf(context.getPackageManager()).installPackage(info);
    shadowOf(context.getPackageManager()).setPackagesForUid(HOST_UID, HOST);
    shadowOf(context.getPackageManager()).setPackagesForUid(OTHER_UID, "com.other.app");
    proxy.remote = controller.get().onBind(bindIntent);
    ShadowBinder.setCallingUid(HOST_UID);
  }

  /** Sends a 64×48 PNG through the binder, as the host does, with a matching image_key. */
  void sendImage(String requestId) throws Exception {
    File file = new File(context.getCacheDir(), "host-image.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    byte[] bytes = Files.readAllBytes(file.toPath());
    Bundle request = new Bundle();
    request.putString("request_id", requestId);
    request.putString("panel_session_id", "panel-1");
    request.putString("image_key", LensUtils.toHex(MessageDigest.getInstance("SHA-256").digest(bytes)));
    request.putString("mime_type", "image/png");
    try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
      proxy.onData(descriptor, request, results);
    }
  }

  /**
   * Runs the service until the session has its page WebView. The upload that would follow is held
   * behind a task on the session's worker: Google Lens can't be reached here, and the test plays
   * the page instead.
   */
  LensSession startSession(String requestId) throws Exception {
    sendImage(requestId);
    shadowOf(Looper.getMainLooper()).idle();
    LensSession session = LensSession.active;
    session.executor.execute(() -> {
      try {
        new CountDownLatch(1).await();
      } catch (InterruptedException sessionClosed) {
        // cleanup stops the worker.
      }
    });
    for (int i = 0; i < 500 && session.webView == null && !session.closed; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return session;
  }

  /** The result page loads in the session's WebView, then the service's poll runs the extract script. */
  void pageFinished(LensSession session, String url) {
    WebView webView = session.webView;
    shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
    shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
  }

  /** What the extract script reports, handed back as evaluateJavascript does (a JSON string). */
  void pageReports(LensSession session, String reportJson) {
    shadowOf(session.webView).getLastEvaluatedJavascriptCallback()
        .onReceiveValue(JSONObject.quote(reportJson));
  }

  static final class Results extends Binder implements BundleCallback {
    final List<Bundle> received = new ArrayList<>();

    Results() {
      attachInterface(this, "io.github.quadarex.taplusbridge.lens.ILensCallback");
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public void onResult(Bundle bundle) {
      received.add(bundle);
    }

    Bundle last() {
      return received.get(received.size() - 1);
    }
  }
}
