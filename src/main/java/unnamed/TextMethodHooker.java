package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Method;

/**
 * PickController's hooker of the host's recognition requests ("recognition-text-<name>"): kind 1
 * the segmentation of a text (TextRecommendationUtils.getTextSegmentResponse,
 * ImageRecognition.processOcrResult), kind 2 the server recommendation
 * (TextRecommendationUtils.tryToGetRecommendation). A request of a channel the user switched off
 * is not made. The host task a request starts in a generation's scope is bound to that
 * generation, so its result reaches it (HookDispatcher4 kind 1); the gate waits for the
 * recommendation task of the generation.
 */
public final class TextMethodHooker implements XposedInterface.Hooker {
    public final PickController controller;
    public final Method method;
    public final int kind;

    public TextMethodHooker(PickController controller, Method method, int kind) {
        this.controller = controller;
        this.method = method;
        this.kind = kind;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) throws Throwable {
        PickController controller = this.controller;
        if (!controller.isContextSupported(chain.getArg(0))) return chain.proceed();
        if (PickerState.read((Context) chain.getArg(0)).switchedOff(kind == 2 ? CaptureSource.SERVER : CaptureSource.SEGMENT)) return null;
        Object result = chain.proceed();
        long epoch = controller.taskGate.scopeEpoch();
        try {
            Object task = (kind == 2 ? controller.recommendationTaskField : controller.segmentTaskField).get(null);
            if (epoch >= 0 && controller.taskGate.bind(task, epoch) && kind == 2 && task instanceof AsyncTask<?, ?, ?> request) {
                long requestId = controller.probeState.recommendationStarted(epoch);
                synchronized (controller.lock) {
                    controller.serverRequestId = requestId;
                }
                // The wait gives the server up to 10 s, the longest recognition delay.
                controller.awaitRecognition(epoch, requestId, request, SystemClock.elapsedRealtime() + 10_000L);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            controller.reportFailure(e);
        }
        return result;
    }
}
