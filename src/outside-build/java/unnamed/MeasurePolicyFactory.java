/*
 * Declares measuring one Measurable3 under a long j to produce a MeasureResult.
 */
package unnamed;

public interface MeasurePolicyFactory extends Measurable2 {
    MeasureResult measure(MeasureScope measureScope, Measurable3 measurable, long j);
}
