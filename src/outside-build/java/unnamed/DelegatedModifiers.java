/*
 * Appends an optional indication factory, bound to an event channel, onto a modifier chain. A null
 * factory returns the base chain unchanged, and otherwise the factory is wrapped and combined onto
 * the base.
 */
package unnamed;

public abstract class DelegatedModifiers {
    public static final ModifierCache defaultCache = new ModifierCache(new CacheStorage(17));

    public static final ChainableModifier applyOptional(
            ChainableModifier base,
            EventChannel eventChannel,
            IndicationNodeFactory factory
    ) {
        if (factory == null) return base;

        if (factory instanceof IndicationNodeFactory) {
            return base.combine(new IndicationWrapper(eventChannel, factory));
        }

        // Wrap the factory in a delegating modifier node
        FactoryWrapper wrapper = new FactoryWrapper(6, factory, eventChannel);
        return base.combine(new ValueHolder2(wrapper));
    }
}
