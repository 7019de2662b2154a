/*
 * Editing command that sets the buffer's selection from a start and end pair, ordered and clamped
 * to the text; equality and hashing use both values.
 */
package unnamed;

public final class SetSelectionCommand implements TextCommand {
    public final int start;
    public final int end;

    public SetSelectionCommand(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public final void apply(EditingBuffer buffer) {
        int min = 0;
        int length = buffer.text.length();

        int origStart = this.start;
        int s = UiHelpers.coerceInInt(origStart, min, length);

        int length2 = buffer.text.length();
        int origEnd = this.end;
        int e = UiHelpers.coerceInInt(origEnd, 0, length2);

        // Each end is clamped to 0 through the text length and the smaller one goes first: start
        // 8, end 2 on a length of 5 becomes setSelection(2, 5).
        if (s < e) {
            buffer.setSelection(s, e);
        } else {
            buffer.setSelection(e, s);
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SetSelectionCommand)) return false;

        SetSelectionCommand command = (SetSelectionCommand) other;
        if (this.start != command.start) return false;

        return this.end == command.end;
    }

    @Override
    public final int hashCode() {
        // 31 times start plus end; start 1, end 2 gives 33.
        int hash = this.start;
        return this.end + (hash * 31);
    }

    @Override
    public final String toString() {
        return CommonUtils.concatMixed("SetSelectionCommand(start=", this.start, ", end=", this.end, ")");
    }
}
