/*
 * Switches light system bar appearance on or off for one window, using the window and the
 * WindowInsetsController it held at construction.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public class InsetsControllerImpl extends InsetsControllerBase {
    public final WindowInsetsController controller;
    public final Window window;

    public InsetsControllerImpl(Window window) {
        // window must be non-null, because its insets controller is read straight away.
        WindowInsetsController insetsController = window.getInsetsController();
        this.controller = insetsController;
        this.window = window;
    }

    @Override
    public void setLightStatusBar(boolean darkColor) {
        applyAppearance(16, 16, darkColor);
    }

    @Override
    public void setLightNavigationBar(boolean darkColor) {
        applyAppearance(8192, 8, darkColor);
    }

    // Uses the legacy decor view flags when a window is set, otherwise the insets controller
    public final void applyAppearance(int decorFlag, int barFlag, boolean darkColor) {
        Window window = this.window;
        if (window != null) {
            if (darkColor) {
                View decorView = window.getDecorView();
                // ORs the bit into the current flags and leaves the others intact, so 0x4 | 16
                // gives 0x14.
                decorView.setSystemUiVisibility(decorFlag | decorView.getSystemUiVisibility());
                return;
            }
            View decorView2 = window.getDecorView();
            // Clears only this bit with AND-NOT, so 0x14 & ~16 gives 0x4.
            decorView2.setSystemUiVisibility(~decorFlag & decorView2.getSystemUiVisibility());
            return;
        }
        if (darkColor) {
            // Passing the flag as both the value and the mask turns on just that appearance bit.
            this.controller.setSystemBarsAppearance(barFlag, barFlag);
        } else {
            InsetsApiHelper.clearSystemBarsAppearance(this.controller, barFlag);
        }
    }
}
