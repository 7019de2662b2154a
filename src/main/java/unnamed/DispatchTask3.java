/*
 * Runs one of three jobs chosen by caseId, reading the four Object fields as the types that branch
 * expects. Case 0 starts a drag launch at most once for each shared AtomicBoolean. Case 7 builds
 * an off-screen WebView for a LensSession, swaps in a desktop-style user agent, then creates a
 * LensUploader and queues an UploadTask on the session's executor. Any other caseId, which the
 * four-argument constructor always produces, checks a surface package from a Bundle against the
 * panel's current connection and page, then attaches it to the embedded SurfaceView or releases
 * it.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceControlViewHost;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import io.github.quadarex.taplusbridge.drag.DragActivity;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One Runnable for several posted tasks. caseId picks the branch and fixes how owner, context,
 * arg1 and arg2 are cast.
 *
 * Only cases 0 (hand DragActivity's drag token to the runtime once), 7 (create the Lens
 * session's WebView and start the upload) and 9, the default (the Lens panel sets the service's
 * surface package on its SurfaceView) are built; the other cases
 * stay in src/outside-build/java/unnamed/DispatchTask3.java with the jobs that post them.
 */
public final class DispatchTask3 implements Runnable {
    /**
     * Selects the branch in run; the four-argument constructor always sets 9, which falls to the
     * default branch.
     */
    public final int caseId;
    /**
     * Untyped so one class can carry every branch's arguments; each branch casts them back, so
     * wrong types for a caseId fail with ClassCastException only when run executes.
     */
    public final Object owner;
    public final Object context;
    public final Object arg1;
    public final Object arg2;

    /**
     * Parameter two goes to arg1 and parameter three to context.
     */
    public DispatchTask3(Object activity, Object strategy, Object context, Object resolvedClass, int i) {
        this.caseId = i;
        this.owner = activity;
        this.arg1 = strategy;
        this.context = context;
        this.arg2 = resolvedClass;
    }

    /**
     * Puts the Bundle in context and the page key in arg2, matching the casts in the default
     * branch.
     */
    public DispatchTask3(LensSurfaceCallbackStub callback, LensServiceConnection connection, String resultPageKey, Bundle result) {
        this.caseId = 9;
        this.owner = callback;
        this.arg1 = connection;
        this.arg2 = resultPageKey;
        this.context = result;
    }

