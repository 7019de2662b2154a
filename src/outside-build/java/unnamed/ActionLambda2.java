/*
 * Packs five small actions into one Callable2, picked by variant, and each one acts on target with
 * the captured flag and returns Unit. Variants 1 and 2 run only when flag is true: one calls
 * target, the other emits Unit to its event sink. Variant 0, variant 3 and the default pass the
 * negated flag on: to a stored callback, to the window bar appearance, or to a ToggleTarget.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;

import io.github.quadarex.taplusbridge.ui.MainActivity;

public final class ActionLambda2 implements Callable2 {
    /**
     * Picks the branch in call; any value outside 0 to 3 runs the default branch, which casts
     * target to ToggleTarget.
     */
    public final int variant;
    public final boolean flag;
    public final Object target;

    public ActionLambda2(Object obj, boolean z, int i) {
        this.variant = i;
        this.target = obj;
        this.flag = z;
    }

    @Override
    public final Object call() {
        int variant = this.variant;
        Unit unit = Unit.INSTANCE;
        boolean flag = this.flag;
        Object target = this.target;
        switch (variant) {
            case 0:
                // The state holds a nullable callback; when it is null, variant 0 does nothing.
                ValueFunction valueFunction = (ValueFunction) ((MutableState) target).getValue();
                if (valueFunction != null) {
                    valueFunction.invoke(Boolean.valueOf(!flag));
                }
                return unit;
            case 1:
                if (flag) {
                    ((Callable2) target).call();
                }
                return unit;
            case 2:
                if (flag) {
                    EventSink sink = ((EventHolder) target).events();
                    if (sink != null) {
                        ((EventChannel) sink).emit(unit);
                    }
                }
                return unit;
            case 3:
                // Any context other than MainActivity leaves the bar appearance unchanged.
                Context context = (Context) target;
                Activity activity = null;
                if (context instanceof MainActivity) {
                    activity = (MainActivity) context;
                }
                if (activity != null) {
                    Window window = activity.getWindow();
                    // Make sure the decor view has been created.
                    activity.getWindow().getDecorView();
                    int sdk = Build.VERSION.SDK_INT;
                    UiCompat controller;
                    // SDK 35 and up, SDK 30 to 34, and SDK below 30 each get their own controller;
                    // SDK 33, for example, takes the middle branch.
                    if (sdk >= 35) {
                        controller = new WindowInsetsControllerCompat35(window);
                    } else if (sdk >= 30) {
                        controller = new WindowInsetsControllerCompat28(window);
                    } else {
                        controller = new WindowInsetsControllerCompatLegacy(window);
                    }
                    // Light-bar appearance is the inverse of flag and is applied the same way to
                    // the status and navigation bars.
                    boolean light = !flag;
                    controller.setLightStatusBars(light);
                    controller.setLightNavigationBars(light);
                }
                return unit;
            default:
                ((ToggleTarget) target).set(!flag);
                return unit;
        }
    }

    /**
     * Sets the same three fields as the first constructor, with the flag and target arguments in
     * swapped order.
     */
    public ActionLambda2(boolean z, Object obj, int i) {
        this.variant = i;
        this.flag = z;
        this.target = obj;
    }
}
