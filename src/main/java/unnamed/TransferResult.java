package unnamed;

import android.content.Intent;

/**
 * The target a result card waits for while the bridge thaws it (ClickableViewState.pendingAction).
 */
public final class TransferResult {
    public final Intent target;

    public TransferResult(Intent target) {
        this.target = target;
    }
}
