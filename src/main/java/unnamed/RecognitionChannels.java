/*
 * Stores one on/off flag per CaptureSource, indexed by the enum's ordinal, and converts it to and
 * from a JSON object keyed by each source's key. fromJson accepts only an object with exactly one
 * boolean per source. Every failure is mapped to the same IllegalArgumentException message. toJson
 * writes all keys in enum order through isEnabled.
 */
package unnamed;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class RecognitionChannels
{
    /**
     * Indexed by CaptureSource ordinal; fromJson sizes it to CaptureSource.values().length.
     */
    public final boolean[] enabled;
    
    public RecognitionChannels(final boolean[] array) {
        // The clone means later writes to the caller's array do not change this instance.
        this.enabled = array.clone();
    }
    
    /**
     * Accepts only JSON of at most 1024 chars with one boolean per CaptureSource key. Any other
     * input throws IllegalArgumentException("recognition_channels_invalid").
     */
    public static RecognitionChannels fromJson(final String s) {
        try {
            if (s != null && s.length() <= 1024) {
                final JSONObject jsonObject = new JSONObject(s);
                // The exact key count, together with the lookup of every key below, rules out both
                // missing and extra keys.
                if (jsonObject.length() != CaptureSource.values().length) {
                    throw new IllegalArgumentException("recognition_channels_invalid");
                }
                final boolean[] array = new boolean[CaptureSource.values().length];
                for (final CaptureSource captureSource : CaptureSource.values()) {
                    // get throws JSONException for a missing key, which the catch below converts.
                    final Object value = jsonObject.get(captureSource.key);
                    // Only real JSON booleans pass; "true" as a string or 1 as a number is
                    // rejected.
                    if (!(value instanceof Boolean)) {
                        throw new IllegalArgumentException("recognition_channels_invalid");
                    }
                    array[captureSource.ordinal()] = (boolean)value;
                }
                return new RecognitionChannels(array);
            }
            else {
                throw new IllegalArgumentException("recognition_channels_invalid");
            }
        }
        catch (RuntimeException | JSONException ex) {
            throw new IllegalArgumentException("recognition_channels_invalid");
        }
    }
    
    public final boolean isEnabled(final CaptureSource captureSource) {
        // A null source throws NullPointerException with the message "channel".
        return this.enabled[Objects.requireNonNull(captureSource, "channel").ordinal()];
    }
    
    /**
     * Writes every source's key; if serialization fails it throws IllegalArgumentException.
     */
    public final String toJson() {
        try {
            final JSONObject jsonObject = new JSONObject();
            for (final CaptureSource captureSource : CaptureSource.values()) {
                jsonObject.put(captureSource.key, this.isEnabled(captureSource));
            }
            return jsonObject.toString();
        }
        catch (JSONException ex) {
            throw new IllegalArgumentException("recognition_channels_invalid");
        }
    }
}
