/*
 * Immutable group of four int insets with field-by-field equality, a matching hash and a labelled
 * string form.
 */
package unnamed;

public final class InsetsValues {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public InsetsValues(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof InsetsValues)) {
            return false;
        }
        // The fields are compared in the order left, top, right, bottom, and the first difference
        // returns false.
        if(this.left != ((InsetsValues)other).left) {
            return false;
        }
        if(this.top != ((InsetsValues)other).top) {
            return false;
        }
        if(this.right != ((InsetsValues)other).right) {
            return false;
        }
        return this.bottom == ((InsetsValues)other).bottom;
    }

    @Override
    public final int hashCode() {
        // Uses a base-31 fold: left=1, top=2, right=3, bottom=4 gives ((31+2)*31+3)*31+4 = 31810.
        // Large values overflow and wrap, which still gives equal objects equal hashes.
        return ((this.left * 0x1F + this.top) * 0x1F + this.right) * 0x1F + this.bottom;
    }

    @Override
    public final String toString() {
        int leftValue = this.left;
        int topValue = this.top;
        int rightValue = this.right;
        int bottomValue = this.bottom;
        StringBuilder builder = CommonUtils.builderOf("InsetsValues(left=", leftValue, ", top=", topValue, ", right=");
        builder.append(rightValue).append(", bottom=").append(bottomValue).append(")");
        return builder.toString();
    }
}
