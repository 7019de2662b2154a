/*
 * Passes an integer to a Padding's setValue and returns UnitResult.INSTANCE. Kind 0 takes
 * NodeCoordinates and uses the low 32 bits of its packed size. Any other kind expects the input to
 * already be an Integer, and the cast fails otherwise.
 */
package unnamed;

public final class ValueSetterAction implements ContentBuilder {
	public final int kind;
	public final Padding setter;

	public ValueSetterAction(final Padding setter, final int kind) {
		this.kind = kind;
		this.setter = setter;
	}

	@Override
	public final Object invoke(final Object input) {
		final int kind = this.kind;
		final UnitResult unit = UnitResult.INSTANCE;
		final Padding setter = this.setter;
		switch (kind) {
		case 0: {
			final NodeCoordinates coordinates = (NodeCoordinates) input;
			// Keeps the low 32 bits only; a packed size of (100 << 32) | 50 sets 50.
			setter.setValue((int) (coordinates.getPackedSize() & 0xFFFFFFFFL));
			return unit;
		}
		case 1: {
			setter.setValue((Integer) input);
			return unit;
		}
		default: {
			setter.setValue((Integer) input);
			return unit;
		}
		}
	}
}
