/*
 * Parent-data transformer that sets a vertical cross-axis alignment on row and column data.
 */
package unnamed;

public final class ParentScopeBinder extends ModifierNode2 implements ResultTransformer {
    public VerticalAlignment parentScope;

    // Reuse the given parent data when present and replace its alignment.
    @Override
    public final Object transform(Object data) {
        // Incoming RowColumnData is modified in place and returned; any other input, including
        // null, is replaced by fresh data.
        RowColumnData result;
        if (data instanceof RowColumnData) {
            result = (RowColumnData) data;
        } else {
            result = null;
        }
        if (result == null) {
            result = new RowColumnData();
        }
        VerticalAlignment alignment = this.parentScope;
        result.crossAxisAlignment = new VerticalCrossAlignment(alignment);
        return result;
    }
}
