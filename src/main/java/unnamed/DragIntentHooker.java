package unnamed;

import android.content.Context;
import android.content.Intent;

import io.github.libxposed.api.XposedInterface;

/**
 * Kind 0 inspects intents passed to a Context method. Any other kind gates a call on the current
 * drag request. Only the DRAG_ACTION part of kind 0 is built; the long-press drag's
 * PREPARE_LONG_PRESS_DRAG part and the other kind stay in
 * src/outside-build/java/unnamed/DragIntentHooker.java with the long-press drag gestures.
 */
public final class DragIntentHooker implements XposedInterface.Hooker {

    public final BridgeContext owner;
    public final int kind;

    public DragIntentHooker(BridgeContext o, int i) {
        this.kind = i;
        this.owner = o;
    }

    public final Object intercept(XposedInterface.Chain chain) {
        try {
            switch (this.kind) {
                case 0: {
                    BridgeContext calculator = this.owner;
                    // The original call always runs first, and its result is returned unchanged
                    // whatever the intent holds.
                    Object proceed = chain.proceed();
                    Object thisObject = chain.getThisObject();

                    if (thisObject instanceof Context) {
                        Context context = (Context) thisObject;
                        Object arg = chain.getArg(0);
                        if (arg instanceof Intent) {
                            Intent intent = (Intent) arg;
                            if ("io.github.quadarex.taplusbridge.DRAG_ACTION".equals(intent.getAction())) {
                                String token = intent.getStringExtra("drag_token");

                                // Only tokens of exactly 43 letters, digits, '_' or '-' are acted
                                // on. Anything else is ignored without error.
                                if (token != null && token.matches("[A-Za-z0-9_-]{43}")) {
                                    Object target = chain.getThisObject();
                                    // Each drag start takes a new generation number, which is
                                    // handed to the task, so an older drag still being taken is
                                    // dropped.
                                    long incrementAndGet = calculator.dragGeneration.incrementAndGet();

                                    calculator.dragExecutor.execute(new DragStartTask(calculator, context, target, token, incrementAndGet, 0));
                                }
                            }
                        }
                    }
                    return proceed;
                }
                default:
                    throw new UnsupportedOperationException("kind " + kind);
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
