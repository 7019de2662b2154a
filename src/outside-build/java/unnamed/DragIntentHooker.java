package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;

// The rest of DragIntentHooker: the long-press drag's part of kind 0 (PREPARE_LONG_PRESS_DRAG,
// which DragPrepareTask sends from system_server's long-press gestures, and the active request it
// replaces) and the other kind, which gates a call on the current drag request. Its owner was the
// other generation's DelayCalculator; the DRAG_ACTION part is built in
// src/main/java/unnamed/DragIntentHooker.java with BridgeContext as its owner.
final class DragIntentHooker {
    public final Object intercept(XposedInterface.Chain chain) {
                            if ("io.github.sampledev.taplusbridge.DRAG_ACTION".equals(intent.getAction()) || "io.github.sampledev.taplusbridge.PREPARE_LONG_PRESS_DRAG".equals(
                                    intent.getAction())) {
                                    if ("io.github.sampledev.taplusbridge.PREPARE_LONG_PRESS_DRAG".equals(intent.getAction())) {
                                        BitmapUtil bitmapUtil = calculator.prepareHandler;
                                        bitmapUtil.getClass();
                                        if (target != null && BitmapUtil.acceptsToken(token)) {
                                            bitmapUtil.executor.execute(new DispatchTask3(bitmapUtil, context, target, token, 4));
                                        }
                                    } else {
                                        // Each drag start takes a new generation number, which is
                                        // handed to the task, and any active request is dropped
                                        // before the task is queued.
                                        calculator.activeRequest = null;
                                    }
                default: {
                    TrackedRequest trackedRequest = this.owner.activeRequest;

                    InterpolatorWrapper interpolatorWrapper = this.owner.payloadSource;

                    // The call passes straight through only when the tracked request's payload is
                    // the very object the payload source returns now. Otherwise the request is
                    // dropped and the generation bumped.
                    if (trackedRequest == null || interpolatorWrapper.get(null) != trackedRequest.payload) {
                        owner.activeRequest = null;
                        owner.dragGeneration.incrementAndGet();

                        Object thisObject = chain.getThisObject();
                        if (thisObject instanceof Context) {
                            // Skip the call while the bridge reports an active drag.
                            BaseBundle bundle = BridgeConnector.sendRequest((Context) thisObject, Bundle.EMPTY, "drag_active").bundle;
                            // A missing reply bundle counts as inactive, so the call proceeds.
                            if (bundle != null && bundle.getBoolean("active")) {
                                // Returning null skips the original method entirely.
                                return null;
                            }
                        }

                        Object proceed2 = chain.proceed();
                        return proceed2;
                    } else {
                        Object proceed2 = chain.proceed();
                        return proceed2;
                    }
                }
            }
    }
}
