/*
 * Runs one of several deferred jobs chosen by an integer kind, and each kind casts the two untyped
 * arguments to its own types. Kinds 5 to 7 handle the recognition overlay's visibility report, the
 * result card thaw timeout and the expiry of a pending scope-capture slot. Kinds 8 to 14 serve the
 * Lens flow; 14 applies a result Bundle from the service to the panel's current connection and can
 * call buildGrid to lay result cards into the panel's content layout. Most branches first check
 * that their session, token, parent or generation is still current, so a job that arrives late
 * does nothing.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.github.quadarex.taplusbridge.runtime.BridgeTransport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;

/**
 * One Runnable whose work is picked by kind. first and second are that kind's two arguments and
 * are cast in run, so a pair of the wrong types throws ClassCastException.
 *
 * Only the recognition menu's visibility report (5), the result card thaw timeout (6), the scope
 * capture's pick slot expiry (7), the Lens service kinds (9 release the surface host, 10 unreadable
 * image, 11 upload result) and the host's Lens panel kinds (8 drop a destroyed surface, 12 tell the
 * service a request ended, 13 the paused page status, 14 a result from the service) are built; the
 * other kinds stay in src/outside-build/java/unnamed/DispatchTask2.java with the
 * jobs that post them. Callers that post `new DelayedTask(kind, a, b)` mean this class.
 */
