/*
 * Box layout helpers over a Composer. Box emits one layout node with a default measure policy,
 * locals, a materialized modifier and a key hash. applyTextStyle places a measured child using its
 * parent-data alignment or a default. Two maps built at class load hold a BoxSpec for each of the
 * nine standard alignments, one map per flag value. specFor reads from them.
 */
package unnamed;

public abstract class LayoutUtils {
    /**
     * Each map has the nine ComposeKeys alignments as keys.
     */
    public static final SpecMap enabledSpecs = createSpecs(true);
    public static final SpecMap disabledSpecs = createSpecs(false);
    public static final MeasurePolicy defaultModifier = MeasurePolicy.DEFAULT;

    public static final void Box(ChainableModifier modifier, Composer composer, int i) {
        composer.startRestartGroup(-211209833);
        // When bits 1 and 2 of i are clear, 4 or 2 is ORed in depending on whether the modifier
        // changed. Example: i=0 gives 4 if changed, else 2.
        int flags = (i & 6) == 0 ? (composer.changed(modifier) ? 4 : 2) | i : i;
        // With flags 2, the second argument is false because flags&3 equals 2. With flags 4, it is
        // true.
        if (!composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
            composer.skipToGroupEnd();
        } else {
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            ChainableModifier materialized = ComponentMatcher.materialize(composer, modifier);
            Measurable layout = composer.currentLocals();
            Defaults5.INSTANCE.getClass();
            composer.startReusableNode();
            // A new node is created only while inserting. Otherwise the existing node is reused.
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            NodeUpdater.set(ComposeKeys.SET_MEASURE_POLICY, composer, defaultModifier);
            NodeUpdater.set(ComposeKeys.SET_LOCALS, composer, layout);
            NodeUpdater.updateKeyHash(composer);
            NodeUpdater.set(ComposeKeys.SET_MODIFIER, composer, materialized);
            NodeUpdater.set(ComposeKeys.SET_KEY_HASH, composer, Integer.valueOf(keyHash));
            composer.end(true);
        }
        // The restart scope, when present, gets a RestartBlock holding the same modifier and i.
        InputTarget scope = composer.endRestartGroup();
        if (scope != null) {
            scope.handler = new RestartBlock(modifier, i);
        }
    }

    public static final void applyTextStyle(DrawScope2 drawScope, LayoutMeasure layoutMeasure, Measurable3 measurable, LayoutDirection layoutDirection, int i, int i2, BiasAlignment defaultAlignment) {
        Object data = measurable.parentData();
        ReturnSelf returnSelf = data instanceof ReturnSelf ? (ReturnSelf) data : null;
        Aligner alignment;
        // A ReturnSelf parent data with a non-null result overrides defaultAlignment.
        if (returnSelf == null || (alignment = returnSelf.result) == null) {
            alignment = defaultAlignment;
        }
        // Width goes in the high 32 bits and height in the low 32. The mask stops a negative
        // height from overwriting the width. Example: 100×50 packs to 0x0000006400000032.
        long j = (((long) layoutMeasure.measuredWidth) << 32) | (((long) layoutMeasure.measuredHeight) & 4294967295L);
        // The space i by i2 is packed the same way, so align gets matching size encodings.
        long j2 = (((long) i) << 32) | (((long) i2) & 4294967295L);
        DrawScope2.place(drawScope, layoutMeasure, alignment.align(j, j2, layoutDirection));
    }

    public static final SpecMap createSpecs(boolean z) {
        // Capacity 9 matches the nine entries put below.
        SpecMap map = new SpecMap(9);
        BiasAlignment topStart = ComposeKeys.TOP_START;
        map.put(topStart, new BoxSpec(topStart, z));
        BiasAlignment topCenter = ComposeKeys.TOP_CENTER;
        map.put(topCenter, new BoxSpec(topCenter, z));
        BiasAlignment topEnd = ComposeKeys.TOP_END;
        map.put(topEnd, new BoxSpec(topEnd, z));
        BiasAlignment centerStart = ComposeKeys.CENTER_START;
        map.put(centerStart, new BoxSpec(centerStart, z));
        BiasAlignment center = ComposeKeys.CENTER;
        map.put(center, new BoxSpec(center, z));
        BiasAlignment centerEnd = ComposeKeys.CENTER_END;
        map.put(centerEnd, new BoxSpec(centerEnd, z));
        BiasAlignment bottomStart = ComposeKeys.BOTTOM_START;
        map.put(bottomStart, new BoxSpec(bottomStart, z));
        BiasAlignment bottomCenter = ComposeKeys.BOTTOM_CENTER;
        map.put(bottomCenter, new BoxSpec(bottomCenter, z));
        BiasAlignment bottomEnd = ComposeKeys.BOTTOM_END;
        map.put(bottomEnd, new BoxSpec(bottomEnd, z));
        return map;
    }

    public static final IntrinsicMeasurePolicy2 specFor(BiasAlignment alignment, boolean z) {
        // Alignments outside the nine get a new, uncached BoxSpec on each call.
        IntrinsicMeasurePolicy2 spec = (IntrinsicMeasurePolicy2) (z ? enabledSpecs : disabledSpecs).get(alignment);
        if (spec != null) {
            return spec;
        }
        spec = new BoxSpec(alignment, z);
        return spec;
    }
}
