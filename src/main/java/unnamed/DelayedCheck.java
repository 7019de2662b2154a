package unnamed;

import android.util.Log;

import java.io.IOException;

/**
 * The session's two delayed checks, chosen by kind. Kind 0 (hideCheck, posted by
 * scheduleReadyCheck) runs the extract script in the page and hands its report to
 * LensResultCallback. Kind 3 (readyCheck) is the backstop after an interaction or a refinement
 * that never ends.
 */
public final class DelayedCheck implements Runnable {
    public final LensSession session;
    public final int kind;

    public DelayedCheck(LensSession session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public void run() {
        LensSession session = this.session;
        if (session.closed) return;
        switch (kind) {
            case 0: {
                // Cleared first, so the callback can schedule the next poll.
                session.readyCheckPending = false;
                if (session.webView == null) return;
                String script;
                try {
                    script = LensPayloadUtils.buildLensExtractScript(session.appContext,
                            session.request.getString("request_id"), session.generation);
                } catch (IOException error) {
                    Log.w("TaplusBridge-Lens", "extract_script_unavailable");
                    session.onQueryError("当前 Google 页面暂时无法显示内容，可切换筛选方式重试");
                    return;
                }
                session.webView.evaluateJavascript(script,
                        new LensResultCallback(session, session.generation));
                break;
            }
            case 3: {
                if (!session.pageReady) {
                    session.finish("timeout", "Google Lens 等待超时，请重试");
                } else {
                    session.onQueryError("当前 Google 页面暂时无法显示内容，可切换筛选方式重试");
                }
                break;
            }
        }
    }
}
