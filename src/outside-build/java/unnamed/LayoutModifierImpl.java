/*
 * Turns a stored three-argument block into a measure policy. measure wraps the packed constraints
 * long in a Constraints object, passes it with the scope and measurable to measureBlock, and casts
 * the block's return to MeasureResult.
 */
package unnamed;

public final class LayoutModifierImpl extends BaseListener implements IntrinsicMeasurePolicy {
	/**
	 * This field must be assigned before measure runs, because measure dereferences it without a
	 * null check.
	 */
	public ComposeFunction3 measureBlock;

	@Override
	public final MeasureResult measure(MeasureScope measureScope, Measurable measurable, long constraints) {
		return (MeasureResult) measureBlock.invoke(measureScope, measurable, new Constraints(constraints));
	}

	public final String toString() {
		return "LayoutModifierImpl(measureBlock=" + measureBlock + ')';
	}
}
