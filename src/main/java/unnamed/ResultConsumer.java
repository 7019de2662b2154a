package unnamed;

import android.content.Intent;

import io.github.quadarex.taplusbridge.drag.DragActivity;

import java.util.function.Consumer;

/**
 * One Consumer type for several callbacks. kind decides how target, payload and the accepted value
 * are cast.
 *
 * Only kind 0 (open DragActivity's link in the chosen browser) is built; the other kinds stay in
 * src/outside-build/java/unnamed/ResultConsumer.java with their jobs.
 */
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
        switch (kind) {
            case 0:
                DragActivity dragActivity = (DragActivity) target;
                String str = (String) payload;
                BrowserInfo browserInfo = (BrowserInfo) obj;
                // Any RuntimeException while building or launching the intent, including a missing
                // browser, ends in the error message and finish.
                try {
                    Intent intent = BrowserInfo.viewIntent(dragActivity, str, browserInfo.packageName);
                    if (intent == null) {
                        throw new IllegalStateException("browser_unavailable");
                    }
                    dragActivity.startActivity(intent);
                    dragActivity.finish();
                    return;
                } catch (RuntimeException e) {
                    dragActivity.showErrorAndFinish("\u6d4f\u89c8\u5668\u65e0\u6cd5\u6253\u5f00\u8be5\u94fe\u63a5");
                    return;
                }
        }
    }
}
