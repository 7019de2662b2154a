/*
 * Channel state for a closed channel, carrying an optional cause. Equality compares causes through
 * Equality.areEqual, and the hash code is the cause's hash, or 0 when there is none.
 */
package unnamed;

public final class Closed extends ChannelState
{
    public final Throwable cause;
    
    public Closed(final Throwable cause) {
        this.cause = cause;
    }
    
    @Override
    public final boolean equals(final Object o) {
        return o instanceof Closed && Equality.areEqual(this.cause, ((Closed)o).cause);
    }
    
    @Override
    public final int hashCode() {
        final Throwable cause = this.cause;
        int hashCode;
        if (cause != null) {
            hashCode = cause.hashCode();
        }
        else {
            hashCode = 0;
        }
        return hashCode;
    }
    
    @Override
    public final String toString() {
        // A null cause prints as "Closed(null)".
        return "Closed(" + this.cause + ')';
    }
}
