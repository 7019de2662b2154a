/*
 * Drives an image-search panel tied to an anchor view's attach lifecycle: attaching re-reads the
 * supplied bitmap, and detaching or a bitmap change calls invalidateSession, which bumps
 * attachCounter and tears the sheet down on the main thread. startLensUpload builds the bottom
 * sheet through createPanel, creates a LensServiceConnection for the bitmap, arms a 120 second
 * timeout and hands the upload to panelExecutor. Later callbacks update the sheet through
 * showStatus, showEmbeddedResult, onRequestFailed and finishRequest, and the input bar sends
 * mode-specific searches through signalExecutor. attachCounter works as a generation number:
 * requests, the panel and the search session record it, and isRequestValid, isCurrentRequest and
 * hasValidResult compare it with the live value so late callbacks from an older generation are
 * ignored. View fields are read and written on the main thread, and off-thread entry points repost
 * themselves through mainHandler.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputFilter;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The Google Lens action on the host's expanded image card: its trigger text becomes 识图 while the
 * bridge's lens_config is on, and a tap uploads the card's image to lens/LensService and shows what
 * it reports in a bottom sheet over the card (status, results, Google's verification, the page
 * of the service's WebView embedded in a SurfaceView).
 */
public final class LensPanel implements View.OnAttachStateChangeListener {

