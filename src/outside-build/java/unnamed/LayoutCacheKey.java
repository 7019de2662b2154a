package unnamed;

import java.util.Objects;

/**
 * Cache key that is equal only when all six fields match. text must be non-null because equals and
 * hashCode dereference it; localeTag may be null.
 */
public final class LayoutCacheKey extends CommonUtils {
    public final long fontId;
    public final long fontSize;
    public final String localeTag;
    public final int style;
    public final String text;
    public final int weight;

    /**
     * The argument order differs from the field order: weight, style, fontId, fontSize, localeTag,
     * text.
     */
    public LayoutCacheKey(int i, int i2, long j, long j2, String str, String str2) {
        this.fontId = j;
        this.localeTag = str;
        this.text = str2;
        this.weight = i;
        this.style = i2;
        this.fontSize = j2;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof LayoutCacheKey)) {
            return false;
        }
        LayoutCacheKey layoutCacheKey = (LayoutCacheKey) obj;
        return this.weight == layoutCacheKey.weight && this.style == layoutCacheKey.style && this.fontId == layoutCacheKey.fontId && this.fontSize == layoutCacheKey.fontSize && Objects.equals(this.localeTag, layoutCacheKey.localeTag) && this.text.equals(layoutCacheKey.text);
    }

    public final int hashCode() {
        return this.text.hashCode() + CommonUtils.combineStringHash(CommonUtils.combineLongHash(CommonUtils.combineLongHash(((this.weight * 31) + this.style) * 31, 31, this.fontId), 31, this.fontSize), 31, this.localeTag);
    }

    public final String toString() {
        Long lValueOf = this.fontId;
        Integer numValueOf = this.weight;
        Integer numValueOf2 = this.style;
        Long lValueOf2 = this.fontSize;
        Object[] objArr = {lValueOf, this.localeTag, this.text, numValueOf, numValueOf2, lValueOf2};
        // The labels a to f pair by position with objArr, so reordering either one mislabels the
        // toString output.
        String[] arrayIfEmpty = "a;b;c;d;e;f".length() == 0 ? new String[0] : "a;b;c;d;e;f".split(";");
        StringBuilder sb = new StringBuilder();
        Strings.appendClassName(LayoutCacheKey.class, sb, "[");
        for (int i = 0; i < arrayIfEmpty.length; i++) {
            sb.append(arrayIfEmpty[i]);
            sb.append("=");
            sb.append(objArr[i]);
            if (i != arrayIfEmpty.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
