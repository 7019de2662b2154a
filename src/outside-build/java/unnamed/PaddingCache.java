/*
 * Holds a fixed PaddingSpec (16, 13, 16, 13) and a composable helper. The helper reads four colors
 * from the current palette and returns them as a remembered ColorGroup.
 */
package unnamed;

public abstract class PaddingCache {
    public static final PaddingSpec DefaultPadding = new PaddingSpec(16.0F, 13.0F, 16.0F, 13.0F);

    // Rebuilt only when one of the four palette colors changes.
    public static ColorGroup rememberPadding(Composer composer) {
        LocalKey paletteKey = ThemeSource.palette;
        long slot01 = ((ColorPalette2) composer.readLocal(paletteKey)).getSlot01();
        long slot11 = ((ColorUtils) ((ColorPalette2) composer.readLocal(paletteKey)).slot11.getValue()).value;
        long slot02 = ((ColorPalette2) composer.readLocal(paletteKey)).getSlot02();
        long slot12 = ((ColorUtils) ((ColorPalette2) composer.readLocal(paletteKey)).slot12.getValue()).value;
        // The non-short-circuit | makes changedLong run for all four colors, so each one is
        // recorded even when an earlier one has already changed.
        boolean changed = composer.changedLong(slot01) | composer.changedLong(slot11) | composer.changedLong(slot02)
                | composer.changedLong(slot12);
        Object remembered = composer.rememberedValue();
        // DEFAULT_POOL as the remembered value is treated as nothing stored yet, so the first call
        // also builds a ColorGroup.
        if (changed || remembered == DefaultPools.DEFAULT_POOL) {
            ColorGroup colors = new ColorGroup(slot01, slot11, slot02, slot12);
            composer.updateRememberedValue(colors);
            remembered = colors;
        }
        return (ColorGroup) remembered;
    }
}
