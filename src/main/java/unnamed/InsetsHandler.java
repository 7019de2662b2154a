package unnamed;

import android.view.View;
import android.view.WindowInsets;

/** The Lens result sheet keeps clear of the system bars and the keyboard. */
public final class InsetsHandler implements View.OnApplyWindowInsetsListener {
    public final ImageBottomSheet sheet;

    public InsetsHandler(ImageBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        android.graphics.Insets bars = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.ime());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return WindowInsets.CONSUMED;
    }
}
