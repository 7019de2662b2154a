// Stand-in for the host app's com.miui.contentextension.text.cardview.TaplusRecognitionExpandedTextCard: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.text.cardview;

import android.content.Context;
import android.widget.LinearLayout;

import com.miui.contentextension.utils.AiWindowUtilsKt;

/**
 * The expanded text card: doTranslate (hook "translation-text-action") translates the words
 * selected in mSegmentAdapter, which UiHelpers.getSelectedWords reads.
 */
public class TaplusRecognitionExpandedTextCard extends LinearLayout {
    final SegmentAdapter mSegmentAdapter = new SegmentAdapter();

    public TaplusRecognitionExpandedTextCard(Context context) {
        super(context);
    }

    /** Instance, void. */
    public void doTranslate() {
        AiWindowUtilsKt.startAiWindow(getContext(), mSegmentAdapter.getSelectedWords());
    }

    /**
     * The segmented words and the user's selection. The class name is this stand-in's own: the
     * hooks reach the adapter through the field and look up only getSelectedWords.
     */
    public static class SegmentAdapter {
        private String mSelectedWords;

        public void setSelectedWords(String words) {
            mSelectedWords = words;
        }

        /** Declared here, instance, returns String. */
        public String getSelectedWords() {
            return mSelectedWords;
        }
    }
}
