package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The Lens panel's search field: the keyboard's search key searches. */
public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final LensPanel panel;

    public EditorActionHandler(LensPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
        panel.submitSearch();
        return true;
    }
}
