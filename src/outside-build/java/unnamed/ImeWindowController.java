/*
 * Routes IME show and hide requests through the attached view. hide uses the insets controller and
 * falls back to the superclass only when there is none. show calls the controller when one exists
 * and then always calls the superclass.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shows and hides the soft keyboard through the view's WindowInsetsController
 * when one is available.
 */
public final class ImeWindowController extends ExecutorDispatcher {
    public View view;

    public ImeWindowController(int i, Object currentInsets) {
        super(i, currentInsets);
    }

    @Override
    public final void hide() {
        View view = this.view;
        WindowInsetsController controller = view != null ? view.getWindowInsetsController() : null;
        if (controller != null) {
            AtomicBoolean changed = new AtomicBoolean(false);
            InsetsChangeListener listener = new InsetsChangeListener(changed);
            controller.addOnControllableInsetsChangedListener(listener);
            // If the listener has not set the flag once it is registered, the keyboard is also
            // hidden through InputMethodManager with no flags, before the controller hide.
            if (!changed.get() && view != null) {
                Object service = view.getContext().getSystemService("input_method");
                ((InputMethodManager) service).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            controller.removeOnControllableInsetsChangedListener(listener);
            controller.hide(WindowInsets.Type.ime());
        } else {
            super.hide();
        }
    }

    @Override
    public final void show() {
        View view = this.view;
        // Below API level 33 the input method manager is queried before showing.
        if (view != null && Build.VERSION.SDK_INT < 33) {
            Object service = view.getContext().getSystemService("input_method");
            ((InputMethodManager) service).isActive();
        }
        WindowInsetsController controller = view != null ? view.getWindowInsetsController() : null;
        if (controller != null) {
            controller.show(WindowInsets.Type.ime());
        }
        super.show();
    }
}
