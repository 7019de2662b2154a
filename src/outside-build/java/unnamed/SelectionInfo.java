/*
 * Holds a selection's id, its start and end offsets in a text layout, a previous offset and a
 * start line. It maps offsets to anchors and classifies whether start has passed end.
 */
package unnamed;

public final class SelectionInfo {

    public final long id;
    public final int startLine;
    public final int start;
    public final int end;
    public final int prevOffset;
    public final TextLayout layout;

    public final AnchorInfo anchorAt(int offset) {
        // Each anchor carries the layout position for the offset, the offset itself and this
        // selection's id.
        return new AnchorInfo(Flags.getLayoutPosition(layout, offset), offset, id);
    }

    public SelectionInfo(long id, int startLine, int start, int end, int prevOffset, TextLayout layout) {
        this.id = id;
        this.startLine = startLine;
        this.start = start;
        this.end = end;
        this.prevOffset = prevOffset;
        this.layout = layout;
    }

    @Override
    public String toString() {
        TextLayout textLayout = layout;
        int start = this.start;
        LayoutPosition layoutPosition = Flags.getLayoutPosition(textLayout, start);
        int end = this.end;
        return "SelectionInfo(id=" + this.id + ", range=(" + start + "-" + layoutPosition + "," + end + "-" + Flags.getLayoutPosition(textLayout, end) + "), prevOffset=" + this.prevOffset + ")";
    }

    public CrossedState getCrossState() {
        int start = this.start;
        int end = this.end;
        if (start < end) {
            return CrossedState.NOT_CROSSED;
        }
        // Example: start 5 with end 3 is CROSSED, 4 with 4 is COLLAPSED, and 2 with 7 is
        // NOT_CROSSED.
        return start > end ? CrossedState.CROSSED : CrossedState.COLLAPSED;
    }

    public Selection toSelection(int start, int end) {
        // The crossed flag comes from the arguments, not from this object's fields, so
        // toSelection(9, 2) is crossed whatever start and end hold.
        return new Selection(anchorAt(start), anchorAt(end), start > end);
    }
}
