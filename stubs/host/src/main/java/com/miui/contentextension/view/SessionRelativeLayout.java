// Stand-in for the host app's com.miui.contentextension.view.SessionRelativeLayout: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** The float view's root layout; dispatchTouchEvent is declared here (hook "result-window-touch" family). */
public class SessionRelativeLayout extends RelativeLayout {
    public SessionRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
}
