/*
 * Lazily creates and caches one EdgeEffect per scroll edge, all sharing a single color and an
 * optional packed size. Each edge getter returns its cached field, or builds an effect through
 * createEffect and stores it. createEffect picks the platform implementation by SDK level, applies
 * the color, and sets the size only when it is non-zero, swapping the size halves for horizontal
 * edges. The static helpers report whether an effect is still animating or, on API 31 and above,
 * has a non-zero distance; both return false for null.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.widget.EdgeEffect;

public final class EdgeEffectHolder {
   public final Context context;
   public final int color;
   /**
    * Two 32-bit ints packed into one long: the high half and the low half. A value of 0 means
    * unset, so createEffect skips setSize. Changing this field does not resize effects that are
    * already cached.
    */
   public long size;
   public EdgeEffect verticalEndEffect;
   public EdgeEffect verticalStartEffect;
   public EdgeEffect horizontalEndEffect;
   public EdgeEffect horizontalStartEffect;
   public EdgeEffect spareFirstEffect;
   public EdgeEffect spareSecondEffect;
   public EdgeEffect spareThirdEffect;
   public EdgeEffect spareFourthEffect;

   public EdgeEffectHolder(Context context, int color) {
      this.context = context;
      this.color = color;
      this.size = 0L;
   }

   public final EdgeEffect createEffect(Orientation orientation) {
      EdgeEffect effect;
      // API 31 and above get their effect from the EdgeEffectApi31 factory; older levels fall back
      // to GlowEdgeEffect.
      if (Build.VERSION.SDK_INT >= 31) {
         effect = EdgeEffectApi31.create(this.context);
      } else {
         effect = new GlowEdgeEffect(this.context);
      }

      effect.setColor(this.color);
      long packedSize = this.size;
      // Worked example: a size with high half 100 and low half 40 gives setSize(100, 40) for a
      // vertical effect and setSize(40, 100) for a horizontal one.
      if (!IntSizeValue.areEqual(packedSize, 0L)) {
         packedSize = this.size;
         // The two 32-bit halves of the size are swapped for horizontal effects.
         if (orientation == Orientation.Vertical) {
            effect.setSize((int)(packedSize >> 32), (int)(packedSize & 4294967295L));
         } else {
            effect.setSize((int)(packedSize & 4294967295L), (int)(packedSize >> 32));
         }
      }

      return effect;
   }

   public static boolean hasDistance(EdgeEffect effect) {
      boolean hasDistance = false;
      if (effect == null) {
         return false;
      } else {
         float distance;
         if (Build.VERSION.SDK_INT >= 31) {
            distance = EdgeEffectApi31.getDistance(effect);
         } else {
            // Below API 31 no distance is queried, so the method returns false for any non-null
            // effect.
            distance = 0.0F;
         }

         if (distance != 0.0F) {
            hasDistance = true;
         }

         return hasDistance;
      }
   }

   public static boolean isActive(EdgeEffect effect) {
      boolean active;
      if (effect == null) {
         active = false;
      } else {
         // XOR with true negates isFinished, so an effect counts as active until it finishes.
         active = effect.isFinished() ^ true;
      }

      return active;
   }

   /**
    * The first call creates and stores the effect. Later calls return that same instance until the
    * field is cleared.
    */
   public final EdgeEffect getHorizontalEndEffect() {
      EdgeEffect current = this.horizontalEndEffect;
      EdgeEffect effect = current;
      if (current == null) {
         effect = this.createEffect(Orientation.Horizontal);
         this.horizontalEndEffect = effect;
      }

      return effect;
   }

   public final EdgeEffect getHorizontalStartEffect() {
      EdgeEffect current = this.horizontalStartEffect;
      EdgeEffect effect = current;
      if (current == null) {
         effect = this.createEffect(Orientation.Horizontal);
         this.horizontalStartEffect = effect;
      }

      return effect;
   }

   public final EdgeEffect getVerticalEndEffect() {
      EdgeEffect current = this.verticalEndEffect;
      EdgeEffect effect = current;
      if (current == null) {
         effect = this.createEffect(Orientation.Vertical);
         this.verticalEndEffect = effect;
      }

      return effect;
   }

   public final EdgeEffect getVerticalStartEffect() {
      EdgeEffect current = this.verticalStartEffect;
      EdgeEffect effect = current;
      if (current == null) {
         effect = this.createEffect(Orientation.Vertical);
         this.verticalStartEffect = effect;
      }

      return effect;
   }
}
