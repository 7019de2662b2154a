/*
 * Produces the translation activity's composable content. Kind 0 remembers a TranslationEffect
 * keyed on the activity, runs it through ActionRunner, and lays out the screen with
 * TranslationScreenContent as its body. Every other kind wraps a kind-0 instance in
 * DarkThemeWrapper. Both branches skip their group when composer.N returns false.
 */
package unnamed;

import io.github.quadarex.taplusbridge.translation.TranslationActivity;

public final class TranslationContentLambda implements BiHandler {
    public final int kind;
    public final TranslationActivity activity;

    public TranslationContentLambda(final TranslationActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(final Object composerArg, final Object changedArg) {
        final int kind = this.kind;
        final Unit instance = Unit.INSTANCE;
        final TranslationActivity activity = this.activity;
        final int flags = TranslationActivity.NO_FLAGS;
        switch (kind) {
            case 0: {
                final Composer composer = (Composer)composerArg;
                final int changedFlags = (Integer)changedArg;
                // composer.N receives bit 0 and whether the low two bits differ from 2. For
                // example, flags 2 give 0 and false, while flags 1 give 1 and true.
                if (composer.N(changedFlags & 1, (changedFlags & 0x3) != 0x2)) {
                    final boolean changed = composer.changed(activity);
                    Object rememberedValue = composer.rememberedValue();
                    // The effect is rebuilt only when the activity instance changed or nothing is
                    // remembered yet, so recomposition reuses the same callable.
                    if (changed || rememberedValue == RememberSentinel.EMPTY) {
                        rememberedValue = new TranslationEffect(activity, 0);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    ActionRunner.run(false, (Callable2)rememberedValue, composer, 0, 1);
                    MathUtils2.screenLayout(ScreenModifiers.ROOT, null, null, null, 0, null, 0, null, null, ScreenDefaults.DEFAULT, new ScreenOptions(), BinderParamNames.composableLambda(-1299745870, new TranslationScreenContent(12, activity), composer), composer, 805306374, 510);
                }
                else {
                    composer.skipToGroupEnd();
                }
                return instance;
            }
            default: {
                final Composer composer2 = (Composer)composerArg;
                final int changedFlags = (Integer)changedArg;
                if (composer2.N(1 & changedFlags, (changedFlags & 0x3) != 0x2)) {
                    // The inner lambda is this class with kind 0, so the dark theme wrapper hosts
                    // the kind-0 branch above.
                    ComposeUtils.DarkThemeWrapper(BinderParamNames.composableLambda(-384361734, new TranslationContentLambda(activity, 0), composer2), composer2, 6);
                }
                else {
                    composer2.skipToGroupEnd();
                }
                return instance;
            }
        }
    }
}
