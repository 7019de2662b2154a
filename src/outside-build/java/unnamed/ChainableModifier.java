/*
 * Chain element for modifiers: combine links another element after this one, except
 * IdentityModifier.INSTANCE, which returns this unchanged.
 */
package unnamed;

public interface ChainableModifier {
    default ChainableModifier combine(ChainableModifier other) {
        return other == IdentityModifier.INSTANCE ? this : new ChainedTransform((ChainableModifier) this, other);
    }

    Object invoke(BiHandler operation, Object initial);

    boolean matches(ContentBuilder predicate);
}
