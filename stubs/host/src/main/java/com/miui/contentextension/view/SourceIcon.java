// Stand-in for the host app's com.miui.contentextension.view.SourceIcon: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** A card's app icon: an ImageView (hook "recognition-app-icon" on setImageDrawable) with a public setIcon. */
public class SourceIcon extends ImageView {
    public SourceIcon(Context context) {
        super(context);
    }

    public void setIcon(Drawable icon) {
        setImageDrawable(icon);
    }
}
