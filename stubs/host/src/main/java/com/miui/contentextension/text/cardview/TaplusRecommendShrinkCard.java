// Stand-in for the host app's com.miui.contentextension.text.cardview.TaplusRecommendShrinkCard: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.text.cardview;

import android.content.Context;

/** The compact recommendation card, the view whose setOnClickListener ResultWindowHooks watches. */
public class TaplusRecommendShrinkCard extends TaplusRecommendBaseCard {
    public TaplusRecommendShrinkCard(Context context) {
        super(context);
    }
}
