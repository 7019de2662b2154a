package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import java.util.function.Consumer;

/**
 * Drops stale results: each case delivers only if token still matches the owner's current text or
 * sequence, so a late callback from an older request is ignored.
 */
public final class GuardedConsumer implements Consumer {
    public final int caseId;
    public final Object owner;
    public final long token;
    public final Object callback;

    public GuardedConsumer(int i, long j, Object obj, Object obj2) {
        this.caseId = i;
        this.owner = obj;
        this.token = j;
        this.callback = obj2;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.caseId) {
            case 0:
                RecognitionHookInstaller instance = (RecognitionHookInstaller) this.owner;
                long j = this.token;
                String str = (String) this.callback;
                String str2 = (String) obj;
                // On a match, the host receives str2 first, then the link count is reported and
                // the segments are notified, in that order.
                if (instance.isSameText(str, j)) {
                    instance.hostBridge.g(str2);
                    instance.reportLinkCount(instance.getHostContext());
                    instance.notifySegmentsChanged();
                    return;
                }
                return;
            case 1:
                PageController session = (PageController) this.owner;
                long j2 = this.token;
                FocusCallback focusCallback = (FocusCallback) this.callback;
                ValueHolder3 value = (ValueHolder3) obj;
                // The sequence is checked under session.lock, but the callback runs after the lock
                // is released, so it never runs while holding the lock.
                synchronized (session.lock) {
                    if (j2 != session.reloadSeq) {
                        return;
                    }
                }
                focusCallback.accept(value);
                return;
            case 2:
                PageController session2 = (PageController) this.owner;
                long j3 = this.token;
                FocusCallback focusCallback2 = (FocusCallback) this.callback;
                StateHolder3 requestState = (StateHolder3) obj;
                synchronized (session2.lock) {
                    if (j3 != session2.refreshSeq) {
                        return;
                    }
                }
                focusCallback2.accept(requestState);
                return;
            default:
                PageController session3 = (PageController) this.owner;
                long j4 = this.token;
                ResultConsumer resultConsumer = (ResultConsumer) this.callback;
                Drawable drawable = (Drawable) obj;
                synchronized (session3.lock) {
                    // A closed session also discards the drawable, even if the sequence matches.
                    if (session3.closed || j4 != session3.loadSeq) {
                        return;
                    }
                }
                // The activity may be gone. The drawable is delivered only to a live activity that
                // is neither finishing nor destroyed.
                Activity activity = (Activity) session3.activityRef.get();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    resultConsumer.accept(drawable);
                }
                return;
        }
    }
}
