/*
 * Holds a single View reference in a final field, with no behavior of its own.
 */
package unnamed;

import android.view.View;

public final class ViewWrapper {

    public final View view;

    public ViewWrapper(View view) {
        this.view = view;
    }
}
