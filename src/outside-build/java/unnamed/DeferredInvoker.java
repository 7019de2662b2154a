/*
 * Captures the fourteen arguments of a labeled-section composable and replays them later as a
 * two-argument function. When invoked with a composer and a changed value, it passes every
 * captured field, the composer and two normalized bit masks to Equality.composeLabeledSection,
 * then returns Unit. The constructor stores content1 and content2 as first and second, and
 * layoutDirection as constraints.
 */
package unnamed;

public final class DeferredInvoker implements Function2 {
	public final ChainableModifier scope;
	public final String name;
	public final String secondName;
	public final ComponentColors first;
	public final ComponentColors second;
	public final Function2 firstFilter;
	public final ComposeFunction3 block;
	public final ComposeScope measurer;
	public final ComposableFunction layout;
	public final LayoutConstraints constraints;
	public final boolean enabled;
	public final int minWidth;
	public final int maxWidth;
	public final int flags;

	public DeferredInvoker(ChainableModifier scope, String name, ComponentColors content1, String secondName, ComponentColors content2, Function2 firstFilter, ComposeFunction3 block, ComposeScope measurer, ComposableFunction layout, LayoutConstraints layoutDirection, boolean enabled, int minWidth, int maxWidth, int flags) {
		this.scope = scope;
		this.name = name;
		this.first = content1;
		this.secondName = secondName;
		this.second = content2;
		this.firstFilter = firstFilter;
		this.block = block;
		this.measurer = measurer;
		this.layout = layout;
		this.constraints = layoutDirection;
		this.enabled = enabled;
		this.minWidth = minWidth;
		this.maxWidth = maxWidth;
		this.flags = flags;
	}

	@Override
	public final Object invoke(Object composerArg, Object changedArg) {
		CaptureInput composer = (CaptureInput) composerArg;
		((Number) changedArg).intValue();
		// minWidth and maxWidth act as bit masks here. Only minWidth has its low bit forced on
		// before normalizing, so 6 goes in as 7.
		int normalizeBits = MathUtils2.normalizeBits(minWidth | 1);
		int normalizeBits2 = MathUtils2.normalizeBits(maxWidth);
		final String name = this.name;
		Equality.composeLabeledSection(
        scope, 
        name, 
        first, 
        secondName, 
        second, 
        firstFilter, 
        block, 
        measurer, 
        layout, 
        constraints, 
        enabled, 
        composer, 
        normalizeBits, 
        normalizeBits2, 
        flags
    );
		return Unit.INSTANCE;
	}
}
