/*
 * Immutable four-field value object, compared and hashed by all four fields, whose toString labels
 * it ChangeSize.
 */
package unnamed;

public final class ChangeSizeParams {
   public final Scope3 alignment;
   public final ContentBuilder size;
   public final j20 animationSpec;
   public final boolean clip;

   public ChangeSizeParams(Scope3 alignment, ContentBuilder size, j20 animationSpec, boolean clip) {
      this.alignment = alignment;
      this.size = size;
      this.animationSpec = animationSpec;
      this.clip = clip;
   }

   @Override
   public final String toString() {
      return "ChangeSize(alignment=" + this.alignment + ", size=" + this.size + ", animationSpec="
            + this.animationSpec + ", clip=" + this.clip + ")";
   }

   @Override
   public final int hashCode() {
      // All three object fields are dereferenced here, so a null field throws
      // NullPointerException.
      int alignmentHash = this.alignment.hashCode();
      int sizeHash = this.size.hashCode();
      int specHash = this.animationSpec.hashCode();
      // Combines the fields in declaration order with the usual 31 multiplier. The boolean comes
      // from Boolean.hashCode.
      return ((alignmentHash * 31 + sizeHash) * 31 + specHash) * 31 + Boolean.hashCode(this.clip);
   }

   @Override
   public final boolean equals(Object other) {
      // Starts true so the identity case passes at once. A null or foreign-typed argument gives
      // false, and otherwise the first mismatching field gives false.
      boolean equal = true;
      if (this != other) {
         if (!(other instanceof ChangeSizeParams)) {
            equal = false;
         } else {
            ChangeSizeParams params = (ChangeSizeParams) other;
            if (!Equality.j(this.alignment, params.alignment)) {
               equal = false;
            } else if (!Equality.j(this.size, params.size)) {
               equal = false;
            } else if (!Equality.j(this.animationSpec, params.animationSpec)) {
               equal = false;
            } else if (this.clip != params.clip) {
               equal = false;
            }
         }
      }

      return equal;
   }
}
