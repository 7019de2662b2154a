/*
 * Implements the field operations of Equality through AtomicReferenceFieldUpdaters supplied by the
 * caller: ordered writes for a Node's thread and next links, and compare-and-swap loops for a
 * QueueState's prev, waiters and value. Each swap loop retries while the field still reads as the
 * expected value and returns false as soon as it reads anything else.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class FieldUpdaterStrategy extends Equality {
   public final AtomicReferenceFieldUpdater threadUpdater;
   public final AtomicReferenceFieldUpdater nextUpdater;
   public final AtomicReferenceFieldUpdater prevUpdater;
   public final AtomicReferenceFieldUpdater waitersUpdater;
   public final AtomicReferenceFieldUpdater valueUpdater;

   public FieldUpdaterStrategy(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater prevUpdater, AtomicReferenceFieldUpdater waitersUpdater, AtomicReferenceFieldUpdater valueUpdater) {
      this.threadUpdater = threadUpdater;

      this.nextUpdater = nextUpdater;

      this.prevUpdater = prevUpdater;

      this.waitersUpdater = waitersUpdater;

      this.valueUpdater = valueUpdater;

   }

   @Override
   public final void setNext(Node node, Node next) {
       this.nextUpdater.lazySet(node, next);
   }

   @Override
   public final void setThread(Node node, Thread thread) {
       this.threadUpdater.lazySet(node, thread);
   }

   @Override
   public final boolean casWaiters(QueueState queueState, Marker marker) {
      // Always writes Marker.SENTINEL in place of marker; false means another value was already
      // there.
      while (!this.waitersUpdater.compareAndSet(queueState, marker, Marker.SENTINEL)) {
         if (this.waitersUpdater.get(queueState) != marker) {
            return false;
         }
      }
      return true;
   }

   @Override
   public final boolean casValue(QueueState queueState, Object expected, Object update) {
      while (!this.valueUpdater.compareAndSet(queueState, expected, update)) {
         if (this.valueUpdater.get(queueState) != expected) {
            return false;
         }
      }
      return true;
   }

   @Override
   public final boolean casPrev(QueueState queueState, Node expected, Node update) {
      while (!this.prevUpdater.compareAndSet(queueState, expected, update)) {
         if (this.prevUpdater.get(queueState) != expected) {
            return false;
         }
      }
      return true;
   }

}
