/*
 * Immutable value object of 22 fields, with equality, hashing and string form defined over all of
 * them. hashCode and equals dereference text and diagnostic directly, so both must be non-null.
 * The other reference fields go through null-tolerant Objects calls or helpers.
 */
package unnamed;

import java.util.Map;
import java.util.Objects;

public final class StyleSnapshot extends CommonUtils {
    public final String name;
    public final String label;
    public final String text;
    public final String hint;
    public final float minWidth;
    public final float maxWidth;
    public final float minHeight;
    public final float maxHeight;
    public final String prefix;
    public final String suffix;
    public final float originX;
    public final float originY;
    public final float scale;
    public final Map extras;
    public final boolean enabled;
    public final String note;
    public final long startTime;
    public final long endTime;
    public final long duration;
    public final boolean visible;
    public final boolean active;
    public final GestureDiagnostic diagnostic;

    public StyleSnapshot(String name, String label, String text, String hint, float minWidth, float maxWidth, float minHeight, float maxHeight, String prefix, String suffix, float originX, float originY, float scale, Map extras, boolean enabled, String note, long startTime, long endTime, long duration, boolean visible, boolean active, GestureDiagnostic diagnostic) {
        this.name = name;
        this.label = label;
        this.text = text;
        this.hint = hint;
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        this.prefix = prefix;
        this.suffix = suffix;
        this.originX = originX;
        this.originY = originY;
        this.scale = scale;
        this.extras = extras;
        this.enabled = enabled;
        this.note = note;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.visible = visible;
        this.active = active;
        this.diagnostic = diagnostic;
    }

    @Override
    public int hashCode() {
        // The hash is built with multiplier 31. It takes the three booleans first, then startTime,
        // endTime and duration, then the six size and origin floats, scale, the strings, extras
        // and note. Each helper call takes the running result, 31 and the next value.
        int result = CommonUtils.hashLong(CommonUtils.hashLong(CommonUtils.hashLong(
                CommonUtils.hashBoolean(CommonUtils.hashBoolean(Boolean.hashCode(enabled) * 31, 31, visible), 31, active),
                31, startTime), 31, endTime), 31, duration);
        result = Strings.hashFloat(minWidth, result, 31);
        result = Strings.hashFloat(maxWidth, result, 31);
        result = Strings.hashFloat(minHeight, result, 31);
        result = Strings.hashFloat(maxHeight, result, 31);
        result = Strings.hashFloat(originX, result, 31);
        result = Strings.hashFloat(originY, result, 31);
        result = CommonUtils.hashObject(CommonUtils.hashObject(Strings.hashFloat(scale, result, 31), 31, name), 31, label);
        // text is hashed with a direct hashCode call, unlike the strings around it.
        result = CommonUtils.hashObject(CommonUtils.hashObject(CommonUtils.hashObject((text.hashCode() + result) * 31, 31, hint), 31, prefix), 31, suffix);
        result = CommonUtils.hashObject((Objects.hashCode(extras) + result) * 31, 31, note);
        // diagnostic's hash is added last, without a further multiply.
        return diagnostic.hashCode() + result;
    }

    @Override
    public String toString() {
        Object[] values = {this.name, this.label, this.text, this.hint, this.minWidth, this.maxWidth, this.minHeight, this.maxHeight, this.prefix, this.suffix, this.originX, this.originY, this.scale, this.extras, this.enabled, this.note, this.startTime, this.endTime, this.duration, this.visible, this.active, this.diagnostic};
        Class<StyleSnapshot> outerClass = StyleSnapshot.class;
        // The labels are the single letters a to v, matched by position to the 22 entries of
        // values. Reordering either list mislabels the output.
        String[] fieldNames = "a;b;c;d;e;f;g;h;i;j;k;l;m;n;o;p;q;r;s;t;u;v".length() == 0 ? new String[0] : "a;b;c;d;e;f;g;h;i;j;k;l;m;n;o;p;q;r;s;t;u;v".split(";");
        StringBuilder sb = new StringBuilder();
        Strings.appendClassName(outerClass, sb, "[");

        // The output reads like a=<name>, b=<label> and so on to v=<diagnostic>, separated by
        // commas with no trailing separator, then a closing bracket.
        for (int i = 0; i < fieldNames.length; ++i) {
            sb.append(fieldNames[i]).append("=").append(values[i]);
            if (i != fieldNames.length - 1) {
                sb.append(", ");
            }
        }

        return sb.append("]").toString();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof StyleSnapshot) {
            StyleSnapshot snapshot = (StyleSnapshot) other;
            // Primitive fields are compared first and floats with ==. text and diagnostic use
            // equals directly; the other references compare through Objects.equals, which accepts
            // null.
            return this.enabled == snapshot.enabled && this.visible == snapshot.visible && this.active == snapshot.active && this.startTime == snapshot.startTime && this.endTime == snapshot.endTime && this.duration == snapshot.duration && this.minWidth == snapshot.minWidth && this.maxWidth == snapshot.maxWidth && this.minHeight == snapshot.minHeight && this.maxHeight == snapshot.maxHeight && this.originX == snapshot.originX && this.originY == snapshot.originY && this.scale == snapshot.scale && Objects.equals(this.name, snapshot.name) && Objects.equals(this.label, snapshot.label) && this.text.equals(snapshot.text) && Objects.equals(this.hint, snapshot.hint) && Objects.equals(this.prefix, snapshot.prefix) && Objects.equals(this.suffix, snapshot.suffix) && Objects.equals(this.extras, snapshot.extras) && Objects.equals(this.note, snapshot.note) && this.diagnostic.equals(snapshot.diagnostic);
        } else {
            return false;
        }
    }
}
