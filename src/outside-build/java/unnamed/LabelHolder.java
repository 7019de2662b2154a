/*
 * Mutable label holder whose transform ignores its input and returns itself.
 */
package unnamed;

public final class LabelHolder extends ModifierNode2 implements ResultTransformer {
    public String label;

    @Override
    public final Object transform(Object obj) {
        return this;
    }
}
