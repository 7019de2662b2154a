/*
 * Static helpers that share no state: arithmetic for folding values into a running hash,
 * StringBuilder joining of strings and ints, thread creation, null-rejecting immutable copies,
 * fixed sets of state names, resource closing, and a two-way mapping between policy codes and
 * names. None of these methods calls another, so each can be changed on its own; Interval.toString
 * relies on concatMixed for its text. Every set builder and immutableCopy returns a new
 * unmodifiable collection on each call, so callers can share the result but cannot add to it.
 */
package unnamed;

import android.content.res.TypedArray;
import android.media.MediaMetadataRetriever;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class CommonUtils {
    /**
     * Adds addend to baseHash, then multiplies. For example, combineIntHash(3, 4, 31) gives (3 +
     * 4) * 31 = 217. Overflow wraps as plain int arithmetic.
     */
    public static int combineIntHash(int baseHash, int addend, int multiplier) { return (Integer.hashCode(baseHash) + addend) * multiplier; }
    /**
     * Here the last argument is the value being hashed and addend is the factor:
     * combineLongHash(7, 31, 5L) gives (5 + 7) * 31 = 372. The string and boolean forms below have
     * the same shape, and a null string hashes to 0 through Objects.hashCode.
     */
    public static int combineLongHash(int baseHash, int addend, long multiplier) { return (Long.hashCode(multiplier) + baseHash) * addend; }
    public static int combineStringHash(int baseHash, int addend, String multiplier) { return (Objects.hashCode(multiplier) + baseHash) * addend; }
    public static int combineBooleanHash(int baseHash, int addend, boolean multiplier) { return (Boolean.hashCode(multiplier) + baseHash) * addend; }
    public static String concatWithInt(String prefix, int suffix) { return new StringBuilder(prefix).append(suffix).toString(); }
    public static String concatWithIntAndString(String prefix, int middle, String suffix) { return new StringBuilder(prefix).append(middle).append(suffix).toString(); }
    /**
     * concatMixed("Interval(start=", 2, ", end=", 5, ")") yields Interval(start=2, end=5).
     */
    public static String concatMixed(String prefix, int value, String middle, int second, String suffix) { return new StringBuilder(prefix).append(value).append(middle).append(second).append(suffix).toString(); }
    /**
     * Builds the same text as concatMixed but returns the builder, so a caller can keep appending
     * before calling toString.
     */
    public static StringBuilder concatMixedBuilder(String prefix, int value, String middle, int second, String suffix) { return new StringBuilder(prefix).append(value).append(middle).append(second).append(suffix); }
    /**
     * Sets the daemon flag and returns the thread without starting it. Thread.setDaemon throws
     * once a thread is running, so the caller must start it only after this returns.
     */
    public static Thread newNamedThread(Runnable r, String name, boolean daemon) { Thread t = new Thread(r, name); t.setDaemon(daemon); return t; }
    /**
     * Copies element by element into a list sized to the source and throws NullPointerException at
     * the first null. The copy is wrapped unmodifiable, so later changes to the source list do not
     * show through. An empty source gives an empty list.
     */
    public static List immutableCopy(ArrayList values) { ArrayList copy = new ArrayList(values.size()); for (Object value : values) copy.add(Objects.requireNonNull(value)); return Collections.unmodifiableList(copy); }
    /**
     * Each set builder rejects null entries with NullPointerException and repeated entries with
     * IllegalArgumentException before wrapping the set. With the arrays as shown neither can fire,
     * but an edit that repeats a name makes the call throw.
     */
    public static Set loadingStates() { Object[] values = {"loading", "interactive", "complete"}; HashSet set = new HashSet(3); for (Object value : values) { if (!set.add(Objects.requireNonNull(value))) { throw new IllegalArgumentException("duplicate element: " + value); } } return Collections.unmodifiableSet(set); }

    /**
     * A null argument matches none of the instanceof checks and ends in IllegalArgumentException.
     * A non-null argument is closed through close(), and any exception from close() propagates to
     * the caller.
     */
    public static void closeResource(AutoCloseable resource) throws Exception {
        if (resource instanceof AutoCloseable) { resource.close(); } else if (resource instanceof ExecutorService) {
            ExecutorService service = (ExecutorService) resource;
            if (service == ForkJoinPool.commonPool()) { return; } else {
                boolean terminated = service.isTerminated();
                if (!terminated) {
                    service.shutdown();
                    boolean interrupted = false;
                    while (true) {
                        try {
                            terminated = service.awaitTermination(1, TimeUnit.DAYS);
                        } catch (InterruptedException e) {
                            if (!interrupted) {
                                service.shutdownNow();
                                interrupted = true;
                            }
                        }
                        if (terminated) { if (interrupted) Thread.currentThread().interrupt(); return; }
                    }
                } else { return; }
            }
        } else if (resource instanceof TypedArray) {
            ((TypedArray) resource).recycle();
        } else if (resource instanceof MediaMetadataRetriever) {
            ((MediaMetadataRetriever) resource).release();
        } else throw new IllegalArgumentException();
    }
    public static Set pageLoadStates() { Object[] values = {"loading", "results_ready", "empty", "needs_interaction", "parse_error"}; HashSet set = new HashSet(5); for (Object value : values) { if (!set.add(Objects.requireNonNull(value))) { throw new IllegalArgumentException("duplicate element: " + value); } } return Collections.unmodifiableSet(set); }
    public static Set queryStates() { Object[] values = {"results_ready", "page_ready", "empty", "query_error", "parse_error"}; HashSet set = new HashSet(5); for (Object value : values) { if (!set.add(Objects.requireNonNull(value))) { throw new IllegalArgumentException("duplicate element: " + value); } } return Collections.unmodifiableSet(set); }
    public static Set fetchErrorStates() { Object[] values = {"results_ready", "page_ready", "empty", "network_error", "parse_error", "timeout", "cancelled"}; HashSet set = new HashSet(7); for (Object value : values) { if (!set.add(Objects.requireNonNull(value))) { throw new IllegalArgumentException("duplicate element: " + value); } } return Collections.unmodifiableSet(set); }
    /**
     * ROOT here is the value that EngineConfigConsumer variant 0 writes under the engine key.
     */
    public static Set engineModes() { Object[] values = {"ROOT", "SHIZUKU"}; HashSet set = new HashSet(2); for (Object value : values) { if (!set.add(Objects.requireNonNull(value))) { throw new IllegalArgumentException("duplicate element: " + value); } } return Collections.unmodifiableSet(set); }
    /**
     * Maps 1 to BLACKLIST and 2 to WHITELIST, the inverse of policyFromName. Any other code
     * reaches throw null, which throws NullPointerException.
     */
    public static String policyName(int value) { switch (value) { case 1: return "BLACKLIST"; case 2: return "WHITELIST"; default: throw null; } }

    /**
     * Matching is exact and case-sensitive, so "blacklist" or " BLACKLIST" falls through to
     * IllegalArgumentException, and null fails first with NullPointerException.
     * policyFromName(policyName(n)) returns n for n = 1 or 2.
     */
    public static int policyFromName(String value) {
        if (value == null) {
            throw new NullPointerException("Name is null");
        }
        if (value.equals("BLACKLIST")) {
            return 1;
        }
        if (value.equals("WHITELIST")) {
            return 2;
        }
        throw new IllegalArgumentException("No enum constant io.github.quadarex.taplusbridge.config.SourceScopePolicy.Mode.".concat(value));
    }
}
