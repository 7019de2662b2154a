// Stand-in for system_server's com.android.server.wm.DragDropController: only the members this module's hooks look up; not the real class.
package com.android.server.wm;

import android.content.ClipData;
import android.os.Binder;
import android.os.IBinder;
import android.view.Display;
import android.view.IWindow;
import android.view.SurfaceControl;

/**
 * Starts drags. DragStateHook reads mService and mDragState; BridgeUtils.isPerformDragMethod
 * matches performDrag by shape (here the 13-parameter form: six fixed, two extra ints, four
 * floats, ClipData).
 */
public class DragDropController {
    /** Instance, its type holds mContext and mGlobalLock. */
    final WindowManagerService mService;
    /** Instance: the current drag, or null. */
    DragState mDragState;

    public DragDropController(WindowManagerService service) {
        mService = service;
    }

    /**
     * Instance, returns IBinder: starts a drag on display 0 and returns its token, or null while
     * another drag is in progress.
     */
    IBinder performDrag(int callerPid, int callerUid, IWindow window, int flags, SurfaceControl surface,
            int touchSource, int touchDeviceId, int touchPointerId, float touchX, float touchY,
            float thumbCenterX, float thumbCenterY, ClipData data) {
        synchronized (mService.mGlobalLock) {
            if (mDragState != null && mDragState.mDragInProgress) return null;
            IBinder token = new Binder();
            mDragState = new DragState(this, token, callerUid, new DisplayContent(Display.DEFAULT_DISPLAY));
            return token;
        }
    }
}
