/*
 * Holds one immutable set of character style values and gives it value semantics. Two convenience
 * constructors feed the full one. The mask constructor replaces each argument whose bit is set
 * with its default and passes the result to the long-color constructor, which wraps the color in a
 * SpanPaint and leaves drawStyle null. equals splits the field comparison into two halves, while
 * hashCode and toString walk the same fields in the same order, with a null platformStyle slot
 * between shadow and drawStyle.
 */
package unnamed;

/**
 * Character-level text formatting: color, font, letter spacing, decoration, shadow.
 *
 * equals() requires both matchesCore and matchesDecoration to hold.
 * toString() produces the "SpanStyle(...)" representation.
 */
public final class TextSpanStyle implements TextStyleBase {
    /**
     * Must be non-null for hashCode and toString, which call its color, brush and alpha accessors.
     */
    public final SpanPaint color;
    /**
     * Packed value compared with TextUnitCompanion.isEqual, as letterSpacing is.
     */
    public final long fontSize;
    public final FontWeight fontWeight;
    public final FontStyle fontStyle;
    public final FontSynthesis fontSynthesis;
    public final FontFamily fontFamily;
    public final String fontFeatureSettings;
    public final long letterSpacing;
    public final BaselineShift baselineShift;
    public final TextGeometricTransform textGeometricTransform;
    public final LocaleList localeList;
    /**
     * Compared with SizeConverter.isEqual and printed with SizeConverter.toString, like the value
     * of the color.
     */
    public final long background;
    public final TextDecoration textDecoration;
    public final Shadow shadow;
    /**
     * Set only through the full constructor; the other constructors pass null.
     */
    public final NodeUtils drawStyle;

    public TextSpanStyle(SpanPaint color, long fontSize, FontWeight fontWeight, FontStyle fontStyle, FontSynthesis fontSynthesis, FontFamily fontFamily, String fontFeatureSettings, long letterSpacing, BaselineShift baselineShift, TextGeometricTransform textGeometricTransform, LocaleList localeList, long background, TextDecoration textDecoration, Shadow shadow, NodeUtils drawStyle) {
        this.color = color;
        this.fontSize = fontSize;
        this.fontWeight = fontWeight;
        this.fontStyle = fontStyle;
        this.fontSynthesis = fontSynthesis;
        this.fontFamily = fontFamily;
        this.fontFeatureSettings = fontFeatureSettings;
        this.letterSpacing = letterSpacing;
        this.baselineShift = baselineShift;
        this.textGeometricTransform = textGeometricTransform;
        this.localeList = localeList;
        this.background = background;
        this.textDecoration = textDecoration;
        this.shadow = shadow;
        this.drawStyle = drawStyle;
    }

    /**
     * Bit n of the mask selects the default for the n-th argument: bits 0, 1, 7 and 11 pick the
     * unspecified constants for the long values, and the other bits pick null. Example: a mask of
     * 5 defaults the color and fontWeight and keeps everything else; bit 14 and above are ignored.
     */
    public TextSpanStyle(long j, long j2, FontWeight fontWeight, FontStyle fontStyle,
                         FontSynthesis fontSynthesis, FontFamily platformFontFamily, String str, long j3,
                         BaselineShift baselineShift, TextGeometricTransform textGeometricTransform,
                         LocaleList localeList, long j5, TextDecoration textDecoration, Shadow shadow, int i) {
        // The 14 arguments resolve to the long-color constructor, so a defaulted color still goes
        // through the paint conversion there.
        this((i & 1) != 0 ? SizeConverter.UNSPECIFIED : j,
            (i & 2) != 0 ? TextUnitCompanion.UNSPECIFIED : j2,
            (i & 4) != 0 ? null : fontWeight,
            (i & 8) != 0 ? null : fontStyle,
            (i & 16) != 0 ? null : fontSynthesis,
            (i & 32) != 0 ? null : platformFontFamily,
            (i & 64) != 0 ? null : str,
            (i & 128) != 0 ? TextUnitCompanion.UNSPECIFIED : j3,
            (i & 256) != 0 ? null : baselineShift,
            (i & 512) != 0 ? null : textGeometricTransform,
            (i & 1024) != 0 ? null : localeList,
            (i & 2048) != 0 ? SizeConverter.UNSPECIFIED : j5,
            (i & 4096) != 0 ? null : textDecoration,
            (i & 8192) != 0 ? null : shadow);
    }

