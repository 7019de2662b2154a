/*
 * Performs one posted job chosen by tag, casting target to the type each case needs and returning
 * when that case's single call or short sequence ends. Most cases stand alone. Tag 26 posts a new
 * tag 27 instance carrying the same DebounceHelper to that helper's handler, and tag 27 then
 * checks ShizukuHelper.requestCache under the map's lock before it runs the callback. The font
 * case shares fontLoader.lock with whatever code sets or clears the listener. Three cases clear a
 * flag or field only after their work finishes, so a throw leaves it set.
 */
package unnamed;

import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import io.github.libxposed.api.XposedModule;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.MappedByteBuffer;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Runs one of the actions chosen by tag on target. The target must have the type that tag casts
 * to, or run throws ClassCastException. Any tag outside 0 to 28 treats target as a View.
 *
 * Tags 8, 11 (recognition menu visibility repoll), 12 (scope capture descriptor timeout), 14 (but its
 * capture configuration request, below), 15, 16, 17 and 20 are built in
 * src/main/java/unnamed/TaggedRunnable.java. Callers that post `new ScopeLoader(16, args)` mean
 * this class.
 */
public final class TaggedRunnable implements Runnable {

    /** Selects which action {@link #run()} performs on {@link #target}. */
    public final int tag;

    public final Object target;

    public TaggedRunnable(int tag, Object target) {
        this.tag = tag;
        this.target = target;
    }

    /**
     * Runs the helper's callback only while requestCache still maps that callback to this same
     * helper, compared by identity; once a newer helper takes the entry for the callback, older
     * queued runs do nothing. The callback runs after the lock is released.
     */
    private final void runIfCurrent() {
        DebounceHelper debounceHelper = (DebounceHelper) this.target;
        HashMap map = ShizukuHelper.requestCache;
        synchronized (map) {
            if (map.get(debounceHelper.callback) != debounceHelper) {
                return;
            }
        }
        debounceHelper.callback.run();
    }

