/*
 * An open-addressing hash map from primitive long keys to objects, driven by one control byte per
 * slot in parallel with the keys and values arrays. Lookups hash a key into a start slot and a
 * 7-bit tag, read eight control bytes as one long, test all eight against the tag at once, and
 * confirm matches against keys. A trailing sentinel byte and a copy of the first control bytes let
 * an eight-byte read run past the last slot without wrapping. findSlot claims slots for put,
 * reusing deleted markers and rehashing in place or growing when limit reaches zero. remove leaves
 * a deleted marker that later probes step over.
 */
package unnamed;

import java.util.Arrays;

public final class LongObjectMap {
    // Control bytes, eight per word: 0x80 empty, 0xfe deleted, 0xff sentinel, otherwise the low 7 hash bits.
    public long[] control;
    // Capacity of the table, also used as the probe mask.
    public int keySet;
    /**
     * keys[i] has meaning only where control byte i is a tag below 128; removeAt and clear leave
     * stale keys behind.
     */
    public long[] keys;
    // Number of stored entries.
    public int listeners;
    /**
     * Parallel to keys; removeAt and clear null entries here so that no removed value stays
     * referenced.
     */
    public Object[] values;
    // Entries that can still be added before the table has to be rehashed.
    public int limit;

    /**
     * initialCapacity counts entries; TableSizing.capacityToSlots turns it into a slot count
     * before allocate builds the arrays, and a negative value is rejected first.
     */
    public LongObjectMap(int initialCapacity) {
        this.control = TableSizing.EMPTY_CONTROL;
        this.keys = EmptyArrays.EMPTY_LONGS;
        this.values = CaptureBridge.emptyObjectArray;
        if (initialCapacity < 0) {
            TransferFunction.throwIllegalArgument("Capacity must be a positive value.");
            throw null;
        }
        int slots = TableSizing.capacityToSlots(initialCapacity);
        this.allocate(slots);
    }

    public LongObjectMap() {
        this(6);
    }

    public final void clear() {
        this.listeners = 0;
        long[] ctrl = this.control;
        if (ctrl != TableSizing.EMPTY_CONTROL) {
            // Every control word, the copy word included, gets the same fill that allocate starts
            // from; that overwrites the sentinel at index keySet, so the next lines put it back.
            ArrayUtils.fill(ctrl, -9187201950435737472L);
            long[] table = this.control;
            int capacity = this.keySet;
            int sentinelWord = capacity >> 3;
            long bits = table[sentinelWord];
            long sentinel = 255L << ((capacity & 7) << 3);
            table[sentinelWord] = bits & ~sentinel | sentinel;
        }

        // Keys are left alone because a slot marked empty is never read.
        ArrayUtils.clearRange(this.values, 0, this.keySet);
        this.limit = TableSizing.maxLoad(this.keySet) - this.listeners;
    }

    public final boolean containsKey(long key) {
        // The multiplied hash is folded with a copy of itself shifted left by 16. The bits above
        // the low seven pick the start slot, and the low seven become the tag stored in the
        // control byte, which is why tags stay below 128 and read as full.
        int hash = Long.hashCode(key) * -862048943;
        int spread = hash ^ hash << 16;
        int h2 = spread & 0x7f;
        int mask = this.keySet;
        int probe = spread >>> 7 & mask;
        int step = 0;

        while (true) {
            long[] ctrl = this.control;
            int wordIndex = probe >> 3;
            int shift = (probe & 7) << 3;
            long low = ctrl[wordIndex] >>> shift;
            // Eight control bytes starting at probe are assembled from two words. When shift is 0,
            // Java reduces a shift of 64 to 0, so the whole next word would be OR-ed in; the
            // sign-mask term is zero in that case and drops it.
            long group = ctrl[wordIndex + 1] << 64 - shift & -(long) shift >> 63 | low;
            long matched = h2 * 72340172838076673L ^ group;
            // Each flagged byte is only a possible tag match, so the loop confirms it against keys
            // and clears the lowest flag before trying the next one.
            long candidates = ~matched & matched - 72340172838076673L & 0x8080808080808080L;
            while (true) {
                int slot;
                if (candidates != 0L) {
                    slot = (Long.numberOfTrailingZeros(candidates) >> 3) + probe & mask;
                    if (keys[slot] != key) {
                        candidates &= candidates - 1L;
                        continue;
                    }
                } else {
                    // An empty byte in the group ends the probe sequence.
                    if ((group & ~group << 6 & 0x8080808080808080L) == 0L) {
                        step += 8;
                        // The offset grows by eight on each round, so from start 3 with keySet 31
                        // the probe visits 3, 11, 27, then 19 after wrapping.
                        probe = probe + step & mask;
                        break;
                    }
                    slot = -1;
                }
                return slot >= 0;
            }
        }
    }

