/*
 * Handles downloads started inside the lens panel by showing a status message instead of
 * downloading. The message tells the user that files are not downloaded in the panel and to return
 * to the results; it appears only for the panel's result web view, and nothing is shown for any
 * other view.
 */
package unnamed;

import android.webkit.DownloadListener;
import android.webkit.WebView;

public final class PanelDownloadListener implements DownloadListener {
    public final LensPanel panel;
    public final WebView webView;

    public PanelDownloadListener(LensPanel panel, WebView webView) {
        this.panel = panel;
        this.webView = webView;
    }
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        if (webView == panel.resultWebView) {
            panel.setStatusText("面板内暂不下载文件，请返回结果继续浏览");
        }
    }
}
