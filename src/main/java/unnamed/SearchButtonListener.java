package unnamed;

import android.view.View;

/** Kind 0: the Lens panel's search button. */
public final class SearchButtonListener implements View.OnClickListener {
    public final LensPanel panel;
    public final int kind;

    public SearchButtonListener(LensPanel panel, int kind) {
        this.panel = panel;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        panel.submitSearch();
    }
}
