/*
 * Writes string messages to the Xposed module's log at INFO level under the tag TaplusBridge. Kind
 * 0 logs the message as it is, and any other kind logs it as the reason of a finished
 * recognition-menu stage.
 */
package unnamed;

import android.util.Log;

import io.github.libxposed.api.XposedModule;

import java.util.function.Consumer;

public final class LogConsumer implements Consumer {
    public final int kind;
    public final XposedModule module;

    public LogConsumer(XposedModule module, int kind) {
        this.kind = kind;
        this.module = module;
    }

    @Override
    public final void accept(Object message) {
        // A message that is not a String fails this cast with ClassCastException before anything
        // is logged.
        String text = (String) message;
        switch (kind) {
            case 0:
                module.log(Log.INFO, "TaplusBridge", text);
                break;
            default:
                if (module != null) {
                    module.log(Log.INFO, "TaplusBridge",
                            "recognition menu stage=finished reason=" + text);
                }
                break;
        }
    }
}
