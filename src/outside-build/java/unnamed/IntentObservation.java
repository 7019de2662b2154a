/*
 * Immutable record of one observed intent target: its package and class, an IntentOutcome, whether
 * and how many URLs were found and their origin, and an integer fieldPresence. Equality and
 * hashing cover exactly these seven fields, so equal records always hash alike. toString prints
 * the component only when ComponentMatcher.isValidComponent accepts it.
 */
package unnamed;

import java.util.Objects;

public final class IntentObservation extends CommonUtils {

    public final String packageName;
    public final String className;
    public final IntentOutcome outcome;
    public final boolean urlFound;
    public final int urlCount;
    public final UrlOrigin urlOrigin; // May be null
    public final int fieldPresence;

    public IntentObservation(
            String packageName,
            String className,
            IntentOutcome outcome,
            boolean urlFound,
            int urlCount,
            UrlOrigin urlOrigin,
            int fieldPresence) {
        this.packageName = packageName;
        this.className = className;
        this.outcome = outcome;
        this.urlFound = urlFound;
        this.urlCount = urlCount;
        this.urlOrigin = urlOrigin;
        this.fieldPresence = fieldPresence;
    }

    @Override
    public final boolean equals(Object obj) {
        // instanceof also rejects null, so equals(null) returns false.
        if (!(obj instanceof IntentObservation)) {
            return false;
        }
        IntentObservation other = (IntentObservation) obj;
        // Primitives are compared first; outcome is compared with its own equals and must not be
        // null, while the strings and urlOrigin go through null-tolerant Objects.equals.
        return this.urlFound == other.urlFound
                && this.urlCount == other.urlCount
                && this.fieldPresence == other.fieldPresence
                && Objects.equals(this.packageName, other.packageName)
                && Objects.equals(this.className, other.className)
                && this.outcome.equals(other.outcome)
                && Objects.equals(this.urlOrigin, other.urlOrigin);
    }

    @Override
    public final int hashCode() {
        // Folds the primitives, then packageName and className, then outcome and urlOrigin,
        // multiplying by 31 between steps; for urlFound false, urlCount 0 and fieldPresence 0 the
        // seed is 1237 * 31 * 31 * 31.
        int result = CommonUtils.hashWithString(
                CommonUtils.hashWithString(
                        ((Boolean.hashCode(this.urlFound) * 31 + this.urlCount) * 31 + this.fieldPresence) * 31,
                        31,
                        this.packageName),
                31,
                this.className);
        result = (this.outcome.hashCode() + result) * 31;
        return Objects.hashCode(this.urlOrigin) + result;
    }

    @Override
    public final String toString() {
        return "IntentObservation{"
                + "component="
                + (ComponentMatcher.isValidComponent(this.packageName, this.packageName, this.className)
                        ? this.packageName + "/" + this.className
                        : "unsupported")
                + ", outcome="
                + this.outcome
                + ", urlFound="
                + this.urlFound
                + ", urlCount="
                + this.urlCount
                + ", urlOrigin="
                + this.urlOrigin
                + ", fieldPresence="
                + this.fieldPresence
                + "}";
    }
}
