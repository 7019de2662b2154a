/*
 * On any broadcast, has the ClipboardHook revalidate its session at once. Then it posts a
 * TaggedRunnable built from 10 and the same hook to run 150 ms later on the given handler. The
 * intent's contents are not read.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public final class DelayedActionReceiver extends BroadcastReceiver {

    public final ClipboardHook hook;
    public final Handler handler;

    public DelayedActionReceiver(ClipboardHook hook, Handler handler) {
        this.hook = hook;
        this.handler = handler;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ClipboardHook clipboardHook = hook;
        clipboardHook.revalidateSession();
        TaggedRunnable task = new TaggedRunnable(10, clipboardHook);
        handler.postDelayed(task, 150L);
    }
}
