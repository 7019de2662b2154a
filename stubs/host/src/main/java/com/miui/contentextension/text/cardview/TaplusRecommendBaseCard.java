// Stand-in for the host app's com.miui.contentextension.text.cardview.TaplusRecommendBaseCard: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.text.cardview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.contentextension.clipboard.model.DeviceInfo;
import com.miui.contentextension.data.recognition.Entity;
import com.miui.contentextension.data.recognition.TextRecommendationInfo;
import com.miui.contentextension.view.SourceIcon;

/**
 * A recommendation card: title, abstract and app icon (the fields CaptureSession fills), and
 * the three bind methods PickController hooks. The bound object is kept as the card's tag.
 */
public class TaplusRecommendBaseCard extends LinearLayout {
    protected final TextView mRecommendTitle;
    protected final TextView mRecommendAbstract;
    protected final SourceIcon mRecommendIcon;

    public TaplusRecommendBaseCard(Context context) {
        super(context);
        mRecommendIcon = new SourceIcon(context);
        mRecommendTitle = new TextView(context);
        mRecommendAbstract = new TextView(context);
        addView(mRecommendIcon);
        addView(mRecommendTitle);
        addView(mRecommendAbstract);
    }

    /** Instance, void. */
    public void bindRecommendInfo(TextRecommendationInfo info) {
        setTag(info);
        mRecommendTitle.setText(info == null ? null : info.title);
        mRecommendAbstract.setText(info == null ? null : info.detailUrl);
    }

    /** Instance, void. */
    public void bindNerInfo(Entity entity) {
        setTag(entity);
        mRecommendTitle.setText(entity == null ? null : entity.getEntityStr());
        mRecommendAbstract.setText(null);
    }

    /** Instance, void. */
    public void bindDeviceInfo(DeviceInfo info) {
        setTag(info);
    }
}
