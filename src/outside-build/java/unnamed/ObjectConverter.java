/*
 * Turns saved raw values (strings, boxed numbers and positional lists) back into typed objects,
 * with the branch chosen by an integer kind fixed at construction; a few kinds instead unwrap,
 * pack or unpack a value, and the highest kinds draw fixed paths into a supplied builder.
 * List-based kinds read fixed list positions and pass nested elements to the restorer of a saver
 * held by KeyedConverter, ExtraConverters or TextBuffer, so one restore can recurse through
 * several other ValueFunction instances. Many optional slots treat both Boolean.FALSE and null as
 * "absent". No state is shared between calls; the only field is the kind.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * A ValueFunction whose whole behaviour is picked by kind: values 0 to 28 have their own branch,
 * and every other value, negative ones included, falls to the default icon-path branch.
 */
public final class ObjectConverter implements ValueFunction {
    /**
     * Read on every convert call; nothing checks its range, so an unexpected number silently
     * selects the default branch.
     */
    public final int kind;

    public ObjectConverter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object convert(final Object value) {
        switch (kind) {
            case 0:
                // The tag is parsed leniently; an ill-formed tag still yields a Locale, only a
                // warning is printed. For example "en_US" resolves to "und" and triggers the
                // message, while "en-US" does not.
                String tag = (String) value;
                Locale locale = Locale.forLanguageTag(tag);
                if (Equality.equal(locale.toLanguageTag(), "und")) {
                    System.err.println("The language tag " + tag +
                        " is not well-formed. Locale is resolved to Undetermined. Note that underscore '_' " +
                        "is not a valid subtag delimiter and must be replaced with '-'.");
                }
                return new LocaleValue(locale);
            case 1: {
                // Layout is [text, styles]: position 0 must be a non-null String, and position 1
                // left as FALSE or null keeps styles null.
                List list = (List) value;
                String text = Objects.requireNonNull((String) list.get(0));
                Object stylesRaw = list.get(1);
                LinkStyles styles = null;
                if (!Equality.equal(stylesRaw, Boolean.FALSE) && stylesRaw != null) {
                    styles = (LinkStyles) ((ValueFunction) KeyedConverter.linkStylesSaver.restorer).convert(stylesRaw);
                }
                return new NamedEntry(text, styles);
            }
            case 2: {
                // Layout is [height, alignment, trim]; each slot is restored through its own saver
                // and then unwrapped to a primitive for the LineHeightSettings constructor.
                List list = (List) value;
                Object heightRaw = list.get(0);
                FloatValue height = heightRaw != null ? (FloatValue) KeyedConverter.floatValueSaver.restorer.convert(heightRaw) : null;
                float heightValue = height.value;
                Object alignmentRaw = list.get(1);
                IntValueFour alignment = alignmentRaw != null ? (IntValueFour) KeyedConverter.intValueFourSaver.restorer.convert(alignmentRaw) : null;
                int alignmentValue = alignment.value;
                Object trimRaw = list.get(2);
                IntValueTwo trim = trimRaw != null ? (IntValueTwo) KeyedConverter.intValueTwoSaver.restorer.convert(trimRaw) : null;
                int trimValue = trim.value;
                return new LineHeightSettings(heightValue, alignmentValue, trimValue);
            }
            case 3: {
                // The unboxed float is passed to FloatValue.validate before being wrapped, so
                // every restored value goes through that check.
                float scale = (Float) value;
                FloatValue.validate(scale);
                return new FloatValue(scale);
            }
            case 4:
                return new IntValueFour((Integer) value);
            case 5: {
                // Layout is [styleKind, item, start, end, rangeTag]; item is decoded last because
                // position 0 decides which restorer applies to it.
                List list = (List) value;
                StyleKind styleKind = Objects.requireNonNull((StyleKind) list.get(0));
                int start = (Integer) list.get(2);
                int end = (Integer) list.get(3);
                String rangeTag = Objects.requireNonNull((String) list.get(4));
                Object item = list.get(1);
                Object range = null;
                // Dispatch is on the enum's declaration order, so reordering StyleKind constants
                // changes which restorer decodes the item. For ordinals 0 to 5 a FALSE or null
                // item leaves the decoded value null, and requireNonNull then throws
                // NullPointerException.
                switch (styleKind.ordinal()) {
                    case 0: {
                        Object style = null;
                        if (!Equality.equal(item, Boolean.FALSE) && item != null) {
                            style = (ParagraphStyleData) ((ValueFunction) KeyedConverter.paragraphStyleSaver.restorer).convert(item);
                        }
                        range = new SpanHolder(start, end, Objects.requireNonNull(style), rangeTag);
                        break;
                    }
                    case 1: {
                        Object style = null;
                        if (!Equality.equal(item, Boolean.FALSE) && item != null) {
                            style = (TextSpanStyle) ((ValueFunction) KeyedConverter.spanStyleSaver.restorer).convert(item);
                        }
                        range = new SpanHolder(start, end, Objects.requireNonNull(style), rangeTag);
                        break;
                    }
                    case 2: {
                        Object annotation = null;
                        if (!Equality.equal(item, Boolean.FALSE) && item != null) {
                            annotation = (VerbatimSpeechAnnotation) ((ValueFunction) KeyedConverter.verbatimSpeechSaver.restorer).convert(item);
                        }
                        range = new SpanHolder(start, end, Objects.requireNonNull(annotation), rangeTag);
                        break;
                    }
                    case 3: {
                        Object annotation = null;
                        if (!Equality.equal(item, Boolean.FALSE) && item != null) {
                            annotation = (PlainAnnotation) ((ValueFunction) KeyedConverter.plainAnnotationSaver.restorer).convert(item);
                        }
                        range = new SpanHolder(start, end, Objects.requireNonNull(annotation), rangeTag);
                        break;
                    }
                    case 4: {
                        Object entry = null;
                        if (!Equality.equal(item, Boolean.FALSE) && item != null) {
                            entry = (UrlEntry) ((ValueFunction) KeyedConverter.urlEntrySaver.restorer).convert(item);
                        }
                        range = new SpanHolder(start, end, Objects.requireNonNull(entry), rangeTag);
                        break;
                    }
                    case 5: {
                        Object entry = null;
                        if (!Equality.equal(item, Boolean.FALSE) && item != null) {
                            entry = (NamedEntry) ((ValueFunction) KeyedConverter.namedEntrySaver.restorer).convert(item);
                        }
                        range = new SpanHolder(start, end, Objects.requireNonNull(entry), rangeTag);
                        break;
                    }
                    case 6:
                        // Ordinal 6 stores no nested saved form: the item itself must be a
                        // non-null String and is wrapped directly.
                        range = new SpanHolder(start, end, new FontFamilyName(Objects.requireNonNull((String) item)), rangeTag);
                        break;
                    default:
                        // Ordinals above 6 are rejected through Util.throwAssertionError.
                        Util.throwAssertionError();
                        break;
                }
                return range;
            }
            case 6:
                return new IntValueTwo((Integer) value);
            case 7:
                return new VerbatimSpeechAnnotation(Objects.requireNonNull((String) value));
            case 8:
                return new PlainAnnotation(Objects.requireNonNull((String) value));
            case 9: {
                // Nine slots in order: align, direction, line height, indent, platform settings,
                // line-height settings, line break, hyphens, motion. Slots 0 to 2 and 7 are only
                // tested for null before restoring, while slots 3 to 6 and 8 also treat FALSE as
                // absent.
                List list = (List) value;
                Object alignRaw = list.get(0);
                TextAlignValue align = alignRaw != null ? (TextAlignValue) KeyedConverter.textAlignSaver.restorer.convert(alignRaw) : null;
                int textAlign = align.value;
                Object directionRaw = list.get(1);
                TextDirectionValue direction = directionRaw != null ? (TextDirectionValue) KeyedConverter.textDirectionSaver.restorer.convert(directionRaw) : null;
                int textDirection = direction.value;
                Object lineHeightRaw = list.get(2);
                TextUnitValue lineHeight = lineHeightRaw != null ? (TextUnitValue) KeyedConverter.textUnitSaver.restorer.convert(lineHeightRaw) : null;
                long lineHeightValue = lineHeight.value;
                Object indentRaw = list.get(3);
                // Restored with fontFamilySaver's restorer; the result may stay null and is passed
                // to the constructor as is.
                FontFamilyValue indent = Equality.equal(indentRaw, Boolean.FALSE) || indentRaw == null ? null
                        : (FontFamilyValue) ((ValueFunction) KeyedConverter.fontFamilySaver.restorer).convert(indentRaw);
                Object platformRaw = list.get(4);
                PlatformParagraphSettings platformSettings = Equality.equal(platformRaw, Boolean.FALSE) || platformRaw == null ? null
                        : (PlatformParagraphSettings) ((ValueFunction) ExtraConverters.platformSettingsSaver.restorer).convert(platformRaw);
                Object lineHeightSettingsRaw = list.get(5);
                LineHeightSettings lineHeightSettings = Equality.equal(lineHeightSettingsRaw, Boolean.FALSE) || lineHeightSettingsRaw == null ? null
                        : (LineHeightSettings) ((ValueFunction) KeyedConverter.lineHeightSettingsSaver.restorer).convert(lineHeightSettingsRaw);
                Object lineBreakRaw = list.get(6);
                IntValueThree lineBreak;
                if (Equality.equal(lineBreakRaw, Boolean.FALSE) || lineBreakRaw == null) {
                    lineBreak = null;
                } else {
                    lineBreak = (IntValueThree) ((ValueFunction) ExtraConverters.intValueThreeSaver.restorer).convert(lineBreakRaw);
                }
                // Unlike the slots that are kept as nullable objects, the line-break value is
                // unwrapped to an int here.
                int lineBreakValue = lineBreak.value;
                Object hyphensRaw = list.get(7);
                HyphensValue hyphens = hyphensRaw != null ? (HyphensValue) KeyedConverter.hyphensSaver.restorer.convert(hyphensRaw) : null;
                int hyphensValue = hyphens.value;
                Object motionRaw = list.get(8);
                MotionSettings motion = null;
                if (!Equality.equal(motionRaw, Boolean.FALSE) && motionRaw != null) {
                    motion = (MotionSettings) ((ValueFunction) ExtraConverters.motionSettingsSaver.restorer).convert(motionRaw);
                }
                // Argument order must match the slot order read above: the primitives for align,
                // direction and line height come first, then the nullable objects, then the
                // line-break and hyphens ints, and motion last.
                return new ParagraphStyleData(textAlign, textDirection, lineHeightValue, indent, platformSettings, lineHeightSettings, lineBreakValue, hyphensValue, motion);
            }
            case 10: {
                // Fourteen slots, 0 to 13; position 5 is never read, and null is passed as the
                // sixth constructor argument in its place.
                List list = (List) value;
                Object colorRaw = list.get(0);
                ColorValue color;
                // Colour slots have three states: null leaves the colour null, FALSE becomes
                // ColorValue.unspecified, and an Integer goes through Equality.argbToPacked into
                // the long ColorValue holds.
                if (colorRaw != null) {
                    // false marks an unspecified colour
                    if (colorRaw.equals(Boolean.FALSE)) {
                        color = new ColorValue(ColorValue.unspecified);
                    } else {
                        color = new ColorValue(Equality.argbToPacked((Integer) colorRaw));
                    }
                } else {
                    color = null;
                }
                long colorValue = color.value;
                // Looked up once because both font size (slot 1) and letter spacing (slot 7) are
                // restored with the same text-unit restorer.
                ValueFunction textUnitRestorer = KeyedConverter.textUnitSaver.restorer;
                Object fontSizeRaw = list.get(1);
                TextUnitValue fontSize = fontSizeRaw != null ? (TextUnitValue) textUnitRestorer.convert(fontSizeRaw) : null;
                long fontSizeValue = fontSize.value;
                Object weightRaw = list.get(2);
                FontWeightValue weight = Equality.equal(weightRaw, Boolean.FALSE) || weightRaw == null ? null
                        : (FontWeightValue) ((ValueFunction) KeyedConverter.fontWeightSaver.restorer).convert(weightRaw);
                Object styleRaw = list.get(3);
                FontStyleValue style = Equality.equal(styleRaw, Boolean.FALSE) || styleRaw == null ? null
                        : (FontStyleValue) ((ValueFunction) KeyedConverter.fontStyleSaver.restorer).convert(styleRaw);
                Object synthesisRaw = list.get(4);
                FontSynthesisValue synthesis = Equality.equal(synthesisRaw, Boolean.FALSE) || synthesisRaw == null ? null
                        : (FontSynthesisValue) ((ValueFunction) KeyedConverter.fontSynthesisSaver.restorer).convert(synthesisRaw);
                Object featureSettingsRaw = list.get(6);
                // Feature settings are stored as a plain String and need no restorer; null stays
                // null.
                String featureSettings = featureSettingsRaw != null ? (String) featureSettingsRaw : null;
                Object letterSpacingRaw = list.get(7);
                TextUnitValue letterSpacing = letterSpacingRaw != null ? (TextUnitValue) textUnitRestorer.convert(letterSpacingRaw) : null;
                long letterSpacingValue = letterSpacing.value;
                Object baselineShiftRaw = list.get(8);
                BaselineShiftValue baselineShift = Equality.equal(baselineShiftRaw, Boolean.FALSE) || baselineShiftRaw == null ? null
                        : (BaselineShiftValue) ((ValueFunction) KeyedConverter.baselineShiftSaver.restorer).convert(baselineShiftRaw);
                Object transformRaw = list.get(9);
                GeometricTransformValue transform = Equality.equal(transformRaw, Boolean.FALSE) || transformRaw == null ? null
                        : (GeometricTransformValue) ((ValueFunction) KeyedConverter.geometricTransformSaver.restorer).convert(transformRaw);
                Object localeListRaw = list.get(10);
                LocaleListValue localeList = Equality.equal(localeListRaw, Boolean.FALSE) || localeListRaw == null ? null
                        : (LocaleListValue) ((ValueFunction) KeyedConverter.localeListSaver.restorer).convert(localeListRaw);
                Object backgroundRaw = list.get(11);
                // Same three-state handling as the colour in slot 0: null, FALSE for unspecified,
                // or an Integer to be packed.
                ColorValue background;
                if (backgroundRaw != null) {
                    if (backgroundRaw.equals(Boolean.FALSE)) {
                        background = new ColorValue(ColorValue.unspecified);
                    } else {
                        background = new ColorValue(Equality.argbToPacked((Integer) backgroundRaw));
                    }
                } else {
                    background = null;
                }
                long backgroundValue = background.value;
                Object decorationRaw = list.get(12);
                TextDecorationValue decoration = Equality.equal(decorationRaw, Boolean.FALSE) || decorationRaw == null ? null
                        : (TextDecorationValue) ((ValueFunction) KeyedConverter.textDecorationSaver.restorer).convert(decorationRaw);
                Object shadowRaw = list.get(13);
                ShadowValue shadow = null;
                if (!Equality.equal(shadowRaw, Boolean.FALSE) && shadowRaw != null) {
                    shadow = (ShadowValue) ((ValueFunction) KeyedConverter.shadowSaver.restorer).convert(shadowRaw);
                }
                // The first arguments are the unwrapped longs for colour and font size followed by
                // the nullable weight, style and synthesis objects; the trailing int constant is
                // passed through unchanged.
                return new TextSpanStyle(colorValue, fontSizeValue, weight, style, synthesis, null, featureSettings, letterSpacingValue, baselineShift, transform, localeList, backgroundValue, decoration, shadow, 49184);
            }
            case 11: {
                // Layout is [includePadding, mode]; position 0 must be a Boolean because it is
                // unboxed directly, and mode is restored with ExtraConverters.intValueOneSaver.
                List list = (List) value;
                boolean includePadding = (Boolean) list.get(0);
                Object modeRaw = list.get(1);
                IntValueOne mode = null;
                if (!Equality.equal(modeRaw, Boolean.FALSE) && modeRaw != null) {
                    mode = (IntValueOne) ((ValueFunction) ExtraConverters.intValueOneSaver.restorer).convert(modeRaw);
                }
                // The restored mode is unwrapped to an int and placed before includePadding,
                // reversing the saved order.
                return new PlatformParagraphSettings(mode.value, includePadding);
            }
            case 12:
                return new IntValueOne((Integer) value);
            case 13:
                return new IntValueThree((Integer) value);
            case 14: {
                // Layout is [type, linearity]; type may be FALSE or null in the saved list and is
                // otherwise restored through ExtraConverters.intValueFiveSaver before being
                // unwrapped.
                List list = (List) value;
                Object typeRaw = list.get(0);
                IntValueFive type;
                if (Equality.equal(typeRaw, Boolean.FALSE) || typeRaw == null) {
                    type = null;
                } else {
                    type = (IntValueFive) ((ValueFunction) ExtraConverters.intValueFiveSaver.restorer).convert(typeRaw);
                }
                int typeValue = type.value;
                boolean linearity = (Boolean) list.get(1);
                return new MotionSettings(typeValue, linearity);
            }
            case 15:
                return new IntValueFive((Integer) value);
            case 16:
                // Kinds 16 and 17 both read a LayoutBounds: 16 returns its boundsValue, 17 its
                // vertical extent.
                return ((LayoutBounds) value).boundsValue;
            case 17: {
                Bounds rect = ((LayoutBounds) value).rect;
                // Height is bottom minus top; for example top 10 and bottom 40 give 30.
                return rect.bottom - rect.top;
            }
            case 18:
                // Kinds 12, 13, 15, 18 and 22 simply wrap the boxed number in its holder type.
                return new ScrollPosition((Integer) value);
            case 19: {
                // The packed long holds x in its high 32 bits and y in its low 32 bits as raw
                // float bits. The mask clears the sign bit of each half, so the comparison ignores
                // the signs of both halves.
                long packed = ((MathUtils) value).value;
                // both halves NaN marks an unspecified offset
                if ((0x7fffffff7fffffffL & packed) != 9205357640488583168L) {
                    // The arithmetic shift may fill the top with sign bits, but the int cast keeps
                    // only the low 32 bits of the shifted value, which are exactly the original
                    // high half. For x = 1.0f and y = 2.0f the packed value 0x3f80000040000000
                    // yields 0x3f800000 (1.0f) here and 0x40000000 (2.0f) below.
                    float x = Float.intBitsToFloat((int) (packed >> 32));
                    float y = Float.intBitsToFloat((int) (packed & 0xffffffffL));
                    return new FloatOffset(x, y);
                }
                return OffsetDefaults.unspecified;
            }
            case 20: {
                FloatOffset offset = (FloatOffset) value;
                // Inverse of kind 19. The low half is masked with 0xffffffffL because widening a
                // negative int sign-extends: y = -1.0f has bits 0xbf800000, which would become
                // 0xffffffffbf800000 and overwrite x's bits in the OR. Raw bits are used so NaN
                // patterns are kept exactly.
                long packed = (long) Float.floatToRawIntBits(offset.x) << 32 | Float.floatToRawIntBits(offset.y) & 0xffffffffL;
                return new MathUtils(packed);
            }
            case 21:
                // Kind 21 unwraps a Convertible to its stored value.
                return ((Convertible) value).value;
            case 22:
                return new LongValue((Long) value);
            case 23: {
                // Slot 0 is a list of saved TextBuffer items; slots 1 to 7 optionally describe a
                // selection.
                List list = (List) value;
                Observer observer = new Observer();
                List items = (List) list.get(0);
                TaggedHolder2 holder = TextBuffer.holderElement;
                // Presized to the saved count; entries the holder's restorer turns into null are
                // skipped, so the restored list can be shorter than the saved one.
                ArrayList restored = new ArrayList<>(items.size());
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    TextBuffer item = (TextBuffer) ((ValueFunction) holder.restorer).convert(items.get(i));
                    if (item != null) {
                        restored.add(item);
                    }
                }
                // Items are always set, as an empty list when nothing was saved, whether or not a
                // selection follows.
                observer.items.setValue(restored);
                // a selection is only stored when its start offset is present
                if (list.get(1) instanceof Integer) {
                    Integer startOffset = (Integer) list.get(1);
                    // Once slot 1 is an Integer, slots 2 to 7 must all be present with these exact
                    // boxed types, or the casts and unboxing fail.
                    long startId = (Long) list.get(2);
                    String startDirection = (String) list.get(3);
                    int endOffset = (Integer) list.get(4);
                    long endId = (Long) list.get(5);
                    String endDirection = (String) list.get(6);
                    boolean handlesCrossed = (Boolean) list.get(7);
                    // The saved direction strings are resolved with Direction.valueOf, so they
                    // must be names it accepts.
                    Direction startResolved = Direction.valueOf(startDirection);
                    Direction endResolved = Direction.valueOf(endDirection);
                    SelectionAnchor anchor1 = new SelectionAnchor(startResolved, startOffset, startId);
                    SelectionAnchor anchor2 = new SelectionAnchor(endResolved, endOffset, endId);
                    // Each anchor combines a direction, an offset and an id; the first anchor
                    // comes from slots 1 to 3 and the second from slots 4 to 6.
                    SelectionRange selection = new SelectionRange(anchor1, anchor2, handlesCrossed);
                    observer.selection.setValue(selection);
                }
                return observer;
            }
            case 24:
                // Kinds 24 to 28 and the default each append fixed segments to the caller's
                // builder and return UnitValue.INSTANCE; the result lives in the builder, not in
                // the return value.
                IconPathBuilder builder = (IconPathBuilder) value;
                builder.moveTo(3, 10);
                builder.lineTo(12, 3);
                builder.lineTo(21, 10);

                // A moveTo starts a new run of segments without a joining line; the order of calls
                // is the drawn path, so reordering them changes the shape.
                builder.moveTo(5, 9);
                builder.horizontalLineTo(21);
                builder.verticalLineTo(10);
                builder.horizontalLineTo(15);
                builder.verticalLineTo(14);
                builder.horizontalLineTo(21);
                builder.verticalLineTo(19);
                builder.horizontalLineTo(9);
                return UnitValue.INSTANCE;
            case 25:
                IconPathBuilder builder1 = (IconPathBuilder) value;
                builder1.moveTo(8, 5);
                builder1.verticalLineTo(21);
                builder1.moveTo(8, 12);
                builder1.verticalLineTo(21);
                builder1.moveTo(8, 19);
                builder1.verticalLineTo(21);

                builder1.moveTo(3, 5);
                builder1.verticalLineTo(3.1f);
                builder1.moveTo(3, 12);
                builder1.verticalLineTo(3.1f);
                builder1.moveTo(3, 19);
                builder1.verticalLineTo(3.1f);
                return UnitValue.INSTANCE;
            case 26:
                IconPathBuilder builder2 = (IconPathBuilder) value;
                builder2.moveTo(4, 4);
                builder2.verticalLineTo(9);
                builder2.horizontalLineTo(9);
                builder2.verticalLineTo(4);
                // Each of the four runs in this branch is closed before the next moveTo starts a
                // separate run.
                builder2.close();

                builder2.moveTo(15, 4);
                builder2.verticalLineTo(20);
                builder2.horizontalLineTo(9);
                builder2.verticalLineTo(15);
                builder2.close();

                builder2.moveTo(4, 15);
                builder2.verticalLineTo(9);
                builder2.horizontalLineTo(20);
                builder2.verticalLineTo(4);
                builder2.close();

                builder2.moveTo(15, 15);
                builder2.verticalLineTo(20);
                builder2.horizontalLineTo(20);
                builder2.verticalLineTo(15);
                builder2.close();
                return UnitValue.INSTANCE;
            case 27:
                IconPathBuilder builder3 = (IconPathBuilder) value;
                builder3.moveTo(4, 5);
                builder3.verticalLineTo(20);
                builder3.horizontalLineTo(19);
                builder3.verticalLineTo(4);
                builder3.close();

                builder3.moveTo(8, 9);
                builder3.verticalLineTo(16);

                builder3.moveTo(8, 13);
                builder3.verticalLineTo(16);
                return UnitValue.INSTANCE;
            case 28:
                IconPathBuilder bar10 = (IconPathBuilder) value;
                bar10.moveTo(8, 20);
                // Curve calls take two control points and then an end point, six numbers in all,
                // with each curve continuing from where the previous call ended.
                bar10.cubicTo(6, 18, 6, 15, 7, 12);
                bar10.lineTo(8, 7);
                bar10.cubicTo(8, 5, 11, 5, 11, 7);
                bar10.lineTo(11, 12);

                bar10.lineTo(12, 4);
                bar10.cubicTo(12, 2, 15, 2, 15, 4);
                bar10.lineTo(15, 12);

                bar10.lineTo(16, 6);
                bar10.cubicTo(16, 4, 19, 4, 19, 6);
                bar10.lineTo(18, 14);
                bar10.cubicTo(18, 18, 15, 21, 12, 21);
                bar10.close();
                return UnitValue.INSTANCE;
            default:
                // Reached by kind 29 and by any other value no case matches, including negative
                // kinds.
                IconPathBuilder bar = (IconPathBuilder) value;
                bar.moveTo(14, 5);
                bar.lineTo(7, 12);
                bar.lineTo(14, 19);
                return UnitValue.INSTANCE;
        }
    }
}
