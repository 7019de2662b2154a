/*
 * Estimates velocity along one axis from timestamped samples kept in a 20-slot ring buffer.
 * addSample overwrites the next slot, reusing TimedSample objects once they exist. computeVelocity
 * walks backward from the newest sample, keeping points no more than 100 ms older than it and
 * passing a 40 ms gap check. The strategy's ordinal then picks a polynomial fit (ordinal 0, at
 * least 3 points) or an impulse calculation (ordinal 1, at least 2). The result is scaled to units
 * per second, and getClampedVelocity limits it to a positive maximum.
 */
package unnamed;

public final class AxisVelocityTracker {
    private static final int MAX_SAMPLES = 20;
    // Samples form a ring buffer; index points at the newest one
    public int index;
    public final TimedSample[] samples;
    public final float[] positions;
    public final float[] times;
    public final float[] coefficients;
    public final boolean differential;
    public final VelocityStrategy strategy;
    public final int minSamples;

    public AxisVelocityTracker() {
        this(false, VelocityStrategy.Lsq2);
    }

    public AxisVelocityTracker(boolean differential) {
        this(differential, VelocityStrategy.Impulse);
    }

    public AxisVelocityTracker(boolean differential, VelocityStrategy strategy) {
        this.differential = differential;
        this.strategy = strategy;
        // A differential axis combined with Lsq2 is refused, and construction stops here.
        if (differential && strategy.equals(VelocityStrategy.Lsq2)) {
            Logger.fail("Lsq2 not (yet) supported for differential axes");
            throw null;
        }
        int ordinal = strategy.ordinal();
        int minSamples;
        if (ordinal == 0) {
            minSamples = 3;
        } else if (ordinal == 1) {
            minSamples = 2;
        } else {
            TransferFunction.throwInternalErrorDefault();
            throw null;
        }
        this.minSamples = minSamples;
        this.samples = new TimedSample[MAX_SAMPLES];
        this.positions = new float[MAX_SAMPLES];
        this.times = new float[MAX_SAMPLES];
        this.coefficients = new float[3];
    }

    public final void addSample(long timeMillis, float value) {
        // The index advances before the write, so it always names the newest sample. At the end of
        // the buffer it wraps, for example from 19 to 0.
        this.index = (this.index + 1) % MAX_SAMPLES;
        TimedSample sample = this.samples[this.index];
        if (sample == null) {
            TimedSample created = new TimedSample();
            created.time = timeMillis;
            created.value = value;
            this.samples[this.index] = created;
            return;
        }
        sample.time = timeMillis;
        sample.value = value;
    }

    public final float computeVelocity() {
        int i = this.index;
        // An empty newest slot means no sample was ever added, so the velocity is zero.
        if (this.samples[i] == null) {
            return 0.0f;
        }
        TimedSample newestSample = this.samples[i];
        TimedSample previousSample = newestSample;
        int count = 0;
        // The walk stops at the first empty slot, which happens while the buffer has never been
        // filled, or after all 20 slots.
        while (this.samples[i] != null) {
            TimedSample sample = this.samples[i];
            float time = newestSample.time - sample.time;
            float gap = (float) Math.abs(sample.time - previousSample.time);
            // For Lsq2 or differential axes the gap is measured between neighbouring samples;
            // otherwise previousSample stays the newest, so the gap equals the age. With samples
            // at 1000, 980 and 950 ms, Lsq2 keeps all three (gaps 20 and 30), while the other case
            // drops 950 because its gap of 50 exceeds 40.
            previousSample = ((this.strategy != VelocityStrategy.Lsq2) && !this.differential) ? newestSample : sample;
            if (time > 100.0f || gap > 40.0f) break;
            this.positions[count] = sample.value;
            // Times are stored as negative ages, so the newest point sits at t=0 and older points
            // before it.
            this.times[count] = -time;
            i = i == 0 ? MAX_SAMPLES - 1 : i - 1;
            count++;
            if (count >= MAX_SAMPLES) break;
        }
        // Too few points gives zero, for example two points when minSamples is 3.
        if (count < this.minSamples) {
            return 0.0f;
        }
        int ordinal = this.strategy.ordinal();
        float velocity;
        if (ordinal == 0) {
            velocity = 0.0f;
            try {
                // The second fitted coefficient is taken as the velocity. An
                // IllegalArgumentException from the fit leaves the velocity at zero.
                PolynomialFit.fit(this.times, this.positions, count, this.coefficients);
                velocity = this.coefficients[1];
            } catch (IllegalArgumentException e) {
            }
        } else if (ordinal == 1) {
            float impulse = 0.0f;
            // The loop runs from the oldest kept point (index count-1) toward the newest (index
            // 0). Both the value difference and the time difference are taken older minus newer,
            // so their ratio is the ordinary forward slope. Pairs with equal timestamps are
            // skipped.
            int start = count - 1;
            int end = start;
            float time = this.times[start];
            while (end > 0) {
                int prevIdx = end - 1;
                float prevTime = this.times[prevIdx];
                if (time != prevTime) {
                    float dv = this.differential ? -this.positions[prevIdx] : (this.positions[end] - this.positions[prevIdx]);
                    float vp = dv / (time - prevTime);
                    float ve = vp - Math.signum(impulse) * ((float) Math.sqrt(2.0f * Math.abs(impulse)));
                    impulse += ve * Math.abs(vp);
                    // The energy from the first counted segment is halved.
                    if (end == start) impulse *= 0.5f;
                }
                end--;
                time = prevTime;
            }
            // The accumulated energy is turned back into a speed as sign times the square root of
            // twice its magnitude.
            velocity = Math.signum(impulse) * ((float) Math.sqrt(2.0f * Math.abs(impulse)));
        } else {
            TransferFunction.throwInternalErrorDefault();
            return 0.0f;
        }
        // Sample times are in milliseconds, so multiplying by 1000 gives units per second.
        return velocity * 1000.0f;
    }

    public final float getClampedVelocity(float maximumVelocity) {
        // A maximum that is zero, negative or NaN goes to Checks.invalidArgument.
        if (!(maximumVelocity > 0.0f)) {
            Checks.invalidArgument("maximumVelocity should be a positive value. You specified=" + maximumVelocity);
        }
        float velocity = computeVelocity();
        if (velocity == 0.0f || Float.isNaN(velocity)) {
            return 0.0f;
        }
        // The velocity is clamped symmetrically: with a maximum of 500, 800 becomes 500 and -800
        // becomes -500.
        if (velocity > 0.0f) {
            return velocity > maximumVelocity ? maximumVelocity : velocity;
        }
        return velocity < (-maximumVelocity) ? -maximumVelocity : velocity;
    }
}
