/*
 * A growable list of primitive longs. add appends to the backing array and enlarges it by about
 * half when it is full. equals, hashCode and toString look only at the first size slots, so spare
 * capacity never affects them.
 */
package unnamed;

import java.util.Arrays;

public final class LongList {
    public long[] elements;
    public int size;

    public LongList() {
        this(16);
    }

    public LongList(int capacity) {
        // A zero capacity shares gr0.a instead of allocating, and the first add then grows the
        // array.
        this.elements = capacity == 0 ? gr0.a : new long[capacity];
    }

    public final void add(long e) {
        int oldSize = this.size;
        int newSize = oldSize + 1;
        if (this.elements.length < newSize) {
            // The new length is max(size+1, length*3/2). For example, a full array of 16 grows to
            // 24, and lengths 0 and 1 grow to 1 and 2 through the size+1 bound.
            this.elements = Arrays.copyOf(this.elements, Math.max(newSize, (this.elements.length * 3) / 2));
        }

        // Writes after any growth, so the slot at index size always exists.
        this.elements[this.size] = e;
        this.size++;
    }

    public final boolean equals(Object o) {
        if (o instanceof LongList) {
            LongList that = (LongList) o;
            if (that.size != this.size) {
                return false;
            }
            long[] thisElements = this.elements;
            long[] thatElements = that.elements;

            // Compares elements from range.e to range.f inclusive and returns false at the first
            // mismatch. When the start exceeds the end, the lists count as equal.
            eg0 range = mp.d0(0, this.size);
            int start = range.e;
            int end = range.f;
            if (start <= end) {
                while (thisElements[start] == thatElements[start]) {
                    if (start != end) {
                        start++;
                    } else {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        return false;
    }

    public final int hashCode() {
        long[] thisElements = this.elements;
        int hashCode = 0;
        for (int i = 0; i < this.size; i++) {
            // Each element's hash is multiplied by 31 and summed, so element order does not change
            // the result: [1,2] and [2,1] hash alike.
            hashCode += Long.hashCode(thisElements[i]) * 31;
        }

        return hashCode;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        long[] thisElements = this.elements;
        int thisSize = this.size;
        for (int i = 0; i < thisSize; i++) {
            long thisElement = thisElements[i];
            if (i == -1) {
                sb.append("...");
                break;
            } else {
                if (i != 0) {
                    sb.append(", ");
                }

                sb.append(thisElement);
            }
        }
        sb.append(']');
        return sb.toString();
    }
}
