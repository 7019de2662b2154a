// Stand-in for system_server's com.android.server.wm.DisplayContent: only the members this module's hooks look up; not the real class.
package com.android.server.wm;

/** One display; DragStateHook compares getDisplayId() with 0. */
public class DisplayContent {
    final int mDisplayId;

    public DisplayContent(int displayId) {
        mDisplayId = displayId;
    }

    /** Instance, returns int. */
    public int getDisplayId() {
        return mDisplayId;
    }
}
