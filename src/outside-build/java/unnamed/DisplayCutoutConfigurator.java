/*
 * Makes the window's content lay out into the display cutout by changing the cutout mode directly
 * on the attributes object the window returns.
 */
package unnamed;

import android.view.Window;

public class DisplayCutoutConfigurator extends WindowConfigurator {
	@Override
	public void apply(Window window) {
		// 1 = LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
		window.getAttributes().layoutInDisplayCutoutMode = 1;
	}
}
