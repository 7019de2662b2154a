/*
 * Insets controller whose two light-bar setters pass a fixed bit or 0 through separate helpers: 16
 * for the status bar, 8 for the navigation bar.
 */
package unnamed;

import android.view.Window;

public final class FlagWindowController extends InsetsControllerImpl {
    public FlagWindowController(Window window) {
        super(window);
    }

    @Override
    public void setLightStatusBar(boolean lightStatusBar) {
        WindowFlagsHelper.applyFlags(this.controller, lightStatusBar ? 16 : 0);
    }

    @Override
    public void setLightNavigationBar(boolean lightNavigationBar) {
        WindowInsetsHelper.applySystemBarsAppearance(this.controller, lightNavigationBar ? 8 : 0);
    }
}
