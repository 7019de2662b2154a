package unnamed;

/**
 * elements holds keys and values interleaved, each key at an even index with its value right after
 * it. Every next call advances index by 2.
 */
public final class ArrayMapIterator extends ArrayIterator {

    // 0: key/value entries, 1: keys, anything else: values
    public final int mode;

    public ArrayMapIterator(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object next() {
        switch (mode) {
            case 0: {
                int position = index;
                index = position + 2;
                Object[] items = elements;
                // For example, index 4 yields key elements[4] and value elements[5], and index
                // becomes 6.
                return new ReadOnlyEntry(0, items[position], items[position + 1]);
            }

            case 1: {
                int position = index;
                index = position + 2;
                return elements[position];
            }

            default: {
                int position = index;
                index = position + 2;
                return elements[position + 1];
            }
        }
    }
}