    @Override
    public final void run() {
        int i = caseId;
        // Declared outside the switch so the default branch can test and release it; it stays null
        // below API 30.
        SurfaceControlViewHost.SurfacePackage surfacePackage = null;
        switch (i) {
            case 0:
                DragActivity dragActivity = (DragActivity) owner;
                AtomicBoolean handled = (AtomicBoolean) arg1;
                Context context = (Context) this.context;
                String token = (String) arg2;
                // Only the first task to flip the shared flag launches; any later or concurrent
                // task sharing it sees true and does nothing.
                if (handled.compareAndSet(false, true)) {
                    DragActivity.requestDragLaunch(context, token, dragActivity.sourcePackage, false);
                }
                return;
            case 7:
                LensSession lensSession = (LensSession) owner;
                File file = (File) arg1;
                BitmapFactory.Options options = (BitmapFactory.Options) this.context;
                String imageName = (String) arg2;
                // A session that closed before this ran does not keep the screenshot, so the file
                // is deleted.
                if (lensSession.closed) {
                    file.delete();
                    return;
                }
                // From here the session holds the screenshot file, and pfd is cleared at the same
                // time.
                lensSession.pfd = null;
                lensSession.screenshotFile = file;
                if (!lensSession.closed) {
                    try {
                        WebView.setWebContentsDebuggingEnabled(false);
                        lensSession.webView = new WebView(lensSession.appContext);
                        DisplayMetrics dm = lensSession.appContext.getResources().getDisplayMetrics();
                        // 1073741824 is MeasureSpec.EXACTLY, so the WebView is measured and laid
                        // out at the full display size without being placed in a window by this
                        // code.
                        lensSession.webView.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, 1073741824), View.MeasureSpec.makeMeasureSpec(dm.heightPixels, 1073741824));
                        lensSession.webView.layout(0, 0, dm.widthPixels, dm.heightPixels);
                        WebSettings settings = lensSession.webView.getSettings();
                        settings.setJavaScriptEnabled(true);
                        settings.setDomStorageEnabled(true);
                        String ua = settings.getUserAgentString();
                        // Takes the Chrome version from the default agent: a match such as
                        // Chrome/120.0.1 gives group 1 as 120.0.1, which is put into a Linux
                        // desktop agent. A null agent is matched as an empty string, and with no
                        // match the original value is set back.
                        Matcher matcher = Pattern.compile("Chrome/([0-9.]+)").matcher(ua == null ? "" : ua);
                        settings.setUserAgentString(matcher.find() ? "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/" + matcher.group(1) + " Safari/537.36" : ua);
                        // File and content access are off, mixed content mode 1 is
                        // MIXED_CONTENT_NEVER_ALLOW, and pages cannot open extra windows.
                        settings.setAllowFileAccess(false);
                        settings.setAllowContentAccess(false);
                        settings.setMixedContentMode(1);
                        settings.setSupportMultipleWindows(false);
                        settings.setJavaScriptCanOpenWindowsAutomatically(false);
                        CookieManager.getInstance().setAcceptThirdPartyCookies(lensSession.webView, false);
                        lensSession.webView.setWebChromeClient(new WebChromeClient());
                        lensSession.webView.setWebViewClient(new LensWebViewClient(0, lensSession));
                    } catch (RuntimeException e) {
                        lensSession.finish("parse_error", "无法创建网页会话，请启用或更新 Android System WebView");
                    }
                }
                // Re-checked after the setup block so a session that is closed by now goes no
                // further.
                if (lensSession.closed) {
                    return;
                }
                // Width and height come from the passed BitmapFactory.Options and are handed to
                // UploadTask.
                int width = options.outWidth;
                int height = options.outHeight;
                CookieManager cookieManager = CookieManager.getInstance();
                // The uploader gets the WebView's current user agent, which is the rewritten
                // desktop one whenever the Chrome version was found.
                LensUploader lensUploader = new LensUploader(new ContractBridge(16, lensSession, cookieManager, false), lensSession.webView.getSettings().getUserAgentString());
                lensSession.scriptHandle = lensUploader;
                lensSession.deliverStatus("loading", "正在自动上传当前图片并搜索…");
                // Checked again after deliverStatus; a session closed by then gets no UploadTask.
                if (lensSession.closed) {
                    return;
                }
                // The upload runs on the session's executor, not on the thread running this task.
                lensSession.executor.execute(new UploadTask(lensSession, lensUploader, file, imageName, width, height, 0));
                return;
            default:
                LensSurfaceCallbackStub lensSurfaceCallbackStub = (LensSurfaceCallbackStub) owner;
                LensServiceConnection connection = (LensServiceConnection) arg1;
                String key = (String) arg2;
                Bundle bundle = (Bundle) this.context;
                LensPanel panel = (LensPanel) lensSurfaceCallbackStub.callbackTarget.value;
                Handler handler = LensPanel.mainHandler;
                // SurfaceControlViewHost.SurfacePackage exists from API 30; below that this branch
                // does nothing.
                if (Build.VERSION.SDK_INT >= 30) {
                    if (bundle != null) {
                        surfacePackage = (SurfaceControlViewHost.SurfacePackage) bundle.getParcelable("surface_package");
                    }
                    // Accepts the reply only when its request_id equals this connection's and its
                    // view_id equals the page key; a null bundle never matches.
                    boolean tokenMatches = bundle != null && connection.requestId.equals(bundle.getString("request_id")) && key.equals(bundle.getString("view_id"));
                    // Drops stale replies: another session, another page key, no embedded page, a
                    // connection already ready or finished, or mismatched ids. A package that came
                    // with such a reply is released, because nothing will attach it.
                    if (!panel.isCurrentSession(connection) || !key.equals(panel.embeddedPageKey) || panel.embeddedPage == null || connection.ready || connection.finished || !tokenMatches) {
                        if (surfacePackage != null) {
                            surfacePackage.release();
                        }
                        return;
                    }
                    // A matching reply without a package counts as an embed failure for this
                    // connection and key.
                    if (surfacePackage == null) {
                        panel.onEmbedFailed(connection, key);
                        return;
                    }
                    SurfaceAttachListener embeddedPage = panel.embeddedPage;
                    embeddedPage.getClass();
                    // Set when setChildSurfacePackage or requestFocus throws; that path has
                    // already released both the package and the page, so the later release is
                    // skipped.
                    boolean release = false;
                    // Attaches only while the page is started and not released and its SurfaceView
                    // is attached to a window; the repeated SDK check is already true at this
                    // point.
                    if (Build.VERSION.SDK_INT >= 30 && !embeddedPage.released && embeddedPage.started && embeddedPage.surfaceView != null && embeddedPage.surfaceView.isAttachedToWindow()) {
                        try {
                            embeddedPage.surfaceView.setChildSurfacePackage(surfacePackage);
                            embeddedPage.surfaceView.requestFocus();
                        } catch (RuntimeException e2) {
                            surfacePackage.release();
                            embeddedPage.release(true);
                            release = true;
                        }
                        // On success the panel's scrollView, if present, is hidden and the task
                        // ends.
                        if (!release) {
                            View scrollView = panel.scrollView;
                            if (scrollView != null) {
                                scrollView.setVisibility(View.GONE);
                            }
                            return;
                        }
                    }
                    // Reached when the page could not take the surface or attaching threw: the
                    // package is released once, the embedded page is cleared and a status message
                    // is shown.
                    if (!release) {
                        surfacePackage.release();
                    }
                    panel.clearEmbeddedPage();
                    panel.showStatus("当前页面暂无法嵌入，可点击右上角原网页查看同一图片的结果", false);
                    return;
                }
                return;
        }
    }
}
