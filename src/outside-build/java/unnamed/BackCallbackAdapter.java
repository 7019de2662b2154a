/*
 * Adapts the platform back callback to this code's handlers. Kind 0 invokes a Callable2 target and
 * skips a null one, and any other kind calls handle() on a BackAction target.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackCallbackAdapter implements OnBackInvokedCallback {
    public final int kind;
    public final Object target;

    public BackCallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onBackInvoked() {
        switch (kind) {
            case 0:
                Callable2 callback = (Callable2) target;
                if (callback != null) {
                    callback.invoke();
                }
                break;
            default:
                BackAction action = (BackAction) target;
                action.handle();
                break;
        }
    }
}
