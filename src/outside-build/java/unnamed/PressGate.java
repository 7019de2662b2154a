/*
 * Thread-safe gate for one press, keyed by key, which starts at -1. A call with a matching key
 * arms it, either through onInput with a null or empty string or through arm. canFire holds only
 * while armed, not pressed, not cancelled and the condition is false. tryRelease clears pressed
 * only for a matching key and a non-negative token equal to the stored one.
 */
package unnamed;

public final class PressGate {
    public long token;
    public boolean armed;
    public boolean pressed;
    public boolean cancelled;
    public long key = -1L;
    public final SwitchBooleanSupplier condition;

    public PressGate(SwitchBooleanSupplier condition) {
        this.condition = condition;
    }

    public final synchronized void onInput(String str, long j) {
        // A non-empty string leaves armed as it was; it never disarms.
        if (this.key == j && (str == null || str.isEmpty())) {
            this.armed = true;
        }
    }

    public final synchronized boolean canFire(long j) {
        if (this.key != j || !this.armed || this.pressed || this.cancelled) {
            return false;
        }
        return !this.condition.getAsBoolean();
    }

    public final boolean tryRelease(long j, long j2) {
        synchronized (this) {
            // A negative token never releases, even when the stored token is also negative.
            if (this.key == j && j2 >= 0 && j2 == this.token && this.pressed) {
                this.pressed = false;
                return true;
            }
            return false;
        }
    }

    public final synchronized void arm(long j) {
        if (this.key == j) {
            this.armed = true;
        }
    }
}
