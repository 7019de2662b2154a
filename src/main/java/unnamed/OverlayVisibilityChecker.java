/*
 * Polls, on the main thread and only until a deadline, whether a host object still owns the same
 * main view, recognition card and window params, and whether the token is still current. Re-checks
 * each animation frame until both views and the window are really visible. It then records when
 * they were first seen and passes that time to RecognitionRetention. If the result is
 * non-negative, it sends a bundle with source and shown_elapsed to ReflectionUtil.executor. The
 * host, views and params are held weakly, so a pending check does not keep them reachable.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public final class OverlayVisibilityChecker implements Runnable {
    public final WeakReference cardViewRef;
    public final Context context;
    public final WeakReference hostRef;
    public final WeakReference mainViewRef;
    public final WeakReference paramsRef;
    /**
     * Compared with SystemClock.elapsedRealtime, so it must be in that time base.
     */
    public final long deadlineMillis;
    public final String token;
    public final AppInstanceResolver tokenSource;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * -1 means not yet seen visible. After the first visible frame, it holds whatever
     * retainRecognitionSince returned.
     */
    public long shownSince = -1;

    public OverlayVisibilityChecker(Object obj, View view, View view2, WindowManager.LayoutParams layoutParams, Context context, String str, AppInstanceResolver sourceProvider, long j) {
        this.hostRef = new WeakReference(obj);
        this.mainViewRef = new WeakReference(view);
        this.cardViewRef = new WeakReference(view2);
        this.paramsRef = new WeakReference(layoutParams);
        this.context = context;
        this.token = str;
        this.tokenSource = sourceProvider;
        this.deadlineMillis = j;
    }

    @Override
    public final void run() {
        // If this runs off the main thread or after the deadline, it does nothing and does not
        // reschedule, which ends the polling.
        if (Looper.myLooper() == Looper.getMainLooper() && SystemClock.elapsedRealtime() <= this.deadlineMillis) {
            Object obj = this.hostRef.get();
            View view = (View) this.mainViewRef.get();
            View view2 = (View) this.cardViewRef.get();
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.paramsRef.get();
            // If any referent has been collected, the check ends for good.
            if (obj == null || view == null || view2 == null || layoutParams == null) {
                return;
            }
            try {
                // A new token, any swapped field, or mIsClipboardView not exactly Boolean.FALSE
                // (null included) ends the check without rescheduling.
                if (!this.token.equals(this.tokenSource.get()) || ReflectionUtil.getDeclaredFieldValue(obj, "mMainView") != view || ReflectionUtil.getDeclaredFieldValue(obj, "mRecognitionCard") != view2 || ReflectionUtil.getDeclaredFieldValue(obj, "wmParams") != layoutParams || !Boolean.FALSE.equals(ReflectionUtil.getDeclaredFieldValue(obj, "mIsClipboardView"))) {
                    return;
                }
                // Visibility 0 is View.VISIBLE. Both views and the window params need a finite,
                // positive alpha.
                if (!Boolean.TRUE.equals(ReflectionUtil.getDeclaredFieldValue(obj, "mIsShowing")) || !view.isAttachedToWindow() || view.getVisibility() != 0 || view.getWindowVisibility() != 0 || !Float.isFinite(view.getAlpha()) || view.getAlpha() <= 0.0f || !view2.isAttachedToWindow() || view2.getVisibility() != 0 || view2.getWindowVisibility() != 0 || !Float.isFinite(view2.getAlpha()) || view2.getAlpha() <= 0.0f || !Float.isFinite(layoutParams.alpha) || layoutParams.alpha <= 0.0f) {
                    // Not visible yet; check again on the next animation frame
                    view.postOnAnimation(this);
                    return;
                }
                // Only the first visible frame sets the timestamp, so repeated runs keep it.
                if (this.shownSince < 0) {
                    this.shownSince = SystemClock.elapsedRealtime();
                }
                long shownElapsed = RecognitionRetention.retainRecognitionSince(obj, this.token, this.shownSince);
                this.shownSince = shownElapsed;
                // A negative result from retainRecognitionSince stops the check before anything is
                // dispatched.
                if (shownElapsed < 0) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("source", this.token);
                bundle.putLong("shown_elapsed", this.shownSince);
                ReflectionUtil.executor.execute(new DispatchTask2(5, this, bundle));
            } catch (ReflectiveOperationException | RuntimeException e) {
            }
        }
    }
}
