/*
 * Combines a DefaultStateRegistry with a ParcelableStateRestorer. Registry calls are forwarded to
 * the registry, while provideState renders content through the restorer and runs a remembered
 * effect per key. saveAll first prunes restorer values whose keys have no holder, then delegates
 * to the registry.
 */
package unnamed;

import java.util.Map;

public final class SaveableStateWrapper implements StateRegistry, StateHolder {

    public final DefaultStateRegistry registry;
    public final ParcelableStateRestorer stateRestorer;
    public final ScatterSetStorage savedValues;

    public SaveableStateWrapper(StateRegistry original, Map initialState, ParcelableStateRestorer stateRestorer) {
        // The original registry is wrapped in a Transform and handed to the new registry together
        // with initialState.
        Transform valueProvider = new Transform(27, original);
        LocalKey registryLocal = StateRegistries.LOCAL_REGISTRY;
        this.registry = new DefaultStateRegistry(initialState, valueProvider);
        this.stateRestorer = stateRestorer;
        ScatterSetStorage emptySet = ScatterSets.EMPTY;
        savedValues = new ScatterSetStorage();
    }

    @Override
    public final void provideState(Object key, ComposableLambdaImpl content, Composer composer, int changedFlags) {
        composer.startRestartGroup(-858296452);
        int changed;
        if ((changedFlags & 6) == 0) {
            changed = (composer.changed(key) ? 4 : 2) | changedFlags;
        } else {
            changed = changedFlags;
        }
        if ((changedFlags & 48) == 0) {
            changed |= composer.changed(content) ? 32 : 16;
        }
        if ((changedFlags & 384) == 0) {
            changed |= composer.changed(this) ? 256 : 128;
        }
        if (composer.shouldExecute(changed & 1, (changed & 147) != 146)) {
            stateRestorer.render(key, content, composer, changed & 126);
            boolean iStartRestartGroup = (composer.changed(this) | composer.changed(key));
            Object value = composer.rememberedValue();
            // The effect object is rebuilt when this wrapper or the key changed, or when the
            // remembered slot still holds DEFAULT_POOL; otherwise the stored KeyedLambda is
            // reused.
            if (iStartRestartGroup || value == DefaultPools.DEFAULT_POOL) {
                value = new KeyedLambda(15, this, key);
                composer.updateRememberedValue(value);
            }
            EffectHelpers.runEffect(key, (ContentBuilder) value, composer);
        } else {
            composer.skipToGroupEnd();
        }
        InputTarget affectedScopes = composer.endRestartGroup();
        // When the group can restart, its scope gets a DispatchTask that captures the same
        // arguments.
        if (affectedScopes != null) {
            affectedScopes.handler = new DispatchTask(this, key, content, changedFlags, 8);
        }
    }

    @Override
    public final boolean canBeSaved(Object value) {
        return registry.canBeSaved(value);
    }

    @Override
    public final Map saveAll() {
        // Drops stored values whose keys no longer have a holder before saving.
        ScatterSetStorage scatterSet = this.savedValues;
        Object[] elements = scatterSet.elements;
        long[] metadata = scatterSet.metadata;
        // Metadata holds one long per group of 8 slots. count is 8 - (~(index - lastIndex) >>>
        // 31), which is 8 while index < lastIndex and 7 at index == lastIndex, after which the
        // loop ends.
        int lastIndex = metadata.length - 2;
        if (lastIndex >= 0) {
            int index = 0;
            while (true) {
                long slot = metadata[index];
                // Groups whose metadata matches this mask pattern are skipped without visiting
                // their slots.
                if ((~slot << 7 & slot & 0x8080808080808080L) != -9187201950435737472L) {
                    int count = 8 - (~(index - lastIndex) >>> 31);
                    for (int offset = 0; offset < count; offset++) {
                        // A low byte under 128 marks an occupied slot, and each pass shifts the
                        // next slot's byte into place.
                        if ((0xffL & slot) < 128L) {
                            Object key = elements[(index << 3) + offset];
                            ParcelableStateRestorer stateRestorer = this.stateRestorer;
                            if (stateRestorer.holders.get(key) == null) {
                                stateRestorer.values.remove(key);
                            }
                        }
                        slot >>= 8;
                    }
                    if (count != 8) {
                        break;
                    }
                }
                if (index == lastIndex) {
                    break;
                }
                index++;
            }
        }
        return registry.saveAll();
    }

    @Override
    public final Object restore(String key) {
        return registry.restore(key);
    }

    @Override
    public final RegistryEntry registerProvider(String key, Callable2 valueProvider) {
        return registry.registerProvider(key, valueProvider);
    }
}
