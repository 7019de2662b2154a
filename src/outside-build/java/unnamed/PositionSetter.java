/*
 * Writes insets of a given type into the inherited builder by turning the type into an index and
 * the insets into their compat form.
 */
package unnamed;

/**
 * InsetsBuilderConsumer that directly writes ImmutableInsets to the builder.
 */
public class PositionSetter extends InsetsBuilderConsumer {
    public PositionSetter() {
    }

    public PositionSetter(InsetsCompat insetsCompat) {
        super(insetsCompat);
    }

    @Override
    public void setInsets(int type, ImmutableInsets insets) {
        int index = InsetsIndex.toIndex(type);
        InsetsCompat compat = insets.toInsets();
        // Writes into the builder field inherited from InsetsBuilderConsumer.
        InsetsWriter.write(this.builder, index, compat);
    }
}
