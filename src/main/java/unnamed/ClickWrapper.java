package unnamed;

import android.view.View;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * One gesture on a result card: variant 0 opens the card as the host does, variant 1 in a
 * freeform window. The host's own listener runs inside a result window session either way.
 */
public final class ClickWrapper implements View.OnClickListener {
    public final Object owner;
    public final View.OnClickListener listener;
    public final BooleanSupplier check;
    public final Consumer<String> hook;
    public final int variant;

    public ClickWrapper(Object owner, View.OnClickListener listener, BooleanSupplier check, Consumer<String> hook, int variant) {
        this.owner = owner;
        this.listener = listener;
        this.check = check;
        this.hook = hook;
        this.variant = variant;
    }

    @Override
    public void onClick(View view) {
        ResultWindowHooks.runSession(new ClickableViewState(owner, view, listener, check, variant == 1, hook));
    }
}
