package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Immutable set of longs: a 128-bit window starting at offset, with lowBits for offset..offset+63
 * and highBits for offset+64..offset+127, plus a sorted overflow array. Every change returns a new
 * instance; a call that changes nothing returns this.
 */
public final class LongSet implements Iterable, ListIteratorMarker {
    /**
     * Shared empty set. removeAll and addAll test for it by identity, so an empty set built
     * another way does not take those shortcuts.
     */
    public static final LongSet EMPTY = new LongSet(0L, 0L, 0L, null);

    public final long highBits;
    public final long lowBits;
    public final long offset;
    // sorted members that lie below offset
    public final long[] overflow;

    public LongSet(long highBits, long lowBits, long offset, long[] overflow) {
        this.highBits = highBits;
        this.lowBits = lowBits;
        this.offset = offset;
        this.overflow = overflow;
    }

    public final LongSet removeAll(LongSet that) {
        LongSet result = this;
        if (that == EMPTY) {
            return this;
        }
        if (this == EMPTY) {
            return EMPTY;
        }
        long thatOffset = that.offset;
        long thatBase = that.offset;
        long[] thatOverflow = that.overflow;
        long thatLow = that.lowBits;
        long thatHigh = that.highBits;
        long offset = this.offset;
        // Whole words can be cleared at once only when both sets share the window and the very
        // same overflow array. Otherwise each member of that is removed one by one.
        if (thatOffset == offset) {
            long[] overflow = this.overflow;
            if (thatOverflow == overflow) {
                return new LongSet(this.highBits & ~thatHigh, this.lowBits & ~thatLow, offset, overflow);
            }
        }
        int bit = 0;
        if (thatOverflow != null) {
            for (long value : thatOverflow) {
                result = result.remove(value);
            }
        }
        if (thatLow != 0L) {
            for (int k = 0; k < 64; k++) {
                if ((1L << k & thatLow) != 0L) {
                    result = result.remove(k + thatBase);
                }
            }
        }
        if (thatHigh != 0L) {
            for (; bit < 64; bit++) {
                if ((1L << bit & thatHigh) != 0L) {
                    // Bit k of highBits stands for offset + 64 + k.
                    result = result.remove(bit + thatBase + 64L);
                }
            }
        }
        return result;
    }

    public final LongSet remove(long value) {
        long delta = value - this.offset;
        // delta picks the storage: 0..63 goes to lowBits and 64..127 to highBits, where the mask
        // is 1 << (delta - 64).
        if (Equality.compareUnsigned(delta, 0L) >= 0 && Equality.compareUnsigned(delta, 64L) < 0) {
            long mask = 1L << (int) delta;
            long lowBits = this.lowBits;
            if ((lowBits & mask) != 0L) {
                return new LongSet(this.highBits, lowBits & ~mask, this.offset, this.overflow);
            }
        } else if (Equality.compareUnsigned(delta, 64L) >= 0 && Equality.compareUnsigned(delta, 128L) < 0) {
            long mask = 1L << (int) delta - 64;
            long highBits = this.highBits;
            if ((highBits & mask) != 0L) {
                return new LongSet(highBits & ~mask, this.lowBits, this.offset, this.overflow);
            }
        } else if (Equality.compareUnsigned(delta, 0L) < 0) {
            long[] overflow = this.overflow;
            if (overflow != null) {
                int index = BridgeUtils.binarySearchLong(overflow, value);
                if (index >= 0) {
                    int length = overflow.length;
                    int newLength = length - 1;
                    long[] newOverflow;
                    // Removing the last overflow member leaves overflow null, never an empty
                    // array.
                    if (newLength == 0) {
                        newOverflow = null;
                    } else {
                        newOverflow = new long[newLength];
                        if (index > 0) {
                            ArrayUtils.copyRange(overflow, newOverflow, 0, 0, index);
                        }
                        if (index < newLength) {
                            ArrayUtils.copyRange(overflow, newOverflow, index, index + 1, length);
                        }
                    }
                    return new LongSet(this.highBits, this.lowBits, this.offset, newOverflow);
                }
            }
        }
        // A value that is not present leaves the set unchanged.
        return this;
    }

