/*
 * Draws a message dialog body as a composable function: a column with the message text, 15sp with
 * a 23sp line height, scrolling vertically and sized by widthFraction, above a full-width "知道了"
 * button that calls onDismiss. When the composer reports nothing to run, the group is skipped, and
 * the call always returns Unit.INSTANCE.
 */
package unnamed;

public final class MessageDismissDialog implements BiHandler {
    public final String message;
    public final float widthFraction;
    public final Callable2 onDismiss;

    public MessageDismissDialog(String message, float widthFraction, Callable2 onDismiss) {
        this.message = message;
        this.widthFraction = widthFraction;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer)composerArg;
        int changed = (Integer)changedArg;
        // Passes bit 0 of changed and whether its low two bits differ from 2; for example, changed
        // = 2 gives 0 and false. When the call returns false, the whole group is skipped.
        if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
            // The column's measure policy is remembered from a SpacedAlignment built with 18.0F.
            ColumnMeasurePolicy measurePolicy = StyleCache.rememberStyle(new SpacedAlignment(18.0F, true, new TransferFunction(0)), ComposeKeys.COLUMN_ALIGNMENT, composer, 6);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            Measurable localMap = composer.getCurrentLocals();
            LayoutWeights empty = LayoutWeights.INSTANCE;
            ChainableModifier m = ComponentMatcher.materialize(composer, empty);
            // A new node is created while inserting and the existing one is reused otherwise.
            // composer.end(true) closes it after the children.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }

            // Measure policy, locals and key hash are set before the flush, and the modifier after
            // it.
            NodeUpdater.set(ComposeKeys.SET_MEASURE_POLICY, composer, measurePolicy);
            NodeUpdater.set(ComposeKeys.SET_LOCAL_MAP, composer, localMap);
            Integer keyHashValue = keyHash;
            NodeUpdater.set(ComposeKeys.SET_COMPOSITE_KEY_HASH, composer, keyHashValue);
            NodeUpdater.flush(composer);
            NodeUpdater.set(ComposeKeys.SET_MODIFIER, composer, m);
            // Tagged "message.body" so the text area can be found by tag; the remembered scroll
            // state keeps the scroll position across recompositions.
            ChainableModifier modifier = ComposeUtils.testTag(TapPlusRecognitionUtils.verticalScroll(SizeModifiers.fillFraction(empty, this.widthFraction, 1), TapPlusRecognitionUtils.rememberScrollState(composer)), "message.body");
            long fontSize = TextUnits.sp(15);
            long lineHeight = TextUnits.sp(23);
            PickStateReset.text(this.message, modifier, 0L, fontSize, null, 0L, null, lineHeight, 0, false, 0, 0, null, composer, 24576, 48, 260076);
            // The modifier variable is reused for the button, now full width and tagged
            // "message.close".
            modifier = ComposeUtils.testTag(SizeModifiers.FULL_WIDTH, "message.close");
            ButtonStyle padding = PaddingCache.rememberPadding(composer);
            CaptureBridge.composeLabeledButton("知道了", this.onDismiss, modifier, false, 0.0F, 0.0F, 0.0F, padding, null, null, composer, 390, 3960);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }
}
