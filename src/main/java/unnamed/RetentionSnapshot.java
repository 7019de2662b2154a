package unnamed;

import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * A recognition menu the host shows (RecognitionRetention): its service, float view, catcher
 * result, views and window parameters, held weakly, the app and activity it came from, since when
 * it is shown (elapsedRealtime), and whether an echo already kept it.
 */
public final class RetentionSnapshot {
    public final WeakReference<Object> serviceRef;
    public final WeakReference<Object> splashViewRef;
    public final WeakReference<Object> catcherResultRef;
    public final WeakReference<View> mainViewRef;
    public final WeakReference<View> recognitionCardRef;
    public final WeakReference<WindowManager.LayoutParams> layoutParamsRef;
    public final String injectorPackage;
    public final String injectorActivity;
    public final long retainedSince;
    public boolean consumed;

    public RetentionSnapshot(Object service, Object splashView, Object catcherResult, View mainView, View recognitionCard,
            WindowManager.LayoutParams layoutParams, String injectorPackage, String injectorActivity, long retainedSince) {
        this.serviceRef = new WeakReference<>(service);
        this.splashViewRef = new WeakReference<>(splashView);
        this.catcherResultRef = new WeakReference<>(catcherResult);
        this.mainViewRef = new WeakReference<>(mainView);
        this.recognitionCardRef = new WeakReference<>(recognitionCard);
        this.layoutParamsRef = new WeakReference<>(layoutParams);
        this.injectorPackage = injectorPackage;
        this.injectorActivity = injectorActivity;
        this.retainedSince = retainedSince;
    }
}