    public final boolean contains(long value) {
        long delta = value - offset;
        if (Equality.compareUnsigned(delta, 0L) >= 0 && Equality.compareUnsigned(delta, 64L) < 0) {
            return (1L << (int) delta & lowBits) != 0L;
        }
        if (Equality.compareUnsigned(delta, 64L) >= 0 && Equality.compareUnsigned(delta, 128L) < 0) {
            return (1L << (int) delta - 64 & highBits) != 0L;
        }
        if (Equality.compareUnsigned(delta, 0L) > 0) {
            return false;
        }
        long[] overflow = this.overflow;
        return overflow != null && BridgeUtils.binarySearchLong(overflow, value) >= 0;
    }

    public final LongSet addAll(LongSet that) {
        LongSet result = this;
        if (that == EMPTY) {
            return this;
        }
        if (this == EMPTY) {
            return that;
        }
        long thatOffset = that.offset;
        long thatBase = that.offset;
        long[] thatOverflow = that.overflow;
        long thatLow = that.lowBits;
        long thatHigh = that.highBits;
        long offset = this.offset;
        long low = this.lowBits;
        long high = this.highBits;
        if (thatOffset == offset) {
            long[] sameOverflow = this.overflow;
            if (thatOverflow == sameOverflow) {
                // With the same window and the same overflow array, a bitwise OR merges both sets
                // in one step.
                return new LongSet(high | thatHigh, low | thatLow, offset, sameOverflow);
            }
        }
        int bit = 0;
        long[] ownOverflow = this.overflow;
        if (ownOverflow == null) {
            // add this set's members to the other set instead
            LongSet merged;
            if (ownOverflow != null) {
                int length = ownOverflow.length;
                merged = that;
                for (int k = 0; k < length; k++) {
                    merged = merged.add(ownOverflow[k]);
                }
            } else {
                merged = that;
            }
            long base = this.offset;
            if (low != 0L) {
                for (int k = 0; k < 64; k++) {
                    if ((1L << k & low) != 0L) {
                        merged = merged.add(k + base);
                    }
                }
            }
            if (high != 0L) {
                for (; bit < 64; bit++) {
                    if ((1L << bit & high) != 0L) {
                        merged = merged.add(bit + base + 64L);
                    }
                }
            }
            return merged;
        }
        // that's overflow goes in first, then its low word, then its high word. Each value goes
        // through add, so the window may move along the way.
        if (thatOverflow != null) {
            for (long value : thatOverflow) {
                result = result.add(value);
            }
        }
        if (thatLow != 0L) {
            for (int k = 0; k < 64; k++) {
                if ((1L << k & thatLow) != 0L) {
                    result = result.add(k + thatBase);
                }
            }
        }
        if (thatHigh != 0L) {
            for (; bit < 64; bit++) {
                if ((1L << bit & thatHigh) != 0L) {
                    result = result.add(bit + thatBase + 64L);
                }
            }
        }
        return result;
    }

