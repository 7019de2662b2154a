/*
 * Groups its modes into four kinds of work. Setters (0, 1, 3, 9, 13, 17, 19 to 27 and the default)
 * cast the argument and store it in the state. Semantics modes (2, 4, 6, 7, 8, 10, 11, 12, 14, 15)
 * cast the argument to a SemanticsReceiver and set a flag, a toggle or an action from the state.
 * Callback modes (5, 16, 28) read something callable from the state and invoke it. Mode 18
 * computes integer bounds and stores them. Only mode 28 returns something other than Unit.
 */
package unnamed;

import android.graphics.Rect;

/**
 * Single-argument callback whose behaviour is picked by {@code mode}; most modes write the
 * argument into {@code state} or describe {@code state} for semantics.
 */
public final class ValueUpdater implements ContentBuilder {
   public final int mode;
   public final MutableState state;

   public ValueUpdater(MutableState state, int mode) {
      this.mode = mode;
      this.state = state;
   }

   @Override
   public final Object apply(Object object) {
      Unit unit = Unit.INSTANCE;
      MutableState state = this.state;
      switch(this.mode) {
         case 0: {
            // An argument of another type throws ClassCastException. A null argument passes the
            // cast and is stored.
            state.setValue(((Key)object));
            return unit;
         }
         case 1: {
            state.setValue(((Key)object));
            return unit;
         }
         case 2: {
            SemanticsReceiver receiver = (SemanticsReceiver)object;
            // The flag is set exactly when the state holds an empty string. A null state value
            // throws NullPointerException at length().
            String s = (String)state.getValue();
            SemanticsProperties.setFlag(receiver, s.length() == 0);
            return unit;
         }
         case 3: {
            state.setValue(((String)object));
            return unit;
         }
         case 4: {
            SemanticsReceiver receiver = (SemanticsReceiver)object;
            // The dismiss action is a SettingsStateAction in mode 4 bound to this same state, so
            // dismissing acts on the state this updater writes.
            SettingsStateAction dismissAction = new SettingsStateAction(this.state, 4);
            SemanticsAction[] actions = SemanticsProperties.actions;
            receiver.set(ActionKeys.DISMISS, new ActionEntry("Dismiss", dismissAction));
            return unit;
         }
         case 5: {
            // Nothing runs when no callback is stored.
            Callback callback = (Callback)state.getValue();
            if (callback != null) {
               callback.invoke();
            }
            return unit;
         }
         case 6: {
            SemanticsReceiver receiver = (SemanticsReceiver)object;
            boolean[] flags = (boolean[])state.getValue();
            // On only when every flag is set
            ToggleState toggleState = ToggleState.On;
            // An empty array leaves the toggle On. The first false entry settles it as Off, and
            // later entries are not read.
            for (boolean flag : flags) {
               if (!flag) {
                  toggleState = ToggleState.Off;
                  break;
               }
            }
            SemanticsProperties.setToggle(receiver, toggleState);
            return unit;
         }
         case 7: {
            SemanticsReceiver receiver = (SemanticsReceiver)object;
            // Unboxing means a null state value throws NullPointerException, as in modes 8, 12 and
            // 14.
            SemanticsProperties.setToggle(receiver, ((Boolean)state.getValue()).booleanValue() ? ToggleState.On : ToggleState.Off);
            return unit;
         }
         case 8: {
            SemanticsReceiver receiver = (SemanticsReceiver)object;
            SemanticsProperties.setToggle(receiver, ((Boolean)state.getValue()).booleanValue() ? ToggleState.On : ToggleState.Off);
            return unit;
         }
         case 9: {
            state.setValue(((Boolean)object));
            return unit;
         }
         case 10: {
            SemanticsReceiver receiver = (SemanticsReceiver)object;
            // Modes 10 and 11 set opposite flags from the same state check.
            boolean flag = !ComponentMatcher.isFlagSet(state);
            SemanticsProperties.setFlag(receiver, flag);
            return unit;
         }
         case 11: {
            SemanticsReceiver receiver = (SemanticsReceiver)object;
            boolean flag = ComponentMatcher.isFlagSet(state);
            SemanticsProperties.setFlag(receiver, flag);
            return unit;
         }
         case 12: {
            SemanticsReceiver receiver = (SemanticsReceiver)object;
            SemanticsProperties.setToggle(receiver, ((Boolean)state.getValue()).booleanValue() ? ToggleState.On : ToggleState.Off);
            return unit;
         }
         case 13: {
            state.setValue(((String)object));
            return unit;
         }
         case 14: {
            SemanticsReceiver receiver = (SemanticsReceiver)object;
            SemanticsProperties.setToggle(receiver, ((Boolean)state.getValue()).booleanValue() ? ToggleState.On : ToggleState.Off);
            return unit;
         }
         case 15: {
            SemanticsReceiver receiver = (SemanticsReceiver)object;
            // The toggle comes from ComponentMatcher's check on the state rather than from a
            // Boolean stored in it.
            SemanticsProperties.setToggle(receiver, ComponentMatcher.isToggledOn(state) ? ToggleState.On : ToggleState.Off);
            return unit;
         }
         case 16: {
            Float value = (Float)object;
            ((ContentBuilder)state.getValue()).apply(value);
            return unit;
         }
         case 17: {
            state.setValue(((Rect)object));
            return unit;
         }
         case 18: {
            ModifierKey key = (ModifierKey)object;
            // topLeft, bottomRight, offset and matrixOffset each pack x in the high 32 bits and y
            // in the low 32 bits as signed ints. Without a matrix, the corners are shifted by
            // offset. With a matrix, offset is ignored: the corners are transformed if the matrix
            // has at least 16 entries, then rounded, then shifted by matrixOffset.
            long matrixOffset = key.matrixOffset;
            long offset = key.offset;
            long bottomRight = key.bottomRight;
            float[] matrix = key.matrix;
            long topLeft = key.topLeft;
            IntBounds bounds;
            if (matrix != null) {
               // Each half is read as a signed int and then widened to float.
               float left = (int)(topLeft >> 32);
               float top = (int)topLeft;
               float right = (int)(bottomRight >> 32);
               float bottom = (int)bottomRight;
               Offset rect = new Offset(left, top, right, bottom);
               if (matrix.length >= 16) {
                  // Map the four corners through the 4x4 matrix (with perspective divide) and take their bounds;
                  // a non-finite divisor counts as zero.
                  float m00 = matrix[0];
                  float m01 = matrix[1];
                  float m03 = matrix[3];
                  float m10 = matrix[4];
                  float m11 = matrix[5];
                  float m13 = matrix[7];
                  float m30 = matrix[12];
                  float m31 = matrix[13];
                  float m33 = matrix[15];
                  float wLeft = m03 * left;
                  float wTop = m13 * top;
                  // Indices 0, 4 and 12 feed x, 1, 5 and 13 feed y, and 3, 7 and 15 feed w, so z
                  // is taken as 0. With the identity matrix, w is 1 and the corners are unchanged.
                  float w0 = 1.0f / (wLeft + wTop + m33);
                  // The bit test catches infinity and NaN. For example, a w sum of 0 gives 1/0 =
                  // infinity, which becomes 0, and that corner then maps to the origin when its
                  // sums are finite.
                  if ((Float.floatToRawIntBits(w0) & 0x7FFFFFFF) >= 0x7F800000) {
                     w0 = 0.0f;
                  }
                  float xLeft = m00 * left;
                  float xTop = m10 * top;
                  float x0 = (xLeft + xTop + m30) * w0;
                  float yLeft = left * m01;
                  float yTop = top * m11;
                  float y0 = (yLeft + yTop + m31) * w0;
                  float wBottom = m13 * bottom;
                  float w1 = 1.0f / (wLeft + wBottom + m33);
                  if ((Float.floatToRawIntBits(w1) & 0x7FFFFFFF) >= 0x7F800000) {
                     w1 = 0.0f;
                  }
                  float xBottom = m10 * bottom;
                  float x1 = (xLeft + xBottom + m30) * w1;
                  float yBottom = m11 * bottom;
                  float y1 = (yLeft + yBottom + m31) * w1;
                  float wRight = m03 * right;
                  float w2 = 1.0f / (wRight + wTop + m33);
                  if ((Float.floatToRawIntBits(w2) & 0x7FFFFFFF) >= 0x7F800000) {
                     w2 = 0.0f;
                  }
                  float xRight = m00 * right;
                  float x2 = (xRight + xTop + m30) * w2;
                  float yRight = right * m01;
                  float y2 = (yTop + yRight + m31) * w2;
                  float w3 = 1.0f / (wRight + wBottom + m33);
                  if ((Float.floatToRawIntBits(w3) & 0x7FFFFFFF) >= 0x7F800000) {
                     w3 = 0.0f;
                  }
                  float x3 = (xRight + xBottom + m30) * w3;
                  float y3 = (yRight + yBottom + m31) * w3;
                  // The minimum and maximum of the four corners give axis-aligned bounds. For
                  // example, a uniform scale by 2 turns (0, 0, 10, 5) into (0, 0, 20, 10).
                  rect = new Offset(Math.min(x0, Math.min(x1, Math.min(x2, x3))),
                          Math.min(y0, Math.min(y1, Math.min(y2, y3))),
                          Math.max(x0, Math.max(x1, Math.max(x2, x3))),
                          Math.max(y0, Math.max(y1, Math.max(y2, y3))));
               }
               // A matrix with fewer than 16 entries skips the transform but still goes through
               // rounding and the matrixOffset shift.
               IntBounds rounded = Geometry.toIntRect(rect);
               int dx = (int)(matrixOffset >> 32);
               int dy = (int)(matrixOffset & 0xFFFFFFFFL);
               bounds = new IntBounds(rounded.left + dx, rounded.top + dy, rounded.right + dx, rounded.bottom + dy);
            } else {
               int dx = (int)(offset >> 32);
               int dy = (int)(offset & 0xFFFFFFFFL);
               bounds = new IntBounds((int)(topLeft >> 32) + dx, (int)topLeft + dy, (int)(bottomRight >> 32) + dx, (int)bottomRight + dy);
            }
            state.setValue(bounds);
            return unit;
         }
         case 19: {
            state.setValue(((Key)object));
            return unit;
         }
         case 20: {
            state.setValue(((Boolean)object));
            return unit;
         }
         case 21: {
            state.setValue(((String)object));
            return unit;
         }
         case 22: {
            state.setValue(((String)object));
            return unit;
         }
         case 23: {
            state.setValue(((String)object));
            return unit;
         }
         case 24: {
            state.setValue(((String)object));
            return unit;
         }
         case 25: {
            state.setValue(((String)object));
            return unit;
         }
         case 26: {
            state.setValue(((String)object));
            return unit;
         }
         case 27: {
            state.setValue(((String)object));
            return unit;
         }
         case 28: {
            Float value = (Float)object;
            // The builder's result must be a Number, or the cast throws ClassCastException.
            return ((Number)((ContentBuilder)state.getValue()).apply(value)).floatValue();
         }
         // Any mode above 28, or a negative mode, stores the argument as a String.
         default: {
            state.setValue(((String)object));
            return unit;
         }
      }
   }
}
