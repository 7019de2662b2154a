/*
 * Acts as an invisible trampoline: it redeems a one-shot token into launch extras, runs a
 * TransitSession in the background to prepare the target, and starts that target once the session
 * is ready and the activity is resumed. Tokens starting with "p_" are taken from the in-memory
 * EphemeralLinks table within 30 s. Other tokens must be 43-character tickets stored in
 * preferences. The session survives configuration changes. Its host field points at the live
 * activity and is set and cleared under the session's monitor. Any failure is shown in one dialog,
 * which can offer the request's original intent instead.
 */
package io.github.quadarex.taplusbridge.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import io.github.quadarex.taplusbridge.R;
import io.github.quadarex.taplusbridge.bridge.LaunchPlanner;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import unnamed.ActivityLeaseTracker;
import unnamed.EphemeralLinks;
import unnamed.LaunchTickets;
import unnamed.LinkChooser;
import unnamed.SessionTask;
import unnamed.TimeoutTask;
import unnamed.TransitSession;
import unnamed.TripleKey;

public final class TransitActivity extends Activity {
    /**
     * Null when redemption failed, or when state was restored with no retained session.
     * pendingError is set in both cases.
     */
    public TransitSession session;
    public AlertDialog errorDialog;
    public String pendingError;
    /**
     * True only between onResume and onPause. It gates both launching and showing dialogs.
     */
    public boolean resumed;

    /**
     * Called from onCreate and from each onResume, and it may be reached before the session is
     * ready. Nothing happens until every condition below holds.
     */
    public final void launchTarget() {
        if (isFinishing() || !resumed) return;
        if (pendingError != null) {
            showError(pendingError);
            return;
        }
        TransitSession current = session;
        if (current == null) {
            return;
        }
        // The compareAndSet lets only one call start a launch for each session, even across
        // recreated activities that share the retained session.
        if (current.ready && resumed && !current.closed && current.launchStarted.compareAndSet(false, true)) {
            try {
                // The plan is rebuilt from the extras now and compared with the one the session
                // prepared. A different package, or a target that fails filterEquals (action,
                // data, type, class and categories, not extras), aborts the launch.
                LaunchPlanner.Plan request = LaunchPlanner.plan(this, current.extras);
                LaunchPlanner.Plan expected = current.target;
                if (request == null || expected == null
                        || !request.targetPackage().equals(expected.targetPackage())
                        || !request.target().filterEquals(expected.target())) {
                    throw new IllegalStateException("流转规则已更改，请重新点击");
                }
                Intent intent = new Intent(request.target());
                // A MAIN target is swapped for the package's own launcher intent.
                if (Intent.ACTION_MAIN.equals(intent.getAction())) {
                    intent = getPackageManager().getLaunchIntentForPackage(request.targetPackage());
                    if (intent == null) {
                        throw new IllegalStateException("目标应用没有桌面入口");
                    }
                }
                startActivity(intent);
                finish();
                return;
            } catch (Exception error) {
                // launchStarted stays true, so the launch is never retried. Later calls only show
                // the stored error.
                current.ready = false;
                current.failed = true;
                // An IllegalStateException with a message keeps that message, such as a rule
                // change or a missing launcher entry. Any other failure gets a generic message
                // that depends on the "ephemeral" extra.
                current.errorMessage = error instanceof IllegalStateException
                        && error.getMessage() != null
                        ? error.getMessage()
                        : current.extras.getBoolean("ephemeral")
                        ? "目标应用无法处理该链接，请重新识别。"
                        : "目标应用无法处理该链接，请选择原始方式打开。";
            }
        }
        // failed can also remain set from an earlier attempt, so each resume shows the error
        // again.
        if (current.failed) showError(current.errorMessage);
    }