public final class DispatchTask2 implements Runnable {
    /**
     * Selects the branch in run; the switch has no default, so a kind it does not list makes run
     * return without doing anything.
     */
    public final int kind;
    /**
     * First argument for the chosen kind; both arguments are final and fixed at construction, so
     * the job always acts on the objects it was posted with.
     */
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
                    // The report is dropped when tokenSource no longer yields this checker's
                    // token, meaning another check has taken its place.
                    if (!checker.token.equals(checker.tokenSource.get())) break;
                    // elapsedRealtime is monotonic and counts sleep, so a wall-clock change cannot
                    // move the deadline; past deadlineMillis nothing is reported.
                    if (SystemClock.elapsedRealtime() > checker.deadlineMillis) break;
                    // A null answer, or one carrying a reason key, counts as not visible and ends
                    // the job without a follow-up.
                    Bundle answer = BridgeTransport.call(checker.context, "recognition_visible", args);
                    if (answer == null || answer.containsKey("reason")) break;
                } catch (RuntimeException ignored) {
                    // A runtime failure in the bridge call is treated like a negative answer, so
                    // the follow-up below is skipped.
                    break;
                }
                // Only a positive, timely answer reaches here; the follow-up runs on the checker's
                // handler rather than on the thread running this job.
                checker.handler.post(new TaggedRunnable(11, checker));
                break;
            }
            case 6: {
                ClickableViewState session = (ClickableViewState) first;
                Context ctx = (Context) second;
                // Acts only if no newer session replaced this one during the delay; clearing
                // currentSession first means the toast appears at most once per session.
                if (ResultWindowHooks.currentSession == session) {
                    ResultWindowHooks.currentSession = null;
                    // The toast asking the user to tap the recognition card again is shown only
                    // when clickPolicy allows it.
                    if (session.clickPolicy.getAsBoolean()) {
                        Toast.makeText(ctx, "未能确认原目标已解冻，请重新点击识别卡片。", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 7: {
                ScopeCaptureHook scope = (ScopeCaptureHook) first;
                // The pending request is held weakly, so a request that has already been collected
                // skips the cleanup.
                WeakReference ref = (WeakReference) second;
                PendingRequest pending = (PendingRequest) ref.get();
                if (pending != null) {
                    BoundedCache cache = scope.captureStore;
                    // The check and clear happen under the cache's lock, and a slot is cleared
                    // only if it still holds this exact request, so a newer request stored in
                    // either slot survives.
                    synchronized (cache) {
                        if ((PendingRequest)cache.first == pending) cache.first = null;
                        if ((PendingRequest)cache.second == pending) cache.second = null;
                    }
                }
                break;
            }
            case 8: {
                SurfaceView surface = (SurfaceView) first;
                ViewGroup container = (ViewGroup) second;
                // Removes the surface only while it is still a child of this container; a surface
                // already moved or removed is left alone.
                if (surface.getParent() == container) container.removeView(surface);
                break;
            }
            case 9: {
                String owner = (String) first;
                String token = (String) second;
                // The owner's active session is looked up when the job runs; a missing session, or
                // one whose overlayId differs from the token, belongs to another overlay and keeps
                // its view host.
                LensSession s = LensSession.findActive(owner);
                if (s != null && token.equals(s.overlayId)) s.releaseViewHost();
                break;
            }
            // Either way the session ends as parse_error; second only picks the message, where
            // lens_disabled says Lens search is turned off in settings and any other value asks
            // the user to pick the image again.
            case 10:
                ((LensSession) first).finish("parse_error", "lens_disabled".equals((String) second) ? "Google Lens 识图已关闭，请在模块设置中开启" : "无法读取当前图片，请重新选择图片后重试");
                break;
            case 11: {
                LensSession session = (LensSession) first;
                PaintWrapper params = (PaintWrapper) second;
                // A session closed during the delay ignores the upload result.
                if (session.closed) break;
                // shader carries the upload status and paint the URL. A ready or interaction
                // status with a URL that isGoogleUrl accepts continues in the WebView; for example
                // page_ready with a Lens search URL stores it, reports loading and loads it.
                if (("navigation_ready".equals(params.shader) || "page_ready".equals(params.shader) || "needs_interaction".equals(params.shader)) && LensSession.isGoogleUrl((String) params.paint)) {
                    // Only a Lens search URL is kept as resultUrl; lastStatus takes it just the
                    // first time, while still null.
                    if (LensPayloadUtils.isGoogleLensSearchUrl((String) params.paint)) {
                        session.resultUrl = (String) params.paint;
                        if (session.lastStatus == null) session.lastStatus = (String) params.paint;
                    }
                    session.deliverStatus("loading", "正在读取 Google Lens 结果…");
                    // closed is checked again after deliverStatus, and the URL is loaded only into
                    // a session that is open and has a WebView.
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
            case 12: {
                IServiceCallback wmListener = (IServiceCallback) first;
                LensServiceConnection search = (LensServiceConnection) second;
                try {
                    // A RemoteException, such as from a dead binder, or any runtime failure is
                    // swallowed so the job never throws on the posting thread.
                    wmListener.onStatus(search.requestId);
                } catch (RemoteException | RuntimeException ignored) {
                }
                break;
            }
            case 13: {
                SurfaceSession outer = (SurfaceSession) first;
                LensServiceConnection search = (LensServiceConnection) second;
                // The paused message is shown only when all hold: the connection is still current,
                // no embedded page is showing, a disconnect was requested, and the request is
                // neither ready nor finished. Any of these changing during the delay cancels it.
                if (((LensPanel) outer.panel).isCurrentSession(search)
                        && ((LensPanel) outer.panel).embeddedPage == null
                        && search.disconnectRequested
                        && !search.ready
                        && !search.finished) {
                    ((LensPanel) outer.panel).showStatus("当前页面显示已暂停，可切换模式或点击右上角原网页继续查看", false);
                }
                break;
            }
            case 14: {
                LensCallbackStub stubOwner = (LensCallbackStub) first;
                Bundle params = (Bundle) second;
                LensServiceConnection search = stubOwner.owner;
                LensPanel manager = search.manager;
                // Results for a connection the panel has already replaced are dropped.
                if (!manager.isCurrentSession(search)) break;
                // The Bundle must match this request id, the panel's session token and the image
                // key, so a late reply to an earlier request is ignored.
                if (!LensPanel.matchesResult(params, search.requestId, manager.sessionToken, search.imageKey)) break;
                PendingIntent viewer = params.getParcelable("session_viewer");
                // The viewer intent is stored before the generation check, so it is kept even when
                // the rest of this Bundle is then dropped.
                if (viewer != null) search.resultIntent = viewer;
                // A missing page_generation reads as -1 and is rejected, as is any generation
                // older than sequence. Example: with sequence 3, generation 4 runs cancelAll and
                // sets sequence to 4, generation 3 continues without cancelling, generation 2
                // stops here.
                int generation = params.getInt("page_generation", -1);
                if (generation < 0 || generation < search.sequence) break;
                if (generation != search.sequence) search.cancelAll();
                search.sequence = generation;
                String pageUrl = params.getString("result_url");
                // Only a Lens search URL starts a reusable search session: the panel records the
                // URL, the image and its generation ids, and imageKey takes the first such URL
                // only.
                if (LensPayloadUtils.isGoogleLensSearchUrl(pageUrl)) {
                    if (manager.imageKey == null) manager.imageKey = pageUrl;
                    manager.searchSessionId = pageUrl;
                    manager.sessionBitmap = search.image;
                    manager.sessionBitmapGeneration = search.imageGenerationId;
                    manager.sessionGeneration = search.sessionId;
                    manager.refreshSearchButton();
                }
                // A Bundle without status is handled as parse_error.
                String status = params.getString("status", "parse_error");
                String mode = params.getString("search_mode");
                if (mode != null) {
                    // mode is adopted only if it equals one of the four allowed values; anything
                    // else leaves searchMode unchanged.
                    for (String allowed : new HashSet<String>(Arrays.asList("all", "visual", "ai", "exact"))) {
                        if (Objects.requireNonNull(allowed).equals(mode)) {
                            manager.searchMode = mode;
                            break;
                        }
                    }
                }
                // status cannot be null here, because getString with a default returns that
                // default for a missing or null value, so the String switch never throws.
                switch (status) {
                    case "results_ready": {
                        search.disconnectRequested = false;
                        ArrayList<Bundle> items = params.getParcelableArrayList("items");
                        // A missing or empty item list fails the request with a message that the
                        // results could not be recognised.
                        if (items != null && !items.isEmpty()) {
                            manager.showPanel();
                            int added = 0;
                            // Cards are built only when the panel has a content layout; without
                            // one added stays 0 and the request fails below.
                            if (manager.contentLayout != null) {
                                added = buildGrid(manager.anchorView.getContext(), manager.contentLayout, items, search);
                            }
                            // One card is enough for success: the secondary timeout is removed and
                            // cancelled is set, which the parse_error case later reads to choose a
                            // soft status over a failure.
                            if (added > 0) {
                                LensPanel.mainHandler.removeCallbacks(search.secondaryListener);
                                search.cancelled = true;
                                manager.refreshSearchButton();
                                manager.updateSearchUi();
                            } else {
                                // buildGrid skipped every item (null entries or page URLs that are
                                // not http), so the failure says the result links cannot be
                                // opened.
                                manager.onRequestFailed(search, "结果链接无法打开，请重试");
                            }
                        } else {
                            manager.onRequestFailed(search, "返回的结果无法识别，请重试");
                        }
                        break;
                    }
                    // A page result replaces the card grid; disconnectRequested true marks it, and
                    // kind 13 and interaction_closed both read that flag.
                    case "page_ready":
                        LensPanel.mainHandler.removeCallbacks(search.secondaryListener);
                        search.cancelled = true;
                        search.disconnectRequested = true;
                        manager.refreshSearchButton();
                        manager.updateSearchUi();
                        // The embedded page is shown only while the request is neither ready nor
                        // finished.
                        if (!search.ready && !search.finished) manager.showEmbeddedResult(search);
                        break;
                    case "interaction_opened":
                        manager.hideResultWindow(search);
                        break;
                    case "interaction_closed":
                        // Runs once per opened interaction: active is cleared first, the primary
                        // timeout removed and the request state reset, and a pending page result
                        // is shown again.
                        if (manager.isCurrentSession(search) && search.active) {
                            search.active = false;
                            LensPanel.mainHandler.removeCallbacks(search.primaryListener);
                            search.finished = false;
                            manager.resetRequestState(search);
                            manager.updateSearchUi();
                            if (search.disconnectRequested) manager.showEmbeddedResult(search);
                        }
                        break;
                    case "session_viewer_opened":
                        // An opened viewer hides the result window only when the connection is
                        // paused.
                        if (search.paused) manager.hideResultWindow(search);
                        break;
                    case "loading":
                        // Loading gets a 120000 ms (2 minute) timeout, while needs_interaction
                        // allows 300000 ms (5 minutes) for the user to finish verification.
                        LensPanel.scheduleTimeout(search, 120000L);
                        manager.showStatus("Google Lens 正在识图…", false);
                        break;
                    case "timeout":
                        manager.onRequestFailed(search, "识图超时，请重试");
                        break;
                    case "network_error":
                        manager.onRequestFailed(search, "Google Lens 连接失败，请检查手机网络后重试");
                        break;
                    case "needs_interaction": {
                        LensPanel.scheduleTimeout(search, 300000L);
                        String msg = params.getString("message", "Google 需要额外验证，本次识图已暂停");
                        PendingIntent ci = params.getParcelable("interaction");
                        // The interaction intent is used only when google_interaction_required is
                        // also true; otherwise it is discarded and no action button is added.
                        if (!params.getBoolean("google_interaction_required", false)) ci = null;
                        // The service's message is cut to its first 300 characters before it is
                        // shown.
                        if (msg.length() > 300) msg = msg.substring(0, 300);
                        search.cancelIntent = ci;
                        manager.showStatus(msg, false);
                        // The action button runs a LensRunnable of tag 3 bound to this panel and
                        // connection.
                        if (ci != null) manager.addActionButton("处理 Google 验证", new LensRunnable(manager, search, 3));
                        break;
                    }
                    case "query_error":
                        // Like empty, query_error stops the secondary timeout and marks the
                        // request cancelled instead of failing it, but it shows the service's own
                        // message.
                        manager.showStatus(params.getString("message", "当前图片的搜索会话暂不可用"), false);
                        LensPanel.mainHandler.removeCallbacks(search.secondaryListener);
                        search.cancelled = true;
                        manager.refreshSearchButton();
                        manager.updateSearchUi();
                        break;
                    case "empty":
                        search.disconnectRequested = false;
                        manager.showStatus("Google Lens 未找到匹配内容，可切换匹配方式或修改搜索词", false);
                        LensPanel.mainHandler.removeCallbacks(search.secondaryListener);
                        search.cancelled = true;
                        manager.refreshSearchButton();
                        manager.updateSearchUi();
                        break;
                    case "parse_error":
                        // Once a success has set cancelled, a parse error only shows a status;
                        // before that it fails the request.
                        if (search.cancelled) {
                            manager.showStatus(params.getString("message", "Google 未返回可显示内容，可调整搜索词或筛选方式"), false);
                            manager.updateSearchUi();
                        } else {
                            manager.onRequestFailed(search, "Google 页面已返回，但暂时无法提取结果，请重试或更新模块");
                        }
                        break;
                    case "cancelled":
                        // This is the only showStatus call here passing true; all other statuses
                        // pass false.
                        manager.showStatus("本次识图已取消", true);
                        manager.finishRequest(search, false);
                        break;
                    // Unknown statuses fail the request with the same message as a parse_error
                    // that arrives before any success.
                    default:
                        manager.onRequestFailed(search, "Google 页面已返回，但暂时无法提取结果，请重试或更新模块");
                }
                break;
            }
        }
    }

    /**
     * Builds one row of two equal columns of clickable result cards from items and appends it to
     * container. Returns the number of cards, at most 20, and attaches the row only when that
     * number is above zero.
     */
    static int buildGrid(Context context, ViewGroup container, ArrayList<Bundle> items, LensServiceConnection search) {
        LensPanel manager = search.manager;
        int added = 0;
        if (!items.isEmpty()) {
            // Night mode is read once from the context's configuration and picks the dark or light
            // colours for every card.
            boolean dark = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setBaselineAligned(false);
            LinearLayout[] columns = new LinearLayout[2];
            for (int c = 0; c < 2; c++) {
                columns[c] = new LinearLayout(context);
                columns[c].setOrientation(LinearLayout.VERTICAL);
                // Width 0 with weight 1 splits the row equally; each column gets 5 dp on its inner
                // side, leaving 10 dp between them.
                LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                int gap = manager.dp(5);
                if (c == 0) {
                    columnParams.rightMargin = gap;
                } else {
                    columnParams.leftMargin = gap;
                }
                row.addView(columns[c], columnParams);
            }
            for (Bundle item : items) {
                // The cap counts only cards actually added, so skipped items don't use up any of
                // the 20 places.
                if (added == 20) break;
                if (item == null) continue;
                String pageUrl = item.getString("page_url");
                // The click opens page_url, so items whose URL LensPanel.isHttpUrl rejects are
                // skipped.
                if (!LensPanel.isHttpUrl(pageUrl)) continue;
                // The default covers a missing title, and a blank one falls back to a generic
                // view-matching-page label.
                String title = item.getString("title", "").trim();
                if (title.isEmpty()) title = "查看匹配网页";
                String source = item.getString("source_name", "").trim();
                // Without a source name, the host of the page URL is shown instead.
                if (source.isEmpty()) source = Uri.parse(pageUrl).getHost();

                LinearLayout card = new LinearLayout(context);
                card.setOrientation(LinearLayout.VERTICAL);
                GradientDrawable background = new GradientDrawable();
                background.setColor(dark ? Color.rgb(35, 35, 35) : Color.rgb(247, 247, 249));
                background.setCornerRadius(manager.dp(14));
                // The ripple is translucent white on dark and translucent black on light, drawn
                // over the rounded background.
                card.setBackground(new RippleDrawable(ColorStateList.valueOf(dark ? 0x22FFFFFF : 0x18000000),
                        background, null));
                card.setClipToOutline(true);
                card.setMinimumHeight(manager.dp(48));
                card.setFocusable(true);
                card.setClickable(true);
                // The card itself carries title and source for accessibility; both TextViews are
                // hidden from accessibility below, so they are not read twice.
                card.setContentDescription(title + "，" + source);
                final String cardUrl = pageUrl;
                card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(cardUrl));
                        // NEW_TASK lets the view's context start the activity even if it is not an
                        // Activity; with no app to handle the URL, the exception is swallowed and
                        // the tap does nothing.
                        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            v.getContext().startActivity(open);
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                });

                LinearLayout textBox = new LinearLayout(context);
                textBox.setOrientation(LinearLayout.VERTICAL);
                textBox.setPadding(manager.dp(10), manager.dp(8), manager.dp(10),
                        manager.dp(10));
                int titleColor = dark ? Color.WHITE : Color.rgb(28, 28, 30);
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(14.0f);
                titleView.setTextColor(titleColor);
                titleView.setMaxLines(2);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                textBox.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                int sourceColor = dark ? Color.rgb(184, 184, 190) : Color.rgb(102, 102, 109);
                TextView sourceView = new TextView(context);
                sourceView.setText(source);
                sourceView.setTextSize(12.0f);
                sourceView.setTextColor(sourceColor);
                sourceView.setMaxLines(1);
                sourceView.setEllipsize(TextUtils.TruncateAt.END);
                sourceView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                LinearLayout.LayoutParams sourceParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                sourceParams.topMargin = manager.dp(4);
                textBox.addView(sourceView, sourceParams);
                card.addView(textBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                cardParams.bottomMargin = manager.dp(10);
                // added % 2 alternates the columns: cards 0, 2, 4 go left and 1, 3, 5 right.
                columns[added % 2].addView(card, cardParams);

                added++;
            }
            // A row with no cards is never attached, so a result of 0 means nothing was drawn.
            if (added != 0) {
                container.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        return added;
    }
}
