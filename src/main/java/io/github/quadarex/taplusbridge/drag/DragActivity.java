/*
 * Runs a transparent activity in one of two modes. With a "result_token" extra, it claims a
 * pending recognition outcome from DragTokens and lets the user pick which text, image or links to
 * use. Without it, it shows a DragOverlayView that receives a drag from a checked source app.
 * Chosen content goes through selectContent to executeAction, which translates, copies, shares,
 * launches the portal or lens through a token, or routes links to a browser or to rule-based
 * launch via LaunchPlanner. dropPayload, the leases, the futures and generation are shared mutable
 * state. isDragEnabled rereads settings before each step, and almost every path ends in finish().
 */
package io.github.quadarex.taplusbridge.drag;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.DragAndDropPermissions;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import io.github.quadarex.taplusbridge.bridge.LaunchPlanner;
import io.github.quadarex.taplusbridge.rules.RuleRepository;
import io.github.quadarex.taplusbridge.runtime.RuntimeClient;
import io.github.quadarex.taplusbridge.ui.TransitActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionConsumer;
import unnamed.ActionRunnable;
import unnamed.ActivityLeaseTracker;
import unnamed.AppSignature;
import unnamed.BrowserInfo;
import unnamed.CancellableResource;
import unnamed.ChoiceClickListener;
import unnamed.ChoiceDialogListener;
import unnamed.ContextHolder;
import unnamed.DragActivityDragListener;
import unnamed.DragConfig;
import unnamed.DragImageEntry;
import unnamed.DragOverlayView;
import unnamed.DragTokens;
import unnamed.DropPayload;
import unnamed.EphemeralLinks;
import unnamed.FilePredicate;
import unnamed.LaunchTickets;
import unnamed.LinkExtractor;
import unnamed.LongKeyExtractor;
import unnamed.MagnetLinks;
import unnamed.MappingFunction;
import unnamed.PackageNames;
import unnamed.PreferenceStore;
import unnamed.PreviewCardView;
import unnamed.ResultConsumer;
import unnamed.SelectionConsumer;
import unnamed.ShareTargetLoader;
import unnamed.SharedPrefsLock;
import unnamed.StringArrayFactory;
import unnamed.TaggedRunnable;
import unnamed.TransferFunction;
import unnamed.TranslationTokens;
import unnamed.UiHelpers;

public final class DragActivity extends ComponentActivity {
    /**
     * One two-thread pool shared by all instances; shareText submits the ShareTargetLoader work
     * here so target lookup stays off the main thread.
     */
    public static final ExecutorService SHARE_EXECUTOR = Executors.newFixedThreadPool(2);
    /**
     * Main-thread handler used for the 30 s delayed task posted in onCreate and the 180 ms delayed
     * portal launch.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final CancellationSignal cancellationSignal = new CancellationSignal();
    /**
     * Drag settings, reloaded on every isDragEnabled call so later steps see current values.
     */
    public DragConfig config;
    /**
     * Content being acted on, owned by this activity: replaced in selectContent, set to null once
     * handed to a drag token or the shared-image store, and closed in onDestroy if still held.
     */
    public DropPayload dropPayload;
    public DragAndDropPermissions dragPermissions;
    /**
     * A future and lease pair; onDestroy cancels the future and closes the lease.
     */
    public Future dropTask;
    public CancellableResource dropLease;
    /**
     * Background share-target lookup and the lease that bounds it; shareText cancels and closes
     * the previous pair before starting a new one.
     */
    public Future shareTask;
    public CancellableResource shareLease;
    public DragOverlayView overlayView;
    public boolean showingResult;
    public boolean destroyed;
    public boolean dropHandled;
    /**
     * Incremented in onDestroy and for each share lookup; the value current at submission is
     * passed to ShareTargetLoader.
     */
    public int generation;
    /**
     * Package the drag came from; checked against the source scope in isDragEnabled and written
     * into every link bundle.
     */
    public String sourcePackage;

