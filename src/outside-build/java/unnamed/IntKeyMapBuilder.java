/*
 * Turns the keyframe table held by an EntryStore into an ascending list of int keys plus an
 * int-keyed table of converted values. It returns both in a FieldAccessor along with
 * SpringDefaults.pool. Each stored keyframe's value goes through the entry's converter, and its
 * easing is kept. Keys 0 and 300 are added to the key list when they are missing, but they get no
 * entry in the value table.
 */
package unnamed;

import java.util.Arrays;

public final class IntKeyMapBuilder implements TableTransform {
    public final EntryStore store;

    public IntKeyMapBuilder(EntryStore store) {
        this.store = store;
    }

    @Override
    public final ValueOperator invoke(PointPair entry) {
        IntObjectTable table;
        // Capacity is size + 2 so that keys 0 and 300 can both be added without growing the list.
        IntArrayList keys = new IntArrayList((table = this.store.table).size + 2);
        MutableIntTable values = new MutableIntTable(table.size);
        int[] tableKeys = table.keys;
        Object[] tableValues = table.values;
        long[] metadata = table.metadata;
        // lastGroup is metadata.length - 2, so a metadata array shorter than two words skips the
        // scan entirely.
        int lastGroup = metadata.length - 2;
        // Walk the occupied slots of the table, eight per metadata group.
        if (lastGroup >= 0) {
            int group = 0;
            while (true) {
                long slots = metadata[group];
                // A group that fails this whole-word test is skipped without visiting any of its
                // slots.
                if ((~slots << 7 & slots & 0x8080808080808080L) != -9187201950435737472L) {
                    // Gives 8 for every group before lastGroup and 7 for lastGroup itself: with
                    // group == lastGroup, ~0 >>> 31 is 1.
                    int slotCount = 8 - (~(group - lastGroup) >>> 31);
                    for (int slot = 0; slot < slotCount; slot++) {
                        // A low byte below 128 marks a slot to read; shifting slots right by 8
                        // after each slot brings the next slot's byte down.
                        if ((0xffL & slots) < 128L) {
                            // Slot index is group * 8 + slot; group 2 slot 3, for example, reads
                            // index 19.
                            int index = (group << 3) + slot;
                            int key = tableKeys[index];
                            KeyframeEntry keyframe = (KeyframeEntry) tableValues[index];
                            keys.add(key);
                            values.put(key, new KeyframeSpecElementInfo(
                                    (VectorValue) entry.converter.invoke(keyframe.value), keyframe.easing));
                        }
                        slots >>= 8;
                    }
                    // Only the last group has fewer than eight slots, so finishing it ends the
                    // scan.
                    if (slotCount != 8) {
                        break;
                    }
                }
                if (group == lastGroup) {
                    break;
                }
                group++;
            }
        }
        // Key 0 is always present, inserted at the front.
        if (!table.containsKey(0)) {
            int size = keys.size;
            // Guards the insert position against a negative size; Helpers.throwIndexError reports
            // the error.
            if (size < 0) {
                Helpers.throwIndexError("Index must be between 0 and size");
                return null;
            }
            keys.ensureCapacity(size + 1);
            int[] content = keys.content;
            int currentSize = keys.size;
            if (currentSize != 0) {
                // Shifts every existing key one place right to free index 0 for the inserted 0.
                ArrayHelpers.copyInto(content, content, 1, 0, currentSize);
            }
            content[0] = 0;
            keys.size++;
        }
        if (!table.containsKey(300)) {
            keys.add(300);
        }
        int size = keys.size;
        // Sorting puts the appended 300 and the table's keys in order; table keys [150, 20], for
        // example, become [0, 20, 150, 300].
        if (size != 0) {
            int[] content = keys.content;
            Arrays.sort(content, 0, size);
        }
        return new FieldAccessor(keys, values, SpringDefaults.pool);
    }
}
