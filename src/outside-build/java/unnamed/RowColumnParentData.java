/*
 * Mutable per-child layout data (weight, fill, cross-axis alignment) with value equality and
 * hashing over those three fields.
 */
package unnamed;

public final class RowColumnParentData {
    public float weight = 0.0f;
    public boolean fill = true;
    public VerticalCrossAxisAlignment crossAxisAlignment = null;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) { // Reference equality
            return true;
        }
        if (!(obj instanceof RowColumnParentData)) { // Type check
            return false;
        }
        RowColumnParentData data = (RowColumnParentData) obj;

        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, matching
        // Float.hashCode.
        return Float.compare(weight, data.weight) == 0 && fill == data.fill &&
               Equality.equal(crossAxisAlignment, data.crossAxisAlignment);
    }

    @Override
    public final int hashCode() {
        int value = CommonUtils.hashWithBoolean(Float.hashCode(weight) * 31, 31, fill);
        return (value + (crossAxisAlignment == null ? 0 : crossAxisAlignment.hashCode())) * 31;
    }

    @Override
    public final String toString() {
        // flowLayoutData is always printed as null; no field backs it.
        return "RowColumnParentData(weight=" + weight + ", fill=" + fill + ", crossAxisAlignment=" + crossAxisAlignment + ", flowLayoutData=null)";
    }
}
