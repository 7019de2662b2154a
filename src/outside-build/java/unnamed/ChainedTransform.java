/*
 * Joins two modifiers into one chain: matches needs both parts to accept the predicate, invoke
 * folds an operation through first and then second, and toString renders that fold inside
 * brackets.
 */
package unnamed;

public final class ChainedTransform implements ChainableModifier {

    /**
     * The modifier that will be applied first.
     */
    public final ChainableModifier first;

    /**
     * The modifier that will be applied last.
     */
    public final ChainableModifier second;

    public ChainedTransform(ChainableModifier first, ChainableModifier next) {
        this.first = first;
        this.second = next;
    }

    @Override
    public final boolean matches(ContentBuilder predicate) {
        return first.matches(predicate) && second.matches(predicate);
    }

    @Override
    public final Object invoke(BiHandler operation, Object initial) {
        // The first modifier's result becomes the second's starting value, so with start value A
        // the result is second applied to (first applied to A).
        return second.invoke(operation, first.invoke(operation, initial));
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof ChainedTransform) {
            ChainedTransform chainableModifier = (ChainedTransform) other;
            return this.first.equals(chainableModifier.first) && Equality.j(this.second, chainableModifier.second);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Order-sensitive: second is weighted by 31, so swapping the two parts usually changes the
        // hash.
        return this.first.hashCode() + (this.second.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("[");
        return ((StringBuilder) invoke(new ComposableAction(2), stringBuilder)).append("]").toString();
    }
}
