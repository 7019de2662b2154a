/*
 * Tracks one image-recognition request that the panel sends to a bound lens service. The
 * constructor records the bitmap, its generation id, the panel's attach counter and a random
 * request id. When the binder arrives, onServiceConnected first checks that the panel session is
 * still current, then wraps the binder and hands a request bundle to panelExecutor. Binding death,
 * a null binding and a disconnect all go to manager.onRequestFailed. cancelAll and the two
 * descriptor methods tear down work that other threads share through the concurrent sets and the
 * synchronized descriptor field.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public final class LensServiceConnection implements ServiceConnection {
    public final Bitmap image;
    public final int imageGenerationId;
    public final LensPanel manager;
    public final int sessionId;
    public PendingIntent cancelIntent;
    public boolean connected;
    public boolean disconnectRequested;
    public boolean embedPending;
    public ParcelFileDescriptor imageDescriptor;
    /**
     * The volatile fields make a write on one thread visible to reads on the others without
     * locking.
     */
    public volatile boolean active;
    public volatile boolean bound;
    public volatile String imageKey;
    public volatile IServiceCallback lensService;
    public volatile int generation;
    public volatile int sequence;
    public volatile PendingIntent resultIntent;
    public volatile boolean cancelled;
    public volatile boolean finished;
    public volatile boolean paused;
    public volatile boolean ready;
    /**
     * Holds the FutureTasks that cancelAll cancels and removes from thumbnailExecutor's queue.
     */
    public final ConcurrentHashMap.KeySetView futures;
    /**
     * Holds open HttpURLConnections, each of which cancelAll hands to thumbnailCloseExecutor.
     */
    public final ConcurrentHashMap.KeySetView connections;
    /**
     * Counts calls to cancelAll and is incremented once per call.
     */
    public final AtomicInteger cancelCount;
    public final String requestId;
    public final LensListener primaryListener;
    public final LensListener secondaryListener;

    public LensServiceConnection(LensPanel manager, Bitmap image) {
        this.manager = manager;
        this.requestId = UUID.randomUUID().toString();
        this.sequence = -1;
        this.generation = -1;
        this.futures = ConcurrentHashMap.newKeySet();
        this.connections = ConcurrentHashMap.newKeySet();
        this.cancelCount = new AtomicInteger();
        this.primaryListener = new LensListener(this, 0);
        this.secondaryListener = new LensListener(this, 1);
        this.image = image;
        // Bitmap.getGenerationId changes whenever the bitmap is modified, so this snapshot
        // identifies the pixels as they were when the request was created.
        this.imageGenerationId = image.getGenerationId();
        // Records the panel's attach counter at construction; onServiceConnected asks
        // manager.isCurrentSession before doing any work.
        this.sessionId = manager.attachCounter.get();
    }

    public final void cancelAll() {
        this.cancelCount.incrementAndGet();
        Iterator<FutureTask> iterator = this.futures.iterator();
        while (iterator.hasNext()) {
            FutureTask futureTask = iterator.next();
            // cancel(true) interrupts a task that is already running, and remove drops one still
            // waiting in the executor queue so it never starts.
            futureTask.cancel(true);
            LensPanel.thumbnailExecutor.remove(futureTask);
        }
        this.futures.clear();
        Iterator<HttpURLConnection> iterator2 = this.connections.iterator();
        while (iterator2.hasNext()) {
            HttpURLConnection connection = iterator2.next();
            try {
                ThreadPoolExecutor threadPoolExecutor = LensPanel.thumbnailCloseExecutor;
                Objects.requireNonNull(connection);
                // Each connection is wrapped in a TaggedRunnable with tag 20 and run on
                // thumbnailCloseExecutor, so this method does not block on it; a rejected
                // submission is ignored and the connection is still cleared from the set below.
                threadPoolExecutor.execute(new TaggedRunnable(20, connection));
            } catch (RejectedExecutionException e) {
            }
        }
        this.connections.clear();
    }

    /**
     * Synchronized together with takeImageDescriptor, so the descriptor is either closed here or
     * handed out there, and not both; an IOException on close is swallowed and the field is nulled
     * either way.
     */
    public final synchronized void closeImageDescriptor() {
        ParcelFileDescriptor parcelFileDescriptor = this.imageDescriptor;
        if (parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
            } catch (IOException e) {
            }
        }
        this.imageDescriptor = null;
    }

    /**
     * Ownership passes to the caller, who must close the descriptor; afterwards
     * closeImageDescriptor finds null and does nothing.
     */
    public final synchronized ParcelFileDescriptor takeImageDescriptor() {
        ParcelFileDescriptor parcelFileDescriptor = this.imageDescriptor;
        this.imageDescriptor = null;
        return parcelFileDescriptor;
    }

    @Override // android.content.ServiceConnection
    public final void onBindingDied(ComponentName componentName) {
        // Each of the three failure callbacks reports this request to the panel with a user-facing
        // message.
        this.manager.onRequestFailed(this, "识图服务连接已失效，请重试");
    }

    @Override // android.content.ServiceConnection
    public final void onNullBinding(ComponentName componentName) {
        this.manager.onRequestFailed(this, "识图服务不可用，请确认模块设置");
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // A connection that arrives for an older panel session is finished with true and never
        // sends a request.
        if (!this.manager.isCurrentSession(this)) {
            this.manager.finishRequest(this, true);
            return;
        }
        IServiceCallback service;
        if (iBinder == null) {
            service = null;
        } else {
            // A non-null local interface means the service lives in this process and can be called
            // directly; otherwise calls go through a LensServiceProxy over the raw binder.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("io.github.quadarex.taplusbridge.lens.ILensService");
            if (queryLocalInterface != null && (queryLocalInterface instanceof IServiceCallback)) {
                service = (IServiceCallback) queryLocalInterface;
            } else {
                LensServiceProxy proxy = new LensServiceProxy();
                service = proxy;
                proxy.remote = iBinder;
            }
        }
        this.lensService = service;
        // The request carries this request's id, the panel's session token, the image key and a
        // fixed PNG MIME type.
        Bundle bundle = new Bundle();
        bundle.putString("request_id", this.requestId);
        bundle.putString("panel_session_id", this.manager.sessionToken);
        bundle.putString("image_key", this.imageKey);
        bundle.putString("mime_type", "image/png");
        IServiceCallback currentService = this.lensService;
        // The call runs as an ActionRunnable with code 9 on panelExecutor instead of on the thread
        // that delivers this callback.
        LensPanel.panelExecutor.execute(new ActionRunnable(this, currentService, bundle, 9));
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        this.manager.onRequestFailed(this, "识图服务已停止，请重试");
    }
}
