/*
 * Each instance applies the conversion for its kind to one argument. The twelve shared instances
 * cover kinds 0 to 11; kind 12 and higher exist only through the constructors. Kinds 2 and 3 are
 * inverses that unpack and pack two floats, kind 8 copies an IntSizeValue, and kind 12 and the
 * default both keep only the low half of an IntSizeValue. Kinds 4 to 7, 9 and 10 ignore the
 * argument. Kind 11 draws a rectangle as a side effect.
 */
package unnamed;

/**
 * Small value mappers selected by {@code kind}.
 */
public final class TypeConverter
extends ConverterBase
implements ContentBuilder {
    public static final TypeConverter CONVERTER_0;
    public static final TypeConverter CONVERTER_1;
    public static final TypeConverter CONVERTER_2;
    public static final TypeConverter CONVERTER_3;
    public static final TypeConverter CONVERTER_4;
    public static final TypeConverter CONVERTER_5;
    public static final TypeConverter CONVERTER_6;
    public static final TypeConverter CONVERTER_7;
    public static final TypeConverter CONVERTER_8;
    public static final TypeConverter CONVERTER_9;
    public static final TypeConverter CONVERTER_10;
    public static final TypeConverter CONVERTER_11;
    public final int kind;

    static {
        // Every shared instance passes 1 to the base class, the same as the second constructor.
        CONVERTER_0 = new TypeConverter(1, 0);
        CONVERTER_1 = new TypeConverter(1, 1);
        CONVERTER_2 = new TypeConverter(1, 2);
        CONVERTER_3 = new TypeConverter(1, 3);
        CONVERTER_4 = new TypeConverter(1, 4);
        CONVERTER_5 = new TypeConverter(1, 5);
        CONVERTER_6 = new TypeConverter(1, 6);
        CONVERTER_7 = new TypeConverter(1, 7);
        CONVERTER_8 = new TypeConverter(1, 8);
        CONVERTER_9 = new TypeConverter(1, 9);
        CONVERTER_10 = new TypeConverter(1, 10);
        CONVERTER_11 = new TypeConverter(1, 11);
    }

    public TypeConverter(int n, int n2) {
        super(n);
        this.kind = n2;
    }

    /**
     * The dispatcher argument is ignored; only the kind is kept.
     */
    public TypeConverter(LambdaDispatcher lambdaDispatcher, int n) {
        super(1);
        this.kind = n;
    }

    @Override
    public final Object apply(Object object) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                Boolean b = (Boolean)object;
                // Unboxing makes a null argument throw NullPointerException, even though the
                // Boolean itself is returned unchanged.
                b.booleanValue();
                return b;
            }
            case 1: {
                // Converts the color into the animation color space first. The channels are then
                // stored with alpha first, followed by red, green and blue.
                long converted = ColorUtils.convert(((ColorUtils)object).value, ColorSpec.ANIMATION_SPACE);
                float red = ColorUtils.getRed(converted);
                float green = ColorUtils.getGreen(converted);
                float blue = ColorUtils.getBlue(converted);
                float alpha = ColorUtils.getAlpha(converted);
                return new FloatRectValue(alpha, red, green, blue);
            }
            case 2: {
                long packed = ((PackedFloats)object).packed;
                // Worked example: 0x3F800000_40000000 unpacks to first 1.0f and second 2.0f.
                return new Float2(Float.intBitsToFloat(((int)(packed >> 0x20))), Float.intBitsToFloat(((int)(packed & 0xFFFFFFFFL))));
            }
            case 3: {
                Float2 pair = (Float2)object;
                long high = Float.floatToRawIntBits(pair.first);
                // The mask keeps a negative second value's sign bits from spilling into the high
                // half. For example, 1.0f and 2.0f pack to 0x3F800000_40000000.
                long packed = Float.floatToRawIntBits(pair.second) & 0xFFFFFFFFL | high << 0x20;
                return new PackedFloats(packed);
            }
            case 4: {
                return ComponentMatcher.createSpec(0.0f, 0.0f, 7, null);
            }
            case 5: {
                return new IntSizeValue(0L);
            }
            case 6: {
                return new IntSizeValue(0L);
            }
            case 7: {
                return new SizeValue(0L);
            }
            case 8: {
                long packed = ((IntSizeValue)object).packed;
                return new IntSizeValue(packed);
            }
            case 9: {
                return DefaultValues.DEFAULT;
            }
            case 10: {
                return unit;
            }
            case 11: {
                DrawUtil.drawRect(((DrawUtil)object), ColorUtils.DEFAULT_COLOR, 0L, 0L, 0.0f, null, 126);
                return unit;
            }
            case 12: {
                // Keeps the low 32 bits with the high half zeroed. For example,
                // 0x0000000A_00000014 becomes 0x14.
                long low = ((long)((int)(((IntSizeValue)object).packed & 0xFFFFFFFFL))) & 0xFFFFFFFFL;
                return new SizeValue(low);
            }
            default: {
                long low = ((long)((int)(((IntSizeValue)object).packed & 0xFFFFFFFFL))) & 0xFFFFFFFFL;
                return new SizeValue(low);
            }
        }
    }
}
