package unnamed;

import android.view.View;

/** The Lens panel's search field: typing into it expands the sheet. */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final LensPanel panel;

    public FocusChangeListener(LensPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && panel.resultDialog != null) panel.resultDialog.animateBetweenStates(true);
    }
}
