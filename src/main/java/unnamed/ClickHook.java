package unnamed;

import android.util.Log;

import io.github.quadarex.taplusbridge.hook.TaplusModule;

import java.util.function.Consumer;

/** Kind 0: a result card click's report line goes to the module's log. */
public final class ClickHook implements Consumer<String> {
    public final TaplusModule module;
    public final int kind;

    public ClickHook(TaplusModule module, int kind) {
        this.module = module;
        this.kind = kind;
    }

    @Override
    public void accept(String message) {
        module.log(Log.INFO, "TaplusBridge", message);
    }
}
