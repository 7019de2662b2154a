package unnamed;

import android.content.Context;

import io.github.quadarex.taplusbridge.hook.RecognitionEpochs;

/**
 * What a mixed scope capture brought, run once in its generation's scope
 * (PickController.dispatchRecognition): its link becomes a card of the generation, and its page
 * text is recognized as the host recognizes picked text.
 */
public final class RecognitionDispatch implements RecognitionEpochs.Call<Object> {
    public final PickController controller;
    public final String text;
    public final Context context;
    public final String linkUrl;

    public RecognitionDispatch(PickController controller, String text, Context context, String linkUrl) {
        this.controller = controller;
        this.text = text;
        this.context = context;
        this.linkUrl = linkUrl;
    }

    @Override
    public Object run() throws Throwable {
        if (linkUrl != null) controller.hostBridge.addProbe(linkUrl);
        if (text != null && !text.isEmpty()) {
            controller.segmentTextMethod.invoke(null, context, text, false);
            controller.recommendationMethod.invoke(null, context, text, controller.getScopeIdentity());
        }
        controller.notifySegmentsChanged();
        return null;
    }
}
