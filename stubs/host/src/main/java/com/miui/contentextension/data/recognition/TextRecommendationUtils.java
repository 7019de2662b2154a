// Stand-in for the host app's com.miui.contentextension.data.recognition.TextRecommendationUtils: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.data.recognition;

import android.content.Context;
import android.os.AsyncTask;

import com.miui.contentextension.text.RecommendationMonitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Text segmentation and recommendation requests, each an AsyncTask kept in a static field. The
 * segment task is the first anonymous class of this file (TextRecommendationUtils$1,
 * onPostExecute(ArrayList)), the recommendation task the second ($2, onPostExecute(String)).
 * There is no server here: segmentation splits on white space and a recommendation request
 * yields no cards.
 */
public final class TextRecommendationUtils {
    /** Static, an AsyncTask. */
    static AsyncTask<Void, Void, ArrayList<String>> sLastSegmentTask;
    /** Static, an AsyncTask. */
    static AsyncTask<Void, Void, String> sLastRecommendationTask;
    /** Static boolean: a passage is being segmented. */
    static boolean sIsSegmentingPassage;

    private TextRecommendationUtils() {
    }

    /** Static, void. */
    public static void getTextSegmentResponse(Context context, String text, boolean passage) {
        sIsSegmentingPassage = passage;
        AsyncTask<Void, Void, ArrayList<String>> task = new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            protected ArrayList<String> doInBackground(Void... unused) {
                return new ArrayList<>(parseWordListFormServer(text));
            }

            @Override
            protected void onPostExecute(ArrayList<String> segments) {
                sIsSegmentingPassage = false;
                RecommendationMonitor.onSegmentReady(segments, passage);
            }
        };
        sLastSegmentTask = task;
        task.execute();
    }

    /** Static, void. */
    public static void tryToGetRecommendation(Context context, String text, String packageName) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... unused) {
                return null; // the host's server answer; none here
            }

            @Override
            protected void onPostExecute(String response) {
                // The host parses the answer into TextRecommendationInfo cards.
                RecommendationMonitor.onDetailReady(new ArrayList<>());
            }
        };
        sLastRecommendationTask = task;
        task.execute();
    }

    /** Static, returns a List: the words of a segmentation answer. */
    public static List<String> parseWordListFormServer(String response) {
        if (response == null || response.isBlank()) return new ArrayList<>();
        return new ArrayList<>(Arrays.asList(response.trim().split("\\s+")));
    }
}
