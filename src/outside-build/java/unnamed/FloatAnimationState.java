/*
 * Snapshot record holding one float for the state system. newEntry creates a record with a new id
 * carrying the current value, and copyFrom takes the value over from another record, which must
 * itself be a FloatAnimationState or the cast fails.
 */
package unnamed;

public final class FloatAnimationState extends StateEntry {
    public float value;

    public FloatAnimationState(long j, float f) {
        super(j);
        this.value = f;
    }

    @Override
    public final void copyFrom(StateEntry entry) {
        FloatAnimationState floatAnimationState = (FloatAnimationState) entry;
        this.value = floatAnimationState.value;
    }

    @Override
    public final StateEntry newEntry(long j) {
        return new FloatAnimationState(j, this.value);
    }
}