    public TextSpanStyle(long j, long j2, FontWeight fontWeight, FontStyle fontStyle,
                         FontSynthesis fontSynthesis, FontFamily fontFamily, String str, long j3,
                         BaselineShift baselineShift, TextGeometricTransform textGeometricTransform,
                         LocaleList localeList, long j5, TextDecoration textDecoration, Shadow shadow) {
        // A color equal to 16L becomes Dispatcher.NO_PAINT; any other value is wrapped in a new
        // SolidPaint.
        this(j != 16L ? new SolidPaint(j) : Dispatcher.NO_PAINT, j2, fontWeight, fontStyle, fontSynthesis,
            fontFamily, str, j3, baselineShift, textGeometricTransform, localeList, j5, textDecoration, shadow, (NodeUtils) null);
    }

    /**
     * Compares every field except color, textDecoration, shadow and drawStyle, stopping at the
     * first difference; the identity check returns early for the same object.
     */
    public final boolean matchesCore(TextSpanStyle textSpanStyle) {
        if (this == textSpanStyle) {
            return true;
        }
        if (!TextUnitCompanion.isEqual(this.fontSize, textSpanStyle.fontSize)) {
            return false;
        }
        if (!Equality.equal(this.fontWeight, textSpanStyle.fontWeight)) {
            return false;
        }
        if (!Equality.equal(this.fontStyle, textSpanStyle.fontStyle)) {
            return false;
        }
        if (!Equality.equal(this.fontSynthesis, textSpanStyle.fontSynthesis)) {
            return false;
        }
        if (!Equality.equal(this.fontFamily, textSpanStyle.fontFamily)) {
            return false;
        }
        if (!Equality.equal(this.fontFeatureSettings, textSpanStyle.fontFeatureSettings)) {
            return false;
        }
        if (!TextUnitCompanion.isEqual(this.letterSpacing, textSpanStyle.letterSpacing)) {
            return false;
        }
        if (!Equality.equal(this.baselineShift, textSpanStyle.baselineShift)) {
            return false;
        }
        if (!Equality.equal(this.textGeometricTransform, textSpanStyle.textGeometricTransform)) {
            return false;
        }
        if (!Equality.equal(this.localeList, textSpanStyle.localeList)) {
            return false;
        }
        if (!SizeConverter.isEqual(this.background, textSpanStyle.background)) {
            return false;
        }
        return true;
    }

