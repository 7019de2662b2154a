/*
 * Runs one Google Lens request inside a WebView and reports each step as a Bundle to a binder
 * callback. The static active field holds the current session, and findActive looks it up by
 * request id. Page events come in through onPageReady and onQueryError. A Google page that needs
 * the user goes through showInteraction, which hands the caller a PendingIntent for
 * LensInteractionActivity once and arms a timeout. Every outgoing bundle passes through deliver,
 * which adds the search mode, result URL and viewer intent; a failed callback ends the session.
 * cleanup is the single exit: it sets closed and releases every held resource, and most handlers
 * return early once closed is set.
 */
package unnamed;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;
import android.view.SurfaceControlViewHost;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import io.github.quadarex.taplusbridge.lens.LensInteractionActivity;
import io.github.quadarex.taplusbridge.lens.LensService;

import java.io.File;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/// Owns the short-lived WebView that executes the current Google Lens page.
public final class LensSession {
    /**
     * Delay between scheduleReadyCheck and the run of hideCheck on the main handler.
     */
    private static final long READY_CHECK_DELAY_MILLIS = 750L;
    // The maximum interaction backstop is five minutes.
    private static final long INTERACTION_TIMEOUT_MILLIS = 300_000L;
    /**
     * Added to parse_error and query_error bundles, so a receiver can tell which parser produced
     * the failure.
     */
    private static final String PARSER_VERSION = "google-visual-cards-20261102";
    private static final String SEARCH_MODE = "search_mode";
    private static final String RESULT_URL = "result_url";

    /**
     * readyCheck and hideCheck are posted to and removed from this main-looper handler, so the
     * removeCallbacks calls in cleanup and in the page handlers cancel any post that has not yet
     * run.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The one session findActive can return. cleanup clears it only while it still points at this
     * session, so a newer session that replaced it stays.
     */
    public static LensSession active;
    public final Bundle request;
    public final Context appContext;
    public final BundleCallback callbackBinder;
    public final ThreadPoolExecutor executor;
    /**
     * The lease opened at construction is closed once, in cleanup's finally block, even when an
     * earlier release step throws.
     */
    public final CancellableResource closeGuard =
            ActivityLeaseTracker.startLease(0L);
    public final LensDeathRecipient deathRecipient;
    /**
     * showInteraction posts readyCheck with the five-minute interaction timeout, and
     * scheduleReadyCheck posts hideCheck with the 750 ms delay.
     */
    public final DelayedCheck readyCheck;
    public final DelayedCheck hideCheck;
    // Current mutable interaction state and the one WebView owned by the session.
    public WebView webView;
    public FrameLayout viewHostLayout;
    public SurfaceControlViewHost viewHost;
    public String searchMode = "all";
    public String overlayId;
    public LensInteractionActivity interactionActivity;
    public PendingIntent interactionIntent;
    public ParcelFileDescriptor pfd;
    public PendingIntent viewIntent;
    public LensUploader scriptHandle;
    public File screenshotFile;
    /**
     * Copied into every status bundle as page_generation and written to the log lines.
     */
    public int generation;
    public int retryCount;
    /**
     * True while a hideCheck post from scheduleReadyCheck is outstanding. showInteraction,
     * onPageReady and onQueryError clear it so that a later call can post again.
     */
    public boolean readyCheckPending;
    public boolean pageReady;
    public boolean querying;
    public String lastStatus;
    public String lastMessage;
    public boolean interactionShown;
    public long startTime;
    public String resultUrl;
    /**
     * Volatile, so a write on one thread is seen by reads on any other.
     */
    public volatile boolean closed;

    public LensSession(Context context, ParcelFileDescriptor source, Bundle parameters,
                       BundleCallback cb) {
        // Single worker thread whose core thread may time out after 3 seconds idle, so no thread
        // lingers between tasks; cleanup calls shutdownNow on it.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 3L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(1, "TaplusBridge-Lens-session"));
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
        deathRecipient = new LensDeathRecipient(0, this);
        readyCheck = new DelayedCheck(this, 3);
        hideCheck = new DelayedCheck(this, 0);
        // The application context outlives any activity, and both PendingIntents are built from
        // it.
        appContext = context.getApplicationContext();
        pfd = source;
        request = parameters;
        callbackBinder = cb;
    }

    /// Returns the active, non-closed session for the given request id.
    public static LensSession findActive(String requestId) {
        // Returns null when no session exists, when it is closed, or when its request_id differs;
        // for example, "b" against an active "a" gives null.
        if (active == null || active.closed ||
                !active.request.getString("request_id").equals(requestId))
            return null;
        return active;
    }

