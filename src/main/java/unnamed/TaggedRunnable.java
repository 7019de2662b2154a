package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import io.github.quadarex.taplusbridge.drag.DragActivity;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Runs one of the actions chosen by tag on target. The target must have the type that tag casts
 * to, or run throws ClassCastException.
 *
 * Only tag 8 (DragActivity's 30 s auto-finish), tag 11 (polls the recognition menu's visibility again),
 * tag 12 (closes a scope capture's descriptor when its read times out), tag 14 (the source scope load)
 * and the Lens tags (15 the result sheet's height, 16 refine the search in the session's page, 17
 * upload timeout, 20 close a connection) are built;
 * the other tags stay in src/outside-build/java/unnamed/TaggedRunnable.java with their jobs.
 */
public final class TaggedRunnable implements Runnable {

    /** Selects which action {@link #run()} performs on {@link #target}. */
    public final int tag;

    public final Object target;

    public TaggedRunnable(int tag, Object target) {
        this.tag = tag;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int tag = this.tag;


        switch (tag) {
            case 8:
                DragActivity dragActivity = (DragActivity) this.target;
                // The activity stays open while a drop is being handled or when it is already
                // finishing.
                if (dragActivity.dropHandled || dragActivity.isFinishing()) {
                    return;
                }
                dragActivity.finish();
                return;
            case 11:
                OverlayVisibilityChecker overlayVisibilityChecker = (OverlayVisibilityChecker) this.target;
                View view = (View) overlayVisibilityChecker.mainViewRef.get();
                if (view != null) {
                    // Reposts the checker on the next animation frame while mainViewRef still
                    // yields a view. Polling stops once it returns null.
                    view.postOnAnimation(overlayVisibilityChecker);
                    return;
                }
                return;
            case 12:
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) this.target;
                try {
                    parcelFileDescriptor.close();
                    return;
                } catch (IOException unused3) {
                    return;
                }
            case 14:
                SourceScopeHooks sourceScopeHooks = (SourceScopeHooks) this.target;
                try {
                    // The null receiver makes these static calls through reflection.
                    Context context = (Context) sourceScopeHooks.appGetInstanceMethod.invoke(null);
                    if (context != null && SourceScopeHooks.isExtensionReady(context)) {
                        sourceScopeHooks.updateBlacklistMethod.invoke(sourceScopeHooks.configGetInstanceMethod.invoke(null, context));

                        // Reading the scope again publishes it as the state the hooks fall back on.
                        SourceScope scopeStateCurrentState = sourceScopeHooks.currentState(context);
                    }
                    return;
                } catch (ReflectiveOperationException | RuntimeException exception) {
                    sourceScopeHooks.logFailure(exception);
                    return;
                }
            case 15:
                ((ImageBottomSheet) this.target).updateMaxHeight();
                return;
            case 20:
                ((HttpURLConnection) this.target).disconnect();
                return;
            case 16:
                // target holds the request id, query and mode, in that order.
                String[] args = (String[]) this.target;
                String requestId = args[0];
                String query = args[1];
                String mode = args[2];
                LensSession lensSession = LensSession.active;
                // Acts only on the open session whose request_id matches. A stale request, a
                // closed session, a missing WebView or a null lastStatus does nothing.
                if (lensSession != null && !lensSession.closed && lensSession.request.getString("request_id").equals(requestId) && !lensSession.closed && lensSession.webView != null) {
                    String lastStatus = lensSession.lastStatus;
                    if (lastStatus != null) {
                        String searchUrl = UiHelpers.buildLensSearchUrl(lastStatus, query, mode);
                        // When no search URL can be built, the session gets a query_error status
                        // and keeps its current page.
                        if (searchUrl == null) {
                            lensSession.deliverStatus("query_error", "当前图片的搜索会话暂不可用");
                            return;
                        }
                        lensSession.searchMode = mode;
                        Handler handler = LensSession.mainHandler;
                        handler.removeCallbacks(lensSession.hideCheck);
                        lensSession.readyCheckPending = false;
                        // A new generation with zero retries starts a fresh query. The ready check
                        // is then rescheduled for 120000 ms, two minutes from here.
                        lensSession.generation++;
                        lensSession.retryCount = 0;
                        lensSession.startTime = SystemClock.elapsedRealtime();
                        lensSession.querying = true;
                        lensSession.resultUrl = searchUrl;
                        lensSession.lastMessage = null;
                        handler.removeCallbacks(lensSession.readyCheck);
                        handler.postDelayed(lensSession.readyCheck, 120000L);
                        Uri uri = Uri.parse(searchUrl);
                        // True when the URL carries a vsrid or p parameter; it is used only in the
                        // log line.
                        boolean imageContext = uri.getQueryParameter("vsrid") != null || uri.getQueryParameter("p") != null;

                        Log.i("TaplusBridge-Lens", "refine mode=" + mode + " query_chars=" + query.length() + " page=" + LensSession.classifyPage(searchUrl) + " image_context=" + imageContext);
                        lensSession.deliverStatus("loading", "正在同一图片会话中搜索…");
                        // closed is re-read after deliverStatus, so a session closed meanwhile
                        // loads nothing.
                        if (lensSession.closed) {
                            return;
                        }
                        WebView webView = lensSession.webView;
                        if (webView != null) {
                            webView.loadUrl(searchUrl);
                        }
                        return;
                    }
                    return;
                }
                return;
            case 17:
                LensUploader lensUploader = (LensUploader) this.target;
                // timedOut is set before disconnect, so it is already true once the connection
                // drops.
                lensUploader.timedOut = true;
                lensUploader.disconnect();
                return;
        }
    }
}
