/*
 * Immutable value holding fade, slide, size-change and scale specs, a hold flag and an effects
 * map, with equals, hashCode and toString that compare and print those values.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TransitionData {
   public final FadeSpec fade;
   public final SlideSpec slide;
   public final ChangeSizeParams changeSize;
   public final ScaleParams scale;
   public final boolean hold;
   public final Map effectsMap;

   // Bits of the mask select the default value for the matching argument.
   public TransitionData(FadeSpec fade, SlideSpec slide, ChangeSizeParams changeSize, ScaleParams scale, LinkedHashMap effectsMap, int mask) {
      // Mask bit 1 nulls fade, 2 nulls slide, 4 nulls changeSize and 8 nulls scale. Bit 0x20 makes
      // hold false, and bit 0x40 replaces the map with Alignment.DEFAULT. For example, mask 0x21
      // gives a null fade and hold false.
      this((mask & 1) != 0 ? null : fade, (mask & 2) != 0 ? null : slide, (mask & 4) != 0 ? null : changeSize,
              (mask & 8) != 0 ? null : scale, (mask & 0x20) == 0, (mask & 0x40) != 0 ? Alignment.DEFAULT : effectsMap);
   }

   public TransitionData(FadeSpec fade, SlideSpec slide, ChangeSizeParams changeSize, ScaleParams scale, boolean hold, Map effectsMap) {
      this.fade = fade;
      this.slide = slide;
      this.changeSize = changeSize;
      this.scale = scale;
      this.hold = hold;
      this.effectsMap = effectsMap;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TransitionData)) {
         return false;
      } else {
         TransitionData data = (TransitionData) other;
         if (!Equality.areEqual(this.fade, data.fade)) {
            return false;
         } else if (!Equality.areEqual(this.slide, data.slide)) {
            return false;
         } else if (!Equality.areEqual(this.changeSize, data.changeSize)) {
            return false;
         } else if (!Equality.areEqual(this.scale, data.scale)) {
            return false;
         } else if (this.hold != data.hold) {
            return false;
         } else if (!Equality.areEqual(this.effectsMap, data.effectsMap)) {
            return false;
         } else {
            return true;
         }
      }
   }

   @Override
   public final int hashCode() {
      FadeSpec fade = this.fade;
      int result = (fade == null ? 0 : fade.hashCode()) * 31;
      SlideSpec slide = this.slide;
      result = (result + (slide == null ? 0 : slide.hashCode())) * 31;
      ChangeSizeParams changeSize = this.changeSize;
      result = (result + (changeSize == null ? 0 : changeSize.hashCode())) * 31;
      ScaleParams scale = this.scale;
      // 961 is 31 squared, so one extra zero term sits between scale and hold before
      // combineBooleanHash folds hold in. The map's hash is added last.
      result = CommonUtils.combineBooleanHash((result + (scale != null ? scale.hashCode() : 0)) * 961, 31, this.hold);
      return this.effectsMap.hashCode() + result;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("TransitionData(fade=");
      builder.append(this.fade);
      builder.append(", slide=");
      builder.append(this.slide);
      builder.append(", changeSize=");
      builder.append(this.changeSize);
      builder.append(", scale=");
      builder.append(this.scale);
      // No veil field exists, so veil is always printed as null.
      builder.append(", veil=null, hold=");
      builder.append(this.hold);
      builder.append(", effectsMap=");
      builder.append(this.effectsMap);
      builder.append(")");
      return builder.toString();
   }
}
