/*
 * Saves drag settings when invoked. It snapshots the form states into a DragConfig, writes it
 * through the session's preferences, starts a settings sync and records its status, then clears
 * the error, shows a toast and calls onSuccess. A RuntimeException at any step stops the sequence
 * and puts its message, or a fixed fallback, into errorState.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

public final class SaveSettingsAction implements Callable2 {
    public final PageController session;
    public final Context context;
    public final Callable2 onSuccess;
    public final MutableState enabledState;
    public final MutableState nameState;
    public final MutableState pathState;
    public final MutableState urlState;
    public final MutableState descriptionState;
    public final MutableState modeState;
    public final MutableState ordersState;
    public final Padding leftState;
    public final Padding rightState;
    public final MutableState savingState;
    public final MutableState errorState;

    public SaveSettingsAction(PageController session, Context context, Callable2 onSuccess,
                              MutableState enabledState, MutableState nameState, MutableState pathState,
                              MutableState urlState, MutableState descriptionState, MutableState modeState,
                              MutableState ordersState, Padding leftState, Padding rightState,
                              MutableState savingState, MutableState errorState) {
        this.session = session;
        this.context = context;
        this.onSuccess = onSuccess;
        this.enabledState = enabledState;
        this.nameState = nameState;
        this.pathState = pathState;
        this.urlState = urlState;
        this.descriptionState = descriptionState;
        this.modeState = modeState;
        this.ordersState = ordersState;
        this.leftState = leftState;
        this.rightState = rightState;
        this.savingState = savingState;
        this.errorState = errorState;
    }

    @Override
    public final Object invoke() {
        PageController pageController = session;
        Context context = this.context;
        Callable2 callable2 = onSuccess;
        State state = enabledState;
        State state2 = nameState;
        State state3 = pathState;
        State state4 = urlState;
        State state5 = descriptionState;
        MutableState mutableState = modeState;
        State state6 = ordersState;
        Padding padding = leftState;
        Padding padding2 = rightState;
        MutableState mutableState2 = savingState;
        MutableState mutableState3 = errorState;
        try {
            // Each value is read once here. The casts assume each state holds the expected type,
            // and a failed cast is a RuntimeException caught below.
            DragConfig dragConfig = new DragConfig((Boolean) state.getValue(), (String) state2.getValue(), (String) state3.getValue(), (String) state4.getValue(), (String) state5.getValue(), ComponentMatcher.stateValue(mutableState), (ArrayList) state6.getValue(), padding.get(), padding2.get());
            // prepare is called on the session before the write; if it throws, nothing is written
            // and no sync starts.
            pageController.prepare();

            PreferenceStore f = pageController.preferences;
            f.getClass();
            // The second argument is a fixed failure message passed along with the write.
            f.update(new PreferenceWriter(2, dragConfig), "拖拽设置保存失败，请重试");

            SettingsSync.start(context);
            // savingState receives SettingsSync.currentStatus(), read immediately after start
            // returns.
            mutableState2.setValue(SettingsSync.currentStatus());

            // An empty string clears any earlier error once the write and the sync start have both
            // succeeded.
            mutableState3.setValue("");
            // Duration 0 is Toast.LENGTH_SHORT. onSuccess runs only after every earlier step has
            // finished without throwing.
            Toast.makeText(context, "本体已保存，正在确认系统生效", 0).show();
            callable2.invoke();
        } catch (RuntimeException e) {
            String message = e.getMessage();
            // A null exception message falls back to a fixed text, so this path never sets
            // errorState to null.
            mutableState3.setValue(message == null ? "保存失败，请重试" : message);
        }
        return Unit.INSTANCE;
    }
}
