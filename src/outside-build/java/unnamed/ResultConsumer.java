/*
 * Routes one callback result, by kind, to one of five jobs. Kind 1 stores a list in one state
 * holder and clears a flag in another. Kind 2 swaps a lens panel's result list for an in-panel web
 * page. Kind 3 copies a drawable into state while a toggle is on. Kind 4 hands assist-capture
 * extras to a background executor. Any other kind records a link in a drag session. The three
 * fields are set once in the constructor, and accept casts target, payload and the accepted value
 * to the types its kind expects, so a mismatched combination throws ClassCastException.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

public final class ResultConsumer implements Consumer {
    public final int kind;
    public final Object target;
    public final Object payload;

    public ResultConsumer(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void accept(Object obj) {
        // Each case reads target, payload and obj as its own types; kind 0 has no case here, so it
        // falls to the default branch.
        switch (kind) {
            case 1:
                MutableState mutableState = (MutableState) target;
                MutableState mutableState2 = (MutableState) payload;
                List list = (List) obj;
                // getClass throws NullPointerException on a null list, so neither state holder is
                // written when no list arrives.
                list.getClass();
                mutableState.setValue(list);
                // The flag is cleared only after the list is stored, so an observer that sees
                // false already has the new list.
                mutableState2.setValue(Boolean.FALSE);
                return;
            case 2:
                LensPanel lensPanel = (LensPanel) target;
                LensServiceConnection lensServiceConnection = (LensServiceConnection) payload;
                String str2 = (String) obj;
                // A result from a connection the panel no longer considers current is dropped
                // whole, and searchPending keeps its value.
                if (lensPanel.isRequestValid(lensServiceConnection)) {
                    lensPanel.searchPending = false;
                    View view = lensPanel.anchorView;
                    // The page replaces the results only when the string is a web URL, the scroll
                    // view exists and the anchor is still attached; otherwise only searchPending
                    // is cleared and nothing is shown.
                    if (LensPanel.isWebUrl(str2) && lensPanel.scrollView != null && view.isAttachedToWindow()) {
                        lensPanel.clearStatusViews();
                        lensPanel.statusLayout = new LinearLayout(view.getContext());
                        lensPanel.statusLayout.setOrientation(1);
                        lensPanel.statusLayout.setPadding(lensPanel.dp(12), lensPanel.dp(8), lensPanel.dp(12), lensPanel.dp(12));
                        // Masks the night bits of uiMode with 0x30 and compares them to the "night
                        // yes" value, so the layout is dark only when the system night mode is on.
                        boolean darkMode = (view.getResources().getConfiguration().uiMode & 0x30) == 32;
                        lensPanel.statusLayout.setBackgroundColor(darkMode ? Color.rgb(24, 24, 24) : -1);
                        Button b = new Button(view.getContext());
                        b.setText("\u8fd4\u56de\u7ed3\u679c");
                        b.setAllCaps(false);
                        // The button's listener gets the panel, so it can take the page down and
                        // bring the results back.
                        b.setOnClickListener(new ResultButtonListener(lensPanel, 1));
                        lensPanel.statusLayout.addView(b, new LinearLayout.LayoutParams(-1, -2));
                        lensPanel.statusText = lensPanel.createTextView("", 14);
                        // The status text stays hidden until setStatusText fills it, and its
                        // polite live region makes screen readers announce later messages.
                        lensPanel.statusText.setVisibility(8);
                        lensPanel.statusText.setAccessibilityLiveRegion(1);
                        lensPanel.statusLayout.addView(lensPanel.statusText, new LinearLayout.LayoutParams(-1, -2));
                        // The layout fills the root container and the scroll view is hidden, so
                        // the page stands in place of the list until the panel restores it.
                        lensPanel.rootContainer.addView(lensPanel.statusLayout, new FrameLayout.LayoutParams(-1, -1));
                        lensPanel.scrollView.setVisibility(8);
                        int iMyUid = android.os.Process.myUid();
                        // A WebView can only be created from an app process, not an isolated or system one.
                        if (iMyUid < 0 || iMyUid % 100000 < 10000) {
                            lensPanel.setStatusText("\u5f53\u524d\u4f20\u9001\u95e8\u8fdb\u7a0b\u4e0d\u80fd\u521b\u5efa\u7f51\u9875\u7ec4\u4ef6\uff0c\u8bf7\u8fd4\u56de\u7ed3\u679c\uff1b\u53ef\u70b9\u51fb\u539f\u7f51\u9875\u9009\u62e9\u6d4f\u89c8\u5668\u67e5\u770b");
                        } else {
                            try {
                                WebView webView = new WebView(view.getContext());
                                lensPanel.resultWebView = webView;
                                WebSettings settings = webView.getSettings();
                                settings.setJavaScriptEnabled(true);
                                settings.setDomStorageEnabled(true);
                                // File and content access stay off and mixed content mode 1
                                // refuses plain HTTP content on HTTPS pages.
                                settings.setAllowFileAccess(false);
                                settings.setAllowContentAccess(false);
                                settings.setAllowFileAccessFromFileURLs(false);
                                settings.setAllowUniversalAccessFromFileURLs(false);
                                settings.setMixedContentMode(1);
                                settings.setSupportMultipleWindows(false);
                                settings.setJavaScriptCanOpenWindowsAutomatically(false);
                                settings.setGeolocationEnabled(false);
                                settings.setMediaPlaybackRequiresUserGesture(true);
                                webView.setWebChromeClient(new ChromeClient(1));
                                webView.setWebViewClient(new LensWebViewClient(1, lensPanel));
                                webView.setDownloadListener(new PanelDownloadListener(lensPanel, webView));
                                webView.setOnKeyListener(new KeyListener(lensPanel, webView));
                                // Height 0 with weight 1 lets the WebView take all the space left
                                // below the button.
                                lensPanel.statusLayout.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
                                webView.loadUrl(str2);
                            } catch (RuntimeException | LinkageError e2) {
                                lensPanel.destroyResultWebView();
                                lensPanel.setStatusText("\u65e0\u6cd5\u521b\u5efa\u7f51\u9875\u7ec4\u4ef6\uff0c\u8bf7\u542f\u7528\u6216\u66f4\u65b0 Android System WebView \u540e\u91cd\u8bd5");
                            }
                        }
                    }
                }
                return;
            case 3:
                ToggleState toggleState = (ToggleState) target;
                MutableState mutableState3 = (MutableState) payload;
                Drawable drawable = (Drawable) obj;
                // A drawable that arrives while the toggle is off is dropped, not kept for later.
                if (toggleState.enabled) {
                    mutableState3.setValue(drawable);
                    return;
                }
                return;
            case 4:
                AssistCaptureController assistCaptureController = (AssistCaptureController) target;
                CaptureRequest captureRequest = (CaptureRequest) payload;
                Bundle extras = (Bundle) obj;
                Object lock = assistCaptureController.suppressed;
                // The checks run under the controller's lock so the pending request cannot change
                // between them; a stale, finished or invalid request, or null extras, ends the
                // callback with no effect.
                synchronized (lock) {
                    if ((CaptureRequest) assistCaptureController.pending != captureRequest || captureRequest.finished
                            || !assistCaptureController.isStillValid(captureRequest) || extras == null) {
                        return;
                    }
                }
                // The work is queued outside the lock; if the executor rejects it with a
                // RuntimeException, the capture is completed as failed with "reader_busy", so the
                // request does not stay pending.
                try {
                    ((ThreadPoolExecutor) assistCaptureController.executor).execute(new IsRootBase(assistCaptureController, captureRequest, extras, 10));
                } catch (RuntimeException e) {
                    assistCaptureController.completeCapture(captureRequest, BoundedTextList.FAILED, "reader_busy");
                }
                return;
            default:
                DragGestureMonitor dragGestureMonitor = (DragGestureMonitor) target;
                DragSession dragSession = (DragSession) payload;
                String str3 = (String) obj;
                // Locks on the monitor itself so only the active session can take the link, and
                // linkHandled is set before validation, so each session handles only its first
                // link, even when that link fails the check.
                synchronized (dragGestureMonitor) {
                    if (dragGestureMonitor.activeSession == dragSession && !dragSession.linkHandled) {
                        dragSession.linkHandled = true;
                        // Only a link that passes isValidLink is stored and announced as
                        // "card_link"; a rejected one still marks the session handled.
                        if (MagnetLinks.isValidLink(str3, 8192)) {
                            dragSession.link = str3;
                            dragGestureMonitor.publish("card_link");
                        }
                    }
                }
                return;
        }
    }
}
