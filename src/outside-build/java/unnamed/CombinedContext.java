/*
 * Stores a coroutine context as a chain of nodes, each holding one element and the rest of the
 * context, ending in a single non-combined element. Lookups, folding and key removal all recurse
 * through remaining, and equality and hashing ignore element order.
 */
package unnamed;

import java.io.Serializable;

public final class CombinedContext implements CoroutineContext, Serializable {

    public final CoroutineContext remaining;
    public final CoroutineElement element;

    /**
     * The getClass calls reject null arguments with a NullPointerException before any field is
     * set.
     */
    public CombinedContext(CoroutineElement element, CoroutineContext remaining) {
        remaining.getClass();
        element.getClass();
        this.remaining = remaining;
        this.element = element;
    }

    /**
     * Equality first counts the nodes in both chains and returns false if the sizes differ. The
     * count starts at two because a node with a plain tail holds two elements. It then looks up
     * every element of this chain by key in the other. For (A, (B, C)) the count is 3, so a
     * two-element context never matches it.
     */
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CombinedContext) {
                CombinedContext other2 = (CombinedContext) other;
                int thisSize = 2;
                CombinedContext cur = other2;
                int otherSize = 2;

                while (true) {
                    Object next = cur.remaining;
                    if (next instanceof CombinedContext) {
                        cur = (CombinedContext) next;
                    } else {
                        cur = null;
                    }

                    if (cur == null) {
                        cur = this;

                        while (true) {
                            next = cur.remaining;
                            if (next instanceof CombinedContext) {
                                cur = (CombinedContext) next;
                            } else {
                                cur = null;
                            }

                            if (cur == null) {
                                if (otherSize != thisSize) {
                                    return false;
                                }

                                CombinedContext node = this;
                                boolean containsAll;
                                while (true) {
                                    CoroutineElement tempElement = node.element;
                                    if (!Equality.areEqual(other2.get(tempElement.getKey()), tempElement)) {
                                        containsAll = false;
                                        break;
                                    }

                                    CoroutineContext rest = node.remaining;
                                    if (rest instanceof CombinedContext) {
                                        node = (CombinedContext) rest;
                                    } else {
                                        // The tail is cast as a single element. This holds because
                                        // minusKey returns a bare element instead of wrapping an
                                        // empty remainder.
                                        rest.getClass();
                                        CoroutineElement nextElement = (CoroutineElement) rest;
                                        containsAll = Equality.areEqual(other2.get(nextElement.getKey()), nextElement);
                                        break;
                                    }
                                }

                                if (containsAll) {
                                    return true;
                                }
                                return false;
                            }

                            ++thisSize;
                        }
                    }

                    ++otherSize;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public final int hashCode() {
        // Summing the element hashes makes the result independent of element order, in step with
        // equals.
        return this.remaining.hashCode() + this.element.hashCode();
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        context.getClass();
        // Adding the empty context returns this unchanged. Any other context is folded onto this
        // one, with this as the starting accumulator.
        if (context == EmptyCoroutineContext.INSTANCE) {
            return this;
        } else {
            return (CoroutineContext) context.fold(new ComposableAction(24), (CoroutineContext) this);
        }
    }

    @Override
    public CoroutineElement get(Key key) {

        CoroutineElement tempElement;
        CombinedContext cur;
        cur = this;
        key.getClass();
        while (true) {
            // The outermost node is asked first, so its element shadows one with the same key
            // further down the chain. The tail's own get answers when no node matches.
            tempElement = cur.element.get(key);
            if (tempElement != null) {
                return tempElement;
            }

            CoroutineContext next = cur.remaining;
            if(!(next instanceof CombinedContext)){
                return next.get(key);
            }

            cur = (CombinedContext) next;

        }

    }

    @Override
    public Object fold(BiHandler operation, Object initial) {
        // The tail is folded first and this node's element last: for (A, (B, C)) the result is
        // op(op(C.fold(op, initial), B), A).
        return operation.invoke(this.remaining.fold(operation, initial), this.element);
    }

    @Override
    public CoroutineContext minusKey(Key key) {
        key.getClass();
        CoroutineElement element = this.element;
        CoroutineElement elementResult = element.get(key);
        CoroutineContext remaining = this.remaining;
        // A match on this node removes only this element and returns the rest as is. Otherwise the
        // removal recurses and returns this when nothing changed, so callers can compare by
        // identity. When the rest became empty it returns the bare element.
        if (elementResult != null){
            return remaining;
        }

        CoroutineContext remainingResult = this.remaining.minusKey(key);
        if (remainingResult == remaining) {
            return (CoroutineContext)this;
        } else {
            return (remainingResult == EmptyCoroutineContext.INSTANCE) ? (CoroutineContext)element : (CoroutineContext)(new CombinedContext(element, remainingResult));
        }

    }

    @Override
    public String toString() {
        // Folds into a string from an empty start and wraps the result in brackets.
        return "[" + (String)this.fold(new ComposableAction(1), "") + "]";
    }
}
