package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;

import io.github.libxposed.api.XposedInterface;

/**
 * Kind 0 inspects intents passed to a Context method. Any other kind gates a call on the current
 * drag request.
 */
public final class DragIntentHooker implements XposedInterface.Hooker {

    public final DelayCalculator owner;
    public final int kind;

    public DragIntentHooker(DelayCalculator o, int i) {
        this.kind = i;
        this.owner = o;
    }

    public final Object intercept(XposedInterface.Chain chain) {
        try {
            switch (this.kind) {
                case 0: {
                    DelayCalculator calculator = this.owner;
                    // The original call always runs first, and its result is returned unchanged
                    // whatever the intent holds.
                    Object proceed = chain.proceed();
                    Object thisObject = chain.getThisObject();

                    if (thisObject instanceof Context) {
                        Context context = (Context) thisObject;
                        Object arg = chain.getArg(0);
                        if (arg instanceof Intent) {
                            Intent intent = (Intent) arg;
                            if ("io.github.sampledev.taplusbridge.DRAG_ACTION".equals(intent.getAction()) || "io.github.sampledev.taplusbridge.PREPARE_LONG_PRESS_DRAG".equals(
                                    intent.getAction())) {
                                String token = intent.getStringExtra("drag_token");

                                // Only tokens of exactly 43 letters, digits, '_' or '-' are acted
                                // on. Anything else is ignored without error.
                                if (token != null && token.matches("[A-Za-z0-9_-]{43}")) {
                                    Object target = chain.getThisObject();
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
                                        long incrementAndGet = calculator.dragGeneration.incrementAndGet();
                                        calculator.activeRequest = null;

                                        calculator.dragExecutor.execute(new DragStartTask(calculator, context, target, token, incrementAndGet, 0));
                                    }
                                }
                            }
                        }
                    }
                    return proceed;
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
        } catch (Throwable undeclared) {
            // Checked exceptions from proceed are rethrown unchanged, not wrapped.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
