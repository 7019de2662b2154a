/*
 * Carries one Throwable in a final field so a failure can be passed around as a value.
 */
package unnamed;

public final class FailureHolder {
    public final Throwable failure;

    public FailureHolder(Throwable failure) {
        this.failure = failure;
    }
}
