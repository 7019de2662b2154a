/*
 * Holds the details of one capture event read from an Intent: source activity name, touch point, a
 * rectangle, screen width and height, rotation, display and an elapsed-time stamp. fromIntent
 * fills absent extras with sentinels. matchesTarget accepts a capture only when every value is
 * present, consistent and recent. equals, hashCode and toString cover all twelve fields.
 */
package unnamed;

import android.content.Intent;

import java.util.Objects;

public final class CaptureInfo extends Data {
    public final String sourceActivity;
    public final float touchX;
    public final float touchY;
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;
    public final int width;
    public final int height;
    public final int rotation;
    public final int display;
    public final long capturedElapsed;

    /**
     * Arguments follow field order: activity, touch x and y, left, top, right, bottom, width,
     * height, rotation, display, elapsed time.
     */
    public CaptureInfo(String str, float f, float f2, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, long j) {
        this.sourceActivity = str;
        this.touchX = f;
        this.touchY = f2;
        this.left = i;
        this.top = i2;
        this.right = i3;
        this.bottom = i4;
        this.width = i5;
        this.height = i6;
        this.rotation = i7;
        this.display = i8;
        this.capturedElapsed = j;
    }

    /**
     * Missing extras become null for the activity, NaN for the touch point and -1 for the rest;
     * each of these sentinels fails matchesTarget.
     */
    public static CaptureInfo fromIntent(Intent intent) {
        return new CaptureInfo(intent.getStringExtra("source_activity"), intent.getFloatExtra("x", Float.NaN),
                intent.getFloatExtra("y", Float.NaN), intent.getIntExtra("left", -1), intent.getIntExtra("top", -1),
                intent.getIntExtra("right", -1), intent.getIntExtra("bottom", -1), intent.getIntExtra("width", -1),
                intent.getIntExtra("height", -1), intent.getIntExtra("rotation", -1), intent.getIntExtra("display", -1),
                intent.getLongExtra("captured_elapsed", -1L));
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof CaptureInfo) {
            CaptureInfo captureInfo = (CaptureInfo) obj;
            // Floats are compared with Float.compare, so two NaN touch points count as equal while
            // 0.0 and -0.0 do not.
            if (this.left == captureInfo.left && this.top == captureInfo.top && this.right == captureInfo.right && this.bottom == captureInfo.bottom && this.width == captureInfo.width && this.height == captureInfo.height && this.rotation == captureInfo.rotation && this.display == captureInfo.display && this.capturedElapsed == captureInfo.capturedElapsed && Float.compare(this.touchX, captureInfo.touchX) == 0 && Float.compare(this.touchY, captureInfo.touchY) == 0 && Objects.equals(this.sourceActivity, captureInfo.sourceActivity)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the eight int fields with a multiply-by-31 chain, then mixes in the elapsed time,
        // both touch floats and the activity's hash.
        int hash = Data.combineHash((((((((this.left * 31 + this.top) * 31 + this.right) * 31 + this.bottom) * 31 + this.width) * 31 + this.height) * 31 + this.rotation) * 31 + this.display) * 31, 31, this.capturedElapsed);
        int withTouchX = Strings.hashFloat(this.touchX, hash, 31);
        int withTouchY = Strings.hashFloat(this.touchY, withTouchX, 31);
        return Objects.hashCode(this.sourceActivity) + withTouchY;
    }

    @Override
    public final String toString() {
        Float fValueOf = this.touchX;
        Float fValueOf2 = this.touchY;
        Integer numValueOf = this.left;
        Integer numValueOf2 = this.top;
        Integer numValueOf3 = this.right;
        Integer numValueOf4 = this.bottom;
        Integer numValueOf5 = this.width;
        Integer numValueOf6 = this.height;
        Integer numValueOf7 = this.rotation;
        Integer numValueOf8 = this.display;
        Long lValueOf = this.capturedElapsed;
        // Values are printed against the single-letter labels split from the literal, in field
        // order, so the label list and this array must keep the same length.
        Object[] objArr = {this.sourceActivity, fValueOf, fValueOf2, numValueOf, numValueOf2, numValueOf3, numValueOf4, numValueOf5, numValueOf6, numValueOf7, numValueOf8, lValueOf};
        String[] strArrSplit;
        if ("a;b;c;d;e;f;g;h;i;j;k;l".length() == 0) {
            strArrSplit = new String[0];
        } else {
            strArrSplit = "a;b;c;d;e;f;g;h;i;j;k;l".split(";");
        }
        Class<CaptureInfo> cls = CaptureInfo.class;
        StringBuilder sb = new StringBuilder();
        Strings.appendClassName(cls, sb, "[");
        for (int i = 0; i < strArrSplit.length; i++) {
            sb.append(strArrSplit[i]);
            sb.append("=");
            sb.append(objArr[i]);
            if (i != strArrSplit.length - 1) {
                sb.append(", ");
            }
        }
        return sb.append("]").toString();
    }

    /**
     * Whether the capture came from an activity under the given prefix, lies within sane
     * bounds on the default display and was taken less than 30 seconds before {@code now}.
     */
    public final boolean matchesTarget(final String str, final long now) {
        String sourceActivity = this.sourceActivity;
        // The dot after the prefix keeps sibling names out: with prefix "app", "app.Main" passes
        // but "appx.Main" does not. Names longer than 256 characters fail.
        if (sourceActivity != null && sourceActivity.length() <= 256 && sourceActivity.startsWith(str + ".")) {
            float touchX = this.touchX;
            if (Float.isFinite(touchX)) {
                float touchY = this.touchY;
                if (Float.isFinite(touchY)) {
                    int width = this.width;
                    if (width > 0) {
                        int height = this.height;
                        // Width and height must each lie in 1..10000.
                        if (height > 0 && width <= 10000 && height <= 10000) {
                            int left = this.left;
                            if (left >= 0) {
                                int top = this.top;
                                if (top >= 0) {
                                    int right = this.right;
                                    if (right > left) {
                                        int bottom = this.bottom;
                                        // The rectangle must be non-empty, fit inside width by
                                        // height, and contain the touch point with right and
                                        // bottom exclusive; with left 0 and right 100, x 99.5
                                        // passes and x 100 fails. Only display 0 is accepted.
                                        if (bottom > top && right <= width && bottom <= height && touchX >= left && touchX < right
                                                && touchY >= top && touchY < bottom && this.display == 0) {
                                            int rotation = this.rotation;
                                            // Rotation must be one of 0 to 3.
                                            if (rotation >= 0 && rotation <= 3) {
                                                long captured = this.capturedElapsed;
                                                // The capture must not lie in the future and must be
                                                // under 30000 ms old: captured 1000 passes for now
                                                // 30999, but fails for now 31000 or now 999.
                                                if (captured >= 0L && now >= captured && now - captured < 30000L) {
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
}
