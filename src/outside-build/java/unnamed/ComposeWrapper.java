/*
 * When invoked with a composer and an Integer, calls UiHelpers.SourceCard again with the captured
 * arguments and returns Unit.
 */
package unnamed;

public final class ComposeWrapper implements BiHandler {
    public final Object $this_SourceSection;
    public final int $index;
    public final SourceParams $fallback;
    public final ComposableLambdaImpl $title;
    public final int $value;

    public ComposeWrapper(Object obj, int index, SourceParams sourceParams, ComposableLambdaImpl composableLambdaImpl, int i) {
        this.$this_SourceSection = obj;
        this.$index = index;
        this.$fallback = sourceParams;
        this.$title = composableLambdaImpl;
        this.$value = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Bit 0 is set on the stored flags before updateChangedFlags processes them for this call.
        int updated = Flags.updateChangedFlags(this.$value | 1);
        SourceParams sourceParams = this.$fallback;
        int changed1 = updated;
        UiHelpers.SourceCard(this.$this_SourceSection,
                this.$index,
                sourceParams,
                this.$title,
                composer,
                changed1);
        return Unit.INSTANCE;
    }
}
