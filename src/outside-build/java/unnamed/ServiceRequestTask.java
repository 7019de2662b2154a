/*
 * Runs one stage of an assist capture request against its controller, chosen by mode: 0 sends the
 * request, 1 discards it, and any other value enforces the timeout. Each stage checks under the
 * controller's suppressed lock that the request is still the pending one before acting. After
 * marking the request as sent, mode 0 schedules the mode 2 check two seconds later.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

public final class ServiceRequestTask implements Runnable {
    public final int mode;
    public final AssistCaptureController manager;
    public final AssistRequest request;

    public ServiceRequestTask(AssistCaptureController assistCaptureController, AssistRequest assistRequest, int i) {
        this.mode = i;
        this.manager = assistCaptureController;
        this.request = assistRequest;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                AssistCaptureController controller = this.manager;
                AssistRequest request = this.request;
                synchronized (controller.suppressed) {
                    // Returns early when another request has replaced this one, when this one was
                    // already sent, or when isStillValid rejects it.
                    if (controller.pending != request || request.requested || !controller.isStillValid(request)) {
                        return;
                    }
                }
                try {
                    ((CaptureRequester) controller.source).retryWithFallback(request.target);
                    synchronized (controller.suppressed) {
                        if (controller.pending != request || !controller.isStillValid(request)) {
                            return;
                        }
                        request.requested = true;
                        request.graceUntil = SystemClock.elapsedRealtime() + 2000;
                        // The deadline is 30 s after creation but never more than 30 s from now.
                        // For example, createdAt 1000 and now 5000 give min(31000, 35000) = 31000.
                        request.deadline = Math.min(request.createdAt + 30000, SystemClock.elapsedRealtime() + 30000);
                    }
                    ((Handler) controller.handler).postDelayed(new ServiceRequestTask(controller, request, 2), 2000L);
                    if (request.assistAllowed.getAsBoolean()) {
                        // A false return completes the capture as unavailable; a true return only
                        // logs the stage, and the result arrives later through ResultConsumer.
                        if (!((CaptureRequester) controller.sink).requestAssistContext(request.target, new ResultConsumer(4, controller, request))) {
                            controller.completeCapture(request, BoundedTextList.EMPTY, "unavailable");
                        } else {
                            controller.logAssistStage("requested");
                        }
                    }
                    return;
                } catch (ReflectiveOperationException | RuntimeException e) {
                    controller.completeCapture(request, BoundedTextList.EMPTY, "unavailable");
                    return;
                }
            case 1:
                AssistCaptureController controller2 = this.manager;
                AssistRequest request2 = this.request;
                synchronized (controller2.suppressed) {
                    request2.state = BoundedTextList.EMPTY;
                    if (controller2.pending == request2) {
                        controller2.pending = null;
                    }
                }
                return;
            default:
                AssistCaptureController controller3 = this.manager;
                AssistRequest request3 = this.request;
                synchronized (controller3.suppressed) {
                    // Requests that were replaced or already completed are left alone;
                    // completeCapture runs only after the lock is released.
                    if (controller3.pending != request3 || request3.completed) {
                        return;
                    }
                }
                controller3.completeCapture(request3, BoundedTextList.EMPTY, "timeout");
                return;
        }
    }
}
