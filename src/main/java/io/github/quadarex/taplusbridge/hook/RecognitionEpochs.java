/*
 * Ties asynchronous recognition objects to the epoch they were bound in and runs their callbacks
 * only while that epoch is still current. bind records the first epoch per object in a weak map,
 * so entries drop once the object is collected. callback checks the owner, the blocked state and
 * the live epoch. It then runs the original inside scoped, which exposes the epoch to nested code
 * through a thread-local.
 */
package io.github.quadarex.taplusbridge.hook;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

public final class RecognitionEpochs {
    @FunctionalInterface
    public interface Call<T> {
        T run() throws Throwable;
    }

    private final Map<Object, Long> owners = new WeakHashMap<>();
    private final ThreadLocal<Long> scope = new ThreadLocal<>();
    private long current = -1;

    public synchronized void reset(long epoch) { current = epoch; }

    public synchronized boolean bind(Object awaiting, long epoch) {
        if (awaiting == null || current != epoch) return false;
        owners.putIfAbsent(awaiting, epoch);
        // putIfAbsent keeps the first binding, so an object bound at 2 and bound again after
        // reset(3) returns false.
        return owners.get(awaiting) == epoch;
    }

    public synchronized long owner(Object awaiting) {
        return owners.getOrDefault(awaiting, -1L);
    }

    public long scopeEpoch() {
        Long value = scope.get();
        return value == null ? -1 : value;
    }

    public synchronized boolean scopeCurrent(long epoch) {
        // Checks the live epoch and this thread's scoped epoch together.
        return current == epoch && scopeEpoch() == epoch;
    }

    public <T> T scoped(long epoch, Call<T> call) throws Throwable {
        Long previous = scope.get();
        scope.set(epoch);
        try {
            return call.run();
        } finally {
            // Restoring the previous value lets scoped calls nest, and removing it when none
            // existed leaves no value on reused threads.
            if (previous == null) scope.remove(); else scope.set(previous);
        }
    }

    public <T> T callback(Object awaiting, BooleanSupplier stillBlocked, Call<T> original) throws Throwable {
        long owner = owner(awaiting);
        if (owner < 0) {
            // Untracked callbacks run directly unless still blocked.
            return stillBlocked.getAsBoolean() ? null : original.run();
        }
        // Tracked callbacks run only while still blocked, the opposite of the untracked rule
        // above.
        if (!stillBlocked.getAsBoolean()) return null;
        synchronized (this) {
            // The owner was read outside the lock, so this drops callbacks whose epoch a reset
            // replaced meanwhile.
            if (owner != current) return null;
        }
        return scoped(owner, original);
    }
}
