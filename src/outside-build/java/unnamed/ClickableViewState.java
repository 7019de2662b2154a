package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Fixed inputs of one click plus the pending action, target, handler and intent, which stay null
 * until set.
 */
public final class ClickableViewState {
    public PendingAction pendingAction = null;
    public ClickTarget pendingTarget = null;
    public ClickHandler pendingHandler = null;
    public Intent pendingIntent = null;
    public boolean pendingFlag = false;
    public boolean handled = false;
    public final Object owner;
    public final View view;
    public final Context context;
    public final View.OnClickListener clickListener;
    public final ConditionalCheck clickPolicy;
    public final boolean enabled;
    public final ClickHook interactionPolicy;

    public ClickableViewState(Object owner, View view, View.OnClickListener listener, ConditionalCheck policy, boolean z, ClickHook hook) {
        this.owner = owner;
        this.view = view;
        // Context is read once here, so view must be non-null.
        this.context = view.getContext();
        this.clickListener = listener;
        this.clickPolicy = policy;
        this.enabled = z;
        this.interactionPolicy = hook;
    }
}
