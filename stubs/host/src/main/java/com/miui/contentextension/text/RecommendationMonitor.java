// Stand-in for the host app's com.miui.contentextension.text.RecommendationMonitor: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.text;

import com.miui.contentextension.data.recognition.TextRecommendationInfo;

import java.util.ArrayList;

/** Where recognition results arrive; the host shows them, the stand-in does nothing with them. */
public final class RecommendationMonitor {
    private RecommendationMonitor() {
    }

    /** Static, void: the recommendation cards are ready. */
    public static void onDetailReady(ArrayList<TextRecommendationInfo> infos) {
    }

    /** Static, void: the segmented words are ready. */
    public static void onSegmentReady(ArrayList<String> segments, boolean passage) {
    }
}
