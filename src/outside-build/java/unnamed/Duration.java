/*
 * Works on durations packed into a long whose lowest bit gives the unit and whose remaining bits,
 * read with >> 1, give the count. plusRaw adds two packed values; mixed units go through
 * addNormalized with the millisecond side first. Results that fit as nanoseconds are re-packed
 * with a zero low bit, larger ones go to MathUtils2.durationOf clamped to ±4611686018427387903.
 * getInWholeMilliseconds unpacks a value.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public abstract class Duration implements Comparable {

    public static final RuleLoader ZERO = new RuleLoader(1);
    public static final long INFINITE = MathUtils2.durationOf(4611686018427387903L);
    public static final long NEG_INFINITE = MathUtils2.durationOf(-4611686018427387903L);

    // Adds a millisecond value and a nanosecond value
    public static final long addNormalized(long longValue2, long longValue1) {
        // Whole milliseconds are split off the nanoseconds first: 5 ms plus 2,500,000 ns gives
        // msDelta 2, sum 7 and remainder 500,000, so 7,500,000 ns packed as 15,000,000.
        long msDelta = longValue1 / 1000000L;
        long sum = MathUtils2.addSaturated(longValue2, msDelta);
        if (-4611686018426L <= sum && sum < 4611686018427L) {
            int i = DurationAssertions.flag;
            return sum * 1000000L + (longValue1 - msDelta * 1000000L) << 1;
        }
        return MathUtils2.durationOf(UiHelpers.clamp(sum, -4611686018427387903L, 4611686018427387903L));
    }

    public static final long getInWholeMilliseconds(long longValue) {
        int unitFlag = (int) longValue & 1;
        long negInfinite = NEG_INFINITE;
        long infinite = INFINITE;
        // Infinities skip this branch so they map to Long.MAX_VALUE or Long.MIN_VALUE; finite
        // nanoseconds go through TimeUnit, which truncates, so 7,500,000 ns gives 7.
        if (unitFlag == 1 && longValue != infinite && longValue != negInfinite) {
            return longValue >> 1;
        }
        if (longValue == infinite) {
            return Long.MAX_VALUE;
        }
        if (longValue == negInfinite) {
            return Long.MIN_VALUE;
        }
        long shifted = longValue >> 1;
        TimeUnitKind unit = unitFlag == 0 ? TimeUnitKind.NANOSECONDS : TimeUnitKind.MILLISECONDS;
        return TimeUnit.MILLISECONDS.convert(shifted, unit.timeUnit);
    }

    // The lowest bit marks the unit: 0 for nanoseconds, 1 for milliseconds
    public static final long plusRaw(long longValue, long longValue1) {
        int lowFlag = (int) longValue & 1;
        if (lowFlag == ((int) longValue1 & 1)) {
            if (lowFlag == 0) {
                // Two nanosecond counts add without saturation; a total outside the nanosecond
                // range is divided down to whole milliseconds for durationOf.
                long carryToMillis = (longValue >> 1) + (longValue1 >> 1);
                if (-4611686018426999999L <= carryToMillis && carryToMillis < 4611686018427000000L) {
                    int i = DurationAssertions.flag;
                    return carryToMillis << 1;
                }
                return MathUtils2.durationOf(carryToMillis / 1000000L);
            }
            // Millisecond sums saturate, then are repacked as nanoseconds when within about
            // ±4.6e12 ms, else clamped for durationOf.
            long carrySum = MathUtils2.addSaturated(longValue >> 1, longValue1 >> 1);
            if (carrySum != 9223372036854759646L) {
                if (carrySum != 4611686018427387903L && carrySum != -4611686018427387903L) {
                    if (-4611686018426L <= carrySum && carrySum < 4611686018427L) {
                        int i2 = DurationAssertions.flag;
                        return carrySum * 1000000L << 1;
                    }
                    return MathUtils2.durationOf(UiHelpers.clamp(carrySum, -4611686018427387903L, 4611686018427387903L));
                }
                return MathUtils2.durationOf(carrySum);
            }
            TransferFunction.fail("Summing infinite durations of different signs yields an undefined result.");
            return 0L;
        }
        if (lowFlag == 1) {
            return addNormalized(longValue >> 1, longValue1 >> 1);
        }
        return addNormalized(longValue1 >> 1, longValue >> 1);
    }
}
