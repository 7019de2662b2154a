/*
 * Cancels recognition work held in static fields: reset reads them with get(null), cancels up to
 * two AsyncTasks, calls dispose() on a third object and clears the proactive flag.
 */
package io.github.quadarex.taplusbridge.hook;

import android.os.AsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class RecognitionTaskCleanup {
    private RecognitionTaskCleanup() {}

    public static void reset(Field first, Field second, Field disposable, Field proactive)
            throws ReflectiveOperationException {
        try {
            cancel(first == null ? null : first.get(null),
                    second == null ? null : second.get(null),
                    disposable == null ? null : disposable.get(null));
        } finally {
            // In finally so the flag is cleared even when reading a field or dispose throws.
            if (proactive != null) proactive.setBoolean(null, false);
        }
    }

    public static void cancel(Object first, Object second, Object disposable)
            throws ReflectiveOperationException {
        if (first instanceof AsyncTask) ((AsyncTask<?, ?, ?>) first).cancel(true);
        // Skipped when both fields hold the same task, so it is cancelled once.
        if (second instanceof AsyncTask && second != first) {
            ((AsyncTask<?, ?, ?>) second).cancel(true);
        }
        if (disposable != null) {
            // getMethod finds only public dispose methods, inherited ones included; a missing one
            // throws NoSuchMethodException to the caller.
            Method dispose = disposable.getClass().getMethod("dispose");
            dispose.setAccessible(true);
            dispose.invoke(disposable);
        }
    }
}
