/*
 * Immutable value holding an input request's multiline flag, title, secure flag, option list and
 * hint, with equality, hashing and a string form all built from those five fields. The constructor
 * stores each argument as given, so the option list is shared with the caller and later changes to
 * that list show up in equals and hashCode.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

public final class InputOptions extends CommonUtils {
    public final boolean multiLine;
    public final String title;

    public final boolean secure;

    /**
     * Raw list with no fixed element type; equals compares it through Objects.equals, so two null
     * lists count as equal.
     */
    public final List options;
    public final String hint;

    public InputOptions(boolean multiLine, String title, boolean secure, List options, String hint) {
        this.multiLine = multiLine;
        this.title = title;
        this.secure = secure;
        this.options = options;
        this.hint = hint;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof InputOptions) {
            InputOptions inputOptions = (InputOptions) other;
            // Title and options go through Objects.equals, so two instances whose titles are both
            // null still count as equal.
            if (this.multiLine == inputOptions.multiLine && this.secure == inputOptions.secure
                    && Objects.equals(this.title, inputOptions.title) && Objects.equals(this.options, inputOptions.options) && this.hint.equals(inputOptions.hint)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        boolean multiLine = this.multiLine;
        boolean secure = this.secure;
        Object[] values = new Object[]{multiLine, this.title, secure, options, hint};
        // Field names are the fixed letters a to e, matched to values by position. The output
        // looks like "[a=false, b=Title, c=true, d=[x], e=hint]" after the class-name prefix.
        String[] names = "a;b;c;d;e".length() == 0 ? new String[0] : "a;b;c;d;e".split(";");
        Class<InputOptions> type = InputOptions.class;
        StringBuilder builder = new StringBuilder();
        Strings.appendClassName(type, builder, "[");

        for(int i = 0; i < names.length; ++i) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }

        builder.append("]");
        return builder.toString();
    }

    @Override
    public final int hashCode() {
        // Uses only the five fields that equals compares, folded in the order multiLine, secure,
        // title, options, hint, each step scaled by 31.
        int c = Boolean.hashCode(multiLine);
        int i = CommonUtils.combineBooleanHash(c * 31,31, this.secure);
        return ((Objects.hashCode(options) + CommonUtils.combineStringHash(i, 31, this.title)) * 31) + this.hint.hashCode();
    }
}
