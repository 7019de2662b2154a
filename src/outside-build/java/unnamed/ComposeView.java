/*
 * View whose displayed content is a BiHandler held in the observable contentState. RenderContent
 * reads that state on each pass and invokes the handler, or emits nothing while it is null.
 * setContent stores new content, marks that a composition should be created on attach, and creates
 * it right away when the view can compose now. RenderContent also hands the composer's restart
 * scope a BinaryOp built from the same changed flags and this view.
 */
package unnamed;

import android.view.View;

public final class ComposeView extends parentWindowMethod {
   public boolean shouldCreateComposition;
   public final ParcelableMutableState contentState = LensPayloadUtils.createMutableState(null);

   public ComposeView(BaseActivity context) {
      super(context);
   }

   public static void getShouldCreateCompositionOnAttachedToWindow$annotations() {
   }

   @Override
   public final void RenderContent(l60 composer, int changed) {
      composer.X(420213850);
      // dirty combines 4 or 2, chosen by composer.h(this), with the incoming changed bits.
      // composer.N then picks between running the content and composer.Q().
      int dirty = (composer.h(this) ? 4 : 2) | changed;
      if (composer.N(dirty & 1, (dirty & 3) != 2)) {
         BiHandler content = (BiHandler) this.contentState.getValue();
         if (content == null) {
            composer.W(-1238823553);
         } else {
            composer.W(98585282);
            content.invoke(composer, 0);
         }
         composer.p(false);
      } else {
         composer.Q();
      }

      RestartScope scope = composer.r();
      if (scope != null) {
         scope.handler = new BinaryOp(changed, 4, this);
      }

   }

   @Override
   public CharSequence getAccessibilityClassName() {
      return ComposeView.class.getName();
   }

   @Override
   public boolean getShouldCreateCompositionOnAttachedToWindow() {
      return this.shouldCreateComposition;
   }

   public final void setContent(BiHandler content) {
      this.shouldCreateComposition = true;
      this.contentState.setValue(content);
      // When the view is neither attached nor given a compose view context, the content is only
      // stored and creation waits for attach. An existing composition or attachment creates at
      // once; otherwise an attached parent view is needed.
      if (this.isAttachedToWindow() || this.getComposeViewContext$ui() != null) {
         if (this.composition != null || this.isAttachedToWindow()) {
            this.createComposition();
            return;
         }

         ParentReference parent = this.parentReference;
         if (parent != null) {
            View parentView = parent.view;
            if (parentView != null && parentView.isAttachedToWindow()) {
               this.createComposition();
               return;
            }
         }

         // Only logs; the content remains stored in contentState.
         Logger.d("createComposition requires a previous call to createComposition(ComposeViewContext), a parent reference, or the View to be attached to a window. Attach the View or call setParentCompositionReference.");
      }

   }
}
