/*
 * Connects a SurfaceView's lifecycle to a remote session. It listens for surface callbacks and
 * attach/detach events and records the surface size. On API 30 or later, once the surface exists
 * and has positive dimensions, it sends a setup task with the host token, display id and size to
 * the signal executor. After that it sends resize tasks only when the size changes. Detaching or
 * destroying the surface runs release, which unhooks the listeners and schedules a task for the
 * session key; updateSurface does nothing while surfaceView is null.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public final class SurfaceAttachListener implements SurfaceHolder.Callback, View.OnAttachStateChangeListener {
    public final View view;
    public final SurfaceSession session;
    public SurfaceView surfaceView;
    public FrameLayout container;
    /**
     * Set only by surfaceCreated; updateSurface sends nothing until it is true.
     */
    public boolean surfaceReady;
    /**
     * True once the setup task has been queued; from then on size changes produce resize tasks
     * instead of setup.
     */
    public boolean started;
    public boolean released;
    public int width;
    public int height;
    /**
     * Size most recently sent to the session; comparing against it stops duplicate resize tasks.
     */
    public int lastWidth;
    public int lastHeight;

    public SurfaceAttachListener(View view, SurfaceSession session) {
        this.view = view;
        this.session = session;
    }

    /**
     * When from is true, the SurfaceView is also removed from its parent group; both callbacks in
     * this class pass false.
     */
    public final void release(boolean from) {
        if (this.released) {
            return;
        }
        // Set before any other work, so callbacks fired while unhooking, and any later call,
        // return early.
        this.released = true;
        this.view.removeOnAttachStateChangeListener(this);
        SurfaceView surfaceView = this.surfaceView;
        // The field is cleared first so that updateSurface stops sending anything for this
        // surface.
        this.surfaceView = null;
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(this);
            surfaceView.removeOnAttachStateChangeListener(this);
            surfaceView.clearFocus();
            if (from) {
                ViewParent parent = surfaceView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(surfaceView);
                }
            }
        }
        this.container = null;
        SurfaceSession manager = this.session;
        LensServiceConnection request = (LensServiceConnection) manager.request;
        String prevUuid = (String) manager.key;
        LensPanel lensPanel = (LensPanel) manager.panel;
        // The panel's embedded page is cleared only while it still belongs to this session's key,
        // so a page that has since replaced it stays.
        boolean shouldClear = prevUuid.equals(lensPanel.embeddedPageKey);
        if (shouldClear) {
            lensPanel.embeddedPage = null;
            lensPanel.embeddedPageKey = null;
        }
        // The code-8 task for this key is queued whether or not the page was cleared; the
        // main-thread follow-up runs only after a clear.
        LensPanel.signalExecutor.execute(new ActionRunnable((IServiceCallback) manager.service, request, prevUuid, 8));
        if (shouldClear) {
            LensPanel.mainHandler.post(new DispatchTask2(13, manager, request));
        }
    }

    public final void updateSurface() {
        boolean sdkOk = Build.VERSION.SDK_INT >= 30;
        // getHostToken exists only from API 30, so older devices never send setup or resize tasks.
        if (sdkOk && !this.released && this.surfaceReady && this.surfaceView != null) {
            int i = this.width;
            if (i > 0) {
                int i2 = this.height;
                if (i2 > 0) {
                    boolean z = this.started;
                    SurfaceSession manager = this.session;
                    if (!z) {
                        IBinder iBinder = this.surfaceView.getHostToken();
                        Display display = this.surfaceView.getDisplay();
                        // If the token or display is missing, started stays false, so a later
                        // attach or surface change tries again.
                        if (iBinder != null && display != null) {
                            this.started = true;
                            this.lastWidth = this.width;
                            this.lastHeight = this.height;
                            int displayId = display.getDisplayId();
                            int width = this.width;
                            int height = this.height;
                            LensPanel.signalExecutor.execute(new SurfaceSetupTask(manager, (IServiceCallback) manager.service, (LensServiceConnection) manager.request, (String) manager.key, iBinder, displayId, width, height));
                            return;
                        }
                        return;
                    }
                    // For example, after setup at 1080x1920, a change to 1080x1000 sends one
                    // resize with kind 1, and a repeat of 1080x1000 sends nothing.
                    if (i != this.lastWidth || i2 != this.lastHeight) {
                        this.lastWidth = i;
                        this.lastHeight = i2;
                        LensPanel.signalExecutor.execute(new SurfaceResizeTask(manager, (IServiceCallback) manager.service, (LensServiceConnection) manager.request, (String) manager.key, i, i2, 1));
                    }
                }
            }
        }
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        updateSurface();
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        release(false);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        if (this.released) {
            return;
        }
        // SurfaceHolder.Callback passes the format, then the width, then the height.
        this.width = i2;
        this.height = i3;
        updateSurface();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (this.released) {
            return;
        }
        this.surfaceReady = true;
        View view = this.surfaceView;
        if (view != null) {
            // The view's current size is used because surfaceChanged may not have reported one
            // yet.
            this.width = view.getWidth();
            this.height = this.surfaceView.getHeight();
        }
        updateSurface();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Captured before release sets the field to null.
        SurfaceView surfaceView = this.surfaceView;
        release(false);
        if (surfaceView != null) {
            ViewParent parent = surfaceView.getParent();
            if (parent instanceof ViewGroup) {
                // Detaching from the parent is posted to the main looper rather than done inside
                // the destroy callback.
                new Handler(Looper.getMainLooper()).post(new DispatchTask2(8, surfaceView, (ViewGroup) parent));
            }
        }
    }
}
