package unnamed;

import android.view.View;

import java.util.function.BooleanSupplier;

/** Kind 2: a tap on a result card reaches its gesture wrapper only while the check passes. */
public final class ClickDispatch implements View.OnClickListener {
    public final int kind;
    public final BooleanSupplier check;
    public final View.OnClickListener wrapper;

    public ClickDispatch(int kind, BooleanSupplier check, View.OnClickListener wrapper) {
        this.kind = kind;
        this.check = check;
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(View view) {
        if (check.getAsBoolean()) wrapper.onClick(view);
    }
}