    /**
     * Returns the slot already holding key, or claims a new one by writing the tag and counting it
     * in listeners. The caller must then store key and value there, as put does.
     */
    public final int findSlot(long key) {
        int hash = Long.hashCode(key) * -862048943;
        int spread = hash ^ hash << 16;
        int h1 = spread >>> 7;
        int h2 = spread & 0x7f;
        int mask = this.keySet;
        int probe = h1 & mask;
        int step = 0;

        while (true) {
            long[] ctrl = this.control;
            int wordIndex = probe >> 3;
            int shift = (probe & 7) << 3;
            long low = ctrl[wordIndex] >>> shift;
            long group = ctrl[wordIndex + 1] << 64 - shift & -(long) shift >> 63 | low;
            long tag = h2;
            long matched = group ^ tag * 72340172838076673L;
            for (long candidates = ~matched & matched - 72340172838076673L & 0x8080808080808080L; candidates != 0L; candidates &= candidates - 1L) {
                int slot = probe + (Long.numberOfTrailingZeros(candidates) >> 3) & mask;
                if (this.keys[slot] == key) {
                    return slot;
                }
            }
            if ((~group << 6 & group & 0x8080808080808080L) != 0L) {
                // target is the first empty or deleted slot on this key's probe path.
                int target = findEmptySlot(h1);
                int consumed;
                // No room left and the target is not a deleted slot: compact or grow the table.
                if (this.limit == 0 && (this.control[target >> 3] >> ((target & 7) << 3) & 0xffL) != 254L) {
                    int currentCapacity = this.keySet;
                    // Rehash in place if at most 25/32 of the slots are full, otherwise grow. With
                    // keySet 15, 11 entries give 352 ≤ 375 and the table is rehashed in place,
                    // while 12 entries give 384 and it grows; a table of 8 slots or fewer always
                    // grows.
                    if (currentCapacity > 8 && Long.compareUnsigned(listeners * 32L, currentCapacity * 25L) <= 0) {
                        // Rehash in place, dropping deleted markers.
                        long[] controlArray = this.control;
                        int capacity = this.keySet;
                        long[] keyArray = this.keys;
                        Object[] valueArray = this.values;
                        int groupCount = capacity + 7 >> 3;
                        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                            long full = controlArray[groupIndex] & 0x8080808080808080L;
                            // Each byte with its high bit set, whether empty, deleted or sentinel,
                            // becomes empty, and each full byte becomes deleted. After this step a
                            // deleted byte marks an entry still waiting to be placed.
                            controlArray[groupIndex] = 0xfefefefefefefefeL & ~full + (full >>> 7);
                        }
                        int lastIndex = ArrayUtils.lastIndex(controlArray);
                        int beforeLast = lastIndex - 1;
                        // Puts the sentinel back as the top byte of the second-to-last word. With
                        // keySet 15 that word is word 1, whose byte 7 is index 15, and the last
                        // word then copies word 0.
                        controlArray[beforeLast] = controlArray[beforeLast] & 0xffffffffffffffL | 0xff00000000000000L;
                        controlArray[lastIndex] = controlArray[0];
                        int index = 0;
                        while (index != capacity) {
                            int word = index >> 3;
                            long bits = controlArray[word];
                            int bitShift = (index & 7) << 3;
                            long controlByte = bits >> bitShift & 0xffL;
                            // Only bytes marked deleted, which here means entries not yet placed,
                            // need work; empty bytes are skipped.
                            if (controlByte == 128L || controlByte != 254L) {
                                index++;
                                continue;
                            }
                            int keyHash = Long.hashCode(keyArray[index]) * -862048943;
                            int keySpread = keyHash ^ keyHash << 16;
                            int keyH1 = keySpread >>> 7;
                            int newSlot = findEmptySlot(keyH1);
                            int start = keyH1 & capacity;
                            // If the entry's current slot and its first free slot lie in the same
                            // eight-slot group counted from its start, every probe already finds
                            // it, so only its tag is written back.
                            if ((newSlot - start & capacity) / 8 == (index - start & capacity) / 8) {
                                controlArray[word] = (long) (keySpread & 0x7f) << bitShift | controlArray[word] & ~(255L << bitShift);
                                // The copy word takes word 0 with its top byte set to empty; with
                                // keySet 15 that byte is index 23, past index 22, the last byte
                                // any eight-byte read reaches.
                                controlArray[controlArray.length - 1] = controlArray[0] & 0xffffffffffffffL | 0x8000000000000000L;
                                index++;
                                continue;
                            }
                            int newWord = newSlot >> 3;
                            long newBits = controlArray[newWord];
                            int newShift = (newSlot & 7) << 3;
                            // An empty destination takes the entry outright, and the old slot
                            // becomes empty.
                            if ((newBits >> newShift & 0xffL) == 128L) {
                                controlArray[newWord] = newBits & ~(255L << newShift) | (long) (keySpread & 0x7f) << newShift;
                                controlArray[word] = controlArray[word] & ~(255L << bitShift) | 128L << bitShift;
                                keyArray[newSlot] = keyArray[index];
                                keyArray[index] = 0L;
                                valueArray[newSlot] = valueArray[index];
                                valueArray[index] = null;
                            } else {
                                // The destination still holds an entry waiting to be placed, so
                                // the two are swapped and the index is stepped back to place the
                                // incoming entry next.
                                controlArray[newWord] = (long) (keySpread & 0x7f) << newShift | newBits & ~(255L << newShift);
                                long swappedKey = keyArray[newSlot];
                                keyArray[newSlot] = keyArray[index];
                                keyArray[index] = swappedKey;
                                Object swappedValue = valueArray[newSlot];
                                valueArray[newSlot] = valueArray[index];
                                valueArray[index] = swappedValue;
                                index--;
                            }
                            controlArray[controlArray.length - 1] = controlArray[0] & 0xffffffffffffffL | 0x8000000000000000L;
                            index++;
                        }
                        consumed = 1;
                        // Deleted markers are gone after the rehash, so limit grows back to the
                        // free room under the maximum load.
                        this.limit = TableSizing.maxLoad(this.keySet) - listeners;
                    } else {
                        consumed = 1;
                        // allocate keeps listeners, so the new limit already counts the entries
                        // this loop copies in, and the loop does not change it.
                        int newCapacity = TableSizing.grownCapacity(this.keySet);
                        long[] oldControl = this.control;
                        long[] oldKeys = this.keys;
                        Object[] oldValues = this.values;
                        int oldCapacity = this.keySet;
                        allocate(newCapacity);
                        long[] newControl = this.control;
                        long[] newKeys = this.keys;
                        Object[] newValues = this.values;
                        int newMask = this.keySet;
                        for (int oldSlot = 0; oldSlot < oldCapacity; oldSlot++) {
                            // Only bytes below 128 hold entries; deleted and empty slots of the
                            // old table are dropped.
                            if ((oldControl[oldSlot >> 3] >> ((oldSlot & 7) << 3) & 0xffL) < 128L) {
                                long movedKey = oldKeys[oldSlot];
                                int movedHash = Long.hashCode(movedKey) * -862048943;
                                int movedSpread = movedHash ^ movedHash << 16;
                                int dest = findEmptySlot(movedSpread >>> 7);
                                int destWord = dest >> 3;
                                int destShift = (dest & 7) << 3;
                                // The tag is written twice: once to its own word, and once to the
                                // copy word when the slot is among the first eight. With keySet
                                // 15, dest 3 gives ((3-7)&15)+7 = 19, which is word 2, the copy of
                                // word 0. Dest 10 gives (3+7)>>3, which is word 1, its own word,
                                // so that second write changes nothing.
                                newControl[(dest - 7 & newMask) + (newMask & 7) >> 3] = newControl[destWord] = newControl[destWord] & ~(255L << destShift)
                                        | (long) (movedSpread & 0x7f) << destShift;
                                newKeys[dest] = movedKey;
                                newValues[dest] = oldValues[oldSlot];
                            }
                        }
                    }
                    // The rehash or grow moved entries, so the free slot is looked up again.
                    target = findEmptySlot(h1);
                } else {
                    consumed = 1;
                }
                listeners++;
                int remaining = this.limit;
                long[] table = this.control;
                int targetWord = target >> 3;
                long targetBits = table[targetWord];
                int targetShift = (target & 7) << 3;
                // Only claiming an empty slot uses up limit; reusing a deleted marker does not
                // reduce the number of empty slots.
                this.limit = remaining - ((targetBits >> targetShift & 0xffL) != 128L ? 0 : consumed);
                int capacityMask = this.keySet;
                table[(target - 7 & capacityMask) + (capacityMask & 7) >> 3] = table[targetWord] = targetBits & ~(255L << targetShift) | tag << targetShift;
                return target;
            }
            step += 8;
            probe = probe + step & mask;
        }
    }

    /**
     * Returns the first slot on the probe path whose byte is empty or deleted: 0x80 and 0xfe have
     * the high bit set and bit 0 clear, while the sentinel 0xff has bit 0 set and is skipped. The
     * method relies on the table holding such a slot.
     */
    public final int findEmptySlot(int hash) {
        int mask = this.keySet;
        int probe = hash & mask;
        int step = 0;
        while (true) {
            long[] ctrl = this.control;
            int wordIndex = probe >> 3;
            int shift = (probe & 7) << 3;
            long low = ctrl[wordIndex] >>> shift;
            long group = ctrl[wordIndex + 1] << 64 - shift & -(long) shift >> 63 | low;
            long available = group & ~group << 7 & 0x8080808080808080L;
            if (available != 0L) {
                return probe + (Long.numberOfTrailingZeros(available) >> 3) & mask;
            }
            step += 8;
            probe = probe + step & mask;
        }
    }

    /**
     * Returns null both for a missing key and for a key mapped to null; containsKey tells the two
     * apart.
     */
    public final Object get(long key) {
        int hash = Long.hashCode(key) * -862048943;
        int spread = hash ^ hash << 16;
        int h2 = spread & 0x7f;
        int mask = this.keySet;
        int probe = spread >>> 7 & mask;
        int step = 0;

        while (true) {
            long[] ctrl = this.control;
            int wordIndex = probe >> 3;
            int shift = (probe & 7) << 3;
            long low = ctrl[wordIndex] >>> shift;
            long group = ctrl[wordIndex + 1] << 64 - shift & -(long) shift >> 63 | low;
            long matched = h2 * 72340172838076673L ^ group;
            long candidates = ~matched & matched - 72340172838076673L & 0x8080808080808080L;
            while (true) {
                int slot;
                if (candidates != 0L) {
                    slot = (Long.numberOfTrailingZeros(candidates) >> 3) + probe & mask;
                    if (keys[slot] != key) {
                        candidates &= candidates - 1L;
                        continue;
                    }
                } else {
                    if ((group & ~group << 6 & 0x8080808080808080L) == 0L) {
                        step += 8;
                        probe = probe + step & mask;
                        break;
                    }
                    slot = -1;
                }
                if (slot >= 0) {
                    return values[slot];
                }
                return null;
            }
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof LongObjectMap)) {
            return false;
        } else {
            LongObjectMap map = (LongObjectMap) other;
            if (map.listeners != this.listeners) return false;

            long[] keyArray = this.keys;
            Object[] valueArray = this.values;
            long[] ctrl = this.control;
            int lastGroup = ctrl.length - 2;
            if (lastGroup >= 0) {
                int groupIndex = 0;
                while (true) {
                    long bits = ctrl[groupIndex];
                    if ((~bits << 7 & bits & 0x8080808080808080L) != -9187201950435737472L) {
                        // The last scanned word stops at seven slots, which keeps the sentinel
                        // out. With keySet 15 there are three control words and lastGroup is 1, so
                        // slots 0–7 are read, then 8–14.
                        int slotsInGroup = 8 - (~(groupIndex - lastGroup) >>> 31);
                        for (int offset = 0; offset < slotsInGroup; offset++) {
                            if ((0xffL & bits) < 128L) {
                                int slot = (groupIndex << 3) + offset;
                                long key = keyArray[slot];
                                Object value = valueArray[slot];
                                if (value == null) {
                                    if (map.get(key) != null || !map.containsKey(key)) {
                                        return false;
                                    }
                                } else if (!value.equals(map.get(key))) {
                                    return false;
                                }
                            }
                            bits >>= 8;
                        }
                        if (slotsInGroup != 8) {
                            return true;
                        }
                    }
                    if (groupIndex == lastGroup) {
                        return true;
                    }
                    groupIndex++;
                }
            }

            return true;
        }
    }

    /**
     * A positive capacity becomes at least 7 slots, so a full eight-byte group plus the sentinel
     * fit before the copy word. Zero capacity shares TableSizing.EMPTY_CONTROL instead of
     * allocating.
     */
    public final void allocate(int capacity) {
        int slots;
        if (capacity > 0) {
            slots = Math.max(7, TableSizing.normalizeCapacity(capacity));
        } else {
            slots = 0;
        }
        keySet = slots;

        long[] ctrl;
        if (slots == 0) {
            ctrl = TableSizing.EMPTY_CONTROL;
        } else {
            // One sentinel byte and eight copy bytes follow the slots, rounded up to whole words:
            // 7 slots give 2 words and 15 slots give 3.
            int words = (slots + 15 & ~7) >> 3;
            ctrl = new long[words];
            Arrays.fill(ctrl, 0, words, -9187201950435737472L);
        }
        control = ctrl;

        int sentinelWord = slots >> 3;
        long bits = ctrl[sentinelWord];
        long sentinel = 255L << ((slots & 7) << 3);
        ctrl[sentinelWord] = bits & ~sentinel | sentinel;
        // listeners is not reset here, so during a grow the new limit already subtracts the
        // entries about to be copied in.
        limit = TableSizing.maxLoad(keySet) - listeners;
        keys = new long[slots];
        values = new Object[slots];
    }

    /**
     * Uses the same probe as get, and hands a confirmed slot to removeAt; a missing key returns
     * null and changes nothing.
     */
    public final Object remove(long key) {
        int hash = Long.hashCode(key) * -862048943;
        int spread = hash ^ hash << 16;
        int h2 = spread & 0x7f;
        int mask = keySet;
        int probe = spread >>> 7 & mask;
        int step = 0;

        while (true) {
            long[] ctrl = control;
            int wordIndex = probe >> 3;
            int shift = (probe & 7) << 3;
            long low = ctrl[wordIndex] >>> shift;
            long group = ctrl[wordIndex + 1] << 64 - shift & -(long) shift >> 63 | low;
            long matched = h2 * 72340172838076673L ^ group;
            long candidates = ~matched & matched - 72340172838076673L & 0x8080808080808080L;
            while (true) {
                int slot;
                if (candidates != 0L) {
                    slot = (Long.numberOfTrailingZeros(candidates) >> 3) + probe & mask;
                    if (keys[slot] != key) {
                        candidates &= candidates - 1L;
                        continue;
                    }
                } else {
                    if ((group & ~group << 6 & 0x8080808080808080L) == 0L) {
                        step += 8;
                        probe = probe + step & mask;
                        break;
                    }
                    slot = -1;
                }
                if (slot >= 0) {
                    return this.removeAt(slot);
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * The slot becomes a deleted marker rather than empty, so probes for keys placed beyond it
     * keep going. limit is not raised, because findSlot can reuse the marker without using up
     * limit.
     */
    public final Object removeAt(int slot) {
        listeners--;
        long[] ctrl = this.control;
        int mask = this.keySet;
        int word = slot >> 3;
        int shift = (slot & 7) << 3;
        // Mark the slot as deleted, mirrored into the cloned bytes at the end of the table.
        ctrl[(slot - 7 & mask) + (mask & 7) >> 3] = ctrl[word] = ctrl[word] & ~(255L << shift) | 254L << shift;
        Object[] valueArray = this.values;
        Object removed = valueArray[slot];
        valueArray[slot] = null;
        return removed;
    }

    @Override
    public final int hashCode() {
        long[] keyArray = this.keys;
        Object[] valueArray = this.values;
        long[] ctrl = this.control;
        int lastGroup = ctrl.length - 2;
        if (lastGroup >= 0) {
            int groupIndex = 0;
            int result = 0;

            while (true) {
                long bits = ctrl[groupIndex];
                if ((~bits << 7 & bits & 0x8080808080808080L) != -9187201950435737472L) {
                    int slotsInGroup = 8 - (~(groupIndex - lastGroup) >>> 31);
                    for (int offset = 0; offset < slotsInGroup; offset++) {
                        if ((0xffL & bits) < 128L) {
                            int slot = (groupIndex << 3) + offset;
                            long key = keyArray[slot];
                            Object value = valueArray[slot];
                            int keyHash = Long.hashCode(key);
                            result += (value != null ? value.hashCode() : 0) ^ keyHash;
                        }
                        bits >>= 8;
                    }
                    if (slotsInGroup != 8) {
                        return result;
                    }
                }
                if (groupIndex == lastGroup) {
                    return result;
                }
                groupIndex++;
            }
        }
        return 0;
    }

    public final void put(long key, Object value) {
        int slot = this.findSlot(key);
        keys[slot] = key;
        this.values[slot] = value;
    }

    @Override
    public final String toString() {
        // Entries appear in slot order, separated by ", " until listeners entries have been
        // written, for example {1=a, 2=b}.
        if (this.listeners == 0) {
            return "{}";
        } else {
            StringBuilder builder = new StringBuilder("{");
            long[] keyArray = this.keys;
            Object[] valueArray = this.values;
            long[] ctrl = this.control;
            int lastGroup = ctrl.length - 2;
            if (lastGroup >= 0) {
                int groupIndex = 0;
                int written = 0;

                while (true) {
                    long bits = ctrl[groupIndex];
                    if ((~bits << 7 & bits & 0x8080808080808080L) != -9187201950435737472L) {
                        int slotsInGroup = 8 - (~(groupIndex - lastGroup) >>> 31);
                        for (int offset = 0; offset < slotsInGroup; offset++) {
                            if ((0xffL & bits) < 128L) {
                                int slot = (groupIndex << 3) + offset;
                                long key = keyArray[slot];
                                Object value = valueArray[slot];
                                builder.append(key);
                                builder.append("=");
                                // A value that is this map prints as "(this)" instead of recursing
                                // into its own toString.
                                if (value == this) {
                                    value = "(this)";
                                }

                                builder.append(value);
                                written++;
                                if (written < this.listeners) {
                                    builder.append(", ");
                                }
                            }
                            bits >>= 8;
                        }
                        if (slotsInGroup != 8) {
                            break;
                        }
                    }
                    if (groupIndex == lastGroup) {
                        break;
                    }
                    groupIndex++;
                }
            }

            return builder.append('}').toString();
        }
    }
}
