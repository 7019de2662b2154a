package unnamed;

import java.util.function.BooleanSupplier;

public final class SwitchBooleanSupplier implements BooleanSupplier {
    public final int kind;
    public final Object target;

    public SwitchBooleanSupplier(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The result is true when the condition holds or, for kind 0, when the back press was handled.
     */
    @Override
    public final boolean getAsBoolean() {
        boolean result = false;
        switch (kind) {
            // Back is consumed only while the status layout exists. Web history is walked first,
            // then status views close and search state resets.
            case 0:
                LensPanel panel = (LensPanel) target;
                if (panel.statusLayout != null) {
                    if (panel.resultWebView == null || !panel.resultWebView.canGoBack()) {
                        panel.clearStatusViews();
                        panel.searchPending = false;
                        panel.refreshSearchButton();
                        panel.updateSearchUi();
                    } else {
                        panel.resultWebView.goBack();
                    }
                    result = true;
                }
                return result;
            case 1:
                ScopeRecognizer recognizer = (ScopeRecognizer) target;
                // The result is true while any recognized card exists.
                return !recognizer.snapshotCards().isEmpty();
            case 2:
                PageController controller = (PageController) target;
                // The result is true once the controller is closed or the current thread is
                // interrupted, and closed is read under the lock.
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
