/*
 * Supplies the column measure policy for a spacing and horizontal bias: the one shared default
 * when both equal the default pair, otherwise an instance kept in the composer's slot and rebuilt
 * only on change.
 */
package unnamed;

public abstract class StyleCache {
    public static final ColumnMeasurePolicy defaultStyle = new ColumnMeasurePolicy(CaptureBridge.placeholderModel, ContextKey.horizontalCenter);

    public static final ColumnMeasurePolicy rememberStyle(SpacingSpec spacingSpec, HorizontalBias horizontalBias, Composer composer, int n) {
        ColumnMeasurePolicy columnPolicy;
        if (spacingSpec.equals(CaptureBridge.placeholderModel) && horizontalBias.equals(ContextKey.horizontalCenter)) {
            composer.startReplaceGroup(-1446604504);
            columnPolicy = defaultStyle;
            composer.endReplaceGroup(false);
        } else {
            composer.startReplaceGroup(-1446550657);
            // With n = 6, as the callers pass, (6 ^ 6) > 4 and (6 & 6) == 4 are both false, so
            // spacing never forces a rebuild; (0 ^ 48) > 32 holds, so a changed bias does.
            boolean shouldRecompute = ((n & 14 ^ 6) > 4 && composer.changed(spacingSpec)) || (n & 6) == 4;
            shouldRecompute |= (n & 112 ^ 48) > 32 && composer.changed(horizontalBias) || (n & 48) == 32;
            Object saved = composer.nextSlot();
            if (shouldRecompute || saved == DefaultPools.DEFAULT_POOL) {
                saved = new ColumnMeasurePolicy(spacingSpec, horizontalBias);
                composer.updateValue(saved);
            }
            columnPolicy = (ColumnMeasurePolicy) saved;
            composer.endReplaceGroup(false);
        }
        return columnPolicy;
    }
}
