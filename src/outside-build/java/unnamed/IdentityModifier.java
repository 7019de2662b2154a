/*
 * Neutral element for modifier chains. Combining returns the other modifier unchanged, invoke
 * hands back the accumulator untouched without calling the handler, and matches accepts every
 * predicate without evaluating it. The single INSTANCE is meant to be shared.
 */
package unnamed;

public final class IdentityModifier implements ChainableModifier {
    public static final IdentityModifier INSTANCE = new IdentityModifier();

    @Override
    public final ChainableModifier combine(ChainableModifier other) {
        return other;
    }

    @Override
    public final Object invoke(BiHandler bix, Object obj) {
        return obj;
    }

    @Override
    public final boolean matches(ContentBuilder predicate) {
        return true;
    }

    @Override
    public final String toString() {
        return "Modifier";
    }
}
