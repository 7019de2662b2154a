/*
 * Packs several callbacks into one Function2, selected by kind, with three untyped slots that each
 * branch casts to the types it needs. Most kinds treat arg as a Composer and pass the slots to one
 * helper together with a fixed MathUtils2.sourceKey value. Kinds 0 and 6 and the default branch
 * first ask composer.shouldExecute, using the low bits of flags, and skip the current group when
 * it declines. Kind 7 treats both arguments as Floats and advances a scroll value. Every branch
 * returns Unit.INSTANCE. The constructors fill the slots in different orders, so a slot's meaning
 * depends on both the constructor and the kind.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class DispatchFunction implements Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Always builds kind 8, putting the modifier in first, the item in second and the controller
     * in third, which is the layout that case 8 reads back; the int argument is ignored.
     */
    public DispatchFunction(PageController controller, ItemInfo item, ChainableModifier modifier, int unused) {
        this.kind = 8;
        this.third = controller;
        this.second = item;
        this.first = modifier;
    }

    /**
     * Always builds kind 6, with the controller in first, the lookup map in second and the
     * selected-key state in third.
     */
    public DispatchFunction(PageController controller, Map map, MutableState state) {
        this.kind = 6;
        this.first = controller;
        this.second = map;
        this.third = state;
    }

    /**
     * The parameter order is first, third, second, so the second argument goes into the third
     * slot.
     */
    public DispatchFunction(Object first, Object third, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.third = third;
        this.second = second;
    }

    /**
     * Same slot order as the constructor above; the first int argument is ignored and the second
     * one sets kind.
     */
    public DispatchFunction(Object first, Object third, FunctionBase second, int unused, int kind) {
        this.kind = kind;
        this.first = first;
        this.third = third;
        this.second = second;
    }

    @Override
    public final Object invoke(Object arg, Object flags) {
        int kind = this.kind;
        // DEFAULT_POOL is compared against composer.rememberedValue() below and serves as the
        // marker for a slot that holds nothing yet.
        Dispatcher dispatcher = DefaultPools.DEFAULT_POOL;
        Unit unit = Unit.INSTANCE;
        Object second = this.second;
        Object third = this.third;
        Object first = this.first;
        switch (kind) {
            case 0: {
                ChainableModifier modifier = (ChainableModifier) first;
                MutableState state = (MutableState) third;
                ComposableLambda lambda = (ComposableLambda) second;
                Composer composer = (Composer) arg;
                int intValue = (Integer) flags;
                // Passes bit 0 of flags and whether the low two bits differ from 2; for example,
                // flags 2 gives (0, false) and flags 3 gives (1, true).
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    // The ValueUpdater is created only the first time, while the slot still holds
                    // the marker, and the remembered instance is reused on every later
                    // composition.
                    Object rememberedValue = composer.rememberedValue();
                    if (rememberedValue == dispatcher) {
                        rememberedValue = new ValueUpdater(state, 0);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    ChainableModifier composed = Equality.composed(modifier, (ValueFunction) rememberedValue);
                    IntrinsicMeasurePolicy2 measurePolicy = LayoutUtils.specFor(ComposeKeys.alignmentKey, true);
                    // Long.hashCode folds the 64-bit composition key into an int by XORing its
                    // high and low halves.
                    int hashCode = Long.hashCode(composer.compositionKey);
                    Measurable currentMeasurable = composer.currentMeasurable();
                    ChainableModifier materialized = ComponentMatcher.materialize(composer, composed);
                    Defaults5.defaultStyle.getClass();
                    composer.startNode();
                    // A new node is created while the composer is inserting, and an existing one
                    // is reused otherwise. The measure policy, measurable and hash are set before
                    // commit, and the modifier after it, followed by the child content and
                    // end(true).
                    if (composer.inserting) {
                        composer.createNode();
                    } else {
                        composer.useNode();
                    }
                    Updater.set(ComposeKeys.measurePolicyKey, composer, measurePolicy);
                    Updater.set(ComposeKeys.measurableKey, composer, currentMeasurable);
                    Updater.set(ComposeKeys.hashKey, composer, hashCode);
                    Updater.commit(composer);
                    Updater.set(ComposeKeys.modifierKey, composer, materialized);
                    lambda.invokeComposerCallback(composer, 0);
                    composer.end(true);
                } else {
                    composer.skipCurrentGroup();
                }
                return unit;
            }
            case 1:
                BinderParamNames.alignedContainer((ChainableModifier) first, (BiasAlignment) third, (ComposableLambda) second, (Composer) arg, MathUtils2.sourceKey(3121));
                return unit;
            case 2:
                NodeKeys.attach((Owner) first, (Dispatcher) third, (ComposableLambda) second, (Composer) arg, MathUtils2.sourceKey(1));
                return unit;
            case 3:
                ActionRunner.runAction((ChainableModifier) first, (ClickHandler) third, (ComposableLambda) second, (Composer) arg, MathUtils2.sourceKey(385));
                return unit;
            case 4:
                ComponentResolver.resolve((MainThreadHandler) first, (SessionProvider) third, (ValueFunction) second, (Composer) arg, MathUtils2.sourceKey(9));
                return unit;
            case 5:
                ErrorLogger.render((DragShareState) first, (ComposableFunction) third, (ComposableFunction) second, (Composer) arg, MathUtils2.sourceKey(3073));
                return unit;
            case 6: {
                PageController controller = (PageController) first;
                Map map = (Map) second;
                State state = (MutableState) third;
                Composer composer = (Composer) arg;
                int intValue = (Integer) flags;
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    // Looks up the item stored under the state's current string. When the key is
                    // missing, Map.get returns null and the item passed on is null.
                    ActionRunner.run(controller, (ItemInfo) map.get((String) state.getValue()), null, composer, 0);
                } else {
                    composer.skipCurrentGroup();
                }
                return unit;
            }
            case 7: {
                ValueHolder holder = (ValueHolder) first;
                DensityConverter density = (DensityConverter) third;
                ScrollerHolder scroller = (ScrollerHolder) second;
                // The second Float is unboxed but its value is not used. Example: with
                // holder.value 10 and arg 25, the delta is 15. It is converted, packed and given
                // to the scroller, and holder.value then grows by the converted result of
                // animateDelta rather than by 15 itself.
                float floatValue = (Float) arg;
                ((Float) flags).floatValue();
                float f = floatValue - holder.value;
                long packFloat = density.packFloat(density.toPx(f));
                DensityConverter converter = scroller.converter;
                long animateDelta = converter.animateDelta(converter.animationState, packFloat, 1);
                holder.value += density.toPx(density.unpackFloat(animateDelta));
                return unit;
            }
            case 8:
                ActionRunner.run((PageController) third, (ItemInfo) second, (ChainableModifier) first, (Composer) arg, MathUtils2.sourceKey(1));
                return unit;
            case 9:
                MathUtils2.renderList((PageController) first, (List) third, (ComposableFunction) second, (Composer) arg, MathUtils2.sourceKey(1));
                return unit;
            default: {
                // Remembers two ActivityEffect instances, variants 0 and 1, each rebuilt when
                // composer.changed reports a change for binderService or when its slot holds the
                // marker. Both effects are bound to the activity before the renderer draws the
                // content.
                ActivityHolder binderService = (ActivityHolder) first;
                Renderer renderer = (Renderer) third;
                ComposableLambda lambda = (ComposableLambda) second;
                Composer composer = (Composer) arg;
                int intValue = (Integer) flags;
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    HostActivity activity = binderService.activity;
                    boolean changed = composer.changed(binderService);
                    Object firstEffect = composer.rememberedValue();
                    if (changed || firstEffect == dispatcher) {
                        firstEffect = new ActivityEffect(binderService, null, 0);
                        composer.updateRememberedValue(firstEffect);
                    }
                    BinderParamNames.bindEffect((Function2) firstEffect, composer, activity);
                    boolean changedAgain = composer.changed(binderService);
                    Object secondEffect = composer.rememberedValue();
                    if (changedAgain || secondEffect == dispatcher) {
                        secondEffect = new ActivityEffect(binderService, null, 1);
                        composer.updateRememberedValue(secondEffect);
                    }
                    BinderParamNames.bindEffect((Function2) secondEffect, composer, activity);
                    renderer.render(activity, lambda, composer, 0);
                } else {
                    composer.skipCurrentGroup();
                }
                return unit;
            }
        }
    }
}