    public final boolean matchesDecoration(TextSpanStyle textSpanStyle) {
        // Covers the remaining four fields, so with matchesCore every field takes part in equals;
        // it has no identity shortcut of its own.
        if (!Equality.equal(this.color, textSpanStyle.color)) {
            return false;
        }
        if (!Equality.equal(this.textDecoration, textSpanStyle.textDecoration)) {
            return false;
        }
        if (!Equality.equal(this.shadow, textSpanStyle.shadow)) {
            return false;
        }
        if (!Equality.equal(this.drawStyle, textSpanStyle.drawStyle)) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextSpanStyle)) {
            return false;
        }
        TextSpanStyle textSpanStyle = (TextSpanStyle) obj;
        // matchesCore runs first, so the decoration fields are compared only when all core fields
        // agree.
        if (matchesCore(textSpanStyle) && matchesDecoration(textSpanStyle)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hashCode;
        SpanPaint spanPaint = this.color;
        // The paint contributes its color, its brush (0 when null) and its alpha rather than its
        // own hash, so two paints with equal parts hash the same.
        int hashCode2 = Long.hashCode(spanPaint.color()) * 31;
        Renderer brush = spanPaint.brush();
        int hashCode3 = (Float.hashCode(spanPaint.alpha()) + ((hashCode2 + (brush != null ? brush.hashCode() : 0)) * 31)) * 31;
        int sizeHash = CommonUtils.combineLongHash(hashCode3, 31, this.fontSize);
        FontWeight fontWeight = this.fontWeight;
        // Nullable fields add 0 when null; fontWeight adds its weight, fontStyle, fontSynthesis
        // and textDecoration add their int values, and baselineShift adds its float hash.
        int i = sizeHash + (fontWeight != null ? fontWeight.weight : 0);
        int i2 = i * 31;
        FontStyle fontStyle = this.fontStyle;
        int hashCode4 = (i2 + (fontStyle != null ? Integer.hashCode(fontStyle.value) : 0)) * 31;
        FontSynthesis fontSynthesis = this.fontSynthesis;
        int hashCode5 = (hashCode4 + (fontSynthesis != null ? Integer.hashCode(fontSynthesis.value) : 0)) * 31;
        FontFamily fontFamily = this.fontFamily;
        int hashCode6 = ((hashCode5 + (fontFamily != null ? fontFamily.hashCode() : 0)) * 31) + (this.fontFeatureSettings != null ? this.fontFeatureSettings.hashCode() : 0);
        int spacingHash = CommonUtils.combineLongHash(hashCode6 * 31, 31, this.letterSpacing);
        BaselineShift baselineShift = this.baselineShift;
        int hashCode7 = (spacingHash + (baselineShift != null ? Float.hashCode(baselineShift.value) : 0)) * 31;
        TextGeometricTransform textGeometricTransform = this.textGeometricTransform;
        int hashCode8 = (hashCode7 + (textGeometricTransform != null ? textGeometricTransform.hashCode() : 0)) * 31;
        LocaleList localeList = this.localeList;
        // Only the locales of localeList take part in the hash.
        int hashCode9 = (hashCode8 + (localeList != null ? localeList.locales.hashCode() : 0)) * 31;
        int backgroundHash = CommonUtils.combineLongHash(hashCode9, 31, this.background);
        TextDecoration textDecoration = this.textDecoration;
        int hashCode10 = (backgroundHash + (textDecoration != null ? textDecoration.value : 0)) * 31;
        Shadow shadow = this.shadow;
        // Multiplying by 961, which is 31 squared, folds in one more zero term before drawStyle,
        // matching the platformStyle slot that toString always prints as null.
        int hashCode11 = (hashCode10 + (shadow != null ? shadow.hashCode() : 0)) * 961;
        NodeUtils nodeUtils = this.drawStyle;
        if (nodeUtils != null) {
            hashCode = nodeUtils.hashCode();
        } else {
            hashCode = 0;
        }
        return hashCode11 + hashCode;
    }

    @Override
    public final String toString() {
        SpanPaint spanPaint = this.color;
        // The long fields are formatted through their helpers instead of printed raw: color and
        // background with SizeConverter.toString, fontSize and letterSpacing with
        // TextUnitCompanion.format.
        String colorText = SizeConverter.toString(spanPaint.color());
        Renderer brush = spanPaint.brush();
        float alpha = spanPaint.alpha();
        String fontSizeText = TextUnitCompanion.format(this.fontSize);
        String letterSpacingText = TextUnitCompanion.format(this.letterSpacing);
        String backgroundText = SizeConverter.toString(this.background);
        StringBuilder sb = new StringBuilder();
        sb.append("SpanStyle(color=");
        sb.append(colorText);
        sb.append(", brush=");
        sb.append(brush);
        sb.append(", alpha=");
        sb.append(alpha);
        sb.append(", fontSize=");
        sb.append(fontSizeText);
        sb.append(", fontWeight=");
        sb.append(this.fontWeight);
        sb.append(", fontStyle=");
        sb.append(this.fontStyle);
        sb.append(", fontSynthesis=");
        sb.append(this.fontSynthesis);
        sb.append(", fontFamily=");
        sb.append(this.fontFamily);
        sb.append(", fontFeatureSettings=");
        sb.append(this.fontFeatureSettings);
        sb.append(", letterSpacing=");
        sb.append(letterSpacingText);
        sb.append(", baselineShift=");
        sb.append(this.baselineShift);
        sb.append(", textGeometricTransform=");
        sb.append(this.textGeometricTransform);
        sb.append(", localeList=");
        sb.append(this.localeList);
        sb.append(", background=");
        sb.append(backgroundText);
        sb.append(", textDecoration=");
        sb.append(this.textDecoration);
        sb.append(", shadow=");
        sb.append(this.shadow);
        sb.append(", platformStyle=null");
        sb.append(", drawStyle=");
        sb.append(this.drawStyle);
        sb.append(")");
        return sb.toString();
    }
}
