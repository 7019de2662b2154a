/*
 * A selectable list member whose offsets and anchors start null and are set later through its
 * public fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ListMember implements Selectable {
    public final int kind;
    public final List items;
    public Float startOffset;
    public Float endOffset;
    public ListAnchor startAnchor;
    public ListAnchor endAnchor;

    public ListMember(final int kind, ArrayList items) {
        this.kind = kind;
        this.items = items;
        this.startOffset = null;
        this.endOffset = null;
        this.startAnchor = null;
        this.endAnchor = null;
    }

    @Override
    public final boolean isSelected() {
        // Selected only when this object itself is found in its own items list, as judged by that
        // list's contains.
        return this.items.contains(this);
    }
}
