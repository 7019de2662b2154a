/*
 * Draws a spinner with two restartable composables. DrawSpinner wraps a SpinnerFrame in a root
 * frame whose modifier carries a callback remembered per spacing. DrawSpinnerBox sizes its
 * modifier to ScaledSize by 25 and draws a SpinnerDrawer in the accent colour read from the
 * composition. Each registers a restart handler that calls it again with the same arguments.
 */
package unnamed;

public abstract class ProgressIcons {
   /**
    * 50 / 2.4142137 is about 20.71, used as the width against a height of 25 in DrawSpinnerBox.
    */
   public static final float ScaledSize = 25.0F * 2.0F / 2.4142137F;

   public static final void DrawSpinner(Block spacing, ChainableModifier modifier, long color, GroupComposer composer, int changed) {
      composer.startRestartGroup(1776202187);
      // The colour bit 0x80 is always set, so with spacing and modifier unchanged dirty is 2 | 16
      // | 0x80 = 146, and 146 & 0x93 = 146 allows skipping.
      int dirty = (composer.changed(spacing) ? 4 : 2) | changed | (composer.changed(modifier) ? 32 : 16) | 0x80;
      if (composer.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
         composer.startDefaults();
         int flags;
         if ((changed & 1) != 0 && !composer.getDefaultsInvalid()) {
            composer.skipToGroupEnd();
            // Clearing 0x380 drops the colour bits in both branches, so later code depends only on
            // the spacing and modifier bits.
            flags = dirty & ~0x380;
         } else {
            flags = dirty & ~0x380;
            // unspecified default
            color = 9205357640488583168L;
         }

         composer.endDefaults();
         int spacingBits = flags & 0xe;
         Object callback = composer.rememberedValue();
         // The callback is rebuilt only when spacing changed (bits equal to 4) or on first
         // composition.
         if (spacingBits == 4 || callback == SlotMarkers.EMPTY) {
            callback = new IndexedFunction(8, spacing);
            composer.updateRememberedValue(callback);
         }

         ChainableModifier decorated = ModifierExtensions.applyCallback(modifier, (ContentBuilder) callback);
         CaptureBridge.addRootFrame(spacing, ShapeConstants.RECTANGLE,
               BinderParamNames.composableLambda(-1653527038, new SpinnerFrame(color, decorated), composer), composer,
               spacingBits | 0x1b0);
      } else {
         composer.skipToGroupEnd();
      }

      RestartScope scope = composer.endRestartGroup();
      if (scope != null) {
         scope.handler = new DrawSpinnerRestart(spacing, modifier, color, changed);
      }
   }

   public static final void DrawSpinnerBox(ChainableModifier modifier, GroupComposer composer, int changed, int defaults) {
      composer.startRestartGroup(694251107);
      int modifierDefault = defaults & 1;
      int dirty;
      // Bit 1 of defaults means no modifier was given; dirty then gets 6 and the modifier becomes
      // IdentityModifier.
      if (modifierDefault != 0) {
         dirty = changed | 6;
      } else {
         dirty = (composer.changed(modifier) ? 4 : 2) | changed;
      }

      if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
         if (modifierDefault != 0) {
            modifier = IdentityModifier.INSTANCE;
         }
         ChainableModifier sized = SizeModifiers.size(modifier, ProgressIcons.ScaledSize, 25.0F);
         long accent = ((AccentColors) composer.consume(AccentColorLocal.LOCAL)).accent;
         LensPayloadUtils.renderPlaceholder(composer, CaptureBridge.withPointerHandlerB(sized, new SpinnerDrawer(0, accent)));
      } else {
         composer.skipToGroupEnd();
      }

      RestartScope scope = composer.endRestartGroup();
      if (scope != null) {
         scope.handler = new DrawSpinnerBoxRestart(modifier, changed, defaults);
      }
   }
}
