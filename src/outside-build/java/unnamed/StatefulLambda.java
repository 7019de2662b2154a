/*
 * Two-argument composable callback whose branch is fixed by kind: kind 0 renders content through
 * DeepLinkUtils.render only while state holds true, and any other kind calls Equality.fallback
 * only while state holds false. Both branches return Unit.INSTANCE and keep group starts and ends
 * balanced.
 */
package unnamed;

public final class StatefulLambda implements BiHandler {
    public final int kind;

    public final MutableState state;

    public StatefulLambda(MutableState state, int i) {
        this.kind = i;
        this.state = state;
    }

    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        MutableState state = this.state;
        switch (i) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                // shouldRun receives bit 0 of the flags and whether the low two bits differ from
                // 2, so flags 2 gives (0, false) and flags 3 gives (1, true); when it returns
                // false, the whole group is skipped.
                if (composer.shouldRun(intValue & 1, (intValue & 3) != 2)) {
                    if (((Boolean) state.getValue()).booleanValue()) {
                        // Each arm opens a group with its own key, and the shared endGroup below
                        // closes it, so both outcomes of the state check stay balanced.
                        composer.startGroup(-1435621342);
                        boolean changed = composer.changed(state);
                        Object remembered = composer.rememberedValue();
                        // The StateAction is rebuilt and stored only when state changed or the
                        // remembered slot still holds DefaultPools.DEFAULT_POOL; otherwise the
                        // stored one is reused.
                        if (changed || remembered == DefaultPools.DEFAULT_POOL) {
                            remembered = new StateAction(state, 16);
                            composer.updateRememberedValue(remembered);
                        }
                        DeepLinkUtils.render((Callable2) remembered, null, false, 0L, 0.0f, 0.0f, 0.0f, ComponentMatcher.defaults, composer, 100663296, 254);
                    } else {
                        composer.startGroup(-1554526175);
                    }
                    composer.endGroup(false);
                } else {
                    composer.skipGroup();
                }
                return unit;
            default:
                ComposableBlock fallback = Equality.fallback;
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                if (composer2.shouldRun(intValue2 & 1, (intValue2 & 3) != 2)) {
                    if (!((Boolean) state.getValue()).booleanValue()) {
                        composer2.startGroup(-734635559);
                        fallback.invokeComposerCallback(composer2, 0);
                    } else {
                        composer2.startGroup(-1298855276);
                    }
                    composer2.endGroup(false);
                } else {
                    composer2.skipGroup();
                }
                return unit;
        }
    }
}