    /**
     * Handler on the main looper, used to arm and cancel request timeouts and to move refresh and
     * teardown onto the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ── Thread pools ──
    public static final ThreadPoolExecutor panelExecutor = new ThreadPoolExecutor(
            2, 2, 3, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
            new NamedThreadFactory(2, "TaplusBridge-Lens-panel"));
    /**
     * A single worker with an unbounded queue, so service signals run one at a time in the order
     * they are submitted.
     */
    public static final ThreadPoolExecutor signalExecutor = new ThreadPoolExecutor(
            1, 1, 3, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
            new NamedThreadFactory(2, "TaplusBridge-Lens-signals"));
    /**
     * Bounded to 2 workers plus 40 queued tasks; under the default abort policy, a submission
     * beyond that throws RejectedExecutionException.
     */
    public static final ThreadPoolExecutor thumbnailExecutor = new ThreadPoolExecutor(
            2, 2, 3, TimeUnit.SECONDS, new ArrayBlockingQueue<>(40),
            new NamedThreadFactory(1, "TaplusBridge-Lens-thumbnail"));
    /**
     * Same limits as thumbnailExecutor but a separate pool, so close work is not stuck behind
     * queued thumbnail work.
     */
    public static final ThreadPoolExecutor thumbnailCloseExecutor = new ThreadPoolExecutor(
            2, 2, 3, TimeUnit.SECONDS, new ArrayBlockingQueue<>(40),
            new NamedThreadFactory(1, "TaplusBridge-Lens-thumbnail-close"));
    /**
     * One thread for delayed timeout tasks.
     */
    public static final ScheduledThreadPoolExecutor timeoutScheduler =
            new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(1, "TaplusBridge-Lens-timeout"));
    static {
        // Lets idle core threads exit after the 3 second keep-alive, so these pools hold no
        // threads while the panel is unused.
        panelExecutor.allowCoreThreadTimeOut(true);
        signalExecutor.allowCoreThreadTimeOut(true);
        thumbnailExecutor.allowCoreThreadTimeOut(true);
        thumbnailCloseExecutor.allowCoreThreadTimeOut(true);
        // Cancelled timeouts are removed from the work queue at once instead of waiting there
        // until their delay ends.
        timeoutScheduler.setRemoveOnCancelPolicy(true);
        // Set before allowCoreThreadTimeOut, which throws IllegalArgumentException when the
        // keep-alive time is not positive.
        timeoutScheduler.setKeepAliveTime(3, TimeUnit.SECONDS);
        timeoutScheduler.allowCoreThreadTimeOut(true);
    }
    /**
     * 6,000,000,000 ns, which is 6 seconds.
     */
    public static final long sessionTimeoutNanos = 6000000000L;

    // ── Session token ──
    public final String sessionToken = UUID.randomUUID().toString();
    /**
     * Generation counter. invalidateSession increments it, and requests (sessionId), the panel
     * (panelGeneration) and the search session (sessionGeneration) are valid only while their
     * stored value still equals it.
     */
    public final AtomicInteger attachCounter = new AtomicInteger();

    // ── Request and dialog state ──
    public volatile LensServiceConnection currentRequest;
    /**
     * The bottom sheet that is showing, or null. createPanel reuses it while it is showing and not
     * destroyed, and teardown clears it before dismissing it.
     */
    public ImageBottomSheet resultDialog;
    /**
     * Root view of the anchor's window. createPanel hides it while the sheet is up and teardown
     * restores savedRootVisibility on it.
     */
    public View hostRootView;
    public int savedRootVisibility;

    // ── Panel state ──
    public Bitmap lastBitmap;
    /**
     * Bitmap identity and generation id seen by the last refreshBitmap. A change in either one
     * invalidates the session.
     */
    public int lastBitmapGeneration;
    /**
     * Gates startLensUpload and makes refreshBitmap replace the trigger text.
     */
    public boolean lensModeActive;
    /**
     * Set before queueing the background launcher, so further refreshes queue nothing more while
     * it stays set.
     */
    public boolean panelQueued;
    public Bitmap panelBitmap;
    public int panelBitmapGeneration;
    /**
     * attachCounter value at the moment the current sheet was shown.
     */
    public int panelGeneration;

    // ── Session state ──
    public int sessionGeneration;
    /**
     * Key of the uploaded image used to build search URLs. While null, search controls stay
     * disabled and submitSearch does nothing.
     */
    public String imageKey;
    /**
     * Holds the last search URL built by submitSearch. hasValidResult needs it to be non-null.
     */
    public String searchSessionId;
    /**
     * Bitmap the search session belongs to. hasValidResult requires it to still be the supplied
     * bitmap with the same generation id.
     */
    public Bitmap sessionBitmap;
    public int sessionBitmapGeneration;

    // ── UI state ──
    public String searchMode = "all";
    /**
     * Set while a search submitted from the input bar is in flight.
     */
    public boolean searchPending;

    // ── Result views ──
    public WebView resultWebView;
    /**
     * Frame inside the sheet that stacks the scroll view, the status layout and the embedded page.
     * It is null whenever no sheet is built.
     */
    public FrameLayout rootContainer;
    public ScrollView scrollView;
    public LinearLayout contentLayout;
    public LinearLayout statusLayout;
    public TextView statusText;
    /**
     * The embedded page for the current request, and the key that identifies it. onEmbedFailed
     * only clears the page when the failing key matches.
     */
    public SurfaceAttachListener embeddedPage;
    public String embeddedPageKey;

    // ── Input bar views ──
    public EditText searchInput;
    public Button searchButton;
    /**
     * Holds the four mode tab TextViews built by createPanel. Each tab's tag is its mode string,
     * which updateSearchUi compares with searchMode.
     */
    public final ArrayList modeTabs = new ArrayList(); // stores TextView instances

    /**
     * Static weak reference to the panel whose sheet is showing, so the static field does not keep
     * a panel alive. teardown resets it only if it still points here.
     */
    public static volatile WeakReference activePanelRef = new WeakReference(null);
    /**
     * Static binding created by bindLensSession, shared by all panels. Readers check panelRef and
     * requestId before using it.
     */
    public static volatile LensServiceBinding activeSession;

    public final View anchorView;
    public final TextView triggerText;
    /**
     * Trigger text captured at construction, before refreshBitmap can overwrite it.
     */
    public final CharSequence originalTriggerText;
    public final ReflectiveSupplier bitmapSource;
    public final ReflectiveSupplier packageSource;
    public final Context appContext;

    /**
     * Registers this panel as the anchor's attach listener, so attach refreshes the bitmap and
     * detach invalidates the session. The application context is kept for service binding and
     * package lookups.
     */
    public LensPanel(View anchorView, TextView triggerText, ReflectiveSupplier bitmapSource, ReflectiveSupplier packageSource) {
        this.anchorView = anchorView;
        this.triggerText = triggerText;
        this.bitmapSource = bitmapSource;
        this.packageSource = packageSource;
        this.appContext = anchorView.getContext().getApplicationContext();
        this.originalTriggerText = triggerText.getText();
        anchorView.addOnAttachStateChangeListener(this);
    }

    public static boolean isHttpUrl(String url) {
        if (url != null && url.length() <= 8192) {
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (("https".equalsIgnoreCase(uri.getScheme()) || "http".equalsIgnoreCase(uri.getScheme())) && host != null && !host.trim().isEmpty() && uri.getUserInfo() == null && !host.equalsIgnoreCase("localhost") && !host.startsWith("127.") && !host.equals("::1") && !host.equals("[::1]")) {
                    return true;
                }
            } catch (RuntimeException ignored) {
            }
        }

        return false;
    }

    /**
     * Removes any pending instance of the request's secondaryListener before reposting it, so each
     * request has at most one pending timeout and calling again restarts the delay.
     */
    public static void scheduleTimeout(LensServiceConnection request, long delayMillis) {
        mainHandler.removeCallbacks(request.secondaryListener);
        mainHandler.postDelayed(request.secondaryListener, delayMillis);
    }

    /**
     * Accepts only jpeg, png or webp base64 data URLs of at most 350000 characters, decoded with
     * the DEFAULT flag into 1 to 262144 bytes. Once a prefix matches, any failure returns null
     * without trying the other formats. Because 350000 base64 characters can decode to about
     * 262000 bytes, the byte limit can still reject a string that passes the length check.
     */
    public static byte[] decodeDataUrl(String dataUrl) {
        if (dataUrl != null && dataUrl.length() <= 350000) {
            String[] formats = new String[]{"jpeg", "png", "webp"};

            for (String format : formats) {
                String prefix = "data:image/" + format + ";base64,";
                if (dataUrl.startsWith(prefix)) {
                    try {
                        byte[] bytes = Base64.decode(dataUrl.substring(prefix.length()), 0);
                        if (bytes.length > 0 && bytes.length <= 262144) {
                            return bytes;
                        }
                    } catch (IllegalArgumentException ignored) {
                    }

                    return null;
                }
            }
        }

        return null;
    }

    /**
     * All three ids in the bundle must match. requestId and panelSessionId are dereferenced, so
     * they must not be null, while a null bundle or imageKey just gives false.
     */
    public static boolean matchesResult(Bundle bundle, String requestId, String panelSessionId, String imageKey) {
        return bundle != null && imageKey != null && requestId.equals(bundle.getString("request_id")) && panelSessionId.equals(bundle.getString("panel_session_id")) && imageKey.equals(bundle.getString("image_key"));
    }

    /**
     * Does nothing when no status text view exists.
     */
    public final void setStatusText(String text) {
        if (this.statusText != null) {
            this.statusText.setText(text);
            this.statusText.setVisibility(View.VISIBLE);
        }
    }

    public final void submitSearch() {
        LensServiceConnection request = this.currentRequest;
        // Runs only with an image key, a current request whose cancelled flag is set, and a live
        // service. The flag is cleared below while the search runs, so repeated taps are ignored
        // until something sets it again.
        if (this.imageKey != null && request != null && request.cancelled && request.lensService != null) {
            String input = this.searchInput == null ? "" : this.searchInput.getText().toString();
            this.hideKeyboard(this.searchInput);
            String query = "";
            // In "all" mode, blank input sends an empty query and clears the status views. Every
            // other case sends the input untrimmed.
            if ("all".equals(this.searchMode) && input.trim().isEmpty()) {
                this.clearStatusViews();
                this.searchPending = true;
            } else {
                query = input;
            }

            String searchUrl = UiHelpers.buildLensSearchUrl(this.imageKey, query, this.searchMode);
            // When no URL can be built, it shows a toast and returns before any state changes.
            if (searchUrl == null) {
                Toast.makeText(this.anchorView.getContext(), "当前图片的搜索会话暂不可用", Toast.LENGTH_SHORT).show();
                return;
            }

            if (this.resultDialog != null) {
                this.resultDialog.animateBetweenStates(true);
            }

            this.searchSessionId = searchUrl;
            this.refreshSearchButton();
            this.showStatus("正在同一图片会话中搜索…", false);
            this.searchPending = true;
            request.cancelled = false;
            // Restarts the request's 120 second timeout for this search.
            scheduleTimeout(request, 120000L);
            this.updateSearchUi();
            // Mode and service are copied into locals before the handoff, so the background task
            // is not affected by later changes to the fields.
            final String mode = this.searchMode;
            final IServiceCallback lensService = request.lensService;
            signalExecutor.execute(new DragDeliveryTask(this, lensService, request, query, mode, 2));
        }
    }

    /**
     * Uses -1 (opaque white) text in night mode and a near-black RGB otherwise.
     */
    public final TextView createTextView(String text, int textSize) {
        TextView view = new TextView(this.anchorView.getContext());
        view.setText(text);
        view.setTextSize((float) textSize);
        boolean nightMode = (this.anchorView.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        view.setTextColor(nightMode ? -1 : Color.rgb(24, 24, 24));
        return view;
    }

    /**
     * For background steps: the request must not be finished (bound), its generation must still be
     * current, the thread must not be interrupted, and cancelCount and sequence must still equal
     * the values the caller captured earlier. Any change to either value makes the check fail.
     */
    public final boolean isCurrentRequest(LensServiceConnection request, int cancelCount, int sequence) {
        return !request.bound && this.attachCounter.get() == request.sessionId && !Thread.currentThread().isInterrupted() && request.cancelCount.get() == cancelCount && request.sequence == sequence;
    }

    public final void refreshSearchButton() {
        LensServiceConnection request = this.currentRequest;
        // The original-page button is enabled only with a valid search result, an idle current
        // request and a result intent. The launcher is reinstalled on every call.
        boolean enabled = this.hasValidResult() && request != null && request.cancelled && request.resultIntent != null;
        if (this.resultDialog != null) {
            this.resultDialog.launcher = new LensLauncher(this, 2);
            View button = this.resultDialog.originalPageButton;
            button.setEnabled(enabled);
            button.setContentDescription(button.isEnabled() ? "在传送门内打开当前图片会话原网页" : "当前图片会话的原网页暂不可用");
        }
    }

    public final void updateSearchUi() {
        String imgKey = this.imageKey;
        // Search input, button and tabs share one enabled state, which needs an image key, a valid
        // result and an idle current request.
        boolean enabled = imgKey != null && this.hasValidResult() && this.currentRequest != null && this.currentRequest.cancelled;
        if (this.searchButton != null) {
            Button searchButton = this.searchButton;
            searchButton.setEnabled(enabled);
        }
        if (this.searchInput != null) {
            EditText searchInput = this.searchInput;
            searchInput.setEnabled(enabled);
            TextView inputView = this.searchInput;
            String searchMode = this.searchMode;
            String hint = "搜索此图片相关内容";
            // Picks the input hint from searchMode, with the generic hint for "all" and any
            // unknown mode. The button reads differently in "ai" mode.
            switch (searchMode) {
                case "visual":
                    hint = "描述图片的外观特征";
                    break;
                case "ai":
                    hint = "询问 AI 关于这张图片的问题";
                    break;
                case "exact":
                    hint = "输入要查找的精确内容";
                    break;
                default:
                    break;
            }
            inputView.setHint(hint);
        }
        if (this.searchButton != null) {
            TextView searchButton = this.searchButton;
            searchButton.setText("ai".equals(this.searchMode) ? "提问" : "搜索");
        }

        for (Object item : this.modeTabs) {
            TextView tab = (TextView) item;
            tab.setEnabled(enabled);
            boolean selected = this.searchMode.equals(tab.getTag());
            tab.setSelected(selected);
            // Style 1 is Typeface.BOLD. Paint flag 8 is Paint.UNDERLINE_TEXT_FLAG, and -9 is its
            // complement, so only the selected tab is bold and underlined.
            tab.setTypeface(null, selected ? 1 : 0);
            tab.setPaintFlags(selected ? tab.getPaintFlags() | 8 : tab.getPaintFlags() & -9);
        }
    }

    public final void showPanel() {
        LensServiceConnection req = currentRequest;
        // Calls cancelAll on the current request before rebuilding the content.
        if (req != null) req.cancelAll();
        if (!createPanel()) return;
        clearEmbeddedPage();
        clearStatusViews();

        // The scroll view and content layout are created once and reused until teardown clears
        // them.
        if (scrollView == null) {
            scrollView = new ScrollView(anchorView.getContext());
            scrollView.setFillViewport(true);
            scrollView.setClipToPadding(false);
            contentLayout = new LinearLayout(anchorView.getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setPadding(dp(16), dp(8), dp(16), dp(16));
            scrollView.addView(contentLayout, new FrameLayout.LayoutParams(-1, -2));
            rootContainer.addView(scrollView, new FrameLayout.LayoutParams(-1, -1));
        }

        scrollView.setVisibility(View.VISIBLE);
        scrollView.bringToFront();
        // Old content is removed, so each showStatus call leaves exactly one status message on
        // screen.
        contentLayout.removeAllViews();
        refreshSearchButton();
        updateSearchUi();
    }

    public final boolean bindLensSession(LensServiceConnection request) {
        if (!this.isCurrentSession(request)) {
            return false;
        } else {
            try {
                String targetPackage = (String) this.packageSource.get();
                // A blank target package from the supplier returns false without creating a
                // binding.
                if (targetPackage == null || targetPackage.trim().isEmpty()) return false;
                int portalUid = this.appContext.getPackageManager().getApplicationInfo("io.github.quadarex.taplusbridge", 0).uid;
                int targetUid = this.appContext.getPackageManager().getApplicationInfo(targetPackage, 0).uid;
                // Only accept when the portal runs under the same Android user as this process
                if (portalUid / 100000 != android.os.Process.myUid() / 100000) return false;
                // The ticket records both uids and the elapsedRealtime at binding.
                // resetRequestState refreshes that time later.
                LensServiceBinding binding = new LensServiceBinding(this, request,
                        new SessionTicket(portalUid, targetUid, SystemClock.elapsedRealtime()));
                activeSession = binding;
                return true;
            } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
                return false;
            }
        }
    }

    public final void onEmbedFailed(LensServiceConnection request, String pageKey) {
        // Only a failure for the current session and the page still shown clears it, so a late
        // failure from an older page does not remove a newer one. pageKey must not be null.
        if (this.isCurrentSession(request) && pageKey.equals(this.embeddedPageKey)) {
            this.clearEmbeddedPage();
            this.showStatus("当前页面暂无法嵌入，可点击右上角原网页查看同一图片的结果", false);
        }
    }

    /**
     * Appends a full-width button to contentLayout, which must already exist.
     */
    public final void addActionButton(String text, Runnable action) {
        Button button = new Button(this.anchorView.getContext());
        button.setText(text);
        button.setAllCaps(false);
        button.setOnClickListener(new LensClickListener(1, action));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        this.contentLayout.addView(button, params);
    }

    public final void clearEmbeddedPage() {
        SurfaceAttachListener page = this.embeddedPage;
        // Fields are cleared before release, so a re-entrant call finds nothing left to release.
        this.embeddedPage = null;
        this.embeddedPageKey = null;
        if (page != null) {
            page.release(true);
        }

    }

    /**
     * Removes the web view and the status overlay, then shows the scroll view again so status
     * messages are visible.
     */
    public final void clearStatusViews() {
        this.destroyResultWebView();
        if (this.statusLayout != null && this.rootContainer != null) {
            this.rootContainer.removeView(this.statusLayout);
        }

        this.statusLayout = null;
        this.statusText = null;
        if (this.scrollView != null) {
            this.scrollView.setVisibility(View.VISIBLE);
        }

    }

    public final boolean isCurrentSession(LensServiceConnection request) {
        // A request is current only if it is the stored one, not finished, and still valid for the
        // present generation and bitmap.
        return this.currentRequest == request && !request.bound && this.isRequestValid(request);
    }

    public final void destroyResultWebView() {
        WebView webView = this.resultWebView;
        // The field is cleared first, and the view is detached from its parent before stopLoading
        // and destroy. Runtime errors are swallowed so teardown goes on.
        this.resultWebView = null;
        if (webView != null) {
            try {
                this.hideKeyboard(webView);
                ViewParent parent = webView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(webView);
                }

                webView.stopLoading();
                webView.destroy();
            } catch (RuntimeException ignored) {
            }
        }

    }

    public final boolean isRequestValid(LensServiceConnection request) {
        int counter = this.attachCounter.get();
        int sessionId = request.sessionId;
        Bitmap image = request.image;
        // Valid only while the generation is unchanged, the anchor is attached, and the supplier
        // still returns the very bitmap uploaded, not recycled and with the same generation id.
        // request.image must not be null.
        return counter == sessionId && this.anchorView.isAttachedToWindow() && this.bitmapSource.get() == image && !image.isRecycled() && image.getGenerationId() == request.imageGenerationId;
    }

    /**
     * Rounds dp to pixels. At density 2.75, dp(16) = round(44.0) = 44.
     */
    public final int dp(int value) {
        float density = this.anchorView.getResources().getDisplayMetrics().density;
        return Math.round((float) value * density);
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        this.refreshBitmap();
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        this.invalidateSession();
    }

    /**
     * Cancels the primary listener, clears the finished, paused, embedPending and active flags,
     * refreshes the ticket time when the static session belongs to this panel and request, and
     * makes the sheet's decor visible again, which reverses hideResultWindow.
     */
    public final void resetRequestState(LensServiceConnection request) {
        mainHandler.removeCallbacks(request.primaryListener);
        request.finished = false;
        request.paused = false;
        request.embedPending = false;
        request.active = false;
        LensServiceBinding session = activeSession;
        if (session != null && session.panelRef.get() == (Object) this &&
                session.requestId.equals(request.requestId)) {
            session.ticket.updateTime(SystemClock.elapsedRealtime());
        }
        if (resultDialog != null) {
            Dialog dialog = resultDialog.dialog;
            Window window = dialog.getWindow();
            if (!resultDialog.isDestroyed && window != null) {
                window.getDecorView().setVisibility(View.VISIBLE);
            }
        }
    }

    public final boolean createPanel() {
        // A sheet that is already showing is reused as is, with no rebuild.
        if (this.resultDialog != null && this.resultDialog.isShowing && !this.resultDialog.isDestroyed) {
            return true;
        } else {
            Bitmap bitmap = (Bitmap) this.bitmapSource.get();
            // Built from the bitmap the supplier returns now; createPanel records it below as
            // panelBitmap.
            ImageBottomSheet sheet = new ImageBottomSheet(this.anchorView, bitmap, new LensLauncher(this, 4));
            LinearLayout panelLayout = new LinearLayout(this.anchorView.getContext());
            panelLayout.setOrientation(LinearLayout.VERTICAL);
            panelLayout.setFocusableInTouchMode(true);
            panelLayout.requestFocus();
            // Tabs are rebuilt below, so references to the old tabs are dropped.
            this.modeTabs.clear();
            LinearLayout inputBar = new LinearLayout(this.anchorView.getContext());
            inputBar.setGravity(Gravity.CENTER_VERTICAL);
            inputBar.setBaselineAligned(false);
            inputBar.setPadding(this.dp(16), this.dp(6), this.dp(12), this.dp(6));
            GradientDrawable background = new GradientDrawable();
            boolean nightMode = (this.anchorView.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            background.setColor(nightMode ? -13618892 : -855051);
            background.setCornerRadius((float) this.dp(30));
            inputBar.setBackground(background);
            if (bitmap != null && !bitmap.isRecycled()) {
                ImageView thumbnail = new ImageView(this.anchorView.getContext());
                thumbnail.setImageBitmap(bitmap);
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumbnail.setContentDescription("本次识图图片");
                inputBar.addView(thumbnail, new LinearLayout.LayoutParams(this.dp(42), this.dp(48)));
            }

            this.searchInput = new EditText(this.anchorView.getContext());
            this.searchInput.setSingleLine(true);
            this.searchInput.setTextSize(16.0F);
            this.searchInput.setHint("询问关于此图片的问题");
            this.searchInput.setBackgroundColor(0);
            this.searchInput.setPadding(this.dp(8), 0, this.dp(4), 0);
            this.searchInput.setTextColor(nightMode ? -1 : -14671580);
            // Input is capped at 512 characters. IME option 3 is EditorInfo.IME_ACTION_SEARCH.
            this.searchInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(512)});
            this.searchInput.setImeOptions(3);
            this.searchInput.setOnEditorActionListener(new EditorActionHandler(this));
            this.searchInput.setOnFocusChangeListener(new FocusChangeListener(this));
            inputBar.addView(this.searchInput, new LinearLayout.LayoutParams(0, this.dp(56), 1.0F));
            this.searchButton = new Button(this.anchorView.getContext());
            this.searchButton.setText("搜索");
            this.searchButton.setAllCaps(false);
            this.searchButton.setBackgroundColor(0);
            this.searchButton.setElevation(0.0F);
            this.searchButton.setStateListAnimator(null);
            this.searchButton.setTextColor(
                    new ColorStateList(new int[][]{new int[]{-16842910}, new int[0]}, new int[]{nightMode ? -8947849 : -5592406, nightMode ? -7686920 : -15112238}));
            this.searchButton.setMinWidth(this.dp(56));
            this.searchButton.setOnClickListener(new SearchButtonListener(this, 0));
            inputBar.addView(this.searchButton, new LinearLayout.LayoutParams(-2, -2));
            LinearLayout.LayoutParams inputBarParams = new LinearLayout.LayoutParams(-1, -2);
            inputBarParams.setMargins(this.dp(16), 0, this.dp(16), this.dp(8));
            panelLayout.addView(inputBar, inputBarParams);
            HorizontalScrollView tabScroller = new HorizontalScrollView(this.anchorView.getContext());
            tabScroller.setHorizontalScrollBarEnabled(false);
            LinearLayout tabRow = new LinearLayout(this.anchorView.getContext());
            tabRow.setGravity(Gravity.CENTER_VERTICAL);
            tabScroller.addView(tabRow);
            String[] tabLabels = new String[]{"AI 模式", "全部", "完全匹配", "外观匹配"};
            // Index-aligned with tabLabels: each label's mode is at the same index.
            String[] tabModes = new String[]{"ai", "all", "exact", "visual"};

            for (int index = 0; index < tabLabels.length; ++index) {
                TextView tab = this.createTextView(tabLabels[index], 16);
                tab.setTag(tabModes[index]);
                tab.setGravity(Gravity.CENTER);
                tab.setPadding(this.dp(16), this.dp(12), this.dp(16), this.dp(12));
                tab.setMinimumHeight(this.dp(48));
                tab.setOnClickListener(new ModeTabListener(1, this, tabModes[index]));
                tabRow.addView(tab, new LinearLayout.LayoutParams(-2, -2));
                this.modeTabs.add(tab);
            }

            panelLayout.addView(tabScroller, new LinearLayout.LayoutParams(-1, -2));
            this.rootContainer = new FrameLayout(this.anchorView.getContext());
            // A height of 0 with weight 1 gives the root container all the space left under the
            // input bar and tabs.
            panelLayout.addView(this.rootContainer, new LinearLayout.LayoutParams(-1, 0, 1.0F));
            sheet.contentContainer.addView(panelLayout, new FrameLayout.LayoutParams(-1, -1));
            sheet.supplier = new SwitchBooleanSupplier(0, this);
            View container = sheet.container;
            Dialog dialog = sheet.dialog;
            View sheetAnchor = sheet.anchorView;
            // Each break from this block skips the success path and goes to the failure handling
            // after it.
            attach:
            {
                if (!sheet.isDestroyed && sheetAnchor.isAttachedToWindow()) {
                    // An already showing sheet skips window setup and only records state.
                    if (!sheet.isShowing) {
                        ViewGroup.LayoutParams rootParams = sheetAnchor.getRootView().getLayoutParams();
                        if (!(rootParams instanceof WindowManager.LayoutParams)) {
                            break attach;
                        }

                        WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) rootParams;
                        Window window = dialog.getWindow();
                        if (window == null) {
                            break attach;
                        }

                        // The dialog window takes the anchor window's type, so it layers with the
                        // host window. A root without WindowManager params, or a dialog without a
                        // window, fails.
                        window.setType(windowParams.type);
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        // Flag 2 is FLAG_DIM_BEHIND, dimmed by 0.45. Soft input mode 16 is
                        // SOFT_INPUT_ADJUST_RESIZE, so the keyboard resizes the sheet.
                        window.addFlags(2);
                        window.setDimAmount(0.45F);
                        window.setSoftInputMode(16);
                        if (Build.VERSION.SDK_INT >= 30) {
                            window.setDecorFitsSystemWindows(false);
                        } else {
                            // 1792 is LAYOUT_STABLE, LAYOUT_HIDE_NAVIGATION and LAYOUT_FULLSCREEN
                            // combined, for drawing behind system bars before API 30.
                            window.getDecorView().setSystemUiVisibility(1792);
                        }

                        try {
                            dialog.show();
                            sheet.isShowing = true;
                            // Layout and gravity are applied after show, so the window fills the
                            // screen.
                            window.setLayout(-1, -1);
                            window.setGravity(Gravity.FILL);
                            sheetAnchor.addOnAttachStateChangeListener(sheet);
                            container.requestApplyInsets();
                            container.post(new TaggedRunnable(15, sheet));
                        } catch (RuntimeException showError) {
                            // If show throws, the sheet is marked destroyed, its image is dropped,
                            // and the dialog is dismissed, ignoring errors.
                            sheet.isDestroyed = true;
                            sheet.imageView.setImageDrawable(null);

                            try {
                                dialog.dismiss();
                            } catch (RuntimeException ignored) {
                            }

                            break attach;
                        }
                    }

                    // Success path: records the sheet, bitmap and generation, then hides the host
                    // root; teardown restores its saved visibility.
                    this.resultDialog = sheet;
                    this.panelBitmap = bitmap;
                    this.panelBitmapGeneration = bitmap != null && !bitmap.isRecycled() ? bitmap.getGenerationId() : 0;
                    this.panelGeneration = this.attachCounter.get();
                    this.hostRootView = this.anchorView.getRootView();
                    this.savedRootVisibility = this.hostRootView.getVisibility();
                    this.hostRootView.setVisibility(View.INVISIBLE);
                    activePanelRef = new WeakReference(this);
                    this.refreshSearchButton();
                    this.updateSearchUi();
                    return true;
                }
            }

            // Failure path: dismisses the half-built sheet, drops the root container and tells the
            // user, returning false so callers stop.
            sheet.dismissSheet();
            this.rootContainer = null;
            Toast.makeText(this.anchorView.getContext(), "无法打开识图结果页，请重新长按图片", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public final void onRequestFailed(LensServiceConnection request, String message) {
        // A stale request only closes its image descriptor. The current one shows the message with
        // a retry button, then finishes and notifies the service.
        if (!this.isCurrentSession(request)) {
            request.closeImageDescriptor();
        } else {
            this.showStatus(message, true);
            this.finishRequest(request, true);
        }

    }

    public final boolean hasValidResult() {
        // A search result counts only in the current generation while the supplier still returns
        // the same unrecycled session bitmap with an unchanged generation id.
        if (this.searchSessionId != null && this.sessionGeneration == this.attachCounter.get() && this.sessionBitmap != null) {
            Object current = this.bitmapSource.get();
            return current == this.sessionBitmap && !this.sessionBitmap.isRecycled() && this.sessionBitmap.getGenerationId() == this.sessionBitmapGeneration;
        } else {
            return false;
        }
    }

    public final void hideKeyboard(View view) {
        // Accepts null. A view without a window token only loses focus.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null && view.getWindowToken() != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            view.clearFocus();
        }
    }

    public final void hideResultWindow(LensServiceConnection request) {
        LensServiceBinding session = activeSession;
        // Acts only when the request is finished, the static session is alive and belongs to this
        // panel and request, and its ticket is confirmed. The confirmed flag is read under the
        // ticket's lock.
        if (request.finished && session != null && session.panelRef.get() == this && session.requestId.equals(request.requestId) && session.isAlive()) {
            SessionTicket ticket = session.ticket;
            boolean confirmed;
            synchronized (ticket) {
                confirmed = ticket.confirmed;
            }
            if (confirmed) {
                mainHandler.removeCallbacks(request.primaryListener);
                request.finished = false;
                if (this.resultDialog != null) {
                    Dialog dialog = this.resultDialog.dialog;
                    Window window = dialog.getWindow();
                    if (!this.resultDialog.isDestroyed && window != null) {
                        // Hides the sheet's decor and clears finished; resetRequestState makes it
                        // visible again.
                        window.getDecorView().setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    public final void invalidateSession() {
        // Increments on the calling thread, so other threads' validity checks fail at once. The
        // posted teardown checks the generation it captured, so when two quick calls raise it to 5
        // and 6, teardown(5) does nothing and only teardown(6) runs.
        int generation = this.attachCounter.incrementAndGet();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> teardown(generation));
        } else {
            this.teardown(generation);
        }

    }

    public final void teardown(int generation) {
        // Skips all work unless no newer invalidation has happened since this generation was
        // taken.
        if (this.attachCounter.get() == generation) {
            this.clearStatusViews();
            if (this.currentRequest != null) {
                // Finishes the current request, notifying the service, before the views it uses
                // are released.
                this.finishRequest(this.currentRequest, true);
            }

            this.searchSessionId = null;
            this.sessionBitmap = null;
            this.refreshSearchButton();
            if (this.scrollView != null) {
                this.scrollView.setVisibility(View.GONE);
            }

            if (this.contentLayout != null) {
                this.contentLayout.removeAllViews();
            }

            this.clearEmbeddedPage();
            this.hideKeyboard(this.searchInput);
            ImageBottomSheet dialog = this.resultDialog;
            // The field is cleared before dismissSheet, so any callback during dismissal sees no
            // sheet.
            this.resultDialog = null;
            if (activePanelRef.get() == this) {
                activePanelRef = new WeakReference(null);
            }

            if (dialog != null) {
                dialog.dismissSheet();
            }

            if (this.hostRootView != null) {
                this.hostRootView.setVisibility(this.savedRootVisibility);
            }

            this.hostRootView = null;
            this.rootContainer = null;
            this.scrollView = null;
            this.contentLayout = null;
            this.searchInput = null;
            this.searchButton = null;
            this.modeTabs.clear();
            this.imageKey = null;
            // Search mode goes back to "all" for the next panel.
            this.searchMode = "all";
            this.panelBitmap = null;
        }
    }

    public final void refreshBitmap() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread, it reposts itself through LensLauncher mode 0 and returns.
            mainHandler.post(new LensLauncher(this, 0));
        } else {
            Bitmap bitmap = (Bitmap) this.bitmapSource.get();
            // Generation is 0 for a null or recycled bitmap. The same bitmap object redrawn gets a
            // new generation id and so still invalidates.
            int generation = bitmap != null && !bitmap.isRecycled() ? bitmap.getGenerationId() : 0;
            if (bitmap != this.lastBitmap || generation != this.lastBitmapGeneration) {
                this.invalidateSession();
            }

            this.lastBitmap = bitmap;
            this.lastBitmapGeneration = generation;

            if (this.lensModeActive) {
                this.triggerText.setText("识图");
            }

            if (!this.panelQueued) {
                this.panelQueued = true;
                panelExecutor.execute(new LensLauncher(this, 1));
            }

        }
    }

    public final void finishRequest(LensServiceConnection request, boolean notifyService) {
        // Cancels the request's timeout first. The embedded page is cleared only when this request
        // is the current one.
        mainHandler.removeCallbacks(request.secondaryListener);
        if (this.currentRequest == request) {
            this.clearEmbeddedPage();
        }

        this.resetRequestState(request);
        // Marks the request finished, so isCurrentSession and isCurrentRequest reject it from here
        // on.
        request.bound = true;
        request.cancelAll();
        request.closeImageDescriptor();
        IServiceCallback lensService = request.lensService;
        // Clearing the service reference stops submitSearch and showEmbeddedResult from using it
        // again. The finish signal goes through signalExecutor in order with other signals.
        request.lensService = null;
        if (notifyService && lensService != null) {
            signalExecutor.execute(new DispatchTask2(12, lensService, request));
        }

        // Unbinds at most once, guarded by connected, and ignores runtime errors from unbinding.
        if (request.connected) {
            request.connected = false;

            try {
                this.appContext.unbindService(request);
            } catch (RuntimeException ignored) {
            }
        }

        if (this.currentRequest == request) {
            this.currentRequest = null;
        }

        this.updateSearchUi();
    }

    public final void startLensUpload() {
        // Runs only in lens mode when no live current session exists. invalidateSession tears down
        // any previous sheet and request before a new one is built.
        if (this.lensModeActive && (this.currentRequest == null || !this.isCurrentSession(this.currentRequest))) {
            this.invalidateSession();
            Bitmap bitmap = (Bitmap) this.bitmapSource.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                if (!this.createPanel()) {
                    return;
                }

                LensServiceConnection request = new LensServiceConnection(this, bitmap);
                this.currentRequest = request;
                this.showStatus("正在向 Google Lens 上传选中图片…", false);
                scheduleTimeout(request, 120000L);
                // The upload runs on panelExecutor while the 120 second timeout runs on the main
                // handler.
                panelExecutor.execute(new LensRunnable(this, request, 0));
            } else {
                this.showStatus("选中图片已失效，请重新长按图片", false);
            }
        }
    }

    public final void showEmbeddedResult(LensServiceConnection request) {
        // Skips requests that are stale, ready, already embedding or finished.
        if (this.isCurrentSession(request) && !request.ready && !request.embedPending && !request.finished) {
            // Skip when the embedded page is already attached to its container
            boolean needsEmbed = this.embeddedPage == null || this.embeddedPage.released || this.embeddedPage.surfaceView == null || this.embeddedPage.surfaceView.getParent() != this.embeddedPage.container;
            if (needsEmbed) {
                this.showStatus(Build.VERSION.SDK_INT >= 30 ? "正在显示 Google 当前图片搜索页…" : "当前系统不支持内嵌此模式，可点击右上角原网页继续查看同一图片", false);
            }

            // Embedding is attempted only on API 30 and above, with a root container and a live
            // service, and is posted to run after the container's pending layout. Older versions
            // only show the message.
            if (needsEmbed && Build.VERSION.SDK_INT >= 30 && this.rootContainer != null && request.lensService != null) {
                View container = this.rootContainer;
                container.post(new ActionRunnable(this, request, container, 7));
            }

        }
    }

    public final void showStatus(String message, boolean showRetry) {
        // showPanel clears earlier content, so this message replaces the previous one. Live region
        // 1 is ACCESSIBILITY_LIVE_REGION_POLITE, so screen readers announce each new status.
        this.showPanel();
        if (this.contentLayout != null) {
            TextView view = this.createTextView(message, 15);
            view.setPadding(0, this.dp(12), 0, this.dp(12));
            view.setAccessibilityLiveRegion(1);
            this.contentLayout.addView(view);
            if (showRetry) {
                // The retry button runs LensLauncher mode 3.
                this.addActionButton("重试识图", new LensLauncher(this, 3));
            }

        }
    }
}
