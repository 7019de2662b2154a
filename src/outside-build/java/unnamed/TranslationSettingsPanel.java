/*
 * Compose content lambda whose variant picks one of five settings rows that share three
 * MutableState objects. Variants 0 to 3 each draw one text field bound to valueState, tagged
 * translation.endpoint, .model, .target or .prompt. Each field is editable only while flagState is
 * not enabled and writes edits through a remembered TranslationSetter with codes 6, 5, 4 and 2.
 * The default variant draws a titled menu tagged drag.group.share, whose subtitle depends on
 * flagState and the size of the extraState list. Every branch skips its group when the composer
 * says it need not run.
 */
package unnamed;

import java.util.ArrayList;

public final class TranslationSettingsPanel
        implements ComposeFunction3 {
    public final int variant;

    /**
     * What these hold depends on the variant. valueState is the field text in variants 0 to 3 and
     * the state captured by the menu action in the default. flagState decides editability or the
     * subtitle. extraState goes to the setter or is read as an ArrayList.
     */
    public final MutableState valueState;
    public final MutableState flagState;
    public final MutableState extraState;

    public TranslationSettingsPanel(
            MutableState valueState, MutableState flagState, MutableState extraState,
            int variant) {
        this.variant = variant;
        this.valueState = valueState;
        this.flagState = flagState;
        this.extraState = extraState;
    }

    @Override
    public final Object content(Object scope, Object composerArg, Object changedArg) {
        int kind = variant;
        Unit unit = Unit.INSTANCE;
        // Compared by identity with composer.rememberedValue() to spot a slot with nothing
        // remembered yet. Only then is a new setter or action created and stored.
        EmptySentinel empty = DefaultPools.DEFAULT_POOL;
        switch (kind) {
            case 0: {
                InsetBounds insetBounds = (InsetBounds) scope;
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                insetBounds.getClass();
                // The second argument is false only when the 0x11 bits of changed equal exactly
                // 16. For example, changed = 16 gives false, while 0 or 17 give true. When
                // shouldExecute returns false, the row is skipped with skipToGroupEnd.
                if (composer.shouldExecute(changed & 1, (changed & 0x11) != 16)) {
                    String text = (String) valueState.getValue();
                    // getClass() on a null value throws NullPointerException, so valueState must
                    // hold a String here.
                    text.getClass();
                    KeyboardOptions keyboardOptions = new KeyboardOptions(5, 123);
                    // The field becomes read-only whenever AppUnlocker.isEnabled(flagState)
                    // returns true.
                    boolean editable = !AppUnlocker.isEnabled(flagState);
                    ChainableModifier modifier = ComposeUtils.testTag(ModifierSources.BASE, "translation.endpoint");
                    // No composer.changed check keys this value, unlike the default branch. Once
                    // stored, the setter is kept even if the lambda is later built with other
                    // state objects.
                    Object setter = composer.rememberedValue();
                    if (setter == empty) {
                        setter = new TranslationSetter(valueState, extraState, 6);
                        composer.updateRememberedValue(setter);
                    }
                    // This is the only variant that passes KeyboardOptions; the model and target
                    // rows pass null in that position.
                    TapPlusRecognitionUtils.textField(
                            text,
                            (ValueFunction) setter,
                            modifier,
                            0L,
                            null,
                            0.0F,
                            "\u5B8C\u6574 HTTPS \u63A5\u53E3\u5730\u5740",
                            editable,
                            null,
                            keyboardOptions,
                            null,
                            true,
                            0,
                            0,
                            null,
                            null,
                            null,
                            composer,
                            1573296,
                            196656, 4159160);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }

            case 1: {
                InsetBounds insetBounds = (InsetBounds) scope;
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                insetBounds.getClass();
                if (composer.shouldExecute(changed & 1, (changed & 0x11) != 16)) {
                    String text = (String) valueState.getValue();
                    text.getClass();
                    boolean editable = !AppUnlocker.isEnabled(flagState);
                    ChainableModifier modifier = ComposeUtils.testTag(ModifierSources.BASE, "translation.model");
                    Object setter = composer.rememberedValue();
                    if (setter == empty) {
                        // Same as variant 0 except setter code 5 and no keyboard options.
                        setter = new TranslationSetter(valueState, extraState, 5);
                        composer.updateRememberedValue(setter);
                    }
                    TapPlusRecognitionUtils.textField(
                            text,
                            (ValueFunction) setter,
                            modifier,
                            0L,
                            null,
                            0.0F,
                            "\u6A21\u578B\u540D\u79F0",
                            editable,
                            null,
                            null,
                            null,
                            true,
                            0,
                            0,
                            null,
                            null,
                            null,
                            composer,
                            1573296,
                            196608, 4161208);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }

            case 2: {
                InsetBounds insetBounds = (InsetBounds) scope;
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                insetBounds.getClass();
                if (composer.shouldExecute(changed & 1, (changed & 0x11) != 16)) {
                    String text = (String) valueState.getValue();
                    text.getClass();
                    boolean editable = !AppUnlocker.isEnabled(flagState);
                    ChainableModifier modifier = ComposeUtils.testTag(ModifierSources.BASE, "translation.target");
                    Object setter = composer.rememberedValue();
                    if (setter == empty) {
                        // Same as the model row apart from its tag, its text and setter code 4.
                        setter = new TranslationSetter(valueState, extraState, 4);
                        composer.updateRememberedValue(setter);
                    }
                    TapPlusRecognitionUtils.textField(
                            text,
                            (ValueFunction) setter,
                            modifier,
                            0L,
                            null,
                            0.0F,
                            "\u76EE\u6807\u8BED\u8A00",
                            editable,
                            null,
                            null,
                            null,
                            true,
                            0,
                            0,
                            null,
                            null,
                            null,
                            composer,
                            1573296,
                            196608, 4161208);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }

            case 3: {
                InsetBounds insetBounds = (InsetBounds) scope;
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                insetBounds.getClass();
                if (composer.shouldExecute(changed & 1, (changed & 0x11) != 16)) {
                    String text = (String) valueState.getValue();
                    text.getClass();
                    boolean editable = !AppUnlocker.isEnabled(flagState);
                    ChainableModifier modifier = ComposeUtils.testTag(ModifierSources.BASE, "translation.prompt");
                    Object setter = composer.rememberedValue();
                    if (setter == empty) {
                        // Setter code 2 for the prompt row.
                        setter = new TranslationSetter(valueState, extraState, 2);
                        composer.updateRememberedValue(setter);
                    }
                    // Unlike the three rows above, this passes false, 6 and 3 where they pass
                    // true, 0 and 0, along with different trailing int arguments.
                    TapPlusRecognitionUtils.textField(
                            text,
                            (ValueFunction) setter,
                            modifier,
                            0L,
                            null,
                            0.0F,
                            "\u7CFB\u7EDF\u63D0\u793A\u8BCD",
                            editable,
                            null,
                            null,
                            null,
                            false,
                            6,
                            3,
                            null,
                            null,
                            null,
                            composer,
                            1573296,
                            14155776, 3997368);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }

            default: {
                InsetBounds insetBounds = (InsetBounds) scope;
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                insetBounds.getClass();
                // The check is inverted here with an early break, but the outcome matches the
                // other variants.
                if (!composer.shouldExecute(changed & 1, (changed & 0x11) != 16)) {
                    composer.skipToGroupEnd();
                    break;
                }
                // When flagState is checked, CommonUtils.concatWithIntAndString places the list
                // size between two fixed texts; a 3-element list puts 3 between them. Otherwise a
                // single fixed text is used. extraState must hold an ArrayList here, or the cast
                // fails.
                String subtitle = ComponentMatcher.isChecked(flagState) ? CommonUtils.concatWithIntAndString("\u53EA\u663E\u793A\u6240\u9009\u7684 ", ((ArrayList) extraState.getValue()).size(), " \u4E2A\u76EE\u6807") : "\u663E\u793A\u5168\u90E8\u53EF\u7528\u76EE\u6807";
                ChainableModifier modifier = ComposeUtils.testTag(IdentityModifier.INSTANCE, "drag.group.share");
                // Called on every pass, before rememberedValue. A changed valueState rebuilds
                // SettingsStateAction(valueState, 11) even when an action is already remembered.
                boolean stateChanged = composer.changed(valueState);
                Object action = composer.rememberedValue();
                if (stateChanged || action == empty) {
                    action = new SettingsStateAction(valueState, 11);
                    composer.updateRememberedValue(action);
                }
                // The menu's modifier starts from IdentityModifier.INSTANCE, while the text fields
                // start from ModifierSources.BASE.
                Batcher.showTitledMenu("\u5206\u4EAB\u83DC\u5355", modifier, subtitle, null, null, (Callback) action, composer, 54, 3572);
                break;
            }
        }
        // Every variant, including a skipped one, returns Unit.INSTANCE.
        return unit;
    }
}
