/*
 * Converts between packed value types and animation vectors, chosen by kind. Even kinds 0 to 8
 * unpack a value into a vector, and odd kinds 1 to 9 pack a vector back. Kinds 10 to 13 read a
 * single field. Any other kind returns its Defaults4 argument unchanged.
 */
package unnamed;

public final class VectorConverter implements ValueFunction {
    public final int kind;

    public VectorConverter(int i) {
        this.kind = i;
    }

    @Override
    public final Object transform(Object objectArg) {
        switch(this.kind) {
            case 0:
                SizeKt sizeKt = (SizeKt)objectArg;
                // The high 32 bits hold the first float's raw bits and the low 32 bits the second.
                // For example, 1.0 and 2.0 pack as 0x3F800000_40000000.
                return new Vector2D(Float.intBitsToFloat((int)(sizeKt.packedValue >> 32)), Float.intBitsToFloat((int)(sizeKt.packedValue & 0xFFFFFFFFL)));
            case 1: {
                Vector2D point = (Vector2D)objectArg;
                // The mask keeps a negative float's sign extension out of the high half, since
                // floatToRawIntBits of a negative float is a negative int.
                return new SizeKt((Float.floatToRawIntBits(point.v2) & 0xFFFFFFFFL) | (((long)Float.floatToRawIntBits(point.v1)) << 32));
            }
            case 2: {
                MathUtils mathUtils = (MathUtils)objectArg;
                return new Vector2D(Float.intBitsToFloat((int)(mathUtils.packedValue >> 32)), Float.intBitsToFloat((int)(mathUtils.packedValue & 0xFFFFFFFFL)));
            }
            case 3: {
                Vector2D point = (Vector2D)objectArg;
                return new MathUtils((Float.floatToRawIntBits(point.v2) & 0xFFFFFFFFL) | (((long)Float.floatToRawIntBits(point.v1)) << 32));
            }
            case 4: {
                IntOffsetValue intOffset = (IntOffsetValue)objectArg;
                // Both halves are read as signed ints. For example, a low half of 0xFFFFFFFF gives
                // a second component of -1.
                return new Vector2D((int)(intOffset.packedValue >> 32), (int)(intOffset.packedValue & 0xFFFFFFFFL));
            }
            case 5: {
                Vector2D point = (Vector2D)objectArg;
                // Components are rounded to the nearest int before packing. For example, 2.5
                // becomes 3 and -2.5 becomes -2.
                return new IntOffsetValue((Math.round(point.v2) & 0xFFFFFFFFL) | (((long)Math.round(point.v1)) << 32));
            }
            case 6: {
                IntSizeValue intSizeValue = (IntSizeValue)objectArg;
                return new Vector2D((int)(intSizeValue.packedValue >> 32), (int)(intSizeValue.packedValue & 0xFFFFFFFFL));
            }
            case 7: {
                Vector2D point = (Vector2D)objectArg;
                int i = Math.round(point.v1);
                // Neither size side may be negative. For example, -3.2 rounds to -3 and is then
                // clamped to 0.
                if(i < 0) {
                    i = 0;
                }
                int i1 = Math.round(point.v2);
                return new IntSizeValue((((long)i) << 32) | ((i1 < 0 ? 0 : i1) & 0xFFFFFFFFL));
            }
            case 8: {
                Offset offset = (Offset)objectArg;
                return new Vector4D(offset.left, offset.top, offset.right, offset.bottom);
            }
            case 9: {
                Vector4D rect = (Vector4D)objectArg;
                return new Offset(rect.v1, rect.v2, rect.v3, rect.v4);
            }
            case 10: {
                return ((Vector1D)objectArg).value;
            }
            case 11: {
                return ((AnimationSample)objectArg).currentValue;
            }
            case 12: {
                return ((AnimationSample)objectArg).targetValue;
            }
            case 13: {
                return ((AnimationSample)objectArg).startValue;
            }
            default: {
                Defaults4 value = (Defaults4)objectArg;
                // getClass only throws on a null argument; otherwise the same object is returned.
                value.getClass();
                return value;
            }
        }
    }
}
