/*
 * A bare View that runs the given DragDeliveryTask on every configuration change it receives; a
 * null Configuration throws before the task runs.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

public final class ConfigChangeView extends View {
    public final DragDeliveryTask callback;
    
    public ConfigChangeView(final DragDeliveryTask callback, final Context context) {
        super(context);
        this.callback = callback;
    }
    
    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        newConfig.getClass();
        callback.run();
    }
}
