/*
 * Condition asking its owner whether items lie beyond bounds at index, reading the interval from
 * state on every check so later changes to it are seen.
 */
package unnamed;

public final class ValidityCheck implements Condition {
    public final LazyListBeyondBoundsModifier owner;
    public final ValueHolder state;
    public final int index;
    public ValidityCheck(LazyListBeyondBoundsModifier owner, ValueHolder state, int index) {
        this.owner = owner;
        this.state = state;
        this.index = index;
    }

    @Override
    public final boolean check() {
        return owner.hasItemsBeyondBounds((Interval) state.value, index);
    }
}
