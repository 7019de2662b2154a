/*
 * Single-argument callback that writes a new four-int array into a state. The incoming Integer
 * goes at position index, and the three stored ints fill the other slots in their original order.
 */
package unnamed;

public final class IntArrayComponentSetter implements ContentBuilder {

    public final int index;
    public final int first;
    public final int second;
    public final int third;
    public final MutableState state;

    /**
     * The constructor takes the three kept values first and the slot index last.
     */
    public IntArrayComponentSetter(int i, int i2, int i3, MutableState mutableState, int i4) {
        this.index = i4;
        this.first = i;
        this.second = i2;
        this.third = i3;
        this.state = mutableState;
    }

    @Override // unnamed.ContentBuilder
    public final Object accept(Object obj) {
        int i = this.index;
        Unit unit = Unit.INSTANCE;
        MutableState mutableState = this.state;
        int i2 = this.third;
        int i3 = this.second;
        int i4 = this.first;
        // The argument must be a non-null Integer; null fails on unboxing.
        int intValue = (Integer) obj;
        // Example: first=1, second=2, third=3, index=1, value 9 gives {1, 9, 2, 3}. Any index
        // other than 0 to 2 writes to the last slot.
        switch (i) {
            case 0:
                mutableState.setValue(new int[]{intValue, i4, i3, i2});
                return unit;
            case 1:
                mutableState.setValue(new int[]{i4, intValue, i3, i2});
                return unit;
            case 2:
                mutableState.setValue(new int[]{i4, i3, intValue, i2});
                return unit;
            default:
                mutableState.setValue(new int[]{i4, i3, i2, intValue});
                return unit;
        }
    }
}