    @Override // java.lang.Runnable
    public final void run() {
        int tag = this.tag;


        switch (tag) {
            case 0:
                ((Flusher) this.target).flush();
                return;
            case 1:
                // Layout comes first so the semantics check reads current measurements; scheduled
                // is cleared only when both steps return, so a throw leaves it true.
                SemanticsPass semanticsPass = (SemanticsPass) this.target;
                Trace.beginSection("Compose:semantics:measureAndLayout");
                try {
                    semanticsPass.owner.measureAndLayout(true);
                } finally {
                    Trace.endSection();
                }
                Trace.beginSection("Compose:semantics:checkForSemanticsChanges");
                try {
                    semanticsPass.checkForChanges();
                } finally {
                    Trace.endSection();
                }
                semanticsPass.scheduled = false;
                return;
            case 2:
                ContentChangeChecker contentChangeChecker = (ContentChangeChecker) this.target;
                // Syncs the view, queues a VIEW_DISAPPEAR event for each known id that is absent
                // from the current snapshot, and walks the semantics tree from the root against
                // the previous snapshot. It then stores the snapshot for the next comparison.
                // Nothing happens when hasChanges is false.
                if (contentChangeChecker.hasChanges()) {
                    ViewImpl viewImpl = contentChangeChecker.view;
                    Trace.beginSection("ContentCapture:changeChecker");
                    try {
                        viewImpl.sync(true);
                        bg0 known = contentChangeChecker.knownIds;

                        int[] elements = known.keys;
                        long[] control = known.control;
                        // The walk stops at index length minus two, so a control array of three
                        // words visits groups 0 and 1.
                        int lastIndex = control.length - 2;
                        // Walks the occupied slots of the known ids; each control word covers eight slots.
                        if (lastIndex >= 0) {
                            int group = 0;
                            while (true) {
                                long word = control[group];
                                // Skips a group whose bytes all have the high bit set and the low
                                // bit clear; any byte below 128 marks an occupied slot.
                                if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                                    // The last group covers 7 slots and every earlier one covers
                                    // 8: with lastIndex 1, group 0 gives 8 - 0 and group 1 gives 8
                                    // - 1.
                                    int slotCount = 8 - (~(group - lastIndex) >>> 31);
                                    for (int slot = 0; slot < slotCount; slot++) {
                                        if ((0xffL & word) < 128L) {
                                            int id = elements[(group << 3) + slot];

                                            // Each id missing now gets its own event and its own
                                            // emit of z82.a to the sink.
                                            if (!contentChangeChecker.currentSnapshot().contains(id)) {

                                                contentChangeChecker.pendingEvents.add(new ContentEvent(id, contentChangeChecker.sessionId, EventType.VIEW_DISAPPEAR, null));
                                                contentChangeChecker.sink.emit(z82.a);
                                            }
                                        }
                                        word >>= 8;
                                    }
                                    if (slotCount != 8) {
                                        break;
                                    }
                                }
                                if (group == lastIndex) {
                                    break;
                                }
                                group++;
                            }
                        }
                        Trace.beginSection("ContentCapture:sendAppearEvents");
                        try {
                            contentChangeChecker.traverse(viewImpl.getSemanticsOwner().rootNode(), contentChangeChecker.previous);
                        } finally {
                            Trace.endSection();
                        }
                        contentChangeChecker.updateSnapshot(contentChangeChecker.currentSnapshot());

                        // Resetting and clearing sendScheduled come last, so an exception above
                        // leaves a send still marked as scheduled.
                        contentChangeChecker.reset();
                        contentChangeChecker.sendScheduled = false;
                    } finally {
                        Trace.endSection();
                    }
                }
                return;
            case 3:
                ActionMode actionMode = ((ActionModeHolder) this.target).actionMode;
                if (actionMode != null) {
                    actionMode.finish();
                }
                return;
            case 4:
                // Only IOException is swallowed; other exceptions from close propagate to whoever
                // runs this.
                Closeable closeable = (Closeable) this.target;
                try {
                    closeable.close();
                    return;
                } catch (IOException unused) {
                    return;
                }
            case 5:
                ((TimedOutputCloser) this.target).close();
                return;
            case 6:
                BaseActivity.dismiss((BaseActivity) this.target);
                return;
            case 7:
                // The field is cleared only after run returns, so a throw keeps the callback for a
                // later try.
                PendingCallback pendingCallback = (PendingCallback) this.target;
                Runnable runnable = pendingCallback.callback;
                if (runnable != null) {
                    runnable.run();
                    pendingCallback.callback = null;
                    return;
                }
                return;
            case 9:
                FontLoader fontLoader = (FontLoader) this.target;
                // With no listener the job stops at once, which also skips release.
                synchronized (fontLoader.lock) {
                    if (fontLoader.listener == null) {
                        return;
                    }
                }
                Throwable failure;
                try {
                    FontRequestInfo fontInfo = fontLoader.fetchFonts();
                    int resultCode = fontInfo.resultCode;
                    if (resultCode == 2) {
                        // Only waits for the current holder of the lock.
                        synchronized (fontLoader.lock) {
                        }
                    }
                    // A nonzero result code is thrown, caught below and passed to the listener's
                    // onFailure.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    et0 metadataRepo;
                    try {
                        int traceStateOnStart = TraceSupport.state;
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");

                        FontFetchHelper config = fontLoader.config;
                        Context fontContext = fontLoader.context;
                        // Throws NullPointerException when config is null, before any typeface
                        // work starts.
                        config.getClass();
                        FontRequestInfo[] fontInfoArray = new FontRequestInfo[]{fontInfo};

                        TypefaceCreator typefaceCompat = TypefaceFontResolver.instance;
                        TraceHelper.beginSection("TypefaceCompat.createFromFontInfo");
                        Typeface typefaceCreateFromInfo;
                        try {
                            typefaceCreateFromInfo = typefaceCompat.createFromInfo(fontContext, fontInfoArray);
                        } finally {
                            Trace.endSection();
                        }
                        MappedByteBuffer byteBufferOpenBuffer = FontFileUtils.openBuffer(fontLoader.context, fontInfo.path);

                        // A missing buffer or typeface is reported the same way as a bad result
                        // code.
                        if (byteBufferOpenBuffer == null || typefaceCreateFromInfo == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        // Each error path ends one section for each level it leaves: the inner
                        // catch closes MetadataRepo.create and the outer one closes buildTypeface,
                        // so begin and end calls stay paired before the failure path runs.
                        Trace.beginSection("EmojiCompat.MetadataRepo.create");
                        try {
                            metadataRepo = new et0(typefaceCreateFromInfo, LensPayloadUtils.readFontMetadata(byteBufferOpenBuffer));
                        } catch (Throwable createError) {
                            int traceStateOnCreateError = TraceSupport.state;
                            Trace.endSection();
                            throw createError;
                        }
                        Trace.endSection();
                    } catch (Throwable buildError) {
                        int traceStateOnBuildError = TraceSupport.state;
                        Trace.endSection();
                        throw buildError;
                    }
                    Trace.endSection();

                    // The listener is read again under the lock because it may have been cleared
                    // during loading, in which case the result is dropped; release follows either
                    // way.
                    synchronized (fontLoader.lock) {
                        DeepLinkUtils deepLinkUtils = fontLoader.listener;
                        if (deepLinkUtils != null) {
                            deepLinkUtils.onEvent(metadataRepo);
                        }
                    }
                    fontLoader.release();
                    return;
                } catch (Throwable error) {
                    failure = error;
                }

                // Any Throwable from the try block, including one thrown by onEvent, reaches
                // onFailure under the same lock.
                synchronized (fontLoader.lock) {

                    DeepLinkUtils deepLinkUtils2 = fontLoader.listener;
                    if (deepLinkUtils2 != null) {
                        deepLinkUtils2.onFailure(failure);

                    }

                }
                fontLoader.release();
                return;
            case 10:
                ((ClipboardHook) this.target).revalidateSession();
                return;
            case 13:
                CloseTarget closeTarget = (CloseTarget) this.target;
                try {
                    // closeQuietly runs inside a catch for Exception, so only an Error can escape.
                    e20.closeQuietly(closeTarget);
                    return;
                } catch (Exception unused4) {
                    return;
                }
            case 14:
                // The rest of case 14 (built in src/main/java/unnamed/TaggedRunnable.java): after
                // the scope load, the scope capture configuration request.
                        // Logs only when requestConfig reports a request. A null context, or one
                        // that fails isExtensionReady, does nothing.
                        if (sourceScopeHooks.contractChecker.requestConfig(context, scopeStateCurrentState)) {
                            ((XposedModule) sourceScopeHooks.module).log(4, "TaplusBridge", "Source app scope capture configuration requested");
                            return;
                        }
            case 18:
                ((ActivityLeaseTracker) this.target).releaseIfIdle();
                return;
            case 19:
                ((ReleaseHandle) this.target).close();
                return;
            case 21:
                // With startedCount 0 and createdCount 0, ON_PAUSE and then ON_STOP are sent and
                // delayedStop becomes true. With startedCount 1 and createdCount 0, ON_STOP
                // follows only if an earlier run already set firstRun, which this case never
                // clears.
                LifecycleTracker lifecycleTracker = (LifecycleTracker) this.target;
                uo0 lifecycleRegistry = lifecycleTracker.registry;
                if (lifecycleTracker.startedCount == 0) {
                    lifecycleTracker.firstRun = true;
                    lifecycleRegistry.d(LifecycleEvent.ON_PAUSE);
                }
                if (lifecycleTracker.createdCount == 0 && lifecycleTracker.firstRun) {
                    lifecycleRegistry.d(LifecycleEvent.ON_STOP);
                    lifecycleTracker.delayedStop = true;
                    return;
                }
                return;
            case 22:
                ((MainThreadHandler) this.target).state.setValue(Boolean.FALSE);
                return;
            case 23:
                BridgeController bridgeController = (BridgeController) this.target;
                // Loads the configuration and publishes the resulting scope on the same thread, in
                // that order.
                bridgeController.publishScope(bridgeController.loadConfig());
                return;
            case 24:
                ((CaptureConsumer) this.target).accept(null);
                return;
            case 25:
                ((Releaser) this.target).release();
                return;
            case 26:
                // Hands the work to the helper's own handler as tag 27, so the requestCache check
                // and the callback run on that handler and not on this thread.
                DebounceHelper debounceHelper = ((HelperHolder) this.target).helper;
                debounceHelper.handler.post(new TaggedRunnable(27, debounceHelper));
                return;
            case 27:
                runIfCurrent();
                return;
            case 28:
                ConnectionRecord connectionRecord = (ConnectionRecord) this.target;
                // Every connection receives onServiceDisconnected with the record's component name
                // before the set is cleared and the record leaves ConnectionCache.
                HashSet connections = connectionRecord.connections;
                for (ServiceConnection connection : (HashSet<ServiceConnection>) connections) {
                    connection.onServiceDisconnected(connectionRecord.componentName);
                }
                connections.clear();
                ConnectionCache.remove(connectionRecord);
                return;
            default:
                // Every tag without its own case reaches this branch. In this switch that includes
                // 8, 11, 12, 15, 16, 17 and 20, as well as any tag outside 0 to 28. The view's
                // context supplies the InputMethodManager, and showSoftInput gets flags 0.
                View inputView = (View) this.target;
                ((InputMethodManager) inputView.getContext().getSystemService("input_method")).showSoftInput(inputView, 0);
                return;
        }
    }
}
