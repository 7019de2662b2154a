/*
 * Further getAsBoolean branches. Kind 1 reports whether the recognizer holds any cards. Kind 2
 * reports whether the controller is closed or the calling thread is interrupted. Any other kind
 * asks ScopeCaptureBridge whether the target's session is current.
 */
package unnamed;

import java.util.function.BooleanSupplier;

// The rest of SwitchBooleanSupplier.getAsBoolean(): kinds 1 to 3. Kind 0 is built in
// src/main/java/unnamed/SwitchBooleanSupplier.java.
final class SwitchBooleanSupplier {
    public final boolean getAsBoolean() {
        boolean result = false;
        switch (kind) {
            case 1:
                ScopeRecognizer recognizer = (ScopeRecognizer) target;
                return !recognizer.snapshotCards().isEmpty();
            case 2:
                PageController controller = (PageController) target;
                // closed is read under the controller's lock so the check sees the value written
                // by the thread that closed it.
                synchronized (controller.lock) {
                    if (!controller.closed && !Thread.currentThread().isInterrupted()) {
                        result = false;
                    } else {
                        result = true;
                    }
                }
                return result;
            default:
                return ScopeCaptureBridge.isSessionCurrent((ScopeCaptureBridge) target);
        }
    }
}
