/*
 * Value key built from an InterceptResult, a length and an optional CaptureOutcome, with equality,
 * hashing and a readable form that all use the same three fields.
 */
package unnamed;

import java.util.Objects;

public final class CacheKey extends CommonUtils {
    public final InterceptResult impressionStamp;
    public final long length;
    public final CaptureOutcome resultRect;

    public CacheKey(InterceptResult interceptResult, long length, CaptureOutcome captureOutcome) {
        this.impressionStamp = interceptResult;
        this.length = length;
        this.resultRect = captureOutcome;
    }

    public final boolean equals(Object obj) {
        CacheKey cacheKey;
        // Compares the cheap length first; impressionStamp must be non-null, while resultRect may
        // be null on either side through Objects.equals.
        return (obj instanceof CacheKey) && this.length == (cacheKey = (CacheKey) obj).length && this.impressionStamp.equals(cacheKey.impressionStamp) && Objects.equals(this.resultRect, cacheKey.resultRect);
    }

    public final int hashCode() {
        // Combines the fields in the order length, impressionStamp, resultRect: for length 1, a
        // stamp hash of 2 and a null rect, this gives (2 + 1*31)*31 + 0 = 1023.
        return Objects.hashCode(this.resultRect) + ((this.impressionStamp.hashCode() + (Long.hashCode(this.length) * 31)) * 31);
    }

    public final String toString() {
        Long boxedLength = Long.valueOf(this.length);
        Object[] values = {this.impressionStamp, boxedLength, this.resultRect};
        // Splits into the labels a, b and c, which pair with values by index, so the output reads
        // like "[a=stamp, b=5, c=null]" after the class prefix.
        String[] names = "a;b;c".length() == 0 ? new String[0] : "a;b;c".split(";");
        Class<CacheKey> type = CacheKey.class;
        StringBuilder builder = new StringBuilder();
        Strings.appendClassPrefix(type, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            // A separator goes only between entries, never after the last one.
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }
}
