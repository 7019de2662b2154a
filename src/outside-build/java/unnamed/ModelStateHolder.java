/*
 * Holds a lazily created default state and reconciles per-request state objects. reconcileState
 * keeps the current state when it still fits the request. Otherwise it builds a FactoryState, a
 * DefaultState or a mutable ValueState, depending on whether the request is forced and whether it
 * carries a factory.
 */
package unnamed;

public abstract class ModelStateHolder {
    public final LazyValueProvider stateHolder;

    public ModelStateHolder(Callable2 defaultFactory) {
        this.stateHolder = new LazyValueProvider(defaultFactory);
    }

    public ModelState getState() {
        return this.stateHolder;
    }

    public final ProvidedValueHolder newRequest(ValueFunction source) {
        return new ProvidedValueHolder(this, null, false, null, source, false);
    }

    public abstract ProvidedValueHolder selectRequest(Object scope);

    // Reuses the current state while it still matches the request, otherwise builds a new one.
    public final ModelState reconcileState(ProvidedValueHolder request, ModelState current) {
        ModelState result = null;
        if (current instanceof ValueState) {
            if (request.forced) {
                Object supports = request.resolve();
                ValueState state = (ValueState) current;
                state.mutableState.setValue(supports);
                result = state;
            }
        } else if (current instanceof DefaultState) {
            if ((request.absent || request.value != null) && !request.forced) {
                Object value = request.resolve();
                DefaultState state = (DefaultState) current;
                if (Equality.equal(value, state.value)) {
                    result = state;
                }
            }
        } else if (current instanceof FactoryState) {
            ValueFunction factory = (ValueFunction) request.bounds;
            FactoryState state = (FactoryState) current;
            if (factory == state.factory) {
                result = state;
            }
        }
        if (result != null) return result;
        // Unforced requests prefer a factory stored in bounds and otherwise wrap the resolved
        // value.
        if (!request.forced) {
            ValueFunction candidate = (ValueFunction) request.bounds;
            if (candidate != null) {
                return new FactoryState(candidate);
            }
            Object candidate2 = request.resolve();
            return new DefaultState(candidate2);
        }
        // A forced request becomes a mutable state holding the raw value, using the default policy
        // when the request carries none.
        Object supports = request.value;
        StateType candidate2 = (StateType) request.intentCopy;
        if (candidate2 == null) {
            candidate2 = Dispatcher.DEFAULT_POLICY;
        }
        ParcelableMutableState state = new ParcelableMutableState(supports, candidate2);
        return new ValueState(state);
    }
}
