/*
 * Value type of label, weight, style and variant, with matching equals, hashCode and toString.
 * label and style may be null in comparisons and hashing, but this object's weight and variant
 * must be non-null.
 */
package unnamed;

import java.util.Objects;

public final class TextStyle extends CommonUtils {
    public final String label;
    public final DropPayload weight;
    public final String style;
    public final String variant;

    public TextStyle(String label, DropPayload weight, String style, String variant) {
        this.label = label;
        this.weight = weight;
        this.style = style;
        this.variant = variant;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TextStyle)) {
            return false;
        }
        TextStyle other = (TextStyle) obj;
        // Only the other object's label, style and variant may be null here. A null weight or
        // variant on this object throws.
        return Objects.equals(this.label, other.label) && this.weight.equals(other.weight) && Objects.equals(this.style, other.style) && this.variant.equals(other.variant);
    }

    @Override
    public final int hashCode() {
        // Computes ((hash(label) × 31 + hash(weight)) × 31), folds in style via combineStringHash
        // with factor 31, and adds the variant's hash.
        return this.variant.hashCode()
                + CommonUtils.combineStringHash(
                        (this.weight.hashCode() + (Objects.hashCode(this.label) * 31)) * 31,
                        31,
                        this.style);
    }

    @Override
    public final String toString() {
        String[] names;
        Object[] resolvedParams = {this.label, this.weight, this.style, this.variant};
        // The literal is non-empty, so it always splits into four names. Each name is paired by
        // position with resolvedParams, producing output such as "a=…, b=…, c=…, d=…]" after the
        // header.
        if ("a;b;c;d".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b;c;d".split(";");
        }
        Class<TextStyle> type = TextStyle.class;
        StringBuilder sb = new StringBuilder();
        Strings.appendHeader(type, sb, "[");
        for (int i = 0; i < names.length; i++) {
            sb.append(names[i]);
            sb.append("=");
            sb.append(resolvedParams[i]);
            if (i != names.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
