package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Forwards WebView events to one of two owners chosen by kind: 0 needs a LensSession owner, and
 * any other kind is handled as a LensPanel owner. The owner cast fails when kind and owner don't
 * match, and only kind 1 reaches the panel branches of the deprecated URL callback and the
 * render-crash callback.
 */
public final class LensWebViewClient extends WebViewClient {
    public final int kind;
    public final Object owner;

    public LensWebViewClient(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (kind) {
            case 0: {
                LensSession session = (LensSession) owner;
                // Every main-page start bumps the generation, so the logs and any status delivered
                // afterwards carry the new value.
                session.generation++;
                // Cancels the hide check left pending by the previous page before the state below
                // is reset.
                LensSession.mainHandler.removeCallbacks(session.hideCheck);
                session.readyCheckPending = false;
                // Reset on each page start because the HTTP error callback below stores the last
                // main-frame status code in this field.
                session.retryCount = 0;
                session.startTime = SystemClock.elapsedRealtime();
                if (LensPayloadUtils.isGoogleLensSearchUrl(url)) {
                    session.resultUrl = url;
                    // Only the first Lens search URL is kept here; later search pages update
                    // resultUrl but not lastStatus.
                    if (session.lastStatus == null) {
                        session.lastStatus = url;
                    }
                    String udm = Uri.parse(url).getQueryParameter("udm");
                    // The udm query value selects the mode: "50" gives ai, "48" gives exact, "44"
                    // gives visual, and a missing or other value gives all.
                    session.searchMode = "50".equals(udm)
                            ? "ai"
                            : "48".equals(udm)
                            ? "exact"
                            : "44".equals(udm) ? "visual" : "all";
                }
                String type = LensSession.classifyPage(url);
                Log.i("TaplusBridge-Lens", "page_started generation=" + session.generation + " page=" + type);
                // The loading status is shown only on Google results pages, and only while the
                // page is not ready yet or a query is still running.
                if ("google_results".equals(type) && (!session.pageReady || session.querying)) {
                    session.deliverStatus("loading", "Google Lens 正在识图…");
                }
                break;
            }
            default: {
                LensPanel panel = (LensPanel) owner;
                // Only the result WebView's navigations touch the panel; any other WebView using
                // this client is ignored here.
                if (view == panel.resultWebView && panel.statusText != null) {
                    panel.statusText.setVisibility(View.GONE);
                }
                if (view == panel.resultWebView && panel.searchPending
                        && LensPayloadUtils.isGoogleLensSearchUrl(url)) {
                    // While a search is pending, the Lens search URL becomes the session id and
                    // the search button is refreshed to match.
                    panel.searchSessionId = url;
                    panel.refreshSearchButton();
                }
                break;
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        switch (kind) {
            case 0: {
                LensSession session = (LensSession) owner;
                Log.i("TaplusBridge-Lens", "page_finished generation=" + session.generation
                        + " page=" + LensSession.classifyPage(url));
                // A closed session still logs the finish but skips the cookie flush and the
                // readiness checks.
                if (session.closed) break;
                // Flushes cookies so the Google session cookies set by this page are written to
                // storage.
                CookieManager.getInstance().flush();
                if (LensSession.isGoogleUrl(url)) {
                    // A Lens search URL in AI mode counts as ready at once. Other Google pages go
                    // through the scheduled ready check, and non-Google pages trigger neither.
                    if (LensPayloadUtils.isGoogleLensSearchUrl(url)
                            && ((LensSession) owner).isAiMode()) {
                        session.onPageReady();
                    } else {
                        session.scheduleReadyCheck();
                    }
                }
                break;
            }
            default:
                super.onPageFinished(view, url);
                break;
        }
    }

    @Override
    public final void onReceivedError(
            WebView view,
            WebResourceRequest request,
            WebResourceError error
    ) {
        switch (kind) {
            case 0: {
                LensSession session = (LensSession) owner;
                if (request.isForMainFrame()) {
                    Log.w("TaplusBridge-Lens", "page_network_error generation="
                            + session.generation + " code=" + error.getErrorCode());
                }
                // Subresource failures are ignored, and only main-frame errors change session
                // state.
                if (!request.isForMainFrame()) break;
                // Failing to reach Google ends the session. A failing non-Google page only
                // downgrades the status after results are ready, so the results stay reachable,
                // and before that it is ignored.
                if (LensSession.isGoogleUrl(request.getUrl().toString())) {
                    session.finish("network_error", "无法连接 Google Lens，请检查网络后重试");
                } else if (session.pageReady) {
                    session.deliver(LensUtils.withStatus(
                            session.request,
                            session.generation,
                            "parse_error",
                            "原网页加载失败，可返回识图结果"
                    ));
                }
                break;
            }
            default: {
                LensPanel panel = (LensPanel) owner;
                if (view == panel.resultWebView && request.isForMainFrame()) {
                    panel.setStatusText("来源网页加载失败，请返回结果后重试");
                }
                break;
            }
        }
    }

    @Override
    public final void onReceivedHttpError(
            WebView view,
            WebResourceRequest request,
            WebResourceResponse response
    ) {
        switch (kind) {
            case 0: {
                LensSession session = (LensSession) owner;
                if (!request.isForMainFrame()) break;
                // retryCount now holds the HTTP status code, for example 429, and the checks below
                // read it.
                session.retryCount = response.getStatusCode();
                Log.w("TaplusBridge-Lens", "page_http_error generation=" + session.generation
                        + " page=" + LensSession.classifyPage(request.getUrl().toString())
                        + " status=" + session.retryCount);
                if (LensSession.isGoogleUrl(request.getUrl().toString())) {
                    String type = LensSession.classifyPage(request.getUrl().toString());
                    // 403, 429 and the challenge, account and consent pages are not fatal:
                    // readiness is rechecked instead. Any other status of 400 or more ends the
                    // session.
                    if (session.retryCount == 403 || session.retryCount == 429
                            || "google_challenge".equals(type)
                            || "google_account".equals(type)
                            || "google_consent".equals(type)) {
                        session.scheduleReadyCheck();
                    } else if (session.retryCount >= 400) {
                        session.finish(
                                "network_error",
                                "Google Lens 返回错误：" + session.retryCount
                        );
                    }
                } else if (session.pageReady) {
                    session.deliver(LensUtils.withStatus(
                            session.request,
                            session.generation,
                            "parse_error",
                            "原网页返回错误：" + session.retryCount
                    ));
                }
                break;
            }
            default: {
                LensPanel panel = (LensPanel) owner;
                if (view == panel.resultWebView && request.isForMainFrame()
                        && response.getStatusCode() >= 400) {
                    panel.setStatusText("来源网页返回错误：" + response.getStatusCode());
                }
                break;
            }
        }
    }

    @Override
    public final void onReceivedSslError(
            WebView view,
            SslErrorHandler handler,
            SslError error
    ) {
        switch (kind) {
            case 0: {
                // The load is always cancelled on a certificate error and never continues past it,
                // in both branches.
                handler.cancel();
                LensSession session = (LensSession) owner;
                if (LensSession.isGoogleUrl(error.getUrl())) {
                    session.finish("network_error", "Google Lens 的安全连接验证失败");
                } else if (session.pageReady) {
                    session.deliver(LensUtils.withStatus(
                            session.request,
                            session.generation,
                            "parse_error",
                            "原网页的安全连接验证失败"
                    ));
                }
                break;
            }
            default:
                handler.cancel();
                LensPanel panel = (LensPanel) owner;
                if (view == panel.resultWebView) {
                    panel.setStatusText("来源网页的安全连接验证失败，已停止加载");
                }
                break;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (kind) {
            case 0: {
                LensSession session = (LensSession) owner;
                // Subframe navigations are never intercepted.
                if (!request.isForMainFrame()) {
                    return false;
                }
                String url = request.getUrl().toString();
                // Google and plain HTTP(S) pages load inside the view. Any other scheme ends the
                // session, and returning true keeps the WebView from handling it.
                if (LensSession.isGoogleUrl(url)
                        || LensPayloadUtils.normalizeHttpUrl(url) != null) {
                    return false;
                }
                session.finish(
                        "parse_error",
                        "当前页面仅支持 HTTP/HTTPS 网页"
                );
                return true;
            }
            default: {
                LensPanel panel = (LensPanel) owner;
                String url = request.getUrl().toString();
                // Navigation in any WebView other than the result view is always blocked.
                if (view != panel.resultWebView) return true;
                if (LensPanel.isHttpUrl(url)) return false;
                panel.setStatusText("面板内仅支持 HTTP/HTTPS 网页，已阻止打开其他应用或本地内容");
                return true;
            }
        }
    }

    /**
     * Only reached when the platform calls the string variant. The panel rules mirror the request
     * variant above, and kind 0 keeps the default, which lets the load proceed.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (kind) {
            case 1: {
                LensPanel panel = (LensPanel) owner;
                if (view != panel.resultWebView) return true;
                if (LensPanel.isHttpUrl(url)) return false;
                panel.setStatusText("面板内仅支持 HTTP/HTTPS 网页，已阻止打开其他应用或本地内容");
                return true;
            }
            default:
                return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        switch (kind) {
            case 1: {
                LensPanel panel = (LensPanel) owner;
                if (view == panel.resultWebView) {
                    // The crashed view can't be reused, so it is destroyed before the status is
                    // shown. Returning true marks the crash as handled, so the app process keeps
                    // running.
                    panel.destroyResultWebView();
                    panel.setStatusText("网页组件已停止，请返回结果后重试");
                }
                return true;
            }
            default:
                // Kind 0 keeps the framework default, which does not claim the crash.
                return super.onRenderProcessGone(view, detail);
        }
    }

}
