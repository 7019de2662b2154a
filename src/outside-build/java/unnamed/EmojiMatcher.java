/*
 * Tracks a walk through a trie of emoji nodes that starts at root; reset returns to the root,
 * state 1 and offset 0.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class EmojiMatcher {

    public final TrieNode root;
    public TrieNode current;
    public int state = 1;
    public int lastCodePoint;
    public TrieNode pending;
    public int offset;

    public EmojiMatcher(TrieNode root) {
        this.root = root;
        this.current = root;
    }

    public final void reset() {
        this.state = 1;
        this.current = this.root;
        this.offset = 0;
    }

    public final boolean hasVariationSelector() {
        HashMapIterator table = this.current.metadata.getTable();
        // True when the offset read from the current node's metadata table is nonzero and the byte
        // there is nonzero, or when the last code point was the presentation selector; a zero
        // offset skips the table check.
        int fieldOffset = table.readShort(6);
        if (fieldOffset != 0 && ((ByteBuffer) table.map).get(fieldOffset + table.index) != 0) {
            return true;
        }
        // U+FE0F, the emoji presentation selector
        return this.lastCodePoint == 65039;
    }
}
