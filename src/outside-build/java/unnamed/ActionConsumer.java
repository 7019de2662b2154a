/*
 * Holds the remaining branches of the same opcode-dispatch Consumer. Cases 4 and 5 are picker
 * callbacks: each hides a visibility state, passes on the picked value and calls a completion
 * callback. The default case visits one window per accept and looks for a shown input method
 * window. Its shared state is two one-element arrays, a boolean for the result and an exception
 * slot for the first reflection error. Once either one is set, later accepts skip the window.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * Behaviour is chosen by opcode. Each case casts first, second, third and the accepted argument to
 * the types that opcode expects, so an instance built with the wrong opcode fails with
 * ClassCastException inside accept.
 *
 * Opcodes 0, 1 and 3 (the choice dialogs) and 2 (the host's source scope receiver) are built in
 * src/main/java/unnamed/ActionConsumer.java.
 */
public final class ActionConsumer implements Consumer {
    public final int opcode;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The same swapped order as the class in src/main: object2 goes into third and object3 into
     * second.
     */
    public ActionConsumer(Object object, Object object2, Object object3, int n) {
        this.opcode = n;
        this.first = object;
        this.third = object2;
        this.second = object3;
    }

    @Override
    public final void accept(Object object) {
        int opcode = this.opcode;
        int index = 0;
        Object second = this.second;
        Object third = this.third;
        Object first = this.first;
        switch (opcode) {
            case 4:
                {
                    Callable2 onDone = (Callable2) first;
                    ObservableState visible = (ObservableState) third;
                    ObservableState selection = (ObservableState) second;
                    PickResult result = (PickResult) object;
                    // Case 4 hides the view first, then stores the picked value, then calls
                    // onDone.
                    visible.setValue(Boolean.FALSE);
                    selection.setValue(result.value);
                    onDone.call();
                    return;
                }
            case 5:
                {
                    Callable2 onDone = (Callable2) first;
                    ContentBuilder onPicked = (ContentBuilder) third;
                    ObservableState visible = (ObservableState) second;
                    AppEntry entry = (AppEntry) object;
                    // Case 5 calls onDone before onPicked, so the completion callback runs before
                    // the package name is handed on.
                    visible.setValue(Boolean.FALSE);
                    onDone.call();
                    String packageName = entry.packageName;
                    onPicked.invoke(packageName);
                    return;
                }
            default:
                {
                    WindowInspector inspector = (WindowInspector) first;
                    ReflectiveOperationException[] errors = (ReflectiveOperationException[]) third;
                    boolean[] found = (boolean[]) second;
                    // Once a window has been found or an error has been recorded, later windows
                    // are not examined.
                    if (errors[0] == null && !found[0]) {
                        try {
                            int type = inspector.layoutParamsOf(object).type;
                            // 2011 and 2012 are the input method window types
                            if ((type == 2011 || type == 2012) && Boolean.TRUE.equals(inspector.isShownMethod.invoke(object, null))) {
                                found[0] = true;
                            }
                        } catch (ReflectiveOperationException e) {
                            // The guard above means only the first reflection error is kept.
                            errors[0] = e;
                        }
                    }
                    return;
                }
        }
    }
}
