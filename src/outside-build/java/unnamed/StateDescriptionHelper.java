package unnamed;

import android.view.View;

public abstract class StateDescriptionHelper {
    /**
     * Calls View.getStateDescription, which exists only on API level 30 and above.
     */
    public static CharSequence getStateDescription(View view) {
        return view.getStateDescription();
    }
}