    public final LongSet add(long value) {
        long offset = this.offset;
        long delta = value - offset;
        int fromStart = Equality.compareUnsigned(delta, 0L);
        long lowBits = this.lowBits;
        if (fromStart >= 0 && Equality.compareUnsigned(delta, 64L) < 0) {
            long mask = 1L << (int) delta;
            if ((lowBits & mask) == 0L) {
                return new LongSet(this.highBits, lowBits | mask, this.offset, this.overflow);
            }
        } else {
            int fromHigh = Equality.compareUnsigned(delta, 64L);
            long highBits = this.highBits;
            if (fromHigh >= 0 && Equality.compareUnsigned(delta, 128L) < 0) {
                long mask = 1L << (int) delta - 64;
                if ((highBits & mask) == 0L) {
                    return new LongSet(highBits | mask, this.lowBits, this.offset, this.overflow);
                }
            } else {
                int fromEnd = Equality.compareUnsigned(delta, 128L);
                int index = 0;
                long[] overflow = this.overflow;
                if (fromEnd >= 0) {
                    if (!contains(value)) {
                        // shift the window up, moving dropped bits into the overflow list
                        long newOffset = (value + 1L) / 64L * 64L;
                        if (Equality.compareUnsigned(newOffset, 0L) < 0) {
                            newOffset = 9223372036854775680L;
                        }
                        LongListHolder holder = null;
                        while (true) {
                            // Stops once the window reaches newOffset; newOffset then takes the
                            // actual offset.
                            if (Equality.compareUnsigned(offset, newOffset) >= 0) {
                                newOffset = offset;
                                break;
                            }
                            // Values are appended in ascending order and all lie at or above the
                            // old offset. They therefore sort after the existing overflow members,
                            // and the array stays sorted for binary search.
                            if (lowBits != 0L) {
                                if (holder == null) {
                                    holder = new LongListHolder(overflow);
                                }
                                for (int bit = 0; bit < 64; bit++) {
                                    if ((lowBits & 1L << bit) != 0L) {
                                        ((GrowableLongArray) holder.list).append(bit + offset);
                                    }
                                }
                            }
                            // An empty high word means nothing else needs to move; the window is
                            // left empty at newOffset.
                            if (highBits == 0L) {
                                lowBits = 0L;
                                break;
                            }
                            offset += 64L;
                            // Slide by one word: the high word becomes the low word.
                            lowBits = highBits;
                            highBits = 0L;
                        }
                        long[] newOverflow;
                        if (holder != null) {
                            GrowableLongArray list = (GrowableLongArray) holder.list;
                            int size = list.size;
                            if (size == 0) {
                                newOverflow = null;
                            } else {
                                newOverflow = new long[size];
                                long[] values = list.values;
                                for (; index < size; index++) {
                                    newOverflow[index] = values[index];
                                }
                            }
                            // If nothing was moved, the old overflow array is kept.
                            if (newOverflow == null) {
                                newOverflow = overflow;
                            }
                        } else {
                            newOverflow = overflow;
                        }
                        // The recursive add places value against the new offset.
                        return new LongSet(highBits, lowBits, newOffset, newOverflow).add(value);
                    }
                } else {
                    // The first value below the window becomes a one-element overflow array.
                    if (overflow == null) {
                        long[] single = {value};
                        return new LongSet(this.highBits, this.lowBits, this.offset, single);
                    }
                    int found = BridgeUtils.binarySearchLong(overflow, value);
                    if (found < 0) {
                        // A missing value comes back as -(insertion point) - 1. For example, a
                        // miss at position 2 returns -3, which gives insertAt 2.
                        int insertAt = -(found + 1);
                        int length = overflow.length;
                        long[] newOverflow = new long[length + 1];
                        ArrayUtils.copyRange(overflow, newOverflow, 0, 0, insertAt);
                        ArrayUtils.copyRange(overflow, newOverflow, insertAt + 1, insertAt, length);
                        newOverflow[insertAt] = value;
                        return new LongSet(this.highBits, this.lowBits, this.offset, newOverflow);
                    }
                }
            }
        }
        // Reached when the value is already a member, in the window or the overflow array.
        return this;
    }

    @Override
    public final Iterator iterator() {
        return NodeUtils.iteratorOf(new LongSetElements(this, null));
    }

    @Override
    public final String toString() {
        // Output is the identity text followed by the members in iteration order, in brackets and
        // comma separated.
        String s = super.toString();
        ArrayList list = new ArrayList<>(IterableUtils.sizeHint(this));
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            list.add(String.valueOf(((Number) iterator.next()).longValue()));
        }
        StringBuilder builder = new StringBuilder();
        builder.append("");
        int size = list.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            Object o = list.get(i);
            boolean isText = true;
            if (++count > 1) {
                builder.append(", ");
            }
            if (o != null) {
                isText = o instanceof CharSequence;
            }
            if (isText) {
                builder.append((CharSequence) o);
            } else if (o instanceof Character) {
                builder.append(((Character) o).charValue());
            } else {
                builder.append(o.toString());
            }
        }
        builder.append("");
        return s + " [" + builder.toString() + "]";
    }
}
