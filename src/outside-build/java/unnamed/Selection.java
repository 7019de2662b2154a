/*
 * Value holder for a selection's start and end anchors and a handlesCrossed flag, with structural
 * equality, hashing and a copy helper.
 */
package unnamed;

public final class Selection {
    public final boolean handlesCrossed;
    public final sm1 end;
    public final sm1 start;

    public Selection(sm1 start, sm1 end, boolean handlesCrossed) {
        this.start = start;
        this.end = end;
        this.handlesCrossed = handlesCrossed;
    }

    /**
     * Each mask bit keeps the existing field instead of the argument: 1 for start, 2 for end, 4
     * for handlesCrossed. Mask 6 with a new start yields that start with the old end and flag.
     * getClass acts as a null check, so a null selection throws NullPointerException even with
     * mask 0.
     */
    public static Selection copy$default(Selection selection, sm1 start, sm1 end, boolean handlesCrossed, int mask) {
        if ((mask & 1) != 0) {
            start = selection.start;
        }
        if ((mask & 2) != 0) {
            end = selection.end;
        }
        if ((mask & 4) != 0) {
            handlesCrossed = selection.handlesCrossed;
        }
        selection.getClass();
        return new Selection(start, end, handlesCrossed);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Selection)) {
            return false;
        }
        Selection selection = (Selection) obj;
        // Anchors are compared through zg0.j and the flag directly.
        return zg0.j(this.start, selection.start) && zg0.j(this.end, selection.end) && this.handlesCrossed == selection.handlesCrossed;
    }

    @Override
    public final int hashCode() {
        // Computes ((start * 31) + end) * 31, plus 1231 for true or 1237 for false. Anchor hashes
        // 1 and 2 with true give 1023 + 1231 = 2254.
        return Boolean.hashCode(this.handlesCrossed) + ((this.end.hashCode() + (this.start.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Selection(start=" + this.start + ", end=" + this.end + ", handlesCrossed=" + this.handlesCrossed + ")";
    }
}
