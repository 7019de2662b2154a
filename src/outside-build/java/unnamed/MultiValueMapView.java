/*
 * Wraps a PackedMap whose values are either plain objects or ValueList groups, and takes its
 * equality, hash and text from that map. removeLast pops from the entry under the null key, and
 * allValues walks the map's metadata words to flatten every stored value into one list.
 */
package unnamed;

import java.util.NoSuchElementException;

/**
 * Map whose entries hold either a single value or a ValueList of values.
 */
public final class MultiValueMapView {
    public final PackedMap map;

    public MultiValueMapView(PackedMap map) {
        this.map = map;
    }

    public static final Object removeLast(PackedMap map) {
        // Only the null key is read; a missing entry yields null instead of throwing.
        Object value = map.get(null);
        if (value == null) {
            return null;
        }
        if (value instanceof ValueList) {
            ValueList list = (ValueList) value;
            if (list.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }
            int last = list.size - 1;
            Object item = list.get(last);
            list.removeAt(last);
            // An emptied list removes the key, so after this call the entry never holds an empty
            // ValueList.
            if (list.isEmpty()) {
                map.remove(null);
            }
            // A single remaining value is stored unwrapped again.
            if (list.size == 1) {
                map.put(null, list.first());
            }
            return item;
        }
        map.remove(null);
        return value;
    }

    public static final ValueList allValues(PackedMap map) {
        if (map.isEmpty()) {
            ValueList empty = ValueLists.EMPTY;
            return empty;
        }
        ValueList result = new ValueList();
        Object[] values = map.values;
        long[] metadata = map.metadata;
        // Metadata words index groups of eight slots; with fewer than two words nothing is scanned
        // and an empty new list is returned.
        int lastGroup = metadata.length - 2;
        if (lastGroup >= 0) {
            int group = 0;
            while (true) {
                long word = metadata[group];
                // Each metadata byte describes one slot; a byte below 0x80 marks a filled slot.
                if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                    // Example: with lastGroup 1, group 0 reads 8 slots and group 1 reads 7,
                    // because the shifted sign bit is 1 only when group equals lastGroup; slot 2
                    // of group 1 is values[10].
                    int slots = 8 - (~(group - lastGroup) >>> 31);
                    for (int slot = 0; slot < slots; slot++) {
                        if ((0xffL & word) < 128L) {
                            Object value = values[(group << 3) + slot];
                            if (value instanceof ValueList) {
                                // List entries are flattened, so a key holding three values adds
                                // three items.
                                result.addAll((ValueList) value);
                            } else {
                                result.add(value);
                            }
                        }
                        word >>= 8;
                    }
                    if (slots != 8) {
                        return result;
                    }
                }
                if (group == lastGroup) {
                    return result;
                }
                group++;
            }
        }
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof MultiValueMapView && this.map.equals(((MultiValueMapView) obj).map);
    }

    @Override
    public final int hashCode() {
        return this.map.hashCode();
    }

    @Override
    public final String toString() {
        return "MultiValueMap(map=" + this.map + ")";
    }
}
