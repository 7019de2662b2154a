package unnamed;

import android.content.ClipData;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import io.github.quadarex.taplusbridge.drag.DragActivity;
import io.github.quadarex.taplusbridge.lens.LensService;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Kind 0, submitted by DragActivityDragListener on a drop: reads the dropped clip into a DropPayload
 * off the main thread; the main thread then runs the drop's action, unless a later drop or share
 * replaced this one (generation) or the activity is gone. The lease is closed once the clip is read.
 *
 * Kind 1, posted by LensServiceStub.onData on the main thread: starts the Lens session for one
 * image. The image is copied and checked against its image_key on the session's worker, then the
 * page is set up on the main thread (DispatchTask3 case 7).
 */
public final class ProcessImageTask implements Runnable {
    public final LensServiceStub stub;
    public final int generation;
    public final ParcelFileDescriptor descriptor;
    public final Bundle request;
    public final BundleCallback callback;
    public final int kind;
    public final DragActivity activity;
    public final ClipData clip;
    public final String action;
    public final CancellableResource lease;

    public ProcessImageTask(DragActivity activity, ClipData clip, int generation, String action,
                            CancellableResource lease) {
        this.activity = activity;
        this.clip = clip;
        this.generation = generation;
        this.action = action;
        this.lease = lease;
        this.stub = null;
        this.descriptor = null;
        this.request = null;
        this.callback = null;
        this.kind = 0;
    }

    public ProcessImageTask(LensServiceStub stub, int generation, ParcelFileDescriptor descriptor,
                            Bundle request, BundleCallback callback, int kind) {
        this.stub = stub;
        this.generation = generation;
        this.descriptor = descriptor;
        this.request = request;
        this.callback = callback;
        this.kind = kind;
        this.activity = null;
        this.clip = null;
        this.action = null;
        this.lease = null;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                DropPayload read = null;
                String failure = null;
                try {
                    read = DropPayload.fromClipData(activity, clip, activity.sourcePackage, activity.cancellationSignal);
                } catch (IOException | RuntimeException unreadable) {
                    failure = unreadable.getMessage() == null ? "无法读取拖拽内容，请重试" : unreadable.getMessage();
                } finally {
                    lease.close();
                }
                DropPayload payload = read;
                String message = failure;
                activity.mainHandler.post(() -> {
                    if (activity.destroyed || activity.generation != generation) {
                        if (payload != null) payload.close();
                        return;
                    }
                    if (payload == null) {
                        activity.showErrorAndFinish(message);
                        return;
                    }
                    activity.dropPayload = payload;
                    activity.overlayView.loading = false;
                    activity.executeAction(action);
                });
                break;
            }
            case 1: {
                LensService service = stub.service;
                // A call that arrived under an earlier bind, or after unbinding, starts nothing.
                if (!service.bound || service.generation != generation) {
                    LensService.closeQuietly(descriptor);
                    return;
                }
                // One session at a time: a new image ends the previous one.
                LensSession previous = LensSession.active;
                if (previous != null) previous.finish("cancelled", "已开始新的识图");
                LensSession session = new LensSession(service, descriptor, request, callback);
                LensSession.active = session;
                try {
                    callback.asBinder().linkToDeath(session.deathRecipient, 0);
                } catch (RemoteException hostGone) {
                    session.cleanup();
                    return;
                }
                session.deliverStatus("loading", "正在读取当前图片…");
                File file = new File(new File(session.appContext.getCacheDir(), "lens"),
                        UUID.randomUUID() + ".img");
                session.executor.execute(() -> {
                    try {
                        File directory = file.getParentFile();
                        if (!directory.isDirectory() && !directory.mkdirs()) {
                            throw new IOException("cache_unavailable");
                        }
                        BitmapFactory.Options options = BridgeUtils.copyAndVerifyImage(
                                descriptor, file, request, new CancelSignal(session));
                        LensSession.mainHandler.post(new DispatchTask3(
                                session, file, options, request.getString("mime_type"), 7));
                    } catch (IOException | RuntimeException failure) {
                        LensService.closeQuietly(descriptor);
                        LensSession.mainHandler.post(new DispatchTask2(10, session, failure.getMessage()));
                    }
                });
                break;
            }
        }
    }
}
