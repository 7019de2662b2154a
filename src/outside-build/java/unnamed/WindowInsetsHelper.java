/*
 * Sets or clears light status bars. Mask 8 is APPEARANCE_LIGHT_STATUS_BARS, so passing 8 turns it
 * on and 0 turns it off.
 */
package unnamed;

import android.view.WindowInsetsController;

public abstract class WindowInsetsHelper {
    public static void setLightStatusBars(WindowInsetsController windowInsetsController, int i) {
        windowInsetsController.setSystemBarsAppearance(i, 8);
    }
}
