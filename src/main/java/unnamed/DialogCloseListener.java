package unnamed;

import android.app.Activity;

import java.util.function.IntConsumer;

/** The only option of a message dialog, "关闭": whatever is chosen closes the activity. */
public final class DialogCloseListener implements IntConsumer {
    public final Activity activity;
    public final int kind;

    public DialogCloseListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void accept(int index) {
        activity.finish();
    }
}
