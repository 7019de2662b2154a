/*
 * Routes a click to the owning ImageBottomSheet: action 0 dismisses the sheet, and any other value
 * runs the lens launcher.
 */
package unnamed;

import android.view.View;

public final class ViewClickHandler implements View.OnClickListener {

    public final int action;
    public final ImageBottomSheet owner;

    @Override
    public void onClick(View view) {
        int action = this.action;
        ImageBottomSheet owner = this.owner;
        if(action != 0) {
            // The launcher runs only while the original-page button is enabled and a launcher is
            // set; otherwise the click does nothing.
            if(owner.originalPageButton.isEnabled()) {
                LensLauncher lensLauncher = owner.launcher;
                if(lensLauncher != null) {
                    lensLauncher.run();
                }
            }
        }
        else {
            owner.dismissSheet();
        }
    }

    public ViewClickHandler(ImageBottomSheet owner, int action) {
        super();
        this.action = action;
        this.owner = owner;
    }
}
