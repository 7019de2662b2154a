// Stand-in for system_server's com.android.server.wm.WindowManagerService: only the members this module's hooks look up; not the real class.
package com.android.server.wm;

import android.content.Context;

/** The type of DragDropController.mService: DragStateHook reads mContext and locks on mGlobalLock. */
public class WindowManagerService {
    /** Instance, a Context. */
    final Context mContext;
    /** Instance: the window manager's lock (a WindowManagerGlobalLock in system_server). */
    final Object mGlobalLock = new Object();

    public WindowManagerService(Context context) {
        mContext = context;
    }
}
