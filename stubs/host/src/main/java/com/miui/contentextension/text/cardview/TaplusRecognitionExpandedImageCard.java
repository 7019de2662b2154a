// Stand-in for the host app's com.miui.contentextension.text.cardview.TaplusRecognitionExpandedImageCard: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.text.cardview;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.contentextension.services.TextContentExtensionService;

/** The expanded image card, where LensHookManager adds its action (fields and methods as it checks them). */
public class TaplusRecognitionExpandedImageCard extends RelativeLayout implements View.OnClickListener {
    /** Instance, typed exactly TextView: the "recognize object" button. */
    private final TextView mRecognizeObject;
    /** Instance, typed exactly RelativeLayout: the image area. */
    private final RelativeLayout mImageGroup;

    public TaplusRecognitionExpandedImageCard(Context context) {
        super(context);
        mImageGroup = new RelativeLayout(context);
        mRecognizeObject = new TextView(context);
        addView(mImageGroup);
        addView(mRecognizeObject);
        mRecognizeObject.setOnClickListener(this);
    }

    /** Shows the image area while the service holds a picked image. */
    public void refresh() {
        mImageGroup.setVisibility(TextContentExtensionService.getBitmap() == null ? GONE : VISIBLE);
        updateLayout();
    }

    public void updateLayout() {
        requestLayout();
    }

    @Override
    public void onClick(View view) {
        // The host starts its own object recognition here.
    }
}
