package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * One Runnable whose work is picked by kind. first and second are that kind's two arguments and
 * are cast in run, so a pair of the wrong types throws ClassCastException. Kinds above 24 use the
 * default branch.
 *
 * Kinds 5 (recognition menu visibility report), 6 (result card thaw timeout), 7 (scope capture pick slot expiry) and 9 to 11 (Lens service) are built in
 * src/main/java/unnamed/DispatchTask2.java. Callers that
 * post `new DelayedTask(kind, a, b)` mean this class.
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

    private void resetOrphanedTakeover() {
        DragGestureMonitor monitor = (DragGestureMonitor) first;
        PhysicalDown down = (PhysicalDown) second;
        synchronized (monitor) {
            // Resets only if the active down is still the one this task was made for. A takeover
            // started by a newer down is kept.
            if (monitor.activeDown == down.downId) {
                monitor.resetActive(null);
                monitor.log("orphaned_takeover_reset reason=new_physical_down");
            }
        }
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                TapPlusRecognitionUtils.splashState((SplashInfo) first, (LongSparseArray) second);
                break;
            }
            case 1: {
                TaggedHolder out = (TaggedHolder) first;
                InputStream stream = (InputStream) second;
                byte[] buf = new byte[1024];
                int n;
                try {
                    while ((n = stream.read(buf)) != -1) {
                        synchronized (out) {
                            // Caps the buffer at 4096 bytes in total but keeps reading to the end
                            // of the stream. With 4000 bytes held and 1024 read, only 96 are
                            // written, and later reads are discarded. An IOException silently ends
                            // the drain.
                            int space = 4096 - ((ByteArrayOutputStream) out.value).size();
                            if (space > 0) ((ByteArrayOutputStream) out.value).write(buf, 0, Math.min(space, n));
                        }
                    }
                } catch (IOException ignored) {}
                break;
            }
            case 2: {
                AtomicBoolean flag = (AtomicBoolean) first;
                ParcelFileDescriptor.AutoCloseOutputStream closeable = (ParcelFileDescriptor.AutoCloseOutputStream) second;
                // The flag is set before the close, so it is already true when the stream closes.
                flag.set(true);
                try {
                    closeable.close();
                } catch (IOException ignored) {}
                break;
            }
            case 3: {
                AtomicBoolean flag = (AtomicBoolean) first;
                ParcelFileDescriptor.AutoCloseInputStream closeable = (ParcelFileDescriptor.AutoCloseInputStream) second;
                flag.set(true);
                try {
                    closeable.close();
                } catch (IOException ignored) {}
                break;
            }
            case 4: {
                BaseActivity act = (BaseActivity) first;
                LazyTextHolder holder = (LazyTextHolder) second;
                act.dispatcher.dispatch(new LazyTextTask(holder, act));
                break;
            }
            case 8: {
                SurfaceView surface = (SurfaceView) first;
                ViewGroup container = (ViewGroup) second;
                // The surface is removed only while it is still a child of this container. If it
                // was moved elsewhere, it stays.
                if (surface.getParent() == container) container.removeView(surface);
                break;
            }
            case 12: {
                IServiceCallback wmListener = (IServiceCallback) first;
                LensServiceConnection search = (LensServiceConnection) second;
                try {
                    // Remote and runtime failures from the listener are swallowed so the dispatch
                    // itself never fails.
                    wmListener.onStatus(search.requestId);
                } catch (RemoteException | RuntimeException ignored) {
                }
                break;
            }
            case 13: {
                PanelHolder outer = (PanelHolder) first;
                LensServiceConnection search = (LensServiceConnection) second;
                // The paused message is shown only while this session is current, no page is
                // embedded, a disconnect was requested, and the session is neither ready nor
                // finished.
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
                if (!manager.isCurrentSession(search)) break;
                if (!LensPanel.matchesResult(params, search.requestId, manager.sessionToken, search.imageKey)) break;
                PendingIntent viewer = params.getParcelable("session_viewer");
                // The viewer intent is stored before the generation check, so even an update that
                // is then dropped as stale can replace it.
                if (viewer != null) search.resultIntent = viewer;
                int generation = ((Bundle) params).getInt("page_generation", -1);
                // The page generation orders updates: a missing value reads as -1 and is dropped,
                // an older one is dropped, an equal one is processed as is, and a newer one
                // cancels all pending work before it is adopted. With sequence 3, generation 2 is
                // ignored, 3 runs without cancelling, and 4 cancels and then sets sequence to 4.
                if (generation < 0 || generation < search.sequence) break;
                if (generation != search.sequence) search.cancelAll();
                search.sequence = generation;
                String pageUrl = ((Bundle) params).getString("result_url");
                if (LensPayloadUtils.isGoogleLensSearchUrl(pageUrl)) {
                    // imageKey is set only the first time; the session fields are replaced on
                    // every Lens search URL.
                    if (manager.imageKey == null) manager.imageKey = pageUrl;
                    manager.searchSessionId = pageUrl;
                    manager.sessionBitmap = search.image;
                    manager.sessionBitmapGeneration = search.imageGenerationId;
                    manager.sessionGeneration = search.sessionId;
                    manager.refreshSearchButton();
                }
                // A missing status is handled as "parse_error", and any status not listed below is
                // treated as a failure.
                String status = ((Bundle) params).getString("status", "parse_error");
                String mode = ((Bundle) params).getString("search_mode");
                if (mode != null) {
                    // Only these four modes are accepted. Any other mode leaves searchMode
                    // unchanged.
                    for (String allowed : new HashSet<String>(Arrays.asList("all", "visual", "ai", "exact"))) {
                        if (Objects.requireNonNull(allowed).equals(mode)) {
                            manager.searchMode = mode;
                            break;
                        }
                    }
                }
                switch (status) {
                    case "results_ready": {
                        search.disconnectRequested = false;
                        ArrayList<Bundle> items = ((Bundle) params).getParcelableArrayList("items");
                        if (items != null && !items.isEmpty()) {
                            manager.showPanel();
                            int added = 0;
                            if (manager.contentLayout != null) {
                                added = buildGrid(manager.anchorView.getContext(), manager.contentLayout, items, search);
                            }
                            // Cards count as delivered only if at least one was added. Items whose
                            // links could not be opened end in failure.
                            if (added > 0) {
                                LensPanel.mainHandler.removeCallbacks(search.secondaryListener);
                                search.cancelled = true;
                                manager.refreshSearchButton();
                                manager.updateSearchUi();
                            } else {
                                manager.onRequestFailed(search, "结果链接无法打开，请重试");
                            }
                        } else {
                            manager.onRequestFailed(search, "返回的结果无法识别，请重试");
                        }
                        break;
                    }
                    case "page_ready":
                        LensPanel.mainHandler.removeCallbacks(search.secondaryListener);
                        search.cancelled = true;
                        search.disconnectRequested = true;
                        manager.refreshSearchButton();
                        manager.updateSearchUi();
                        if (!search.ready && !search.finished) manager.showEmbeddedResult(search);
                        break;
                    case "interaction_opened":
                        manager.hideResultWindow(search);
                        break;
                    case "interaction_closed":
                        // Acts only if this session is still current and was active, so a repeated
                        // close is ignored.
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
                        if (search.ready) manager.hideResultWindow(search);
                        break;
                    case "loading":
                        // Loading allows 120000 ms, which is 2 minutes. An interaction wait allows
                        // 300000 ms, which is 5 minutes.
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
                        String msg = ((Bundle) params).getString("message", "Google 需要额外验证，本次识图已暂停");
                        PendingIntent ci = (PendingIntent) ((Bundle) params).getParcelable("interaction");
                        // The interaction intent is kept only when the host also flags Google
                        // interaction as required. Otherwise no action button is offered.
                        if (!((Bundle) params).getBoolean("google_interaction_required", false)) ci = null;
                        // Long messages are cut to 300 characters.
                        if (msg.length() > 300) msg = msg.substring(0, 300);
                        search.cancelIntent = ci;
                        manager.showStatus(msg, false);
                        if (ci != null) manager.addActionButton("处理 Google 验证", new ActionRunnable(manager, search, 3));
                        break;
                    }
                    case "query_error":
                        manager.showStatus(((Bundle) params).getString("message", "当前图片的搜索会话暂不可用"), false);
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
                        // Once results or a page have been shown (cancelled set), a parse error is
                        // only a status message, not a request failure.
                        if (search.cancelled) {
                            manager.showStatus(((Bundle) params).getString("message", "Google 未返回可显示内容，可调整搜索词或筛选方式"), false);
                            manager.updateSearchUi();
                        } else {
                            manager.onRequestFailed(search, "Google 页面已返回，但暂时无法提取结果，请重试或更新模块");
                        }
                        break;
                    case "cancelled":
                        manager.showStatus("本次识图已取消", true);
                        manager.cancelRequest(search, false);
                        break;
                    default:
                        manager.onRequestFailed(search, "Google 页面已返回，但暂时无法提取结果，请重试或更新模块");
                }
                break;
            }
            case 15:
                // The card-thaw worker loop lives in SourceCardThaw.runPending.
                ((SourceCardThaw) first).runPending((CancellableResource) second);
                break;
            case 16:
                ((RecognitionHookInstaller) first).handleRecognitionSource((CaptureSource) second);
                break;
            case 17: {
                BundleReceiver receiver = (BundleReceiver) first;
                Bundle payload = (Bundle) second;
                receiver.receive(payload);
                break;
            }
            case 18: {
                CommandChannel channel = (CommandChannel) first;
                String key = (String) second;
                synchronized (channel) {
                    AnalyticsEvent pending = (AnalyticsEvent) channel.pending;
                    // Pending is cleared only if it still comes from this key. A newer event from
                    // another source survives.
                    if (pending != null && pending.source.equals(key)) channel.clearPending();
                }
                break;
            }
            case 19: {
                Consumer<String> consumer = (Consumer) first;
                String payload = (String) second;
                consumer.accept(payload);
                break;
            }
            case 20: {
                GuardedConsumer guarded = (GuardedConsumer) first;
                Drawable drawable = (Drawable) second;
                guarded.accept(drawable);
                break;
            }
            case 21: {
                ConnectionRecord record = (ConnectionRecord) first;
                IBinder binder = (IBinder) second;
                // A listener that adds to or removes from the set during its callback makes this
                // loop throw ConcurrentModificationException.
                for (ServiceConnection callback : (HashSet<ServiceConnection>) record.listeners) {
                    callback.onServiceConnected(record.componentName, binder);
                }
                break;
            }
            case 22:
                resetOrphanedTakeover();
                break;
            case 23: {
                ScopeCaptureBridge bridge = (ScopeCaptureBridge) first;
                String state = (String) second;
                try {
                    bridge.logStage("host_recording_risk", state);
                } catch (RuntimeException ignored) {
                }
                break;
            }
            case 24:
                // The background step of a TransitActivity session lives in SessionTask.run.
                new SessionTask(24, (TransitSession) first, (Context) second).run();
                break;
            default: {
                DeferredSlot slot = (DeferredSlot) first;
                Starter producer = (Starter) second;
                // A closed slot never starts the producer.
                if (slot.closed) break;
                // The producer is stored before it starts, so the slot already holds it during
                // start.
                slot.value = producer;
                producer.start(slot);
                break;
            }
        }
    }

    // Lays out up to 20 result cards in two columns; returns how many cards were added.
    private static int buildGrid(Context context, ViewGroup container, ArrayList<Bundle> items, LensServiceConnection search) {
        LensPanel manager = search.manager;
        LinkClickCallback onOpen = new LinkClickCallback(2, manager, search);
        int added = 0;
        if (!items.isEmpty()) {
            // Masks the night bits of uiMode; 0x20 is the night-yes value.
            boolean dark = (context.getResources().getConfiguration().uiMode & 0x30) == 32;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setBaselineAligned(false);
            LinearLayout[] columns = new LinearLayout[2];
            for (int c = 0; c < 2; c++) {
                columns[c] = new LinearLayout(context);
                columns[c].setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                int gap = UiUtils.dp(context, 5);
                if (c == 0) {
                    columnParams.rightMargin = gap;
                } else {
                    columnParams.leftMargin = gap;
                }
                row.addView(columns[c], columnParams);
            }
            for (Bundle item : items) {
                // Only cards actually added count toward the limit of 20. Null items and items
                // with unopenable URLs are skipped without counting.
                if (added == 20) break;
                if (item == null) continue;
                String pageUrl = item.getString("page_url");
                if (!LensPanel.isOpenableResultUrl(pageUrl)) continue;
                String title = item.getString("title", "").trim();
                if (title.isEmpty()) title = "查看匹配网页";
                String source = item.getString("source_name", "").trim();
                // An empty source name falls back to the host of the page URL.
                if (source.isEmpty()) source = Uri.parse(pageUrl).getHost();

                LinearLayout card = new LinearLayout(context);
                card.setOrientation(LinearLayout.VERTICAL);
                GradientDrawable background = new GradientDrawable();
                background.setColor(dark ? Color.rgb(35, 35, 35) : Color.rgb(247, 247, 249));
                background.setCornerRadius(UiUtils.dp(context, 14));
                card.setBackground(new RippleDrawable(ColorStateList.valueOf(dark ? 0x22FFFFFF : 0x18000000),
                        background, null));
                card.setClipToOutline(true);
                card.setMinimumHeight(UiUtils.dp(context, 48));
                card.setFocusable(true);
                card.setClickable(true);
                card.setContentDescription(title + "，" + source);
                card.setOnClickListener(new ResultItemClickListener(0, onOpen, pageUrl));

                ThumbnailImageView thumbnail = new ThumbnailImageView(context);
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumbnail.setBackgroundColor(dark ? Color.rgb(48, 48, 50) : Color.rgb(231, 232, 235));
                thumbnail.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                card.addView(thumbnail, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                LinearLayout textBox = new LinearLayout(context);
                textBox.setOrientation(LinearLayout.VERTICAL);
                textBox.setPadding(UiUtils.dp(context, 10), UiUtils.dp(context, 8), UiUtils.dp(context, 10),
                        UiUtils.dp(context, 10));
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
                sourceParams.topMargin = UiUtils.dp(context, 4);
                textBox.addView(sourceView, sourceParams);
                card.addView(textBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                cardParams.bottomMargin = UiUtils.dp(context, 10);
                // Cards alternate between the two columns by count of cards added, not by item
                // index, so skipped items leave no gaps.
                columns[added % 2].addView(card, cardParams);

                String thumbnailUrl = item.getString("thumbnail_url");
                if (thumbnailUrl != null) {
                    // Generation and sequence are captured now, so the loader and the currency
                    // checks can tell when this grid has been superseded.
                    int loadGeneration = search.thumbnailGeneration.get();
                    int sequence = search.sequence;
                    FutureTask<?> task = new ThumbnailFutureTask(new ThumbnailLoader(manager, thumbnail,
                            thumbnailUrl, search, loadGeneration, sequence), search);
                    if (manager.isThumbnailRequestCurrent(search, loadGeneration, sequence)) {
                        search.thumbnailTasks.add(task);
                        try {
                            LensPanel.thumbnailExecutor.execute(task);
                        } catch (RejectedExecutionException rejected) {
                            // A rejected task is cancelled but stays in thumbnailTasks.
                            task.cancel(false);
                        }
                        // The request may have been superseded while the task was being queued.
                        if (!manager.isThumbnailRequestCurrent(search, loadGeneration, sequence)) {
                            task.cancel(true);
                            LensPanel.thumbnailExecutor.remove(task);
                        }
                    }
                }
                added++;
            }
            // The row is attached only when at least one card was built. A return of 0 makes the
            // caller report a failure.
            if (added != 0) {
                container.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        return added;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so any Throwable is thrown unchanged and this never
        // returns.
        throw (T) thrown;
    }

}