    public final void showError(String message) {
        // At most one dialog is shown at a time. When the activity is not resumed it is skipped,
        // and the launchTarget call in onResume shows it later.
        if (!resumed || isFinishing() || errorDialog != null && errorDialog.isShowing()) {
            return;
        }
        TransitSession current = session;
        Intent original = current == null ? null : current.extras.getParcelable("original");
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("无法完成流转")
                .setMessage(message)
                .setNegativeButton("取消", (dialog, which) -> finish())
                .setOnCancelListener(dialog -> finish());
        // original is non-null only when current is, so session is non-null here.
        if (original != null && !session.originalBlocked.get()) {
            builder.setPositiveButton("使用原始方式打开", (dialog, which) -> {
                try {
                    startActivity(original);
                    finish();
                } catch (RuntimeException ignored) {
                    // An original that failed once is not offered again.
                    session.originalBlocked.set(true);
                    dialog.dismiss();
                    // The dialog is dismissed first, so the isShowing check lets this second
                    // dialog appear, now without the original-way button.
                    showError("原始方式不可用，请返回使用卡片原始入口。");
                }
            });
        }
        errorDialog = builder.create();
        errorDialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.TransitTheme);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A transparent background, no dim and no transition animation keep this activity unseen.
        getWindow().setDimAmount(0f);
        overridePendingTransition(0, 0);
        // A session kept through a configuration change skips redemption, so its token is never
        // used twice.
        session = (TransitSession) getLastNonConfigurationInstance();
        if (session == null) {
            if (savedInstanceState != null) {
                // 一次性令牌不会在状态恢复后重放。
                pendingError = "流转已结束，请回到传送门重新点击。";
                return;
            } else {
                Intent intent = getIntent();
                String token = intent.getStringExtra("token");
                Bundle extras = null;
                if (token != null && token.startsWith("p_")) {
                    Bundle staged = null;
                    // Removing the entry under the class lock lets only one caller claim a given
                    // "p_" token.
                    synchronized (EphemeralLinks.class) {
                        TripleKey entry = EphemeralLinks.pendingLinks.remove(token);
                        // The entry's owner is closed as soon as the entry is claimed, even if the
                        // entry then proves to be too old.
                        if (entry != null) entry.owner.close();
                        long now = SystemClock.elapsedRealtime();
                        // entry.id is compared as an elapsedRealtime timestamp. With id 100000,
                        // now 125000 gives 25000, under 30000, and is accepted, while now 131000
                        // is rejected. A timestamp later than now is also rejected.
                        if (entry != null && now >= entry.id && now - entry.id < 30_000) {
                            // The stored extras are copied, and any "links" value is replaced by
                            // the list returned from LinkChooser.validateChoices.
                            staged = new Bundle(entry.extras);
                            if (staged.containsKey("links")) {
                                staged.putStringArrayList("links", new ArrayList<>(
                                        LinkChooser.validateChoices(staged.get("links"))));
                            }
                        }
                    }
                    extras = staged;
                } else {
                    SharedPreferences pref = getSharedPreferences("launch_tickets", Context.MODE_PRIVATE);
                    // Only 43 characters from A–Z, a–z, 0–9, '_' and '-' qualify. A null or
                    // malformed token leaves extras null.
                    if (token != null && token.matches("[A-Za-z0-9_-]{43}")) {
                        // 读取与删除需保持原子，同一令牌只能使用一次。
                        synchronized (LaunchTickets.LOCK) {
                            String ticket = pref.getString(token, null);
                            // The ticket is parsed only when the removal commits, so a ticket
                            // whose deletion failed is never used.
                            if (pref.edit().remove(token).commit() && ticket != null) {
                                extras = LaunchTickets.parseTicket(ticket, System.currentTimeMillis());
                            }
                        }
                    }
                }
                if (extras == null) {
                    // Returns before host is set and before launchTarget is called. onResume later
                    // calls launchTarget, which shows this error.
                    pendingError = "请求已过期或不来自传送门，请重新点击识别卡片。";
                    return;
                }
                TransitSession started = new TransitSession(extras);
                session = started;
                Context applicationContext = getApplicationContext();
                ExecutorService executor = started.executor;
                started.blocker = ActivityLeaseTracker.startLease(0L);
                Handler handler = started.handler;
                TimeoutTask timeout = started.timeout;
                // The 20000 ms timeout is posted before the task is submitted.
                handler.postDelayed(timeout, 20000L);
                try {
                    started.task = executor.submit(new SessionTask(24, started, applicationContext));
                } catch (RuntimeException e) {
                    // If the submission throws, the timeout, the lease and the executor are undone
                    // before the exception is passed on.
                    handler.removeCallbacks(timeout);
                    started.releaseBlocker();
                    executor.shutdownNow();
                    throw e;
                }
            }
        }
        synchronized (session) {
            session.host = this;
        }
        launchTarget();
    }

    @Override
    public final void onDestroy() {
        if (session != null) {
            synchronized (session) {
                session.host = null;
            }
            // A configuration change hands the session to the next instance. Any other destroy
            // releases it.
            if (!isChangingConfigurations()) session.release();
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        launchTarget();
    }

    @Override
    public final Object onRetainNonConfigurationInstance() {
        return session;
    }

    @Override
    public final void finish() {
        // The session is released here and released again in onDestroy when the activity is not
        // changing configurations.
        if (session != null) session.release();
        super.finish();
        overridePendingTransition(0, 0);
    }
}
