/*
 * Pointer-input handler that runs ErrorLogger.detectGestures with its CallbackHandler for the
 * given scope and job. Both kind branches take the same path. The result is the suspension marker
 * while detection is suspended and Unit once it completes.
 */
package unnamed;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

public final class PointerHandler implements PointerInputEventHandler {
    public final int kind;
    public final CallbackHandler block;

    public PointerHandler(CallbackHandler callbackHandler, int i) {
        this.kind = i;
        this.block = callbackHandler;
    }

    @Override
    public final Object invoke(PointerScope pointerScope, Job job) {
        Object n;
        int i = this.kind;
        Object block = Unit.INSTANCE;
        CallbackHandler launcher = this.block;
        switch (i) {
            case 0:
                n = ErrorLogger.detectGestures(pointerScope, launcher, job);
                // Returning COROUTINE_SUSPENDED lets the caller resume later; any other result
                // from detection is replaced by Unit.
                if (n == CoroutineSuspended.COROUTINE_SUSPENDED) {
                    block = n;
                }
                return block;
            default:
                n = ErrorLogger.detectGestures(pointerScope, launcher, job);
                if (n == CoroutineSuspended.COROUTINE_SUSPENDED) {
                    block = n;
                }
                return block;
        }
    }
}