    @Override
    public final void onCreate(Bundle saved) {
        setTheme(2131296258);
        super.onCreate(saved);
        // A transparent background, zero dim and no transition animation keep the activity
        // invisible apart from what it draws.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0f);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        overridePendingTransition(0, 0);
        // The presence of this extra selects result mode; otherwise the activity waits for a fresh
        // drag.
        String token = getIntent().getStringExtra("result_token");
        config = new PreferenceStore(this).getDragSettings();
        if (token != null) {
            // A recreated instance or disabled settings give the token back and quit, so a result
            // is never shown twice or while the feature is off.
            if (saved != null || !new PreferenceStore(this).isEnabled()
                    || !config.enabled) {
                DragTokens.releaseToken(token);
                finish();
                return;
            }
            DragTokens.RecognitionOutcome result = null;
            // Holds the same lock launchPortal uses when issuing tokens; the pending result is
            // taken only when its token matches, and it is cleared so it can be consumed once.
            synchronized (DragTokens.class) {
                DragTokens.PendingResult pending = DragTokens.pendingResult;
                if (pending != null && pending.token().equals(token)) {
                    DragTokens.pendingResult = null;
                    // The lease is closed whether or not the result is still fresh.
                    pending.lease().close();
                    // A recognition result is only handed over within one minute
                    long age = SystemClock.elapsedRealtime() - pending.issuedElapsed();
                    // Age must fall in [0, 60000) ms: issued 45 s ago is accepted, while 75 s ago
                    // is rejected and its payload closed; a negative age is also rejected.
                    if (age >= 0L && age < 60000L) {
                        result = pending.outcome();
                    } else {
                        pending.outcome().payload().close();
                    }
                }
            }
            // A missing, mismatched or expired result ends with an error toast.
            if (result == null) {
                showErrorAndFinish("本轮识别结果已过期，请重新拖拽");
                return;
            }
            dropPayload = result.payload();
            sourcePackage = dropPayload.source;
            showingResult = true;
            Log.i("TaplusBridge-Drag", "stage=choice_ready action=" + result.action()
                    + " links=" + dropPayload.getLinks().size()
                    + " text_chars=" + result.text().length()
                    + " recognized_chars=" + result.resultText().length()
                    + " image=" + (dropPayload.image != null));
            // Checked again now that sourcePackage is known, because the source scope depends on
            // it.
            if (!isDragEnabled()) {
                finish();
                return;
            }
            showContentChoice(result.action(), result.text(), result.resultText(), result.payload());
            return;
        }
        // Direct drag mode: the launch extras are validated before any view is built.
        sourcePackage = getIntent().getStringExtra("source");
        long startedAt = getIntent().getLongExtra("started_elapsed", -1L);
        long now = SystemClock.elapsedRealtime();
        // started_elapsed must not be in the future and must be at most 30000 ms old. For example,
        // a start at 100000 with now 125000 is 25000 ms and passes, but with now 131000 it is
        // 31000 ms and the activity finishes. The drag must also target the default display.
        if (saved != null || !new PreferenceStore(this).isEnabled()
                || !config.enabled || !PackageNames.isValidPackageName(sourcePackage)
                || !isDragEnabled()
                || startedAt < 0 || startedAt > now
                || now - startedAt > 30000 || getIntent().getIntExtra("display", -1)
                != Display.DEFAULT_DISPLAY || DragConfig.DIRECTIONS.stream().allMatch(new ContextHolder(1, this))) {
            finish();
            return;
        }
        // The overlay receives the drop through DragActivityDragListener.
        overlayView = new DragOverlayView(this, this);
        overlayView.setOnDragListener(new DragActivityDragListener(this));
        setContentView(overlayView);
        // Connects with the application context so the connection is not tied to this short-lived
        // activity.
        RuntimeClient.connect(getApplicationContext(), null);
        mainHandler.postDelayed(new TaggedRunnable(8, this), 30000L);
    }

