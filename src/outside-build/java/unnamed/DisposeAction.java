/*
 * Undoes one registration when dispose is called, with kind choosing how receiver, key and extra
 * are cast and used. Kinds 0 to 2 handle a preferences listener, a lifecycle observer and a
 * saved-state registration. Every other kind cancels a signal and a task and then closes the
 * receiver. Any Throwable is rethrown unwrapped.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.CancellationSignal;
import android.os.Handler;

import java.util.Map;

/**
 * Releases one of several kinds of registrations, selected by {@code kind}, when disposed.
 */
public final class DisposeAction implements Disposer {

    public final int kind;
    public final Object receiver;
    public final Object key;
    public final Object extra;

    public DisposeAction(Object receiver, Object key, Object extra, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.key = key;
        this.extra = extra;
    }

    @Override
    public final void dispose() {
        try {
            if (this.kind == 0) {
                ((SharedPreferences) this.receiver).unregisterOnSharedPreferenceChangeListener((SettingsChangeListener) this.key);
                ((Handler) this.extra).removeCallbacksAndMessages(null);

            } else if (this.kind == 1) {
                ((SessionProvider) this.receiver).getLifecycle().removeObserver((StateObserver) this.key);
                // The value held in extra is the pending job; it may be null, and then nothing is
                // cancelled.
                Cancellable pending = (Cancellable) ((ValueHolder) this.extra).value;
                if (pending != null) {
                    pending.cancel();
                }

            } else if (this.kind == 2) {
                ParcelableStateRestorer self = (ParcelableStateRestorer) this.receiver;
                final Object key = this.key;
                // The mapping is always removed, but state is saved only when the mapping still
                // pointed at this registry.
                Object current = self.registryToObserver.remove(key);
                final SavedStateController registry = (SavedStateController) this.extra;

                if (current == registry) {
                    Map restoredState = self.values;
                    Map map = registry.performSave();
                    // An empty save removes the key rather than storing an empty map.
                    if (map.isEmpty()) {
                        restoredState.remove(key);
                    } else {
                        restoredState.put(key, map);
                    }
                }
            } else {
                AutoCloseable resource = (CancellableResource) this.receiver;
                try {
                    CancellationSignal signal = (CancellationSignal) ((MutableState) this.key).getValue();
                    if (signal != null) {
                        signal.cancel();
                    }
                    TaskHandle task = (TaskHandle) ((MutableState) this.extra).getValue();
                    if (task != null) {
                        task.cancel(null);
                    }
                } finally {
                    // close runs in finally, so the resource is released even when a cancel call
                    // throws.
                    resource.close();
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from close() without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged; the return type
        // exists only so callers can write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
