package io.github.quadarex.taplusbridge.bridge;

import java.util.LinkedHashMap;
import java.util.function.BooleanSupplier;

/** Short-lived, size-bounded cache of installed-package lookups. */
final class InstalledTargetCache {
    private static final long TTL_NANOS = 5_000_000_000L;
    private static final int MAX_ENTRIES = 128;

    /**
     * Access order moves each read entry to the end, so evicting from the head removes the least
     * recently used.
     */
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<>(
            16, 0.75f, true);

    synchronized boolean isInstalled(String packageName, long nowNanos, BooleanSupplier lookup) {
        Entry cached = entries.get(packageName);
        // Entries are valid for 5 s. A clock reading before atNanos is treated as stale and looked
        // up again.
        if (cached != null && nowNanos >= cached.atNanos()
                && nowNanos - cached.atNanos() < TTL_NANOS) {
            return cached.installed();
        }
        // The lookup runs while the lock is held, so concurrent callers wait rather than repeat
        // it.
        boolean installed = lookup.getAsBoolean();
        entries.put(packageName, new Entry(nowNanos, installed));
        while (entries.size() > MAX_ENTRIES) {
            entries.remove(entries.keySet().iterator().next());
        }
        return installed;
    }

    synchronized void invalidate(String packageName) {
        if (packageName == null || packageName.isBlank()) {
            entries.clear();
        } else {
            entries.remove(packageName);
        }
    }

    private record Entry(long atNanos, boolean installed) {}
}
