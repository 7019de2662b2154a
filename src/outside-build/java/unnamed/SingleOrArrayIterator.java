/*
 * Iterates both ways over either an array or a single element, chosen by the kind each constructor
 * sets. The position index and the hasNext and hasPrevious checks come from ArrayIteratorBase.
 */
package unnamed;

public final class SingleOrArrayIterator extends ArrayIteratorBase {
    // 0: iterates over an array, 1: yields a single element
    public final int kind;
    public final Object singleOrArray;

    /**
     * Single-element form: passes i and 1 to the base and sets kind 1, so next and previous return
     * the same object each time they succeed.
     */
    public SingleOrArrayIterator(int i, Object obj) {
        super(i, 1);
        this.kind = 1;
        this.singleOrArray = obj;
    }

    @Override
    public final Object next() {
        Object result = null;
        switch (this.kind) {
            case 0:
                if (hasNext()) {
                    // Post-increment reads at the current index, then advances.
                    result = ((Object[]) this.singleOrArray)[this.index++];
                } else {
                    TransferFunction.throwNoSuchElement();
                }
                return result;
            default:
                if (hasNext()) {
                    this.index++;
                    result = this.singleOrArray;
                } else {
                    TransferFunction.throwNoSuchElement();
                }
                return result;
        }
    }

    @Override
    public final Object previous() {
        Object result = null;
        switch (this.kind) {
            case 0:
                if (hasPrevious()) {
                    // Pre-decrement steps back first, so a call to next followed by previous
                    // returns the same element.
                    result = ((Object[]) this.singleOrArray)[--this.index];
                } else {
                    TransferFunction.throwNoSuchElement();
                }
                return result;
            default:
                if (hasPrevious()) {
                    this.index--;
                    result = this.singleOrArray;
                } else {
                    TransferFunction.throwNoSuchElement();
                }
                return result;
        }
    }

    /**
     * Array form: passes its two ints to the base and sets kind 0, so elements are read from
     * objArr at the base's index.
     */
    public SingleOrArrayIterator(Object[] objArr, int i, int i2) {
        super(i, i2);
        this.kind = 0;
        this.singleOrArray = objArr;
    }
}
