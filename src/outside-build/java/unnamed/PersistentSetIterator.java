/*
 * Implements Iterator in four modes, fixed by the constructor used. Mode 0 pulls items from a node
 * through advance and uses index as a state flag: -2 before the first pull, -1 once a buffered
 * item was returned, 0 at the end, and 1 when an item waits in current. Modes 1 and 2 wrap an
 * inner iterator built from a sequence over a builder or a key-set view, and that sequence is
 * given this iterator. Mode 3 starts from a given key and follows each map entry's next link,
 * counting in index until it reaches the map's size.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;

// Iterator with several modes: 0 walks a generator, 1 and 2 delegate to a wrapped iterator,
// 3 follows linked entries of a map.
public final class PersistentSetIterator implements Iterator, ListIteratorMarker {
   public final int mode;
   public Object current;
   public int index;
   public final Object source;

   public PersistentSetIterator(KeySetView source) {
      this.mode = 2;
      this.source = source;
      this.index = -1;
      this.current = NodeUtils.sequence(new KeySetSequence(source, this, null));
   }

   public PersistentSetIterator(PersistentSetBuilder source) {
      this.mode = 1;
      this.source = source;
      this.index = -1;
      this.current = NodeUtils.sequence(new MutableSetSequence(source, this, null));
   }

   public PersistentSetIterator(PersistentSetNode source) {
      this.mode = 0;
      this.source = source;
      this.index = -2;
   }

   public PersistentSetIterator(Object current, Map source) {
      this.mode = 3;
      this.current = current;
      this.source = source;
   }

   /**
    * At -2 the first item comes from node.first; after that, node.next derives each item from the
    * previous one. A null item ends iteration with index 0, and any other item sets index 1.
    */
   public void advance() {
      PersistentSetNode node = (PersistentSetNode) this.source;
      Object item;
      if (this.index == -2) {
         item = node.first.advance();
      } else {
         ContentBuilder next = node.next;
         item = next.advanceWith(this.current);
      }

      this.current = item;
      this.index = item == null ? 0 : 1;
   }

   @Override
   public final boolean hasNext() {
      switch (this.mode) {
      case 0:
         // Pulls only when nothing is buffered, so repeated hasNext calls do not skip items.
         if (this.index < 0) {
            this.advance();
         }
         return this.index == 1;
      case 1:
         return ((InnerIterator) this.current).hasNext();
      case 2:
         return ((InnerIterator) this.current).hasNext();
      default:
         // Mode 3 counts the elements already returned; for a 3-entry map, iteration ends when
         // index reaches 3.
         return this.index < ((Map) this.source).size();
      }
   }

   @Override
   public final Object next() {
      Object result = null;
      switch (this.mode) {
      case 0:
         if (this.index < 0) {
            this.advance();
         }

         if (this.index != 0) {
            result = this.current;
            // Marks the buffered item as consumed, so the next call pulls a fresh one.
            this.index = -1;
         } else {
            TransferFunction.throwNoSuchElement();
         }
         return result;
      case 1:
         return ((InnerIterator) this.current).next();
      case 2:
         return ((InnerIterator) this.current).next();
      default:
         if (this.hasNext()) {
            result = this.current;
            this.index++;
            // A key missing from its own map is taken to mean its hash changed after insertion,
            // and is reported as a concurrent modification.
            Object entry = ((Map) this.source).get(result);
            if (entry == null) {
               throw new ConcurrentModificationException("Hash code of an element (" + result
                       + ") has changed after it was added to the persistent set.");
            }

            // The entry's next link becomes the key returned by the following call.
            this.current = ((EditToken) entry).next;
         } else {
            TransferFunction.throwNoSuchElement();
         }
         return result;
      }
   }

   @Override
   public final void remove() {
      Object source = this.source;
      switch (this.mode) {
      case 0:
         throw new UnsupportedOperationException("Operation is not supported for read-only collection");
      case 1: {
         int position = this.index;
         // Removes the element at the stored position from the backing storage, then resets the
         // position to -1 so a second remove does nothing.
         if (position != -1) {
            ((PersistentSetBuilder) source).storage.removeAt(position);
            this.index = -1;
         }
         return;
      }
      case 2: {
         int position = this.index;
         if (position != -1) {
            ((KeySetView) source).storage.removeAt(position);
            this.index = -1;
         }
         return;
      }
      default:
         // Mode 3, like mode 0, rejects removal.
         throw new UnsupportedOperationException("Operation is not supported for read-only collection");
      }
   }
}
