/*
 * Holds a gesture's device id and its down time on both the uptime clock and the elapsed-realtime
 * clock, read back from a Bundle, and formats them for timing logs. fromBundle returns the -1
 * instance from empty whenever data is missing or invalid. describeTiming turns the fields into a
 * gesture id and an end-to-end latency.
 */
package unnamed;

import android.os.Bundle;
import android.os.SystemClock;

public final class GestureDiagnostic extends CommonUtils {
    private static final String DEVICE_KEY = "diagnostic_device";
    private static final String DOWN_ELAPSED_KEY = "diagnostic_down_elapsed";
    private static final String DOWN_UPTIME_KEY = "diagnostic_down_uptime";
    public final int deviceId;
    public final long downUptime;
    public final long downElapsed;

    public GestureDiagnostic(int deviceId, long downUptime, long downElapsed) {
        this.deviceId = deviceId;
        this.downUptime = downUptime;
        this.downElapsed = downElapsed;
    }

    public static GestureDiagnostic fromBundle(Bundle bundle) {
        if (bundle == null) {
            return empty();
        }
        // A RuntimeException while the bundle is read also falls back to the empty instance and is
        // not passed on.
        try {
            // Each value must be boxed as exactly Integer or Long. An int stored under an uptime
            // key fails the instanceof test and gives the empty instance.
            Object obj = bundle.get(DEVICE_KEY);
            if (obj instanceof Integer) {
                Integer num = (Integer) obj;
                Object obj2 = bundle.get(DOWN_UPTIME_KEY);
                if (obj2 instanceof Long) {
                    Long uptime = (Long) obj2;
                    Object obj3 = bundle.get(DOWN_ELAPSED_KEY);
                    if (obj3 instanceof Long) {
                        Long elapsed = (Long) obj3;
                        // Timestamps must not lie in the future
                        if (num.intValue() >= 0 && uptime.longValue() >= 0 && uptime.longValue() <= SystemClock.uptimeMillis() && elapsed.longValue() >= 0 && elapsed.longValue() <= SystemClock.elapsedRealtime()) {
                            return new GestureDiagnostic(num.intValue(), uptime.longValue(), elapsed.longValue());
                        }
                    }
                }
            }
            return empty();
        } catch (RuntimeException e) {
            return empty();
        }
    }

    public static GestureDiagnostic empty() {
        // -1 in every field marks unavailable data, which describeTiming prints as unavailable and
        // -1.
        return new GestureDiagnostic(-1, -1L, -1L);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof GestureDiagnostic) {
            GestureDiagnostic gestureDiagnostic = (GestureDiagnostic) obj;
            return this.deviceId == gestureDiagnostic.deviceId && this.downUptime == gestureDiagnostic.downUptime && this.downElapsed == gestureDiagnostic.downElapsed;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.downElapsed) + CommonUtils.withOrientation(this.deviceId * 31, 31, this.downUptime);
    }

    @Override
    public final String toString() {
        // The labels a, b and c pair by position with deviceId, downUptime and downElapsed. They
        // give entries such as a=3, b=1200, c=1500, after the prefix written by
        // Strings.appendClassName.
        Object[] values = new Object[3];
        int i = 0;
        values[0] = Integer.valueOf(this.deviceId);
        values[1] = Long.valueOf(this.downUptime);
        values[2] = Long.valueOf(this.downElapsed);
        String[] names;
        if ("a;b;c".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b;c".split(";");
        }
        StringBuilder sb = new StringBuilder();
        Strings.appendClassName(GestureDiagnostic.class, sb, "[");
        for (; i < names.length; i++) {
            sb.append(names[i]);
            sb.append("=");
            sb.append(values[i]);
            if (i != names.length - 1) {
                sb.append(", ");
            }
        }
        return sb.append("]").toString();
    }

    /**
     * The gesture id is deviceId and downUptime joined by an underscore, for example 3_1200, or
     * unavailable when either is negative. e2e_ms is nowElapsed minus downElapsed, so a down at
     * 1000 and now at 1250 gives 250. It is -1 when downElapsed is negative or later than
     * nowElapsed.
     */
    public final String describeTiming(long nowElapsed) {
        StringBuilder sb = new StringBuilder(" gesture_id=");
        int id = this.deviceId;
        long uptime;
        String gestureId;
        if (id >= 0 && (uptime = this.downUptime) >= 0) {
            gestureId = id + "_" + uptime;
        } else {
            gestureId = "unavailable";
        }
        sb.append(gestureId);
        sb.append(" e2e_ms=");
        long elapsed = this.downElapsed;
        sb.append(elapsed >= 0 && nowElapsed >= elapsed ? nowElapsed - elapsed : -1L);
        return sb.toString();
    }
}
