/*
 * Handles a back press on the Lens result sheet. getAsBoolean returns true when it used the press:
 * it steps the result web view back through its history, or, if there is no history, it clears the
 * status views and resets the search state and controls.
 */
package unnamed;

import java.util.function.BooleanSupplier;

/**
 * Only kind 0 (the Lens result sheet's back press) is built; kinds 1 to 3 stay in
 * src/outside-build/java/unnamed/SwitchBooleanSupplier.java with the recognition, settings and scope
 * capture jobs.
 */
public final class SwitchBooleanSupplier implements BooleanSupplier {
    public final int kind;
    public final Object target;

    public SwitchBooleanSupplier(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean getAsBoolean() {
        boolean result = false;
        switch (kind) {
            case 0:
                LensPanel panel = (LensPanel) target;
                // A null statusLayout means no result sheet is showing, so nothing changes and
                // false is returned.
                if (panel.statusLayout != null) {
                    if (panel.resultWebView == null || !panel.resultWebView.canGoBack()) {
                        panel.clearStatusViews();
                        // searchPending is cleared before the button and search UI are refreshed,
                        // so both redraw in the idle state.
                        panel.searchPending = false;
                        panel.refreshSearchButton();
                        panel.updateSearchUi();
                    } else {
                        panel.resultWebView.goBack();
                    }
                    result = true;
                }
                return result;
            default:
                throw new UnsupportedOperationException("kind " + kind);
        }
    }
}
