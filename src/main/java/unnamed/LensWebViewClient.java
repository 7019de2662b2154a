/*
 * Reports a web page's load, error and navigation events to a LensSession: a page start resets
 * per-page counters and updates the search mode, and a page finish either marks the page ready or
 * schedules a readiness check. Errors on Google pages end the session, while errors on other pages
 * become a parse_error status once a page is ready. Navigation blocks any main-frame URL that is
 * neither a Google URL nor accepted by normalizeHttpUrl. Most callbacks here have a case only for
 * kind 0, so for other kinds they do nothing; onPageFinished and shouldOverrideUrlLoading hand
 * other kinds to the WebViewClient defaults.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.CookieManager;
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
 *
 * Only the LensSession branches (kind 0) are built; the LensPanel branches stay in
 * src/outside-build/java/unnamed/LensWebViewClient.java until the host-side panel is built.
 */
public final class LensWebViewClient extends WebViewClient {
    /**
     * Chooses the branch in every callback; kind 0 is the only case given a body in this class.
     */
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
                // The generation goes up on every page start, so log lines and statuses built
                // later with withStatus carry the number of the page now loading.
                session.generation++;
                // Drops any hideCheck runnable still queued on the main handler from the previous
                // page before the new page's state is set up.
                LensSession.mainHandler.removeCallbacks(session.hideCheck);
                session.readyCheckPending = false;
                // Reset to 0 here because onReceivedHttpError reuses retryCount to hold the last
                // main-frame HTTP status code.
                session.retryCount = 0;
                // elapsedRealtime is monotonic, so the start time is not moved by wall-clock
                // changes.
                session.startTime = SystemClock.elapsedRealtime();
                if (LensPayloadUtils.isGoogleLensSearchUrl(url)) {
                    // resultUrl always follows the latest Lens search URL, while lastStatus is
                    // filled only the first time, when it is still null.
                    session.resultUrl = url;
                    if (session.lastStatus == null) {
                        session.lastStatus = url;
                    }
                    // Maps the udm query value to a mode: "50" gives "ai", "48" gives "exact",
                    // "44" gives "visual"; any other value, or a missing parameter
                    // (getQueryParameter returns null), gives "all".
                    String udm = Uri.parse(url).getQueryParameter("udm");
                    session.searchMode = "50".equals(udm)
                            ? "ai"
                            : "48".equals(udm)
                            ? "exact"
                            : "44".equals(udm) ? "visual" : "all";
                }
                String type = LensSession.classifyPage(url);
                Log.i("TaplusBridge-Lens", "page_started generation=" + session.generation + " page=" + type);
                // The loading status is sent only for Google results pages, and only while the
                // page is not ready yet or a query is still running.
                if ("google_results".equals(type) && (!session.pageReady || session.querying)) {
                    session.deliverStatus("loading", "Google Lens 正在识图…");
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
                // A closed session still logs the finish but does nothing else.
                if (session.closed) break;
                // Writes the current cookies to persistent storage on each finished page of an
                // open session.
                CookieManager.getInstance().flush();
                if (LensSession.isGoogleUrl(url)) {
                    // A Lens search page in AI mode counts as ready as soon as it finishes; any
                    // other Google page goes through scheduleReadyCheck, and non-Google pages take
                    // neither path.
                    if (LensPayloadUtils.isGoogleLensSearchUrl(url)
                            && ((LensSession) owner).isAiMode()) {
                        session.onPageReady();
                    } else {
                        session.scheduleReadyCheck();
                    }
                }
                break;
            }
            // Other kinds fall back to the default WebViewClient behavior.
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
                // Only main-frame failures are logged; failures of subresources such as images or
                // scripts are ignored by the next check.
                if (request.isForMainFrame()) {
                    Log.w("TaplusBridge-Lens", "page_network_error generation="
                            + session.generation + " code=" + error.getErrorCode());
                }
                if (!request.isForMainFrame()) break;
                // A failed Google page ends the whole session. A failed page elsewhere only
                // produces a parse_error status after pageReady is set; before that it is ignored.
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
                // retryCount holds the HTTP status from here until the next page start resets it
                // to 0.
                session.retryCount = response.getStatusCode();
                Log.w("TaplusBridge-Lens", "page_http_error generation=" + session.generation
                        + " page=" + LensSession.classifyPage(request.getUrl().toString())
                        + " status=" + session.retryCount);
                if (LensSession.isGoogleUrl(request.getUrl().toString())) {
                    String type = LensSession.classifyPage(request.getUrl().toString());
                    // A 403 or 429, or a challenge, account or consent page, is handed to the
                    // ready check instead of failing. Any other status of 400 or more ends the
                    // session; for example, 500 gives "Google Lens 返回错误：500". Statuses below 400
                    // change nothing.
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
                // The load is cancelled before either branch runs, so a page with an SSL error
                // never continues loading, whether or not a status is sent.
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
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (kind) {
            case 0: {
                LensSession session = (LensSession) owner;
                // Subframe navigations always load normally.
                if (!request.isForMainFrame()) {
                    return false;
                }
                String url = request.getUrl().toString();
                // Returning false lets the WebView load the URL itself. A URL that is neither a
                // Google URL nor accepted by normalizeHttpUrl ends the session, and returning true
                // stops the navigation.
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
            // Other kinds fall back to the default WebViewClient decision.
            default:
                return super.shouldOverrideUrlLoading(view, request);
        }
    }
}

