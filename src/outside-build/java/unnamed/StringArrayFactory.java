package unnamed;

import io.github.quadarex.taplusbridge.drag.DragActivity;

import java.util.concurrent.ExecutorService;
import java.util.function.IntFunction;

public final class StringArrayFactory implements IntFunction {
    @Override
    public final Object apply(int i) {
        ExecutorService executorService = DragActivity.IO_EXECUTOR;
        return new String[i];
    }
}
