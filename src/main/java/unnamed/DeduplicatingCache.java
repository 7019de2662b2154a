/*
 * Deduplicates a threat list by a key built from each threat's class name and four getter values
 * read by reflection. Threats that aggressiveMode reports as linked are kept only on their key's
 * first appearance and are also stored in the cache, which persists across calls. Unlinked threats
 * are always kept. Cached threats whose keys did not occur in the current list are appended last.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DeduplicatingCache {
    public final LinkedHashMap cache;

    /**
     * maxCapacity only picks the map's ordering: 1 or 2 gives insertion order, and any other value
     * gives access order; it sets no size limit.
     */
    public DeduplicatingCache(int maxCapacity) {
        switch (maxCapacity) {
            case 1:
            case 2:
                this.cache = new LinkedHashMap<>();
                break;
            default:
                this.cache = new LinkedHashMap<>(0, 0.75f, true);
                break;
        }
    }

    public ArrayList deduplicate(ArrayList threats, CaptureSession aggressiveMode) {
        ArrayList deduplicated = new ArrayList<Object>();
        HashSet<String> seenKeys = new HashSet<String>();
        for (Object threat : threats) {
            String key;
            computeKey: {
                if (threat == null) {
                    key = "null";
                    break computeKey;
                }
                try {
                    StringBuilder sb = new StringBuilder(threat.getClass().getName());
                    for (String methodName : new String[]{"getDetailUrl", "getPackageName", "getIntent", "getCategory"}) {
                        String value = String.valueOf(threat.getClass().getMethod(methodName, new Class[0]).invoke(threat, new Object[0]));
                        // Length-prefixing keeps keys distinct when values contain the separator,
                        // e.g. values "a|b" then "c" give |3:a|b|1:c, while "a" then "b|c" give
                        // |1:a|3:b|c.
                        sb.append('|').append(value.length()).append(':').append(value);
                    }
                    key = sb.toString();
                    break computeKey;
                } catch (ReflectiveOperationException | RuntimeException ex) {
                    // Any reflective failure gives a per-instance identity key, so such a threat
                    // only matches itself.
                    key = threat.getClass().getName() + "@" + System.identityHashCode(threat);
                }
            }
            boolean isAggressive = aggressiveMode.isLinked(threat);
            // Keys are recorded for every threat, so a linked threat is dropped if any earlier
            // threat with the same key was seen.
            boolean firstKeyUse = seenKeys.add(key);
            if (!isAggressive || firstKeyUse) {
                deduplicated.add(threat);
            }
            if (isAggressive && this.cache.size() < 32) {
                this.cache.put(key, threat);
            }
        }

        for (Object entry : this.cache.entrySet()) {
            // seenKeys skips cached entries whose key is already represented in this call's
            // output.
            if (!seenKeys.add(((Map.Entry<String, ?>) entry).getKey())) continue;
            deduplicated.add(((Map.Entry<?, ?>) entry).getValue());
        }
        return deduplicated;
    }
}
