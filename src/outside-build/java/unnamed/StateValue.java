/*
 * State that reads its value through a holder. It accepts only the none record and fails a check
 * if read while a different record is current.
 */
package unnamed;

public final class StateValue extends StateBase {
    public StateHolderHandle stateHolder;

    @Override
    public final boolean isMatching(StateRecord stateRecord) {
        return stateRecord == ComposeRuntime.noneRecord;
    }

    @Override
    public final Object getValue() {
        StateRecord current = Equality.currentRecord;
        if (current != ComposeRuntime.noneRecord) {
            // The check fails before the holder is read, so a read under another current record
            // never reaches stateHolder.
            Checks.fail("Check failed.");
        }
        return this.stateHolder.state.getValue();
    }
}
