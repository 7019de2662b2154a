/*
 * Holds a gesture swap flag and optional initial pixel bounds, and round-trips them through JSON.
 * toJson always writes "swapGestures" and writes "initialBoundsPx" only when bounds are set.
 * fromJson reads the same keys back and leaves the bounds null when that key is missing. Parse
 * failures surface as IllegalArgumentException and serialization failures as
 * IllegalStateException. equals, hashCode and toString use both fields.
 */
package unnamed;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class GestureSettings extends CommonUtils
{
    public final boolean swapGestures;
    /**
     * May be null; fromJson produces null when the JSON has no "initialBoundsPx" object, and
     * toJson then omits the key.
     */
    public final PixelBounds initialBounds;
    
    public GestureSettings(final boolean swapGestures, final PixelBounds initialBounds) {
        this.swapGestures = swapGestures;
        this.initialBounds = initialBounds;
    }
    
    public static GestureSettings fromJson(final String s) {
        try {
            final JSONObject jsonObject = new JSONObject(s);
            // optJSONObject yields null both for a missing key and for a non-object value, so
            // {"initialBoundsPx":5} gives null bounds rather than an error.
            final JSONObject optJSONObject = jsonObject.optJSONObject("initialBoundsPx");
            PixelBounds initialBounds;
            if (optJSONObject == null) {
                initialBounds = null;
            }
            else {
                // Each of the four keys is required once the object is present; a missing one
                // makes getInt throw JSONException, which is rethrown below.
                initialBounds = new PixelBounds(optJSONObject.getInt("width"), optJSONObject.getInt("height"), optJSONObject.getInt("left"), optJSONObject.getInt("top"));
            }
            // "swapGestures" is mandatory even when bounds are absent; without it getBoolean
            // throws.
            return new GestureSettings(jsonObject.getBoolean("swapGestures"), initialBounds);
        }
        catch (JSONException ex) {
            // Wraps the parse error so callers only need to handle an unchecked argument
            // exception.
            throw new IllegalArgumentException(ex);
        }
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (o instanceof GestureSettings) {
            final GestureSettings gestureSettings = (GestureSettings)o;
            if (this.swapGestures == gestureSettings.swapGestures) {
                final PixelBounds initialBounds = this.initialBounds;
                final PixelBounds initialBounds2 = gestureSettings.initialBounds;
                // Objects.equals makes two instances with null bounds equal when their flags
                // match.
                return Objects.equals(initialBounds, initialBounds2);
            }
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        // For swap=true and null bounds: Boolean.hashCode(true) is 1231, times 31 gives 38161,
        // plus 0 gives 38161.
        return Objects.hashCode(this.initialBounds) + Boolean.hashCode(this.swapGestures) * 31;
    }
    
    @Override
    public final String toString() {
        // Values are paired by index with the labels split from "a;b", so swap=true and no bounds
        // prints "GestureSettings[a=true, b=null]".
        final Object[] array = { this.swapGestures, this.initialBounds };
        String[] array2;
        if ("a;b".length() == 0) {
            array2 = new String[0];
        }
        else {
            array2 = "a;b".split(";");
        }
        final Class<GestureSettings> clazz = GestureSettings.class;
        final StringBuilder sb = new StringBuilder();
        sb.append(clazz.getSimpleName()).append("[");
        for (int i = 0; i < array2.length; ++i) {
            sb.append(array2[i]);
            sb.append("=");
            sb.append(array[i]);
            // The separator is skipped after the last pair so the text ends with the value
            // followed by "]".
            if (i != array2.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
    
    public final String toJson() {
        try {
            final JSONObject put = new JSONObject().put("swapGestures", this.swapGestures);
            final PixelBounds initialBounds = this.initialBounds;
            if (initialBounds != null) {
                // Uses the same four key names that fromJson reads, so the output parses back to
                // equal bounds.
                put.put("initialBoundsPx", new JSONObject().put("width", initialBounds.width).put("height", initialBounds.height).put("left", initialBounds.left).put("top", initialBounds.top));
            }
            return put.toString();
        }
        catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
