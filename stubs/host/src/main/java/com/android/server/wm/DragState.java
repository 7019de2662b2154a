// Stand-in for system_server's com.android.server.wm.DragState: only the members this module's hooks look up; not the real class.
package com.android.server.wm;

import android.os.IBinder;

/**
 * One drag. It has the "split" display layout (mCurrentDisplayContent and
 * mStartDragDisplayContent of one type), which LensHookManager's reflection role prefers.
 */
public class DragState {
    final DragDropController mDragDropController;
    /** Instance, an IBinder. */
    IBinder mToken;
    /** Instance int: the uid that started the drag. */
    int mUid;
    /** Instance boolean. */
    boolean mDragInProgress;
    DisplayContent mCurrentDisplayContent;
    DisplayContent mStartDragDisplayContent;

    public DragState(DragDropController controller, IBinder token, int uid, DisplayContent display) {
        mDragDropController = controller;
        mToken = token;
        mUid = uid;
        mDragInProgress = true;
        mCurrentDisplayContent = display;
        mStartDragDisplayContent = display;
    }

    /** Instance, void (hook "global-drag-end"): ends the drag and leaves the controller. */
    void closeLocked() {
        mDragInProgress = false;
        if (mDragDropController.mDragState == this) mDragDropController.mDragState = null;
    }
}
