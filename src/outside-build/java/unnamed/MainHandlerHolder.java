/*
 * Creates an asynchronous Handler for a Looper through reflection. When the class loads, it tries
 * this for the main looper and catches any failure as a FailureResult, so class initialisation
 * does not fail.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

public abstract class MainHandlerHolder {
    private static volatile Choreographer choreographer;

    public static final int DEFAULT_FLAGS = 0;

    public static final Handler createAsyncHandler(Looper looper) {
        try {
            // Handler.createAsync is looked up reflectively
            Object invoke = Handler.class.getDeclaredMethod("createAsync", Looper.class).invoke(null, looper);
            return (Handler) invoke;
        } catch (Throwable t) {
            // An exception raised inside createAsync arrives wrapped in InvocationTargetException
            // and is rethrown in that form, without further wrapping.
            throw sneakyThrow(t);
        }
    }

    static {
        Object wrapped;
        try {
            wrapped = new HandlerWrapper(createAsyncHandler(Looper.getMainLooper()));
        } catch (Throwable t) {
            wrapped = new FailureResult(t);
        }
        HandlerWrapper mainHandler = (HandlerWrapper) (wrapped instanceof FailureResult ? null : wrapped);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so any Throwable, checked or not, passes through
        // unchanged.
        throw (T) thrown;
    }
}
