package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Toast;

import io.github.quadarex.taplusbridge.runtime.BridgeTransport;

import java.lang.ref.WeakReference;

/**
 * One Runnable whose work is picked by kind. first and second are that kind's two arguments and
 * are cast in run, so a pair of the wrong types throws ClassCastException.
 *
 * Only the recognition menu's visibility report (5), the result card thaw timeout (6), the scope capture's pick slot expiry (7) and the Lens service kinds (9 release the surface host,
 * 10 unreadable image, 11 upload result) are built; the other kinds stay in src/outside-build/java/unnamed/DispatchTask2.java with the
 * jobs that post them.
 */
public final class DispatchTask2 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public DispatchTask2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5: {
                OverlayVisibilityChecker checker = (OverlayVisibilityChecker) first;
                Bundle args = (Bundle) second;
                try {
                    // Each guard abandons the check without posting: a replaced token, a passed
                    // deadline, a request error or any RuntimeException.
                    if (!checker.token.equals(checker.tokenSource.get())) break;
                    if (SystemClock.elapsedRealtime() > checker.deadlineMillis) break;
                    Bundle answer = BridgeTransport.call(checker.context, "recognition_visible", args);
                    if (answer == null || answer.containsKey("reason")) break;
                } catch (RuntimeException ignored) {
                    break;
                }
                // Reached only when all three guards passed.
                checker.handler.post(new TaggedRunnable(11, checker));
                break;
            }
            case 6: {
                ClickableViewState session = (ClickableViewState) first;
                Context ctx = (Context) second;
                // Only the session that is still current is cleared. A newer session is left alone
                // and no toast appears.
                if (ResultWindowHooks.currentSession == session) {
                    ResultWindowHooks.currentSession = null;
                    if (session.clickPolicy.getAsBoolean()) {
                        Toast.makeText(ctx, "未能确认原目标已解冻，请重新点击识别卡片。", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 7: {
                ScopeCaptureHook scope = (ScopeCaptureHook) first;
                WeakReference ref = (WeakReference) second;
                // If the request has already been collected, nothing is cleared.
                PendingRequest pending = (PendingRequest) ref.get();
                if (pending != null) {
                    BoundedCache cache = scope.captureStore;
                    synchronized (cache) {
                        // Slots are compared by identity and cleared under the cache lock. A slot
                        // now holding a different request is kept.
                        if ((PendingRequest)cache.first == pending) cache.first = null;
                        if ((PendingRequest)cache.second == pending) cache.second = null;
                    }
                }
                break;
            }
            case 9: {
                String owner = (String) first;
                String token = (String) second;
                LensSession s = LensSession.findActive(owner);
                // Only releases when the token matches the active overlay, so a stale token for an
                // older overlay does nothing. The token must not be null.
                if (s != null && token.equals(s.overlayId)) s.releaseViewHost();
                break;
            }
            case 10:
                ((LensSession) first).finish("parse_error", "lens_disabled".equals((String) second) ? "Google Lens 识图已关闭，请在模块设置中开启" : "无法读取当前图片，请重新选择图片后重试");
                break;
            case 11: {
                LensSession session = (LensSession) first;
                PaintWrapper params = (PaintWrapper) second;
                // A closed session ignores late updates.
                if (session.closed) break;
                if (("navigation_ready".equals(params.shader) || "page_ready".equals(params.shader) || "needs_interaction".equals(params.shader)) && LensSession.isGoogleUrl((String) params.paint)) {
                    // Only Lens search URLs are recorded as resultUrl. lastStatus takes the first
                    // such URL and is not overwritten.
                    if (LensPayloadUtils.isGoogleLensSearchUrl((String) params.paint)) {
                        session.resultUrl = (String) params.paint;
                        if (session.lastStatus == null) session.lastStatus = (String) params.paint;
                    }
                    session.deliverStatus("loading", "正在读取 Google Lens 结果…");
                    // closed is checked again because deliverStatus runs between the first check
                    // and the load.
                    if (!session.closed && session.webView != null) session.webView.loadUrl((String) params.paint);
                } else if ("cancelled".equals(params.shader)) {
                    session.finish("cancelled", "本次识图已取消");
                } else if ("timeout".equals(params.shader)) {
                    session.finish("timeout", "Google Lens 上传超时，请检查网络后重试");
                } else {
                    // Any unrecognised status ends as a network error with the upload's HTTP status
                    // code (held in blendMode) shown in brackets.
                    session.finish("network_error", "图片自动上传未完成，请检查网络后重试（" + params.blendMode + "）");
                }
                break;
            }
        }
    }
}
