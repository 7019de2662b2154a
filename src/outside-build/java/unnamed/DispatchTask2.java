/*
 * Runs one of several deferred jobs chosen by an integer kind, casting the two arguments to that
 * kind's types. Most kinds hand their arguments to another object: recording splash state, copying
 * a stream into a capped buffer, raising a flag and closing a pipe stream, delivering a Bundle,
 * string, Drawable or binder to listeners, clearing a pending command or logging a stage. Kind 22
 * resets a drag monitor whose active gesture matches a physical down event. Every kind the switch
 * does not list goes to the default branch, which stores a Starter in a DeferredSlot and starts
 * it.
 */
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
 * Kinds 5 (recognition menu visibility report), 6 (result card thaw timeout), 7 (scope capture pick slot expiry), 8 to 14 (Lens service and panel) are built in
 * src/main/java/unnamed/DispatchTask2.java. Callers that
 * post `new DelayedTask(kind, a, b)` mean this class.
 */
public final class DispatchTask2 implements Runnable {
    /**
     * Selects the branch in run; every unlisted value falls to default, which expects a
     * DeferredSlot and a Starter.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public DispatchTask2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * The monitor's lock makes the compare and reset of activeDown one step; a monitor already
     * tracking another down id is left alone and nothing is logged.
     */
    private void resetOrphanedTakeover() {
        DragGestureMonitor monitor = (DragGestureMonitor) first;
        PhysicalDown down = (PhysicalDown) second;
        synchronized (monitor) {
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
                // Reads in 1024-byte chunks but keeps at most 4096 bytes; the rest is read and
                // discarded, so the stream is drained to its end. Example: with 4000 bytes stored,
                // a 1024-byte read stores 96 and later reads store nothing.
                byte[] buf = new byte[1024];
                int n;
                try {
                    while ((n = stream.read(buf)) != -1) {
                        // The size check and the write happen under out's lock, so the 4096-byte
                        // cap holds against other code writing under the same lock.
                        synchronized (out) {
                            int space = 4096 - ((ByteArrayOutputStream) out.value).size();
                            if (space > 0) ((ByteArrayOutputStream) out.value).write(buf, 0, Math.min(space, n));
                        }
                    }
                } catch (IOException ignored) {}
                // An IOException ends the copy quietly, keeping whatever was already stored.
                break;
            }
            case 2: {
                AtomicBoolean flag = (AtomicBoolean) first;
                ParcelFileDescriptor.AutoCloseOutputStream closeable = (ParcelFileDescriptor.AutoCloseOutputStream) second;
                // The flag is set before closing, so it reads true even if close then throws.
                flag.set(true);
                try {
                    closeable.close();
                } catch (IOException ignored) {}
                break;
            }
            case 3: {
                AtomicBoolean flag = (AtomicBoolean) first;
                ParcelFileDescriptor.AutoCloseInputStream closeable = (ParcelFileDescriptor.AutoCloseInputStream) second;
                // Same order as kind 2, for the input side of the pipe.
                flag.set(true);
                try {
                    closeable.close();
                } catch (IOException ignored) {}
                break;
            }
            case 4: {
                BaseActivity act = (BaseActivity) first;
                LazyTextHolder holder = (LazyTextHolder) second;
                // The text task is handed to the activity's dispatcher rather than run on this
                // thread.
                act.dispatcher.dispatch(new LazyTextTask(holder, act));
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
                    // The pending event is cleared only if its source still equals key, so a newer
                    // pending event survives; the lock keeps check and clear together.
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
                // Every registered ServiceConnection receives the same component name and binder,
                // in the set's iteration order.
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
                    // A runtime failure while logging the stage is swallowed.
                    bridge.logStage("host_recording_risk", state);
                } catch (RuntimeException ignored) {
                }
                break;
            }
            case 24:
                // The background step of a TransitActivity session lives in SessionTask.run.
                new SessionTask(24, (TransitSession) first, (Context) second).run();
                break;
            // Catches every kind the switch above does not name.
            default: {
                DeferredSlot slot = (DeferredSlot) first;
                Starter producer = (Starter) second;
                // A closed slot makes the job a no-op; otherwise the producer is stored in the
                // slot before start is called with that slot.
                if (slot.closed) break;
                slot.value = producer;
                producer.start(slot);
                break;
            }
        }
    }

    // Lays out up to 20 result cards in two columns; returns how many cards were added.
    // The rest of buildGrid (built in src/main/java/unnamed/DispatchTask2.java): a result card's
    // click, which opens the page in a WebView in the sheet (ResultConsumer kind 2,
    // LinkClickCallback, ResultItemClickListener), and its thumbnail (ThumbnailImageView,
    // ThumbnailLoader, ThumbnailFutureTask, BitmapLoadTask), whose classes are absent or stay here.
    private static int buildGridRest() {
        // The card click goes through a LinkClickCallback of tag 2 bound to the panel and
        // connection, with the page URL passed to the listener.
        LinkClickCallback onOpen = new LinkClickCallback(2, manager, search);
                card.setOnClickListener(new ResultItemClickListener(0, onOpen, pageUrl));

                // The thumbnail view is center-cropped on a placeholder colour that follows the
                // dark flag.
                ThumbnailImageView thumbnail = new ThumbnailImageView(context);
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumbnail.setBackgroundColor(dark ? Color.rgb(48, 48, 50) : Color.rgb(231, 232, 235));
                thumbnail.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                card.addView(thumbnail, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                String thumbnailUrl = item.getString("thumbnail_url");
                // Cards without thumbnail_url get no image load.
                if (thumbnailUrl != null) {
                    // The generation and sequence captured now identify this load;
                    // isThumbnailRequestCurrent compares them with the connection's values.
                    int loadGeneration = search.thumbnailGeneration.get();
                    int sequence = search.sequence;
                    FutureTask<?> task = new ThumbnailFutureTask(new ThumbnailLoader(manager, thumbnail,
                            thumbnailUrl, search, loadGeneration, sequence), search);
                    // A load is queued only while the request is current, and the task is recorded
                    // in thumbnailTasks.
                    if (manager.isThumbnailRequestCurrent(search, loadGeneration, sequence)) {
                        search.thumbnailTasks.add(task);
                        try {
                            LensPanel.thumbnailExecutor.execute(task);
                        } catch (RejectedExecutionException rejected) {
                            // A rejected task never started, so it is cancelled without
                            // interrupting.
                            task.cancel(false);
                        }
                        // The request may have been superseded while the task was being queued.
                        if (!manager.isThumbnailRequestCurrent(search, loadGeneration, sequence)) {
                            // cancel(true) interrupts a load already running, and remove drops one
                            // still waiting in the executor's queue.
                            task.cancel(true);
                            LensPanel.thumbnailExecutor.remove(task);
                        }
                    }
                }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable passes through unchanged; the RuntimeException
        // return type lets a caller write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
