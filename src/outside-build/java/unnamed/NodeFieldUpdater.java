/*
 * The two node setters assign their fields directly. The three holder methods act as
 * compare-and-set: each locks the holder, compares one field by reference with the expected value,
 * writes only on a match, and returns whether it wrote.
 */
package unnamed;

/**
 * Updates the node and holder fields under the holder's monitor instead of atomically.
 */
public final class NodeFieldUpdater extends Equality {
   @Override
   public final void moveWithinChildren(QueueNode node, QueueNode next) {
      node.next = next;
   }

   @Override
   public final void adjustChildrenSlot(QueueNode node, Thread thread) {
      node.thread = thread;
   }

   @Override
   public final boolean upsertChildWithKey(StateHolder holder, State expected) {
      synchronized (holder) {
         if (holder.status != expected) {
            return false;
         } else {
            // On a match the status always becomes IDLE, since no new value is passed in.
            holder.status = State.IDLE;
            return true;
         }
      }
   }

   @Override
   public final boolean insertForKeyIfAbsent(StateHolder holder, Object expected, Object value) {
      synchronized (holder) {
         // The comparison is by reference, so an equal but distinct object does not match.
         if (holder.value != expected) {
            return false;
         } else {
            holder.value = value;
            return true;
         }
      }
   }

   @Override
   public final boolean linkChildWithKey(StateHolder holder, QueueNode expected, QueueNode head) {
      synchronized (holder) {
         if (holder.head != expected) {
            return false;
         } else {
            holder.head = head;
            return true;
         }
      }
   }
}
