package unnamed;

import android.view.View;

/** Kind 1: a match-mode tab of the Lens panel selects its mode and searches in it. */
public final class ModeTabListener implements View.OnClickListener {
    public final int kind;
    public final LensPanel panel;
    public final String mode;

    public ModeTabListener(int kind, LensPanel panel, String mode) {
        this.kind = kind;
        this.panel = panel;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        panel.searchMode = mode;
        panel.updateSearchUi();
        panel.submitSearch();
    }
}
