/*
 * Menu-item click handler that fires a RemoteAction's PendingIntent through UiHelpers and returns
 * true, so the click counts as handled.
 */
package unnamed;

import android.app.RemoteAction;
import android.view.MenuItem;

public final class RemoteActionClickListener implements MenuItem.OnMenuItemClickListener {
    public final RemoteAction action;

    public RemoteActionClickListener(RemoteAction action) {
        this.action = action;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        UiHelpers.sendPendingIntent(this.action.getActionIntent());
        return true;
    }
}
