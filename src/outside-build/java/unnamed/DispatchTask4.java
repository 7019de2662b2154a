/*
 * Routes one OverlayWindow to a BitmapUtil method chosen by kind. Kinds 0, 1, 2, 4 and 8 call
 * handle, kinds 3 and 6 call deliver, and kinds 5 and 7 call release. Any other kind calls
 * prepare. When prepare returns true, it resets the request and queues a new kind-3 task on the
 * owner's executor, so delivery runs as a separate step.
 */
package unnamed;

public final class DispatchTask4 implements Runnable {
   public final int kind;
   public final BitmapUtil owner;
   public final OverlayWindow request;

   public DispatchTask4(BitmapUtil bitmapRef, OverlayWindow request, int kind) {
      this.kind = kind;
      this.owner = bitmapRef;
      this.request = request;
   }

   @Override
   public final void run() {
      OverlayWindow bitmapRequest = this.request;
      BitmapUtil bitmapRef = this.owner;
      switch(this.kind) {
         case 0: {
            bitmapRef.handle(bitmapRequest);
            return;
         }
         case 1: {
            bitmapRef.handle(bitmapRequest);
            return;
         }
         case 2: {
            bitmapRef.handle(bitmapRequest);
            return;
         }
         case 3: {
            bitmapRef.deliver(bitmapRequest);
            return;
         }
         case 4: {
            bitmapRef.handle(bitmapRequest);
            return;
         }
         case 5: {
            bitmapRef.release(bitmapRequest);
            return;
         }
         case 6: {
            bitmapRef.deliver(bitmapRequest);
            return;
         }
         case 7: {
            bitmapRef.release(bitmapRequest);
            return;
         }
         case 8: {
            bitmapRef.handle(bitmapRequest);
            return;
         }
         // For example, with kind 9, prepare returns true, the request is reset, and the executor
         // later runs kind 3, which calls deliver. If prepare returns false, nothing else happens.
         default: {
            if(bitmapRef.prepare(bitmapRequest)) {
               BitmapUtil.reset(bitmapRequest);
               bitmapRef.executor.execute(new DispatchTask4(bitmapRef, bitmapRequest, 3));
            }
         }
      }
   }
}
