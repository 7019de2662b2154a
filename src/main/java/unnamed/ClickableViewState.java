/*
 * Holds everything one click on a view needs: fixed inputs set once by the constructor, and public
 * mutable fields recording a pending action and its outcome. The final fields never change after
 * construction, while the pending fields and the handled and blockReason fields start empty and
 * can be rewritten by any holder of the object. The class itself does no locking.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public final class ClickableViewState {
    public TransferResult pendingAction = null;
    public PixelBounds pendingTarget = null;
    public ProvidedValueHolder pendingHandler = null;
    public Intent pendingIntent = null;
    public boolean pendingFlag = false;
    public boolean handled = false;
    public String blockReason = null;
    public final Object owner;
    public final View view;
    public final Context context;
    public final View.OnClickListener clickListener;
    public final BooleanSupplier clickPolicy;
    public final boolean enabled;
    public final Consumer<String> interactionPolicy;

    public ClickableViewState(Object owner, View view, View.OnClickListener listener, BooleanSupplier policy, boolean z, Consumer<String> hook) {
        this.owner = owner;
        this.view = view;
        // The context is read once here, so the view must be non-null, or construction throws a
        // NullPointerException.
        this.context = view.getContext();
        this.clickListener = listener;
        this.clickPolicy = policy;
        this.enabled = z;
        this.interactionPolicy = hook;
    }
}
