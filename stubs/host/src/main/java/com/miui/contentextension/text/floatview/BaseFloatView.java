// Stand-in for the host app's com.miui.contentextension.text.floatview.BaseFloatView: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.text.floatview;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/** A window shown through the WindowManager: its root view, layout parameters and state. */
public class BaseFloatView {
    /** Declared here, typed exactly Context. */
    protected final Context mContext;
    /** Declared here, boolean. */
    protected boolean mIsFinishing;
    protected boolean mIsShowing;
    protected View mMainView;
    protected WindowManager.LayoutParams wmParams;

    public BaseFloatView(Context context) {
        mContext = context;
    }
}
