/*
 * Keeps text field values as a singly linked list, newest first: current is the head, each node's
 * primary points to the next older node, and its secondary holds the value. A value equal to the
 * head is ignored, and a value with the same text replaces the head's value in place. A value with
 * new text becomes a new head, clears redo and adds its length to totalLength. Once that total
 * passes 100000 characters, the oldest node is unlinked.
 */
package unnamed;

public final class UndoHistory {
    public TaggedHolder2 current;
    public TaggedHolder2 redo;
    public int totalLength;
    public Long timestamp;
    public boolean merged;

    public final void record(TextFieldValue textFieldValue) {
        TextBuffer annotatedString = textFieldValue.text;
        // merged is reset to false on every call, even when the value is ignored.
        this.merged = false;
        TaggedHolder2 latest = this.current;
        if (!textFieldValue.equals(latest != null ? (TextFieldValue) latest.secondary : null)) {
            String content = annotatedString.content;
            TaggedHolder2 head = this.current;
            boolean sameText = Equality.areEqual(content, head != null ? ((TextFieldValue) head.secondary).text.content : null);
            TaggedHolder2 previous = this.current;
            if (sameText) {
                if (previous != null) {
                    previous.secondary = textFieldValue;
                    return;
                }
            } else {
                // The new node links the previous head as its older entry. Starting a new edit
                // empties redo, so a later redo cannot bring back a state recorded before this
                // change.
                this.current = new TaggedHolder2(4, previous, textFieldValue);
                this.redo = null;
                // Example: with 99990 characters recorded, a 20-character text brings the total to
                // 100010, which is above 100000, so trimming runs.
                int length = this.totalLength + annotatedString.content.length();
                this.totalLength = length;
                if (length > 100000) {
                    // Drop the oldest entry once the recorded text grows too large.
                    TaggedHolder2 node = this.current;
                    if ((node != null ? (TaggedHolder2) node.primary : null) != null) {
                        // Walks down to the second-oldest node. For the chain A to B to C, the
                        // walk moves from A to B because C exists, then stops because C has no
                        // older node, and setting B's primary to null drops C. The check above
                        // ensures the list has at least two nodes.
                        while (true) {
                            TaggedHolder2 older;
                            TaggedHolder2 oldest;
                            if (node != null && (older = (TaggedHolder2) node.primary) != null) {
                                oldest = (TaggedHolder2) older.primary;
                            } else {
                                oldest = null;
                            }
                            if (oldest == null) {
                                break;
                            }
                            node = (TaggedHolder2) node.primary;
                        }
                        if (node != null) {
                            node.primary = null;
                        }
                    }
                }
            }
        }
    }
}
