/*
 * Declares one callback that takes a View with its InsetsCompat and returns an InsetsCompat.
 */
package unnamed;

import android.view.View;

public interface WindowInsetsListener {
    InsetsCompat onApplyWindowInsets(View view, InsetsCompat insets);
}
