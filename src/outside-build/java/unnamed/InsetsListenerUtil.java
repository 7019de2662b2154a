/*
 * Installs window-insets listeners on a view that shares its listener slot with an
 * insets-animation callback stored in a view tag.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public abstract class InsetsListenerUtil {
    public static void dispatchApplyInsets(WindowInsets windowInsets, View view) {
        // Hands the insets straight to the listener stored under the animation-callback tag.
        // Nothing happens when that tag is empty.
        View.OnApplyWindowInsetsListener onApplyWindowInsetsListener = (View.OnApplyWindowInsetsListener) view.getTag(R.id.tag_window_insets_animation_callback);
        if (onApplyWindowInsetsListener != null) {
            onApplyWindowInsetsListener.onApplyWindowInsets(view, windowInsets);
        }
    }

    public static void setInsetsListener(View view, final WindowInsetsListener windowInsetsListener) {
        InsetsDispatchListener listenerWrapper = null;
        if (windowInsetsListener != null) {
            listenerWrapper = new InsetsDispatchListener(view, windowInsetsListener);
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // Below API 30, the wrapper is also kept under its own tag, and a null listener stores
        // null there.
        if (sdkInt < 30) {
            view.setTag(R.id.tag_on_apply_window_listener, listenerWrapper);
        }

        // While the compat-dispatch tag is set, the view's platform listener is left untouched.
        if (view.getTag(R.id.tag_compat_insets_dispatch) != null) {
            return;
        }
        if (listenerWrapper != null) {
            view.setOnApplyWindowInsetsListener(listenerWrapper);
        } else {
            // Clearing falls back to the animation callback's listener, or null if there is none.
            view.setOnApplyWindowInsetsListener((View.OnApplyWindowInsetsListener) view.getTag(R.id.tag_window_insets_animation_callback));
        }
    }
}
