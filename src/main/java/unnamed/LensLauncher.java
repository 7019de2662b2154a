/*
 * Runs one of five LensPanel operations, chosen by the action code fixed at construction. Action 0
 * refreshes the host's bitmap and action 3 starts an upload. Action 1 asks a content provider
 * whether the feature is enabled and posts the answer to the main handler in a
 * ShowEnabledRunnable. Action 2 reopens the current request's result: it binds a session, marks
 * the request and sends the stored PendingIntent, rolling the request back and showing a toast if
 * any step fails. Any other code invalidates the session, but only while a result dialog exists.
 */
package unnamed;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

public final class LensLauncher implements Runnable {
    /**
     * Chooses the branch in run(). Values 0 to 3 have their own branch, and any other value,
     * including a negative one, falls to the default.
     */
    public final int action;
    public final LensPanel host;

    public LensLauncher(LensPanel lensPanel, int value) {
        this.action = value;
        this.host = lensPanel;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                this.host.refreshBitmap();
                return;
            }
            case 1: {
                boolean lensEnabled = false;
                try {
                    // Calls the provider's "lens_config" method with no argument and no extras. A
                    // null bundle or a missing "enabled" key leaves lensEnabled false.
                    Bundle result = this.host.appContext.getContentResolver().call(
                            Uri.parse((String)"content://io.github.quadarex.taplusbridge.bridge"),
                            (String)"lens_config",
                            null,
                            null);
                    if (result != null && result.getBoolean("enabled", false)) {
                        lensEnabled = true;
                    }
                }
                catch (RuntimeException runtimeException) {
                    // an unavailable provider counts as disabled
                }
                // The answer is not applied here. It is handed to the main handler, so the host is
                // updated on that handler's thread.
                LensPanel.mainHandler.post(new ShowEnabledRunnable(this.host, lensEnabled));
                return;
            }
            case 2: {
                LensServiceConnection request = this.host.currentRequest;
                // All four checks must pass before anything is sent: a valid result, a current
                // request, its cancelled flag set, and a PendingIntent to send. Otherwise the
                // search button is refreshed and a toast is shown.
                if (this.host.hasValidResult()
                        && request != null
                        && request.cancelled
                        && request.resultIntent != null) {
                    // A failed bind only shows a toast and leaves the request's flags as they
                    // were.
                    if (!this.host.bindLensSession(request)) {
                        Toast.makeText((Context)this.host.anchorView.getContext(), (CharSequence)"\u65e0\u6cd5\u6253\u5f00\u5f53\u524d\u56fe\u7247\u4f1a\u8bdd\uff0c\u8bf7\u91cd\u65b0\u8bc6\u56fe", (int)0).show();
                    } else {
                        // The request is marked paused and finished before the send, and
                        // primaryListener is scheduled on the main handler 8000 ms later. Both
                        // catch paths below clear finished again.
                        request.paused = true;
                        request.finished = true;
                        LensPanel.mainHandler.postDelayed(request.primaryListener, 8000L);
                        try {
                            PendingIntent pendingIntent = request.resultIntent;
                            Context context = this.host.appContext;
                            Bundle bundle = null;
                            // On API 34 and above, a basic ActivityOptions bundle carries a
                            // background start mode: 4 on API 36 and above, 1 on API 34 and 35.
                            // Below API 34 the bundle stays null and the send carries no options.
                            int sdk = Build.VERSION.SDK_INT;
                            if (sdk >= 34) {
                                ActivityOptions activityOptions = ActivityOptions.makeBasic();
                                ActivityOptionsHelper.setBackgroundStartMode(activityOptions, sdk >= 36 ? 4 : 1);
                                bundle = activityOptions.toBundle();
                            }
                            // Sends with result code 0, no fill-in intent, no finish callback, no
                            // handler, no required permission, and the options bundle built above.
                            pendingIntent.send(context, 0, null, null, null, null, bundle);
                        } catch (PendingIntent.CanceledException canceledException) {
                            // Rolls back the request: clears finished, resets its state, and shows
                            // the embedded result if a disconnect was requested. The two catch
                            // blocks differ only in the toast text.
                            request.finished = false;
                            this.host.resetRequestState(request);
                            if (request.disconnectRequested) {
                                this.host.showEmbeddedResult(request);
                            }
                            Toast.makeText((Context)this.host.anchorView.getContext(), (CharSequence)"Google Lens \u56fe\u7247\u4f1a\u8bdd\u5df2\u7ed3\u675f\uff0c\u8bf7\u91cd\u65b0\u8bc6\u56fe", (int)0).show();
                        } catch (RuntimeException runtimeException) {
                            request.finished = false;
                            this.host.resetRequestState(request);
                            if (request.disconnectRequested) {
                                this.host.showEmbeddedResult(request);
                            }
                            Toast.makeText((Context)this.host.anchorView.getContext(), (CharSequence)"\u65e0\u6cd5\u6253\u5f00 Google Lens \u539f\u7f51\u9875", (int)0).show();
                        }
                    }
                } else {
                    this.host.refreshSearchButton();
                    Toast.makeText((Context)this.host.anchorView.getContext(), (CharSequence)"\u5f53\u524d\u56fe\u7247\u4f1a\u8bdd\u6682\u4e0d\u53ef\u7528\uff0c\u8bf7\u91cd\u65b0\u8bc6\u56fe", (int)0).show();
                }
                return;
            }
            case 3: {
                this.host.startLensUpload();
                return;
            }
            // Reached for every action code except 0 to 3. Invalidation is skipped when no result
            // dialog is present.
            default: {
                if (this.host.resultDialog != null) {
                    this.host.invalidateSession();
                }
                return;
            }
        }
    }
}