    public static String classifyPage(String url) {
        if (!isGoogleUrl(url))
            return "unsupported_origin";
        Uri uri = Uri.parse(url);
        if (LensPayloadUtils.isGoogleLensSearchUrl(url))
            return "google_results";
        if (uri.getPath() != null && uri.getPath().startsWith("/sorry/"))
            return "google_challenge";
        if ("accounts.google.com".equals(uri.getHost()))
            return "google_account";
        if ("consent.google.com".equals(uri.getHost()))
            return "google_consent";
        return "google_page";
    }

    /// Accepts only HTTPS Google hosts and rejects URL credentials.
    public static boolean isGoogleUrl(String url) {
        if (url == null)
            return false;
        Uri parsed = Uri.parse(url);
        String host = parsed.getHost();
        boolean secure = "https".equals(parsed.getScheme()) && host != null &&
                (host.equals("google.com") || host.endsWith(".google.com"));
        return secure && (parsed.getPort() == -1 || parsed.getPort() == 443) &&
                parsed.getUserInfo() == null;
    }

    /// Releases every owned transport, callback, file, and WebView resource once.
    public void cleanup() {
        try {
            // cleanup can be reached twice, for example through a failed callback in deliver and
            // then from finish; the closed flag makes the second call return at once.
            if (closed)
                return;
            // Set before any release step, so a call that comes back into cleanup while it runs
            // returns immediately.
            closed = true;
            if (active == this)
                active = null;
            executor.shutdownNow();
            try {
                // Cancels posted checks so that neither one runs against a torn-down session.
                mainHandler.removeCallbacks(readyCheck);
                mainHandler.removeCallbacks(hideCheck);
                if (scriptHandle != null) {
                    scriptHandle.cancelled = true;
                    scriptHandle.disconnect();
                    scriptHandle = null;
                }
                // unlinkToDeath throws NoSuchElementException when the recipient was never linked,
                // and that case is ignored.
                try {
                    callbackBinder.asBinder().unlinkToDeath(deathRecipient, 0);
                } catch (NoSuchElementException ignored) {
                }
                if (interactionIntent != null) {
                    interactionIntent.cancel();
                    interactionIntent = null;
                }
                if (viewIntent != null) {
                    viewIntent.cancel();
                    viewIntent = null;
                }
                LensService.closeQuietly(pfd);
                pfd = null;
                // Takes the WebView out of the view host before the WebView itself is destroyed
                // below.
                releaseViewHost();
                if (webView != null) {
                    // The WebView is detached from whatever parent holds it before stopLoading and
                    // destroy.
                    ViewParent parent = webView.getParent();
                    if (parent instanceof ViewGroup)
                        ((ViewGroup) parent).removeView(webView);
                    webView.stopLoading();
                    webView.destroy();
                    webView = null;
                }
                if (screenshotFile != null)
                    screenshotFile.delete();
                screenshotFile = null;
                if (interactionActivity != null) {
                    // The field is cleared before finish, so a callback from that activity into
                    // detachActivity or onInteractionClosed no longer matches it and returns.
                    LensInteractionActivity activity = interactionActivity;
                    interactionActivity = null;
                    activity.finish();
                }
                Log.i("TaplusBridge-Lens", "cleanup generation=" + generation);
            } finally {
                closeGuard.close();
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable, checked or not, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /// Detaches the WebView from the given activity and pauses it.
    public void detachActivity(LensInteractionActivity activity) {
        // Ignores calls from any activity other than the one currently attached.
        if (interactionActivity != activity)
            return;
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(webView);
        }
        if (webView != null)
            webView.onPause();
        interactionActivity = null;
    }

    /**
     * Mutates the given bundle in place by adding result_url, search_mode and possibly
     * session_viewer, then sends it to the callback.
     */
    public void deliver(Bundle data) {
        if (closed)
            return;
        if (resultUrl != null)
            data.putString(RESULT_URL, resultUrl);
        data.putString(SEARCH_MODE, searchMode);
        ArrayList<Bundle> items = data.getParcelableArrayList("items");
        Log.i("TaplusBridge-Lens", "status=" + data.getString("status") +
                " generation=" + generation + " parser=" + data.getString("parser_version", "none") +
                " items=" + (items == null ? 0 : items.size()));
        // The viewer intent is only created once a result page is ready.
        if (viewIntent == null && pageReady && resultUrl != null) {
            // A failure to build the viewer intent is swallowed, so the result still goes out
            // without session_viewer.
            try {
                ensureViewIntent();
            } catch (RuntimeException ignored) {
            }
        }
        if (viewIntent != null)
            data.putParcelable("session_viewer", viewIntent);
        // A RemoteException from a dead caller, or any runtime failure, ends the session through
        // cleanup.
        try {
            callbackBinder.onResult(data);
        } catch (RemoteException | RuntimeException ignored) {
            cleanup();
        }
    }

    /**
     * Delivers a final status and then closes. If the callback failed inside deliver, the session
     * is already closed and cleanup returns at once.
     */
    public void finish(String status, String error) {
        if (closed)
            return;
        Bundle data = LensUtils.withStatus(request, generation, status, error);
        if ("parse_error".equals(status))
            data.putString("parser_version", PARSER_VERSION);
        deliver(data);
        cleanup();
    }

    public void deliverStatus(String status, String error) {
        deliver(LensUtils.withStatus(request, generation, status, error));
    }

    /**
     * Both "ai" and "exact" count as AI mode; onPageReady uses this to decide whether to inject
     * its script.
     */
    public boolean isAiMode() {
        return "ai".equals(searchMode) || "exact".equals(searchMode);
    }

    public void ensureViewIntent() {
        if (viewIntent != null)
            return;
        // Request code 1 and the /view/ data path keep this PendingIntent apart from the
        // interaction intent, which uses code 0. FLAG_UPDATE_CURRENT replaces the extras of a
        // matching intent that already exists.
        Intent receiveResultIntent =
                new Intent(appContext, LensInteractionActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setData(Uri.parse("taplus-lens://session/view/" +
                                Uri.encode(request.getString("request_id"))))
                        .putExtra("request_id", request.getString("request_id"))
                        .putExtra("return_to_sheet", true);
        int sdk = Build.VERSION.SDK_INT;
        Bundle options;
        // Below API 35 no options are passed. From API 35 on, the creator's background-start mode
        // is set, and API 36 and above pass a different mode value than API 35.
        if (sdk < 35) {
            options = null;
        } else {
            ActivityOptions activityOptions = ActivityOptions.makeBasic();
            activityOptions.setPendingIntentCreatorBackgroundActivityStartMode(sdk >= 36 ? 3 : 1);
            options = activityOptions.toBundle();
        }
        viewIntent = PendingIntent.getActivity(appContext, 1, receiveResultIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT, options);
    }

    /// Offers the interactive page to the user once and arms the interaction timeout.
    public void showInteraction(String message) {
        if (closed)
            return;
        // Each call cancels a pending hideCheck and clears the pending flag, so scheduleReadyCheck
        // below can post again.
        mainHandler.removeCallbacks(hideCheck);
        readyCheckPending = false;
        if (!interactionShown) {
            interactionShown = true;
            mainHandler.removeCallbacks(readyCheck);
            // The five-minute backstop is armed only on the first call; later calls leave it
            // running.
            mainHandler.postDelayed(readyCheck, INTERACTION_TIMEOUT_MILLIS);
            Intent receiveResultIntent =
                    new Intent(appContext, LensInteractionActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setData(Uri.parse("taplus-lens://session/" +
                                    Uri.encode(request.getString("request_id"))))
                            .putExtra("request_id", request.getString("request_id"));
            int sdk = Build.VERSION.SDK_INT;
            Bundle options;
            if (sdk < 35) {
                options = null;
            } else {
                ActivityOptions activityOptions = ActivityOptions.makeBasic();
                activityOptions.setPendingIntentCreatorBackgroundActivityStartMode(sdk >= 36 ? 3 : 1);
                options = activityOptions.toBundle();
            }
            // Request code 0 and the session/<id> path distinguish this intent from the viewer
            // intent.
            interactionIntent = PendingIntent.getActivity(appContext, 0, receiveResultIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT, options);
            Bundle data = LensUtils.withStatus(request, generation,
                    "needs_interaction", message);
            data.putBoolean("google_interaction_required", true);
            data.putParcelable("interaction", interactionIntent);
            deliver(data);
        }
        // A ready check is scheduled only while an interaction activity is attached.
        if (interactionActivity != null)
            scheduleReadyCheck();
    }

    /**
     * Only the attached activity can close the interaction, and only while the session is open.
     * The WebView is then detached and paused, and an interaction_closed status is sent.
     */
    public void onInteractionClosed(LensInteractionActivity activity) {
        if (interactionActivity != activity || closed)
            return;
        detachActivity(activity);
        deliverStatus("interaction_closed", "已返回识图结果");
    }

    /**
     * On a Lens search URL in AI mode, injects a script that runs only on /search on the listed
     * hosts. The script strips the listed character codes from each element's text and looks among
     * nav, tablist, section, div and form elements. It picks the smallest element that holds under
     * 300 characters, is wider than 55% of the viewport and is 24 to 220 px tall, and whose text
     * holds at least three tab labels or one search-terms phrase. It hides that element with
     * display:none !important and saves the old display in data attributes. A single global
     * MutationObserver reruns the script at most once per 100 ms.
     */
    public void onPageReady() {
        // On AI and exact-match result pages, hide the mode tabs and the add-search-terms box.
        if (webView != null && LensPayloadUtils.isGoogleLensSearchUrl(webView.getUrl()) &&
                isAiMode()) webView.evaluateJavascript("""
        (function(){
          const validPage=()=>{
            const url=new URL(location.href);
            return ['google.com','www.google.com','lens.google.com'].includes(url.hostname)
              &&url.pathname==='/search';
          };
          if(!validPage())return;
          const key='taplusLensHidden', labels=['AI模式','全部','完全匹配','外观匹配'];
          const norm=s=>(s||'').split(String.fromCharCode(8203)).join('').trim();
          const compact=s=>norm(s).split(String.fromCharCode(32)).join('').split(String.fromCharCode(160)).join('')
            .split(String.fromCharCode(9)).join('').split(String.fromCharCode(10)).join('').split(String.fromCharCode(13)).join('');
          const box=e=>{const r=e.getBoundingClientRect();return r.width>innerWidth*.55&&r.height>=24&&r.height<=220?r:null};
          const hide=e=>{if(!e||e.dataset[key]==='1')return;e.dataset[key]='1';
            e.dataset.taplusLensDisplay=e.style.getPropertyValue('display');
            e.dataset.taplusLensPriority=e.style.getPropertyPriority('display');
            e.style.setProperty('display','none','important')};
          const smallest=matches=>{
            let best=null,area=Infinity;
            for(const e of document.querySelectorAll('nav,[role="tablist"],section,div,form')){
              if(e.dataset[key]==='1')continue;
              const raw=e.textContent||'';
              if(!raw||raw.length>300)continue;
              const text=compact(raw);
              if(!matches(text))continue;
              const r=box(e);if(!r)continue;
              const size=r.width*r.height;if(size<area){best=e;area=size}
            }
            return best;
          };
          const run=()=>{
            if(!validPage())return;
            const tabs=smallest(text=>labels.filter(label=>text.includes(label)).length>=3);
            if(tabs)hide(tabs);
            const phrases=['添加更多搜索条件','Addtosearch','Addmoresearchterms'];
            const search=smallest(text=>phrases.some(phrase=>text.includes(compact(phrase))));
            if(search)hide(search);
          };
          run();
          if(!window.__taplusLensControlsObserver&&document.body){
            let queued=false;
            window.__taplusLensControlsObserver=new MutationObserver(()=>{
              if(queued)return;queued=true;setTimeout(()=>{queued=false;run()},100)
            });
            window.__taplusLensControlsObserver.observe(document.body,{childList:true,subtree:true,characterData:true});
          }
        })();
        """, null);
        // Cancels both checks and marks the page ready, so no check fires after the page_ready
        // status is sent.
        mainHandler.removeCallbacks(readyCheck);
        mainHandler.removeCallbacks(hideCheck);
        readyCheckPending = false;
        pageReady = true;
        querying = false;
        deliverStatus("page_ready", "Google 当前图片搜索页已就绪");
    }

    public void onQueryError(String detail) {
        // A page already showing Lens results counts as ready.
        if (!pageReady && webView != null &&
                LensPayloadUtils.isGoogleLensSearchUrl(webView.getUrl()))
            pageReady = true;
        // With no ready page the error is fatal: finish sends parse_error and closes. Otherwise a
        // query_error is sent and the session stays open for another query.
        if (!pageReady) {
            finish("parse_error", detail);
            return;
        }
        querying = false;
        mainHandler.removeCallbacks(readyCheck);
        mainHandler.removeCallbacks(hideCheck);
        readyCheckPending = false;
        Bundle data = LensUtils.withStatus(request, generation, "query_error", detail);
        data.putString("parser_version", PARSER_VERSION);
        deliver(data);
    }

    public void releaseViewHost() {
        // SurfaceControlViewHost exists only from API 30 (R), so older devices have nothing to
        // release.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            return;
        if (viewHostLayout != null && webView != null &&
                webView.getParent() == viewHostLayout)
            viewHostLayout.removeView(webView);
        if (viewHost != null)
            viewHost.release();
        viewHost = null;
        viewHostLayout = null;
        overlayId = null;
    }

    public void scheduleReadyCheck() {
        // && binds tighter than ||, so the call is skipped when the session is closed, when a
        // check is already pending, or when the interaction was shown but no activity is attached
        // now.
        if (closed || readyCheckPending || interactionShown && interactionActivity == null)
            return;
        readyCheckPending = true;
        mainHandler.postDelayed(hideCheck, READY_CHECK_DELAY_MILLIS);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
