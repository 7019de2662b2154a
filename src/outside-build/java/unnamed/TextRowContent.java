/*
 * Row content that draws up to two texts. The primary text is colored against the current content
 * style's text style, and the secondary text against its subtitle style. Each text color comes
 * from its ComponentColors and switches to the disabled color when enabled is false. A null text
 * still opens and closes an empty replace group, so each branch records a group whether or not its
 * text is present.
 */
package unnamed;

public final class TextRowContent implements ComposeFunction3 {
    public final String primaryText;
    public final ComponentColors primaryColors;
    public final boolean enabled;
    public final String secondaryText;
    public final ComponentColors secondaryColors;

    public TextRowContent(String primaryText, ComponentColors primaryColors, boolean enabled, String secondaryText, ComponentColors secondaryColors) {
        this.primaryText = primaryText;
        this.primaryColors = primaryColors;
        this.enabled = enabled;
        this.secondaryText = secondaryText;
        this.secondaryColors = secondaryColors;
    }

    @Override
    public Object invoke(Object rowScope, Object composerArg, Object changed) {
        RowScope scope = (RowScope) rowScope;
        Composer composer = (Composer) composerArg;
        int changedInt = (Integer) changed;
        scope.getClass();
        // Bits 0 and 4 of changed feed shouldExecute, and the flag is false only when (changed &
        // 0x11) equals 16. Example: 16 gives (0, false).
        if (composer.shouldExecute(changedInt & 1, (changedInt & 0x11) != 16)) {
            if (primaryText != null) {
                // The text and no-text branches use different group keys, so switching between
                // them changes which group is recorded.
                composer.startReplaceGroup(1952867786);
                // The style comes from the provider read through LocalContentStyle, and only its
                // span color is used.
                Alignment2 textStyleState = (Alignment2) ((Provider2) composer.consume(LocalContentStyle.local)).textStyleState.getValue();
                long onSurface = textStyleState.spanStyle.color;
                String str = primaryText;
                // Example: with enabled false, the primary text uses primaryColors.disabledColor.
                long colorVal = enabled ? primaryColors.color : primaryColors.disabledColor;
                PickStateReset.text(str, null, colorVal, onSurface, TextOverflowMode.DEFAULT, 0L, null, 0L, 0, false, 0, 0, null, composer, 1572864, 0, 262058);
                composer.endReplaceGroup(false);
            } else {
                // An empty group keeps the start and end calls paired when there is no primary
                // text.
                composer.startReplaceGroup(1953086243);
                composer.endReplaceGroup(false);
            }
            if (secondaryText != null) {
                composer.startReplaceGroup(1953135130);
                Alignment2 textStyleState2 = (Alignment2) ((Provider2) composer.consume(LocalContentStyle.local)).subtitleStyleState.getValue();
                long subtitleStyleSpanStyle = textStyleState2.spanStyle.color;
                String str2 = secondaryText;
                long colorVal2 = enabled ? secondaryColors.color : secondaryColors.disabledColor;
                // Unlike the primary call, this passes no overflow mode and different flag masks.
                PickStateReset.text(str2, null, colorVal2, subtitleStyleSpanStyle, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                        0, 0, 262122);
                composer.endReplaceGroup(false);
            } else {
                // Empty counterpart group for a null secondary text.
                composer.startReplaceGroup(1953307459);
                composer.endReplaceGroup(false);
            }
        } else {
            // When shouldExecute declines, neither text is drawn again.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
