/*
 * Sends WebView events for a LensPanel owner to the panel, and acts only when the event comes from
 * the panel's resultWebView. Page starts hide the status text and can record a Lens search URL.
 * Load, HTTP and SSL errors become status messages, and navigation is limited to HTTP URLs in the
 * result view. Most callbacks catch every kind under default, while the deprecated URL callback
 * and onRenderProcessGone act only for kind 1 and pass other kinds to the WebViewClient defaults.
 */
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
 *
 * This file holds the LensPanel branches (kind 1), which come into the build with the host-side
 * panel; the LensSession branches (kind 0) are built in src/main/java/unnamed/LensWebViewClient.java.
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
            default: {
                LensPanel panel = (LensPanel) owner;
                // statusText may be null, so it is checked before the view is hidden.
                if (view == panel.resultWebView && panel.statusText != null) {
                    panel.statusText.setVisibility(View.GONE);
                }
                // While a search is pending, a Lens search URL loading in the result view is saved
                // as searchSessionId and the search button is refreshed to match.
                if (view == panel.resultWebView && panel.searchPending
                        && LensPayloadUtils.isGoogleLensSearchUrl(url)) {
                    panel.searchSessionId = url;
                    panel.refreshSearchButton();
                }
                break;
            }
        }
    }

    @Override
    public final void onReceivedError(
            WebView view,
            WebResourceRequest request,
            WebResourceError error
    ) {
        switch (kind) {
            default: {
                LensPanel panel = (LensPanel) owner;
                // Only main-frame failures of the result view replace the status; subresource
                // errors are ignored.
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
            default: {
                LensPanel panel = (LensPanel) owner;
                // Only statuses of 400 or more are shown; for example, 404 shows "来源网页返回错误：404".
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
            default:
                // The load is cancelled for every view this client serves, and a status is shown
                // only when the view is the result view.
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
            default: {
                LensPanel panel = (LensPanel) owner;
                String url = request.getUrl().toString();
                // Navigation in any view other than the result view is always blocked, with no
                // message. In the result view, HTTP URLs load and every other URL is blocked with
                // a status message.
                if (view != panel.resultWebView) return true;
                if (LensPanel.isHttpUrl(url)) return false;
                panel.setStatusText("面板内仅支持 HTTP/HTTPS 网页，已阻止打开其他应用或本地内容");
                return true;
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (kind) {
            // Only kind 1 is handled here; any other kind uses the default WebViewClient decision.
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
                // For kind 1, returning true tells the WebView framework that the crash was
                // handled, so the app process keeps running even when the crashed view was not the
                // result view.
                if (view == panel.resultWebView) {
                    panel.destroyResultWebView();
                    panel.setStatusText("网页组件已停止，请返回结果后重试");
                }
                return true;
            }
            default:
                return super.onRenderProcessGone(view, detail);
        }
    }

}
