/*
 * Re-renders Button2 with the content description, test tag, modifier, background color and int
 * masks captured at construction when invoked with a Composer. It returns Unit.
 */
package unnamed;

public final class CaptureContinuation implements BiHandler {
    public final StaticLayoutParams $contentDescription;
    public final String $testTag;
    public final ChainableModifier $modifier;
    public final long $bgColor;
    public final int $$changed;
    public final int $$default;

    public CaptureContinuation(StaticLayoutParams staticLayoutParams, String str, ChainableModifier chainableModifier, long j, int i, int i2) {
        this.$contentDescription = staticLayoutParams;
        this.$testTag = str;
        this.$modifier = chainableModifier;
        this.$bgColor = j;
        this.$$default = i;
        this.$$changed = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The first int, stored in $$default, is ORed with 1 and passed through
        // Flags.setChangedFlags. The second, in $$changed, is passed unchanged.
        Button2.render(this.$contentDescription, this.$testTag, this.$modifier, this.$bgColor, composer, Flags.setChangedFlags(this.$$default | 1), this.$$changed);
        return Unit.INSTANCE;
    }
}
