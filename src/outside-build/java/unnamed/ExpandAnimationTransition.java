/*
 * Composable body that emits one layout node. It wraps source with a remembered input node, an
 * optional scale graphics layer, a clip and a background, then runs easing as the node's content.
 * When the composer reports that execution can be skipped, it jumps to the group end instead.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class ExpandAnimationTransition implements Function2 {
    public final ChainableModifier source;
    public final Brush sizeSpec;
    public final long durationMillis;
    public final float targetScale;
    public final ComposableLambdaImpl easing;

    public ExpandAnimationTransition(ChainableModifier source, Brush sizeSpec, long durationMillis, float targetScale, ComposableLambdaImpl easing) {
        this.source = source;
        this.sizeSpec = sizeSpec;
        this.durationMillis = durationMillis;
        this.targetScale = targetScale;
        this.easing = easing;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int i = (Integer) obj2;
        // Bit 0 of the changed flags, and whether the low two bits differ from 2, decide whether
        // this body runs or is skipped.
        if (composer.shouldExecute(i & 1, ((i & 3) != 2))) {
            // The IndexedLambda is created only on first composition, while the slot still holds
            // DefaultPools.EMPTY, and is reused afterwards, so the input node keeps the same
            // delegate.
            Object remembered = composer.rememberedValue();
            if (remembered == DefaultPools.EMPTY) {
                remembered = new IndexedLambda(8);
                composer.updateRememberedValue(remembered);
            }
            ContentBuilder delegatableNode = (ContentBuilder) remembered;

            AtomicInteger atomicInteger = SemanticsIds.lastId;
            NodeElement rotaryInputElement = new NodeElement(delegatableNode, false);
            ChainableModifier modifier = this.source.then(rotaryInputElement);
            float targetScale = this.targetScale;
            IdentityModifier identity = IdentityModifier.INSTANCE;
            Brush sizeSpec = this.sizeSpec;
            // The graphics layer is added only when targetScale is above zero; otherwise the
            // identity modifier stands in its place. The clip uses sizeSpec, and the background
            // then uses durationMillis with a rectangle shape.
            ChainableModifier clipped = ClipModifiers.clip(modifier.then(targetScale > 0.0f ? GraphicsLayers.graphicsLayer(identity, 0.0f, targetScale, sizeSpec, false, 1042399) : identity).then(identity), sizeSpec);
            ChainableModifier background = TapPlusRecognitionUtils.background(clipped, this.durationMillis, Shapes.RECTANGLE);
            LayoutSpec measurePolicy = LayoutUtils.measurePolicy(ContextKey.defaultAlignment, true);
            int compoundKeyHash = Long.hashCode(composer.compoundKeyHash);
            Measurable localMap = composer.currentLocalMap();
            ChainableModifier materialized = ComponentMatcher.materialize(composer, background);
            // Node emission keeps this order: start the reusable node, create it when inserting or
            // else reuse the existing one, set measure policy, local map and key hash, update the
            // hash, set the modifier, run the content, then end.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            NodeUpdates.set(ContextKey.setMeasurePolicy, composer, measurePolicy);
            NodeUpdates.set(ContextKey.setLocalMap, composer, localMap);
            NodeUpdates.set(ContextKey.setCompositeKeyHash, composer, Integer.valueOf(compoundKeyHash));
            NodeUpdates.updateHash(composer);
            NodeUpdates.set(ContextKey.setModifier, composer, materialized);
            this.easing.invoke(composer, 0);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
