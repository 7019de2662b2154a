/*
 * Reads one emoji entry from a FlatBuffers-style table held in a shared ByteBuffer. getThreadView
 * points a per-thread EmojiEntry at element index of the entries vector found at vtable slot 6.
 * getCodepoint and toString then read fields through that view: slot 16 is an int vector of
 * codepoints and slot 4 an int id. The view is shared per thread and repointed on every call, so
 * its fields must be read before the next getThreadView call on that thread.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class CodepointMap {

    public static final ThreadLocal threadLocalBuffer = new ThreadLocal();

    public final EmojiMetadataStore table;
    public final int index;
    public volatile int cachedValue = 0;

    public CodepointMap(EmojiMetadataStore table, int i) {
        this.table = table;
        this.index = i;
    }

    public final int getCodepoint(int index) {
        EmojiEntry bb = getThreadView();

        int offset = bb.offset(16);
        if (offset != 0) {
            ByteBuffer byteBuffer = (ByteBuffer) bb.buffer;
            int position = offset + bb.position;
            // A vector field stores an offset relative to its own slot, followed by a 4-byte
            // length and then the ints. Element index therefore sits at slot + offset + 4 +
            // index*4. For example, offset 20 at position 100 puts element 2 at 132.
            int value = byteBuffer.getInt(byteBuffer.getInt(position) + (index * 4) + position + 4);
            return value;
        }
        // An absent codepoints field reads as codepoint 0 for any index.
        return 0;
    }

    // Points a per-thread entry view at this item's table inside the shared buffer.
    public final EmojiEntry getThreadView() {
        // The view is created once per thread and reused by every CodepointMap on that thread.
        EmojiEntry tgt = (EmojiEntry) threadLocalBuffer.get();
        if (tgt == null) {
            tgt = new EmojiEntry();
            threadLocalBuffer.set(tgt);
        }
        EmojiMetadataStore tb = this.table;

        EmojiEntryList html = (EmojiEntryList) tb.entries;
        int offset = html.offset(6);
        // If the entries field is absent, the view is returned still pointing wherever it was last
        // set.
        if (offset != 0) {
            int position = offset + html.position;
            int vectorOffset = ((ByteBuffer) html.buffer).getInt(position) + position + 4;
            int elementOffset = vectorOffset + this.index * 4;
            // Each vector element holds an offset relative to its own slot, and adding them gives
            // the start of this item's table.
            int loc = ((ByteBuffer) html.buffer).getInt(elementOffset) + elementOffset;

            tgt.buffer = (ByteBuffer) html.buffer;

            if (tgt.buffer != null) {
                tgt.position = loc;
                ByteBuffer b = (ByteBuffer) (tgt.buffer);
                // A table's first int is its distance back to its vtable, and the vtable's first
                // short is the vtable size.
                tgt.vtableStart = tgt.position - b.getInt(tgt.position);
                int i = tgt.vtableStart;
                b = (ByteBuffer) (tgt.buffer);
                tgt.vtableSize = b.getShort(i);
            } else {
                tgt.position = 0;
                tgt.vtableStart = 0;
                tgt.vtableSize = 0;
            }
        }
        return tgt;

    }

    @Override
    public final String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", id:");
        EmojiEntry this_hb = getThreadView();
        int offset3 = this_hb.offset(4);
        // An absent id field prints as 0.
        sb.append(Integer.toHexString(offset3 != 0 ? ((ByteBuffer) this_hb.buffer).getInt(offset3 + this_hb.position) : 0));
        sb.append(", codepoints:");

        EmojiEntry this_hb2 = getThreadView();
        int offset4 = this_hb2.offset(16);
        int size2 = 0;
        int length2;
        if (offset4 != 0) {
            length2 = this_hb2.position;
            size2 = offset4 + length2;
            length2 = ((ByteBuffer) this_hb2.buffer).getInt(size2) + size2;
            // The count is the vector's length word. It stays 0 when the field is absent, so the
            // loop below prints no codepoints.
            size2 = ((ByteBuffer) this_hb2.buffer).getInt(length2);
        }

        for (int i = 0; i < size2; i++) {
            sb.append(Integer.toHexString(getCodepoint(i)));
            sb.append(" ");
        }
        return sb.toString();
    }

}
