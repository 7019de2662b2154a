package unnamed;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Saves two lists into a slot and refreshes the shown rules and count. It reports success with a
 * toast and failure through messageState.
 */
public final class SaveTask implements Callable2 {
    public final PageController store;
    public final int slot;
    public final Context context;
    public final Callable2 onDone;
    public final cx0 primaryList;
    public final cx0 secondaryList;
    public final cx0 resultState;
    public final cx0 countState;
    public final cx0 messageState;


    @Override
    public final Object call() {
        PageController store = this.store;
        int i = this.slot;
        Context context = this.context;
        Callable2 onDone = this.onDone;
        sv1 primary = this.primaryList;
        sv1 secondary = this.secondaryList;
        cx0 result = this.resultState;
        cx0 count = this.countState;
        cx0 message = this.messageState;
        try {
            store.saveScope(i, (ArrayList) primary.getValue(), (ArrayList) secondary.getValue());
            // Runs only after saveScope returns. A failure in any later step still reaches the
            // catch, and states set before it keep their new values.
            result.setValue(store.loadRules().rules);
            count.setValue(store.validateRules());
            // The message clears only after save, reload and validation all succeed.
            message.setValue("");
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(context, "\u5df2\u4fdd\u5b58\uff1b\u6765\u6e90\u5e94\u7528\u53ef\u80fd\u9700\u8981\u9000\u51fa\u540e\u91cd\u65b0\u8fdb\u5165", 1).show();
            // onDone runs only when every step above succeeded.
            onDone.call();
        } catch (RuntimeException e) {
            String message2 = e.getMessage();
            if (message2 == null) {
                // An exception without a message shows a fixed fallback text instead of null.
                message2 = "保存失败，请重试";
            }
            message.setValue(message2);
        }
        return z82.a;
    }

    public SaveTask(PageController pageController, int i, Context context, Callable2 onDone, cx0 mutableState, cx0 mutableState2, cx0 mutableState3, cx0 mutableState4, cx0 mutableState5) {
        this.store = pageController;
        this.slot = i;
        this.context = context;
        this.onDone = onDone;
        this.primaryList = mutableState;
        this.secondaryList = mutableState2;
        this.resultState = mutableState3;
        this.countState = mutableState4;
        this.messageState = mutableState5;
    }
}