    @Override
    public final void onDestroy() {
        // Set first so selectContent refuses work that arrives after teardown began.
        destroyed = true;
        generation++;
        // Background tasks are cancelled and their leases closed before the bitmap, permissions
        // and payload they may use are released; each field is nulled after release.
        cancellationSignal.cancel();
        if (dropTask != null) {
            dropTask.cancel(true);
        }
        if (dropLease != null) {
            dropLease.close();
            dropLease = null;
        }
        if (shareTask != null) {
            shareTask.cancel(true);
        }
        if (shareLease != null) {
            shareLease.close();
            shareLease = null;
        }
        if (overlayView != null) {
            PreviewCardView preview = overlayView.preview;
            if (preview != null) {
                Bitmap bitmap = preview.previewBitmap;
                if (bitmap != null) {
                    // The preview bitmap is recycled explicitly and unlinked from the overlay so
                    // nothing draws it afterwards.
                    bitmap.recycle();
                    preview.previewBitmap = null;
                }
                overlayView.preview = null;
            }
        }
        if (dragPermissions != null) {
            dragPermissions.release();
            dragPermissions = null;
        }
        if (dropPayload != null) {
            dropPayload.close();
            dropPayload = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Leaving the foreground ends the activity, so the transparent overlay never lingers in
        // the background; the isFinishing check avoids a second finish.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public final void finish() {
        super.finish();
        // Called after super.finish so every exit path, including those from onStop, closes
        // without animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Builds the option list. Text options carry their text in versionName, link options carry the
     * URL in signature, and the image option has enabled set; selectContent reads the same three
     * fields.
     */
    private void showContentChoice(String action, String original, String recognized, DropPayload payload) {
        ArrayList<AppSignature> choices = new ArrayList<>();
        // Browser and rules actions skip the content dialog and go straight to link selection.
        boolean openLinks = "browser".equals(action) || "rules".equals(action);
        boolean lens = "lens".equals(action);
        boolean acceptsLinks = "share".equals(action) || "portal".equals(action);
        if (!openLinks) {
            // The original text is offered only when it has a non-whitespace code point and the
            // action is not lens.
            if (!lens && original.codePoints().anyMatch(codePoint -> !Character.isWhitespace(codePoint))) {
                choices.add(new AppSignature(buildLabelText("原文", original), original, null, false));
            }
            // Recognized text is offered only when it differs from the original after trimming;
            // original "abc " and recognized "abc" yield a single text option.
            if (!lens && recognized.codePoints().anyMatch(codePoint -> !Character.isWhitespace(codePoint))
                    && !recognized.trim().equals(original.trim())) {
                choices.add(new AppSignature(buildLabelText("图片识别文字", recognized), recognized, null, false));
            }
            // Translation only offers the image when no text was recognized from it
            if (payload.image != null && (acceptsLinks || lens || ("translate".equals(action)
                    && recognized.codePoints().allMatch(Character::isWhitespace)))) {
                choices.add(new AppSignature("图片（" + payload.width + " × " + payload.height + "）", null, null, true));
            }
            if (acceptsLinks) {
                int linkOrder = 0;
                // Link options are numbered from 1 in payload order.
                for (String link : (List<String>) payload.getLinks()) {
                    choices.add(new AppSignature(buildLabelText("链接 " + ++linkOrder, link), null, link, false));
                }
            }
            // With nothing to offer, the error names either the missing image (lens) or the
            // missing text for this action.
            if (choices.isEmpty()) {
                Log.w("TaplusBridge-Drag", "stage=content_choice outcome=empty action="
                        + action + " links=" + payload.getLinks().size()
                        + " original_chars=" + original.length()
                        + " recognized_chars=" + recognized.length());
                showErrorAndFinish(lens ? "本轮没有可供识图的图片"
                        : "本轮未识别到可用于" + actionLabel(action) + "的文字");
                return;
            }
            // Image options are identified by enabled and links by a non-null signature;
            // everything else counts as text.
            int textItems = 0;
            int imageItems = 0;
            int linkItems = 0;
            for (AppSignature choice : choices) {
                if (choice.enabled) {
                    imageItems++;
                } else if (choice.signature != null) {
                    linkItems++;
                } else {
                    textItems++;
                }
            }
            boolean[] single = new boolean[choices.size()];
            // Links count as one kind; every text or image item counts on its own
            if (textItems + imageItems + (linkItems > 0 ? 1 : 0) == 1) {
                Log.i("TaplusBridge-Drag",
                        "stage=content_choice outcome=single_kind action=" + action
                                + " items=" + choices.size());
                // Only one kind is present, so every item is marked and no dialog appears; three
                // links alone give 0 + 0 + 1 = 1, while one text plus one link give 2 and show the
                // dialog.
                Arrays.fill(single, true);
                // A false result means nothing was executed, so the activity closes itself here.
                if (!selectContent(action, choices, single)) {
                    finish();
                }
                return;
            }
            // The subtitle states that no text was recognized when an image exists but the
            // recognized text is blank.
            boolean noRecognizedText = payload.image != null
                    && recognized.codePoints().allMatch(Character::isWhitespace);
            // Multi-select dialog; ActionConsumer receives the action and the same choices list,
            // so the checked indexes line up with it.
            UiHelpers.showTargetDialog(this,
                    "选择用于" + actionLabel(action) + "的内容",
                    noRecognizedText ? "未识别到图片文字，可选择已有内容" : "可同时选择多种内容",
                    "执行" + actionLabel(action), Arrays.asList((String[]) choices.stream()
                            .map(new MappingFunction(5))
                            .toArray(new StringArrayFactory())),
                    new ActionConsumer(this, action, choices), true);
            return;
        }
        List<String> links = payload.getLinks();
        handleLinkList(action, links);
    }

    /**
     * Gathers the checked texts, links and the image flag, and replaces dropPayload with a payload
     * rebuilt from them. Returns false when the activity is gone or the payload is missing, and
     * also when rebuilding throws IOException, which is shown as a toast.
     */
    public final boolean selectContent(String action,
                                       ArrayList<AppSignature> choices, boolean[] checked) {
        if (destroyed || isFinishing() || dropPayload == null) {
            return false;
        }
        ArrayList<String> texts = new ArrayList<>();
        ArrayList<String> links = new ArrayList<>();
        boolean includeImage = false;
        for (int index = 0; index < choices.size(); index++) {
            if (!checked[index]) {
                continue;
            }
            AppSignature choice = choices.get(index);
            if (choice.versionName != null) {
                texts.add(choice.versionName);
            }
            if (choice.signature != null) {
                links.add(choice.signature);
            }
            // Any checked image option keeps the image; selecting it more than once has no further
            // effect.
            includeImage |= choice.enabled;
        }
        try {
            DropPayload selected = dropPayload.rebuildWithSelection(texts, links, includeImage);
            // The old payload is closed only when the image is not carried over; when it is, the
            // old object is replaced without being closed.
            if (!includeImage) {
                dropPayload.close();
            }
            dropPayload = selected;
            Log.i("TaplusBridge-Drag", "stage=content_selected action=" + action
                    + " links=" + dropPayload.getLinks().size()
                    + " text_chars=" + dropPayload.text.length()
                    + " image=" + (dropPayload.image != null));
            executeAction(action);
            return true;
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public static String buildLabelText(String label, String content) {
        // Newlines are flattened so the content stays on the label's second line. Content over 140
        // characters is cut to 140 plus an ellipsis, so a 200-character link shows its first 140.
        String safeContent = content.replace('\n', ' ');
        if (safeContent.length() > 140) {
            safeContent = safeContent.substring(0, 140) + "…";
        }
        return label + "\n" + safeContent;
    }

    /**
     * Maps an action key to its user-facing label; any unknown key falls back to the "do nothing"
     * label.
     */
    public static String actionLabel(String action) {
        switch (action) {
            case "translate":
                return "翻译";
            case "copy":
                return "复制文字";
            case "portal":
                return "传送门";
            case "lens":
                return "识图";
            case "rules":
                return "按规则打开";
            case "browser":
                return "浏览器打开";
            case "share":
                return "分享";
            default:
                return "不执行";
        }
    }

    /**
     * Asks the runtime over RuntimeClient to start the drag launch for a token. An accepted or
     * started reply ends the work. A null reply is retried once after 1000 ms through
     * ActionRunnable with retried set. A refusal, or a second null reply, releases the token and
     * shows a toast.
     */
    public static void requestDragLaunch(Context context, String token, String source, boolean retried) {
        Bundle request = new Bundle();
        request.putString("token", token);
        request.putString("source", source);
        BaseBundle reply = RuntimeClient.call(context, "drag_launch", request);
        if (reply != null && (reply.getBoolean("accepted") || reply.getBoolean("started"))) {
            return;
        }
        // No answer yet: try once more after a second
        if (reply == null && !retried) {
            new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(context, token, source, 2), 1000L);
            return;
        }
        DragTokens.releaseToken(token);
        Toast.makeText(context, "无法启动传送门拖拽操作，请确认模块和系统框架作用域已启用并重启",
                Toast.LENGTH_LONG).show();
    }

    /**
     * Requires the module to be enabled, drag enabled and sourcePackage allowed by the source
     * scope. Any RuntimeException while reading settings counts as disabled.
     */
    public final boolean isDragEnabled() {
        try {
            PreferenceStore prefs = new PreferenceStore(this);
            config = prefs.getDragSettings();
            return prefs.isEnabled() && config.enabled
                    && prefs.getSourceScope().isAllowed(sourcePackage);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Dispatches the chosen action on the current dropPayload. Each handled case returns on its
     * own; only an unknown action reaches the final finish.
     */
    public final void executeAction(String action) {
        if (!isDragEnabled()) {
            finish();
            return;
        }
        Log.i("TaplusBridge-Drag",
                "stage=execute action=" + action + " links=" + dropPayload.getLinks().size()
                        + " text_chars=" + dropPayload.text.length()
                        + " image=" + (dropPayload.image != null));
        try {
            switch (action) {
                case "translate":
                    // When no translation intent can be built, translation falls back to a portal
                    // token, which launchPortal accepts for "translate".
                    Intent translate = TranslationTokens.createIntent(this, dropPayload.text, sourcePackage);
                    if (translate != null) {
                        startActivity(translate);
                        finish();
                    } else {
                        launchPortal(action, false);
                    }
                    return;
                case "copy":
                    // Copying needs text; an image-only payload stops here.
                    if (dropPayload.text.isEmpty()) {
                        showErrorAndFinish("当前拖入的是图片，没有可复制的文字");
                        return;
                    }
                    getSystemService(ClipboardManager.class)
                            .setPrimaryClip(ClipData.newPlainText("拖拽内容", dropPayload.text));
                    Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                case "portal":
                case "lens":
                    launchPortal(action, false);
                    return;
                case "share":
                    shareText();
                    return;
                case "rules":
                case "browser":
                    handleLinkList(action, dropPayload.getLinks());
                    return;
            }
        } catch (IOException ex) {
            showErrorAndFinish(ex.getMessage() == null
                    ? "无法读取完整分享内容" : ex.getMessage());
            return;
        } catch (RuntimeException ignored) {
            showErrorAndFinish("无法完成拖拽操作，请检查目标应用或模块设置");
            return;
        }
        finish();
    }

    public final void showErrorAndFinish(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Hands dropPayload to a new drag token and finishes before the launch is requested. Without
     * confirmation, lens needs a readable image and lens enabled in settings, and only portal,
     * lens and translate are accepted. With confirmation, these checks and the action whitelist
     * are skipped.
     */
    public final void launchPortal(String action, boolean confirmed) {
        if (!isDragEnabled()) {
            finish();
            return;
        }
        if (!confirmed && "lens".equals(action) && dropPayload.image == null) {
            showErrorAndFinish("识图需要拖入一张可读取的图片");
            return;
        }
        if (!confirmed && "lens".equals(action)
                && !new PreferenceStore(this).isLensEnabled()) {
            showErrorAndFinish("请先在模块内开启 Google Lens 识图");
            return;
        }
        DropPayload dropped = dropPayload;
        String token;
        if (confirmed) {
            // Tokens are issued under the DragTokens.class lock, the same lock onCreate uses when
            // claiming results.
            synchronized (DragTokens.class) {
                token = DragTokens.issueDragToken(action, dropped, true);
            }
        } else {
            synchronized (DragTokens.class) {
                if (!Arrays.asList("portal", "lens", "translate").contains(action)
                        || "lens".equals(action) && (dropped == null || dropped.image == null)) {
                    throw new IllegalArgumentException("drag_action");
                }
                token = DragTokens.issueDragToken(action, dropped, false);
            }
        }
        // The payload now belongs to the token, so it is cleared here and onDestroy will not close
        // it.
        dropPayload = null;
        Context app = getApplicationContext();
        finish();
        // The application context is captured because the activity has already finished; the
        // request runs on the main thread 180 ms later.
        mainHandler.postDelayed(new ActionRunnable(this, app, token, 1), 180L);
    }

    /**
     * Removes duplicates while keeping first-seen order, so [a, b, a] becomes [a, b]. One link
     * goes straight to handleLinks; several are sorted into the two groups the selector labels as
     * magnet/ed2k and web.
     */
    public final void handleLinkList(String action, List<String> items) {
        if (!isDragEnabled()) {
            finish();
            return;
        }
        LinkedHashSet<String> unique =
                new LinkedHashSet<>(items);
        List<String> links = java.util.Collections.unmodifiableList(new ArrayList<>(unique));
        if (links.isEmpty()) {
            Log.w("TaplusBridge-Drag", "stage=link_selection outcome=no_links");
            showErrorAndFinish("拖拽内容没有有效链接；卡片可使用原来的长按取链接");
            return;
        }
        Log.i("TaplusBridge-Drag",
                "stage=link_selection outcome=available count=" + links.size());
        if (links.size() == 1) {
            handleLinks(action, links);
            return;
        }
        List<String> magnets = (List<String>) links.stream()
                .filter(new FilePredicate(1))
                .collect(Collectors.toList());
        List<String> webLinks = (List<String>) links.stream()
                .filter(new FilePredicate(0))
                .collect(Collectors.toList());
        // A link in neither group, or in both, breaks the count: 3 links with 1 magnet and 1 web
        // gives 2 ≠ 3, so the whole set is rejected.
        if (magnets.size() + webLinks.size() != links.size()) {
            showErrorAndFinish("本轮包含不受支持的链接，请重新识别");
            return;
        }
        // Mixed groups first ask which group to continue with; ChoiceDialogListener receives both
        // lists.
        if (!magnets.isEmpty() && !webLinks.isEmpty()) {
            UiHelpers.showTargetSelector(this, "选择链接类型", java.util.Collections.unmodifiableList(java.util.Arrays.asList(
                    "磁力与 ed2k（" + magnets.size() + " 条）\n可多选并按规则批量添加",
                    "网页链接（" + webLinks.size() + " 条）\n选择一个网址打开")), new ChoiceDialogListener(this, action, magnets, webLinks));
            return;
        }
        // A magnet-only set allows multi-select for batch adding, while web links are opened one
        // at a time.
        boolean multiSelect = webLinks.isEmpty();
        List<String> labels = new ArrayList<>();
        for (int index = 0; index < links.size(); index++) {
            labels.add(buildLabelText("链接 " + (index + 1),
                    links.get(index)));
        }
        UiHelpers.showTargetDialog(this,
                multiSelect ? "选择批量添加的链接"
                        : "选择用于" + actionLabel(action) + "的内容",
                multiSelect ? "可全选或逐条选择，按当前规则确定目标应用"
                        : "每次打开一个网页链接",
                multiSelect ? "按规则添加" : "执行" + actionLabel(action),
                labels, new ActionConsumer(this, links, action, 0), multiSelect);
    }

    /**
     * Builds an ACTION_SEND intent. The text is the payload text followed by each payload link
     * that LinkExtractor did not already find in that text, separated by newlines and capped at
     * 131072 characters. An image is registered in a small preference-backed store and attached as
     * a content URI with read permission.
     */
    public final void shareText() throws IOException {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(dropPayload.mimeType);
        StringBuilder output = new StringBuilder(dropPayload.text);
        LinkedHashSet<String> seen = new LinkedHashSet<>(LinkExtractor.extractUrls(dropPayload.text));
        for (String link : (List<String>) dropPayload.getLinks()) {
            // A link already present in the text, or repeated in the list, is not appended again.
            if (!seen.add(link)) {
                continue;
            }
            // The size check counts the newline separator as well: with 131000 characters of text,
            // a 72-character link needs 131073 characters and is refused.
            if (output.length() + link.length()
                    + (output.length() == 0 ? 0 : 1) > 131_072) {
                TransferFunction.throwIoException("分享内容超过文字长度限制，无法完整分享链接");
                return;
            }
            if (output.length() != 0) {
                output.append('\n');
            }
            output.append(link);
        }
        if (output.length() > 131_072) {
            TransferFunction.throwIoException("分享内容超过文字长度限制，无法完整分享链接");
            return;
        }
        String shareText = output.toString();
        if (!shareText.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
        }
        DropPayload dropped = dropPayload;
        if (dropped.image != null) {
            Uri image;
            // Holds the DragShareProvider.class lock plus a lease while the store is read, trimmed
            // and written, so concurrent writers cannot interleave.
            synchronized (DragShareProvider.class) {
                try (CancellableResource storeLock = ActivityLeaseTracker.startLease(0L)) {
                    LinkedHashMap<String, DragImageEntry> entries = DragShareProvider.loadValidEntries(this);
                    File imageFile = dropped.image;
                    // Only a non-empty PNG file of at most 8388608 bytes that passes
                    // isSafeCacheFile is stored.
                    if (imageFile == null || !DragShareProvider.isSafeCacheFile(this, imageFile)
                            || !dropped.image.isFile()
                            || dropped.image.length() <= 0L || dropped.image.length() > 8388608L
                            || !"image/png".equals(dropped.mimeType)) {
                        throw new IOException("invalid_drag_image");
                    }
                    // The new entry's order is one more than the largest stored order, or 1 for an
                    // empty store; a result that is not positive is rejected.
                    long order = entries.values().stream().mapToLong(new LongKeyExtractor(2)).max().orElse(0L) + 1L;
                    if (order <= 0L) {
                        throw new IOException("invalid_drag_image_store");
                    }
                    SharedPreferences.Editor editor = getSharedPreferences("drag_share_images", MODE_PRIVATE).edit();
                    ArrayList<DragImageEntry> evicted = new ArrayList<>();
                    // Keep fewer than eight stored images, dropping the oldest entries first
                    while (entries.size() >= 8) {
                        String key = (String) ((Map.Entry) entries.entrySet().stream()
                                .min(Comparator.comparingLong(new LongKeyExtractor(3))).get()).getKey();
                        evicted.add(entries.remove(key));
                        editor.remove(key);
                    }
                    String id = UUID.randomUUID().toString();
                    long currentTimeMillis = System.currentTimeMillis();
                    // The file's modification time is set to the same wall time written into the
                    // record.
                    if (!dropped.image.setLastModified(currentTimeMillis)) {
                        throw new IOException("unavailable_drag_image_store");
                    }
                    try {
                        // The record, keyed by a random UUID, stores the file name, MIME type,
                        // wall and elapsed times and the order. commit is synchronous, so the
                        // record is saved before the URI is built.
                        if (!editor.putString(id,
                                new JSONObject().put("file", dropped.image.getName()).put("mime", "image/png")
                                        .put("wall", currentTimeMillis)
                                        .put("elapsed", SystemClock.elapsedRealtime()).put("order", order).toString())
                                .commit()) {
                            throw new IOException("unavailable_drag_image_store");
                        }
                    } catch (JSONException e) {
                        throw new IOException("invalid_drag_image_store", e);
                    }
                    // Evicted files are deleted only after the commit succeeds, and never when an
                    // evicted entry points at the image being shared now.
                    for (DragImageEntry entry : evicted) {
                        if (!entry.file.equals(dropped.image)) {
                            entry.file.delete();
                        }
                    }
                    // The URI path carries the record id followed by a fixed file name.
                    image = new Uri.Builder().scheme("content")
                            .authority("io.github.quadarex.taplusbridge.drag.images").appendPath(id)
                            .appendPath("image.png").build();
                }
            }
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.setClipData(ClipData.newRawUri("图片", image));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The image now belongs to the store, so the payload reference is dropped and
            // onDestroy does not close it.
            dropPayload = null;
        }
        // Preferred targets, or direct sharing to them, require a background lookup; otherwise the
        // system chooser is used.
        if (config.shareOnlySelected || !config.shareTargets.isEmpty()) {
            List<String> preferred = config.shareTargets;
            boolean direct = config.shareOnlySelected;
            // The new generation value goes to the loader, and any earlier lookup and its lease
            // are cancelled first.
            int currentGeneration = ++generation;
            if (shareTask != null) {
                shareTask.cancel(true);
            }
            if (shareLease != null) {
                shareLease.close();
            }
            // The lease is created with 15000 ms, the bound passed for this lookup.
            shareLease = ActivityLeaseTracker.acquireLease(15_000L);
            try {
                shareTask = SHARE_EXECUTOR.submit(new ShareTargetLoader(
                        this, intent, preferred, direct,
                        currentGeneration, shareLease));
            } catch (RuntimeException ignored) {
                // If the executor refuses the task, the lease is closed at once and an error is
                // shown.
                shareLease.close();
                shareLease = null;
                showErrorAndFinish("无法读取分享目标，请重试");
            }
        } else {
            startActivity(Intent.createChooser(intent, "分享拖拽内容"));
            finish();
        }
    }

    /**
     * Opens a single link in a browser or through the rules, and sends several links to
     * handleMultipleLinks. An empty list returns without finishing.
     */
    public final void handleLinks(String action, List<String> items) {
        if (!isDragEnabled()) {
            finish();
            return;
        }
        if (items.isEmpty()) {
            return;
        }
        if (items.size() != 1) {
            handleMultipleLinks(items);
            return;
        }
        if ("browser".equals(action)) {
            String link = items.get(0);
            // A link accepted by isValidLink but not by isValidHttpUrl, both checked with the 8192
            // limit, goes to rule launch instead of a browser.
            if (MagnetLinks.isValidLink(link, 8192)
                    && !MagnetLinks.isValidHttpUrl(link, 8192)) {
                launchRules(null, java.util.Collections.singletonList(link));
                return;
            }
            SharedPreferences prefs = getSharedPreferences("taplus_bridge_browser",
                    MODE_PRIVATE);
            String selected;
            // The saved browser is read under the shared preferences lock; an unreadable or
            // disallowed package name counts as no choice.
            synchronized (SharedPrefsLock.lock) {
                try {
                    selected = prefs.getString("selected_package", "");
                    if (!PackageNames.isAllowedPackageName(selected)) {
                        selected = "";
                    }
                } catch (RuntimeException ignored) {
                    selected = "";
                }
            }
            // A saved browser is used directly; if it cannot be resolved or started, the user is
            // asked to choose again in the module.
            if (!selected.isEmpty()) {
                Intent directBrowser = BrowserInfo.viewIntent(this, link, selected);
                if (directBrowser == null) {
                    showErrorAndFinish("所选浏览器当前不可用，请在模块内重新选择");
                    return;
                }
                try {
                    startActivity(directBrowser);
                    finish();
                } catch (RuntimeException ignored) {
                    showErrorAndFinish("所选浏览器当前不可用，请在模块内重新选择");
                }
                return;
            }
            // The probe resolves the system's default handler for an ordinary https link so that
            // browser can be used without asking.
            Intent probe = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://example.com/"))
                    .addCategory(Intent.CATEGORY_BROWSABLE);
            List<BrowserInfo> browsers = BrowserInfo.listBrowsers(this);
            if (browsers.isEmpty()) {
                showErrorAndFinish("未找到可用的浏览器");
                return;
            }
            ResultConsumer resolved =
                    new ResultConsumer(0, this, link);
            ResolveInfo defaultBrowser = getPackageManager()
                    .resolveActivity(probe, PackageManager.MATCH_DEFAULT_ONLY);
            if (defaultBrowser != null
                    && defaultBrowser.activityInfo != null) {
                for (BrowserInfo browser : browsers) {
                    if (browser.packageName.equals(
                            defaultBrowser.activityInfo.packageName)) {
                        resolved.accept(browser);
                        return;
                    }
                }
            }
            // With no default match, a single installed browser is used automatically; otherwise a
            // selector lists them all.
            if (browsers.size() == 1) {
                resolved.accept(browsers.get(0));
                return;
            }
            UiHelpers.showTargetSelector(this, "选择浏览器", (List) browsers.stream()
                    .map(new MappingFunction(2))
                    .collect(Collectors.toList()),
                    new SelectionConsumer(resolved, browsers, 1));
            return;
        }
        // For the rules action, a single link is launched with no preselected package.
        launchRules(null, java.util.Collections.singletonList(items.get(0)));
    }

    /**
     * Batch path for several links. Every link must be in the magnet/ed2k group. Each link is
     * planned separately against one snapshot of the rules, and the links are grouped by target
     * package in first-seen order. One unmatched link aborts the whole batch.
     */
    private void handleMultipleLinks(List<String> items) {
        if (!items.stream().allMatch(new FilePredicate(1))) {
            showBatchNotice("网页链接需要逐个打开，请重新选择", items);
            return;
        }
        PreferenceStore preferences = new PreferenceStore(this);
        boolean enabled = preferences.isEnabled();
        boolean nativeEnabled = preferences.isNativeEnabled();
        List rules = new RuleRepository(this).effectiveRules();
        LinkedHashMap<String, List<String>> groups =
                new LinkedHashMap<>();
        for (String item : items) {
            Bundle request = buildLinkBundle(java.util.Collections.singletonList(item));
            LaunchPlanner.Plan match = LaunchPlanner.planWithRules(
                    this, request, enabled, nativeEnabled, rules).plan();
            if (match == null) {
                showBatchNotice("所选链接含未匹配、冲突或不可用的规则，请先检查规则", items);
                return;
            }
            ((List<String>) groups.computeIfAbsent(match.targetPackage(),
                    new MappingFunction(1))).add(item);
        }
        // With several targets, the user picks one group: three links where two plan to package A
        // and one to B give two entries labelled with counts 2 and 1.
        if (groups.size() > 1) {
            ArrayList<String> packages = new ArrayList<>(groups.keySet());
            ArrayList<String> choices = new ArrayList<>();
            for (String packageName : packages) {
                String label;
                try {
                    label = getPackageManager().getApplicationLabel(
                            getPackageManager().getApplicationInfo(
                                    packageName, PackageManager.MATCH_DISABLED_COMPONENTS))
                            .toString();
                } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
                    // When the app label cannot be read, the package name is shown instead.
                    label = packageName;
                }
                choices.add(label + "（" + groups.get(packageName).size()
                        + " 条）\n仅处理选择的目标组");
            }
            UiHelpers.showTargetSelector(this,
                    "按规则选择目标组", choices,
                    new ChoiceClickListener(this, groups,
                            packages));
            return;
        }
        launchRules(null, items);
    }

    /**
     * Plans the links with LaunchPlanner and starts the target, either directly or through
     * TransitActivity with a stored token. selectedPackage, when given, must still equal the
     * planned target, so a rule change since the group was picked is caught.
     */
    public final void launchRules(String selectedPackage, List<String> items) {
        if (!isDragEnabled()) {
            finish();
            return;
        }
        Bundle outbound;
        LaunchPlanner.PlanningResult preparedRequest;
        LaunchPlanner.Plan selected;
        String failure;
        try {
            outbound = buildLinkBundle(items);
            preparedRequest = LaunchPlanner.planWithReason(this, outbound);
            selected = preparedRequest.plan();
            failure = preparedRequest.reason();
        } catch (RuntimeException e) {
            Log.w("TaplusBridge-Drag", "stage=rules_launch outcome=exception"
                    + " type=" + e.getClass().getSimpleName());
            showErrorAndFinish("目标应用无法处理该链接，请检查规则或解冻授权");
            return;
        }
        try {
            // A failed plan shows a reason-specific notice for batches, with a way back to
            // reselect, and a single generic error for one link.
            if (selected == null) {
                Log.w("TaplusBridge-Drag", "stage=rules_plan outcome=" + failure);
                if (items.size() > 1) {
                    String message = "batch_unsupported".equals(failure)
                            ? "目标应用尚无已验证的批量入口"
                            : "batch_mixed_targets".equals(failure)
                            ? "所选链接的目标规则已变化，请重新选择目标组"
                            : "所选链接的规则或接收入口不可用，请重新检查";
                    showBatchNotice(message, items);
                    return;
                }
                showErrorAndFinish("未找到可用且唯一的链接规则，请在模块内检查域名、协议和来源条件");
                return;
            }
            if (selectedPackage != null
                    && !selectedPackage.equals(selected.targetPackage())) {
                showBatchNotice("目标规则已变化，请重新选择并确认目标应用", items);
                return;
            }
            // A launch intent that is ready now is started directly, and no token is created.
            Intent directLaunch = LaunchPlanner.directIfReady(this, selected);
            if (directLaunch != null) {
                startActivity(directLaunch);
                Log.i("TaplusBridge-Drag", "stage=rules_launch outcome=direct"
                        + " target=" + selected.targetPackage());
                finish();
                return;
            }
            // The plan is resolved again before a transit ticket is issued
            String token;
            if (LaunchPlanner.plan(this, outbound) == null) {
                token = null;
            } else if (outbound.getBoolean("ephemeral")) {
                token = EphemeralLinks.stashBundle(outbound);
            } else {
                token = new LaunchTickets(this).storeTicket(outbound);
            }
            // A null token, from either a failed re-plan or a rejected store, ends with an error.
            if (token == null) {
                Log.w("TaplusBridge-Drag", "stage=rules_launch outcome=ticket_rejected");
                showErrorAndFinish("无法创建流转请求，请重试");
                return;
            }
            startActivity(new Intent(this, TransitActivity.class).putExtra("token", token));
            Log.i("TaplusBridge-Drag", "stage=rules_launch outcome=transit"
                    + " target=" + selected.targetPackage());
            finish();
        } catch (RuntimeException e) {
            Log.w("TaplusBridge-Drag", "stage=rules_launch outcome=exception"
                    + " type=" + e.getClass().getSimpleName());
            showErrorAndFinish("目标应用无法处理该链接，请检查规则或解冻授权");
        }
    }

    /**
     * Offers two options, copying the selected links or returning to the multi-select list;
     * SelectionConsumer receives backItems for either path.
     */
    public final void showBatchNotice(String message, List<String> backItems) {
        UiHelpers.showTargetSelector(this, "无法批量添加",
                java.util.Collections.unmodifiableList(java.util.Arrays.asList(
                "复制已选链接\n" + message + "；不会逐个启动或发送文本",
                "重新选择链接\n返回多选列表调整选择")), new SelectionConsumer(this, backItems, 0));
    }

    /**
     * Always sets source and ephemeral=true. Exactly one item goes under "url"; any other count,
     * including zero, goes under "links" as a copied list.
     */
    public final Bundle buildLinkBundle(List<String> items) {
        Bundle bundle = new Bundle();
        bundle.putString("source", sourcePackage);
        bundle.putBoolean("ephemeral", true);
        if (items.size() == 1) {
            bundle.putString("url", items.get(0));
        } else {
            bundle.putStringArrayList("links", new ArrayList<>(items));
        }
        return bundle;
    }

}
