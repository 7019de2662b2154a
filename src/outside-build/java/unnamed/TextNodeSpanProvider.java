/*
 * Finds page-sized spans in a laid-out text node. From an offset it moves one node height down or
 * up through the lines of layoutResult and returns the offsets that bound that span. Both node and
 * layoutResult must be set before use; each read throws through Equality.throwUninitialized when a
 * field is null. Empty text, an offset at the text's edge, or node bounds that throw
 * IllegalStateException all yield null. lineEdgeOffset chooses which edge of a line to use,
 * depending on paragraph direction.
 */
package unnamed;

public final class TextNodeSpanProvider extends TextBoundaryProvider {

    public static TextNodeSpanProvider instance;
    public static final TextDirection rtlDirection = TextDirection.Rtl;
    public static final TextDirection ltrDirection = TextDirection.Ltr;

    public TextLayout layoutResult;
    public NodeWrapper node;

    @Override
    public final int[] getNextBoundaryOffsets(int i) {
        // Null when the text is empty or i is already at or past its end.
        if (this.getText().length() > 0 && i < this.getText().length()) {
            int nodeHeight;
            try {
                NodeWrapper nodeWrapper = this.node;
                if (nodeWrapper == null) {
                    Equality.throwUninitialized("node");
                    throw null;
                }
                Offset bounds = nodeWrapper.getBounds();
                // The node's rounded height is the distance to move; bounds that can't be read
                // make the call return null.
                nodeHeight = Math.round(bounds.bottom - bounds.top);
            } catch (IllegalStateException e) {
                return null;
            }
            // Negative offsets are treated as 0.
            if (i <= 0) {
                i = 0;
            }
            TextLayout textLayoutResult = this.layoutResult;
            if (textLayoutResult == null) {
                Equality.throwUninitialized("layoutResult");
                throw null;
            }
            int line = textLayoutResult.paragraphs.lineForOffset(i);
            TextLayout textLayoutResult1 = this.layoutResult;
            if (textLayoutResult1 == null) {
                Equality.throwUninitialized("layoutResult");
                throw null;
            }
            // Target position, one node height below the top of i's line.
            float f1 = textLayoutResult1.paragraphs.lineTop(line) + nodeHeight;
            TextLayout textLayoutResult2 = this.layoutResult;
            if (textLayoutResult2 == null) {
                Equality.throwUninitialized("layoutResult");
                throw null;
            }
            LayoutBlock layoutBlock = textLayoutResult2.paragraphs;
            float f2 = layoutBlock.lineTop(layoutBlock.lineCount - 1);
            TextLayout textLayoutResult3 = this.layoutResult;
            int endLine;
            if (f1 < f2) {
                if (textLayoutResult3 == null) {
                    Equality.throwUninitialized("layoutResult");
                    throw null;
                }
                endLine = textLayoutResult3.paragraphs.lineForPosition(f1);
            } else {
                if (textLayoutResult3 == null) {
                    Equality.throwUninitialized("layoutResult");
                    throw null;
                }
                endLine = textLayoutResult3.paragraphs.lineCount;
            }
            endLine--;
            // The end is one past lineEdgeOffset of endLine, taken in left-to-right terms.
            return toRange(i, this.lineEdgeOffset(endLine, TextNodeSpanProvider.ltrDirection) + 1);
        }
        return null;
    }

    @Override
    public final int[] getPreviousBoundaryOffsets(int i) {
        // Null for empty text or offsets at or before 0.
        if (this.getText().length() > 0 && i > 0) {
            int nodeHeight;
            try {
                NodeWrapper nodeWrapper = this.node;
                if (nodeWrapper == null) {
                    Equality.throwUninitialized("node");
                    throw null;
                }
                Offset bounds = nodeWrapper.getBounds();
                nodeHeight = Math.round(bounds.bottom - bounds.top);
            } catch (IllegalStateException e) {
                return null;
            }
            // Offsets past the end are clamped to the text length.
            int length = this.getText().length();
            if (length <= i) {
                i = length;
            }
            TextLayout textLayoutResult = this.layoutResult;
            if (textLayoutResult == null) {
                Equality.throwUninitialized("layoutResult");
                throw null;
            }
            int line = textLayoutResult.paragraphs.lineForOffset(i);
            TextLayout textLayoutResult1 = this.layoutResult;
            if (textLayoutResult1 == null) {
                Equality.throwUninitialized("layoutResult");
                throw null;
            }
            float f1 = textLayoutResult1.paragraphs.lineTop(line) - nodeHeight;
            int startLine;
            if (f1 > 0.0F) {
                TextLayout textLayoutResult2 = this.layoutResult;
                if (textLayoutResult2 == null) {
                    Equality.throwUninitialized("layoutResult");
                    throw null;
                }
                startLine = textLayoutResult2.paragraphs.lineForPosition(f1);
            } else {
                startLine = 0;
            }
            // When i is the text length and startLine lies before i's line, the start moves down
            // one line; the start offset is taken in right-to-left terms.
            return toRange(this.lineEdgeOffset(i == this.getText().length() && startLine < line ? startLine + 1 : startLine, TextNodeSpanProvider.rtlDirection), i);
        }
        return null;
    }

    /**
     * Start of the given line when the direction differs from its paragraph's, else its last offset.
     */
    public final int lineEdgeOffset(int i, TextDirection textDirection) {
        // Example: for a line with lineStart 10 and lineEnd 20, asking with the paragraph's own
        // direction gives 19, and asking with the other direction gives 10.
        TextLayout textLayoutResult = this.layoutResult;
        if (textLayoutResult == null) {
            Equality.throwUninitialized("layoutResult");
            throw null;
        }
        int lineStart = textLayoutResult.lineStart(i);
        TextLayout textLayoutResult1 = this.layoutResult;
        if (textLayoutResult1 == null) {
            Equality.throwUninitialized("layoutResult");
            throw null;
        }
        TextDirection paragraphDirection = textLayoutResult1.paragraphDirection(lineStart);
        TextLayout textLayoutResult2 = this.layoutResult;
        if (textDirection != paragraphDirection) {
            if (textLayoutResult2 == null) {
                Equality.throwUninitialized("layoutResult");
                throw null;
            }
            return textLayoutResult2.lineStart(i);
        }
        if (textLayoutResult2 == null) {
            Equality.throwUninitialized("layoutResult");
            throw null;
        }
        return textLayoutResult2.paragraphs.lineEnd(i, false) - 1;
    }
}
