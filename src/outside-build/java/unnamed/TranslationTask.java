/*
 * Holds one text string and, on invoke, either renders it or passes it on, depending on which
 * constructor was used. The one-argument constructor sets mode 1, which renders the text with test
 * tag "translation.result.text" when composer.N allows and otherwise calls composer.Q. The
 * two-argument constructor sets mode 0, which passes the text to ActionRunner.execute with
 * Flags.id(7).
 */
package unnamed;

public final class TranslationTask implements BiHandler {
    public final int mode;
    public final String text;

    public TranslationTask(String text) {
        this.mode = 1;
        this.text = text;
    }

    public TranslationTask(String text, int variant) {
        this.mode = 0;
        this.text = text;
    }

    @Override
    public Object invoke(Object object1, Object object2) {
        switch (this.mode) {
            case 0: {
                l60 composer = (l60) object1;
                ((Integer) object2).intValue();
                int changed = Flags.id(7);

                ActionRunner.execute(text, composer, changed);

                return z82.a;
            }
            default: {
                l60 composer = (l60) object1;
                int changed = (Integer) object2;

                // N receives bit 0 of changed and whether its low two bits differ from 2. For
                // example, changed = 2 gives N(0, false), and changed = 3 gives N(1, true).
                if (composer.N(changed & 1, (changed & 3) != 2)) {
                    ChainableModifier testTaggedModifier =
                            ComposeUtils.testTag(IdentityModifier.INSTANCE, "translation.result.text");
                    PickStateReset.renderText(text, testTaggedModifier, 0L, 0L, null, 0L,
                          null, 0L, 0, false, 0, 0,
                          null, composer, 48, 0, 262140);
                } else {
                    composer.Q();
                }
                return z82.a;
            }
        }
    }
}
