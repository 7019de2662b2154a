/*
 * Combines two intrinsic measures so that every width and height query, min or max, returns the
 * larger of the two answers. Equality compares both parts in order, so (a, b) and (b, a) are
 * unequal even though they measure alike. toString joins the two parts with a union sign.
 */
package unnamed;

public final class UnionIntrinsics
implements IntrinsicMeasure {
    public final IntrinsicMeasure first;
    public final IntrinsicMeasure second;

    public UnionIntrinsics(IntrinsicMeasure first, IntrinsicMeasure second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof UnionIntrinsics)) {
            return false;
        }
        return Equality.areEqual(((UnionIntrinsics)other).first, this.first) && Equality.areEqual(((UnionIntrinsics)other).second, this.second);
    }

    @Override
    public int hashCode() {
        // Equal objects have equal parts, so this agrees with equals. Swapping the parts usually
        // gives a different hash.
        return this.second.hashCode() * 0x1F + this.first.hashCode();
    }

    @Override
    public int maxIntrinsicHeight(Modifier2 modifier, LayoutDirection layoutDirection) {
        // Example: heights of 40 and 25 report 40, so a layout sized this way fits either part.
        return Math.max(this.first.maxIntrinsicHeight(modifier, layoutDirection), this.second.maxIntrinsicHeight(modifier, layoutDirection));
    }

    @Override
    public int maxIntrinsicWidth(Modifier2 modifier) {
        return Math.max(this.first.maxIntrinsicWidth(modifier), this.second.maxIntrinsicWidth(modifier));
    }

    @Override
    public int minIntrinsicHeight(Modifier2 modifier, LayoutDirection layoutDirection) {
        // Even the minimum takes the larger value, because a smaller one would not satisfy the
        // part that needs more room.
        return Math.max(this.first.minIntrinsicHeight(modifier, layoutDirection), this.second.minIntrinsicHeight(modifier, layoutDirection));
    }

    @Override
    public int minIntrinsicWidth(Modifier2 modifier) {
        return Math.max(this.first.minIntrinsicWidth(modifier), this.second.minIntrinsicWidth(modifier));
    }

    @Override
    public String toString() {
        return "(" + this.first + " \u222a " + this.second + ")";
    }
}
