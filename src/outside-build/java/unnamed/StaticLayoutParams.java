package unnamed;

/**
 * serial numbers instances in creation order and is left out of equals and hashCode, so equal
 * params can carry different serials.
 */
public final class StaticLayoutParams {
    public static int instanceCounter = 0;
    public static final RuleLoader counterLock = new RuleLoader(8);
    public final int maxLines;
    public final boolean softWrap;
    public final int serial;
    public final float fontSize;
    public final float letterSpacing;
    public final float lineHeight;
    public final float baseline;
    public final ItemSet textStyle;
    public final long color;
    public final String text;

    public StaticLayoutParams(String str, float f, float f2, float f3, float f4, ItemSet itemSet, long j, int i, boolean z) {
        int i2;
        // The counter is incremented under counterLock so concurrent constructors get distinct
        // serials. Past Integer.MAX_VALUE it wraps to negative values.
        synchronized (counterLock) {
            i2 = instanceCounter;
            instanceCounter = i2 + 1;
        }
        this.text = str;
        this.fontSize = f;
        this.letterSpacing = f2;
        this.lineHeight = f3;
        this.baseline = f4;
        this.textStyle = itemSet;
        this.color = j;
        this.maxLines = i;
        this.softWrap = z;
        this.serial = i2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StaticLayoutParams)) {
            return false;
        }
        StaticLayoutParams staticLayoutParams = (StaticLayoutParams) obj;
        // fontSize and letterSpacing compare through DpUtil.b, but lineHeight and baseline use
        // plain ==. For those two, NaN never equals itself, so such params never equal each other.
        return Equality.j(this.text, staticLayoutParams.text) && DpUtil.b(this.fontSize, staticLayoutParams.fontSize) && DpUtil.b(this.letterSpacing, staticLayoutParams.letterSpacing) && this.lineHeight == staticLayoutParams.lineHeight && this.baseline == staticLayoutParams.baseline && this.textStyle.equals(staticLayoutParams.textStyle) && bj.c(this.color, staticLayoutParams.color) && this.maxLines == staticLayoutParams.maxLines && this.softWrap == staticLayoutParams.softWrap;
    }

    public final int hashCode() {
        // text must be non-null, because hashCode dereferences it.
        int iA = Strings.combineFloatHash(this.fontSize, this.text.hashCode() * 31, 31);
        int iA2 = Strings.combineFloatHash(this.letterSpacing, iA, 31);
        int iA3 = Strings.combineFloatHash(this.lineHeight, iA2, 31);
        int iA4 = Strings.combineFloatHash(this.baseline, iA3, 31);
        int iA5 = (this.textStyle.hashCode() + iA4) * 31;
        int unusedColorState = bj.h;
        int iA6 = CommonUtils.combineLongHash(iA5, 31, this.color);
        int iA7 = CommonUtils.combineIntHash(this.maxLines, iA6, 31);
        return Boolean.hashCode(this.softWrap) + iA7;
    }
}
