/*
 * Resizes the hosted view of an active LensSession after the session is looked up by window id.
 * Nothing happens unless the session exists, the device runs API 30 or higher, and the session's
 * overlayId still equals expectedToken, so a runnable queued for an earlier overlay has no effect.
 * When it runs, it sets the web view's layout height and then asks the view host to relayout at
 * the stored width and height.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public final class RelayoutRunnable implements Runnable {
   public final String windowId;
   public final String expectedToken;
   public final int width;
   public final int height;

   public RelayoutRunnable(int width, int height, String windowId, String expectedToken) {
      this.windowId = windowId;
      this.expectedToken = expectedToken;
      this.width = width;
      this.height = height;
   }

   @Override
   public final void run() {
      LensSession session = LensSession.findActive(windowId);
      if (session != null) {
         String token = session.overlayId;
         if (Build.VERSION.SDK_INT >= 30 && this.expectedToken.equals(token)) {
            if (session.viewHost != null) {
               View wv = session.webView;
               int itemHeight = this.height;
               // Layout params change only when both webView and viewHostLayout are present, but
               // relayout below still runs without them.
               if (wv != null && session.viewHostLayout != null) {
                  ViewGroup.LayoutParams layoutParams = wv.getLayoutParams();
                  if (layoutParams != null) {
                     layoutParams.height = itemHeight;
                     wv.setLayoutParams(layoutParams);
                  }
               }

               session.viewHost.relayout(this.width, itemHeight);
            }
         }
      }

   }
}
