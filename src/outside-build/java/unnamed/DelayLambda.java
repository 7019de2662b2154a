/*
 * Composable three-argument lambda that shows one of two delay settings from the captured Padding,
 * chosen by switching_field. Value 0 shows the recognitionDelay entry, and any other value shows
 * the dragDelay entry. Each call reads delayMillis, keeps a DelayUpdateLambda in the composer's
 * remembered slot, and passes the label, key, value and that lambda to ComponentMatcher.addDelay.
 */
package unnamed;

public final class DelayLambda implements ComposeFunction3 {
    public final int switching_field;
    public final Padding $captureDelayConfig;

    public DelayLambda(Padding padding, int i) {
        this.switching_field = i;
        this.$captureDelayConfig = padding;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.switching_field) {
            case 0: {
                PaddingValues paddingValues = (PaddingValues) obj;
                Composer composer = (Composer) obj2;
                int intValue = (Integer) obj3;
                // getClass only forces a NullPointerException when the PaddingValues is null; the
                // padding values are not used otherwise.
                paddingValues.getClass();
                // The flags passed as obj3 decide whether the body runs. When it does not run,
                // skipToGroupEnd skips this group.
                if (composer.shouldExecute(intValue & 1, (intValue & 17) != 16)) {
                    Padding padding = this.$captureDelayConfig;
                    int delayMillis = padding.delayMillis();
                    boolean changed = composer.changed(padding);
                    Object rememberedValue = composer.rememberedValue();
                    // A new update lambda is stored only when the config has changed or the slot
                    // still holds the DEFAULT_POOL marker; later calls reuse the remembered one.
                    // Branch 0 builds it with mode 2 and the other branch with mode 1.
                    if (changed || rememberedValue == DefaultPools.DEFAULT_POOL) {
                        rememberedValue = new DelayUpdateLambda(padding, 2);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    ComponentMatcher.addDelay("识别延迟", "recognitionDelay", delayMillis, (ContentBuilder) rememberedValue, composer, 54);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                PaddingValues paddingValues2 = (PaddingValues) obj;
                Composer composer2 = (Composer) obj2;
                int intValue2 = (Integer) obj3;
                paddingValues2.getClass();
                if (composer2.shouldExecute(intValue2 & 1, (intValue2 & 17) != 16)) {
                    Padding padding2 = this.$captureDelayConfig;
                    int delayMillis2 = padding2.delayMillis();
                    boolean changed2 = composer2.changed(padding2);
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (changed2 || rememberedValue2 == DefaultPools.DEFAULT_POOL) {
                        rememberedValue2 = new DelayUpdateLambda(padding2, 1);
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    ComponentMatcher.addDelay("拖动延迟", "dragDelay", delayMillis2, (ContentBuilder) rememberedValue2, composer2, 54);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
