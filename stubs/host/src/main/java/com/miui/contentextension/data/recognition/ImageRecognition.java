// Stand-in for the host app's com.miui.contentextension.data.recognition.ImageRecognition: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.data.recognition;

import android.content.Context;
import android.graphics.Bitmap;

import com.miui.contentextension.App;

import io.reactivex.disposables.Disposable;
import kotlin.Pair;

/**
 * OCR of a picked image. doImageRecognize keeps its observer in mOcrDisposable; the observer is
 * the first anonymous class of this file (ImageRecognition$1, with onNext(kotlin.Pair) and
 * onError(Throwable)). There is no OCR engine here: a caller delivers the recognized text by
 * calling onNext with Pair(text, anything).
 */
public final class ImageRecognition {
    /** Static, typed io.reactivex.disposables.Disposable. */
    static Disposable mOcrDisposable;

    private ImageRecognition() {
    }

    /** Static, void. */
    public static void doImageRecognize(Bitmap bitmap) {
        if (mOcrDisposable != null) mOcrDisposable.dispose();
        mOcrDisposable = new Disposable() {
            private boolean disposed;

            public void onNext(Pair<String, ?> result) {
                if (!disposed) processOcrResult(App.getInstance(), result.getFirst());
            }

            public void onError(Throwable error) {
                dispose();
            }

            @Override
            public void dispose() {
                disposed = true;
            }

            @Override
            public boolean isDisposed() {
                return disposed;
            }
        };
    }

    /** Static, void: recognized text goes on like picked text. */
    public static void processOcrResult(Context context, String text) {
        if (text == null || text.isEmpty()) return;
        TextRecommendationUtils.getTextSegmentResponse(context, text, false);
        TextRecommendationUtils.tryToGetRecommendation(context, text, null);
    }
}
