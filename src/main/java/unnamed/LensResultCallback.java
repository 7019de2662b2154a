/*
 * Turns the string value handed to this WebView ValueCallback into a LensSession update. The value
 * is parsed by LensPayloadUtils into a Bundle report, and the callback acts on it only while its
 * session is open and still on the generation it was built for. Reports for the current request
 * deliver results, an empty outcome or an interaction prompt; while still loading, another
 * readiness check is scheduled; other cases end in onQueryError or finish.
 */
package unnamed;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.ValueCallback;

public final class LensResultCallback implements ValueCallback {
    public final LensSession owner;
    /**
     * Generation captured when the callback was created; it is compared with the session's current
     * generation and with the page's reported page_generation.
     */
    public final int generation;

    public LensResultCallback(LensSession owner, int generation) {
        this.owner = owner;
        this.generation = generation;
    }

    @Override
    public final void onReceiveValue(Object value) {
        LensSession owner = this.owner;
        int generation = this.generation;
        String payload = (String) value;
        if (owner.closed) {
            return;
        }
        // A newer generation has started since this callback was made, so its value is stale and
        // is dropped silently.
        if (generation != owner.generation) {
            return;
        }
        try {
            Bundle bundle = LensPayloadUtils.parseLensPayload(payload);
            String description = LensPayloadUtils.describeLensReport(bundle);
            // Logs only when the report text changes, so repeated polls that return the same
            // report do not log again.
            if (!description.equals(owner.lastMessage)) {
                owner.lastMessage = description;
                Log.i("TaplusBridge-Lens", "parse ".concat(description));
            }
            String requestId = bundle.getString("request_id");
            // Without both keys the report cannot be matched to a request, so it is treated as
            // unreadable rather than as still loading.
            if (requestId == null || !bundle.containsKey("page_generation")) {
                owner.onQueryError("Google 页面返回了无法识别的数据，可在传送门内打开原网页查看");
                return;
            }
            // The page may still show an older request or generation; in that case it is polled
            // again instead of failing.
            boolean match1 = owner.request.getString("request_id").equals(bundle.getString("request_id"));
            boolean match2 = generation == bundle.getInt("page_generation", -1);
            boolean match = match1 && match2;

            if (!match) {
                owner.scheduleReadyCheck();
                return;
            }
            // A missing status counts as loading and so falls through to the timing checks below.
            String status = bundle.getString("status", "loading");
            if ("results_ready".equals(status)) {
                owner.pageReady = true;
                owner.querying = false;
                Bundle result = LensUtils.withStatus(owner.request, owner.generation, status, "Google Lens 识图完成");
                result.putString("parser_version", bundle.getString("parser_version"));
                result.putParcelableArrayList("items", bundle.getParcelableArrayList("items"));
                // Pending readiness and hide checks are removed and the pending flag cleared
                // before delivery, so no queued check runs for a finished query.
                LensSession.mainHandler.removeCallbacks(owner.readyCheck);
                LensSession.mainHandler.removeCallbacks(owner.hideCheck);
                owner.readyCheckPending = false;
                owner.deliver(result);
                return;
            }
            if ("needs_interaction".equals(status)) {
                owner.showInteraction(bundle.getString("message", "Google 需要网页交互"));
                return;
            }
            if ("empty".equals(status)) {
                owner.pageReady = true;
                owner.querying = false;
                LensSession.mainHandler.removeCallbacks(owner.readyCheck);
                LensSession.mainHandler.removeCallbacks(owner.hideCheck);
                owner.readyCheckPending = false;
                owner.deliver(LensUtils.withStatus(owner.request, owner.generation, "empty", bundle.getString("message", "Google Lens 未找到匹配结果")));
                return;
            }
            // Unfinished reports keep polling for 20 s from startTime: elapsed 12000 ms
            // reschedules, 25000 ms goes on to the error handling.
            long elapsed = SystemClock.elapsedRealtime() - owner.startTime;
            if (elapsed < 20000L) {
                owner.scheduleReadyCheck();
                return;
            }
            int retryCount = owner.retryCount;
            // retryCount is only read here; at 400 or more the session finishes with network_error
            // and the count in the message.
            if (retryCount >= 400) {
                owner.finish("network_error", "Google Lens 返回错误：" + retryCount);
                return;
            }
            owner.onQueryError(bundle.getString("message", "当前 Google 页面暂时无法显示内容，可切换筛选方式重试"));
        } catch (RuntimeException e) {
            Log.w("TaplusBridge-Lens", "parse_exception type=".concat(e.getClass().getSimpleName()));
            owner.onQueryError("当前 Google 页面暂时无法显示内容，可切换筛选方式重试");
        }
    }
}
