/*
 * List iterator over a persistent vector that is split into a trie of 32-element leaves and a tail
 * array. Positions below the trie size go to a trie iterator, and the rest are read straight from
 * tail.
 */
package unnamed;

public final class PersistentVectorIterator2 extends ArrayIteratorBase {
   public final Object[] tail;
   public final PersistentVectorIterator trieIterator;

   public PersistentVectorIterator2(Object[] root, Object[] tail, int index, int size, int height) {
      super(index, size);
      this.tail = tail;
      // Elements before this boundary live in the trie, the rest in the tail.
      int trieSize = size - 1 & ~0x1f;
      // A start index past the trie is clamped to the trie size, which leaves the trie iterator at
      // its end.
      int trieIndex = index > trieSize ? trieSize : index;
      this.trieIterator = new PersistentVectorIterator(root, trieIndex, trieSize, height);
   }

   @Override
   public final Object next() {
      if (this.hasNext()) {
         PersistentVectorIterator trie = this.trieIterator;
         if (trie.hasNext()) {
            this.index++;
            return trie.next();
         }
         // Past the trie, a position maps into tail by subtracting trie.offset.
         int tailIndex = this.index++ - trie.offset;
         return this.tail[tailIndex];
      }
      TransferFunction.throwNoSuchElement();
      return null;
   }

   @Override
   public final Object previous() {
      if (this.hasPrevious()) {
         int position = this.index;
         PersistentVectorIterator trie = this.trieIterator;
         int offset = trie.offset;
         // Above the trie's offset the previous element is still in the tail; at or below it, the
         // trie iterator steps back.
         if (position > offset) {
            position--;
            this.index = position;
            return this.tail[position - offset];
         }
         position--;
         this.index = position;
         return trie.previous();
      }
      TransferFunction.throwNoSuchElement();
      return null;
   }
}
