/*
 * Handles a pointer position for a slider-like control. It marks the control pressed and stores
 * the x coordinate. It turns x into a fraction between the min and max bounds, inverts it when
 * reversed, maps it through valueTransform and reports it to the current onValueChange callback.
 * The value is also written to holder, which is enabled only at a range endpoint equal to target.
 * invoke builds a fresh instance per call that carries the packed position, then runs
 * invokeSuspend at once.
 */
package unnamed;

public final class FloatAnimationLambda extends SizedAbstractNode implements SuspendFunction {
   public long position;
   public final boolean reversed;
   public final ContentBuilder valueTransform;
   public final FlagWeightHolder holder;
   public final FloatRange range;
   public final float target;
   public final MutableState pressed;
   public final MutableFloatState offset;
   public final Padding minBound;
   public final Padding maxBound;
   public final MutableState onValueChange;

   public FloatAnimationLambda(boolean reversed, ContentBuilder valueTransform, FlagWeightHolder holder, FloatRange range,
         float target, MutableState pressed, MutableFloatState offset, Padding minBound, Padding maxBound,
         MutableState onValueChange, Continuation continuation) {
      super(3, continuation);
      this.reversed = reversed;
      this.valueTransform = valueTransform;
      this.holder = holder;
      this.range = range;
      this.target = target;
      this.pressed = pressed;
      this.offset = offset;
      this.minBound = minBound;
      this.maxBound = maxBound;
      this.onValueChange = onValueChange;
   }

   @Override
   public final Object invoke(Object o, Object o1, Object o2) {
      CoroutineScope scope = (CoroutineScope) o;
      long packed = ((MathUtils) o1).packed;
      Continuation continuation = (Continuation) o2;
      Padding maxBound = this.maxBound;
      MutableState onValueChange = this.onValueChange;
      // A new instance per call keeps the packed position on the copy rather than on this shared
      // lambda.
      FloatAnimationLambda lambda = new FloatAnimationLambda(reversed, valueTransform, holder, range, target, this.pressed,
            offset, minBound, maxBound, onValueChange, continuation);
      lambda.position = packed;
      Unit unit = Unit.INSTANCE;
      lambda.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      long position = this.position;
      DeepLinkUtils.throwOnFailure(result);
      SpringConfig spring = SliderUtils.DefaultSpring;
      Boolean pressedValue = Boolean.TRUE;
      this.pressed.setValue(pressedValue);
      // the x coordinate is held in the upper 32 bits of the packed offset
      int xBits = (int) (position >> 32);
      // The bits are reinterpreted as a float, not converted numerically.
      float x = Float.intBitsToFloat(xBits);
      offset.setFloatValue(x);
      float fraction = SliderUtils.fraction(Float.intBitsToFloat(xBits), minBound.floatValue(), maxBound.floatValue());
      // With reversed set, a fraction of 0.25 becomes 0.75.
      float adjusted = reversed ? 1.0F - fraction : fraction;
      Float boxed = new Float(adjusted);
      float value = ((Number) valueTransform.invoke(boxed)).floatValue();
      ((ContentBuilder) onValueChange.getValue()).invoke(new Float(value));
      FlagWeightHolder holder = this.holder;
      holder.getClass();
      FloatRange range = this.range;
      // With range 0..1 and target 1, a value of 1 sets enabled true, while 0.5, or 0 with that
      // target, sets it false.
      holder.enabled = (value == range.min || value == range.max) && target == value;
      holder.weight = value;
      return Unit.INSTANCE;
   }
}
