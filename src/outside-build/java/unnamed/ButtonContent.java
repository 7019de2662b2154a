/*
 * Composable body that draws one of four tab pages, chosen by the integer tab argument. It shares
 * the controller and callback with every page. Each page reads its data from the MutableState
 * fields at composition time. Each branch opens its own replaceable group with a distinct key and
 * closes it before returning. When the composer allows skipping, no page is drawn.
 */
package unnamed;

import java.util.List;

public final class ButtonContent implements Function4 {
    public final PageController theme;
    public final Callable2 shape;
    public final boolean enabled;
    public final MutableState icon;
    public final MutableState label;
    public final MutableState text;
    public final MutableState background;
    public final MutableState border;
    public final Padding contentPadding;

    public ButtonContent(PageController theme, Callable2 shape, boolean enabled, MutableState icon, MutableState label, MutableState text, MutableState background, MutableState border, Padding contentPadding) {
        this.theme = theme;
        this.shape = shape;
        this.enabled = enabled;
        this.icon = icon;
        this.label = label;
        this.text = text;
        this.background = background;
        this.border = border;
        this.contentPadding = contentPadding;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        ComposeScope scope = (ComposeScope) obj;
        int tab = ((Integer) obj2).intValue();
        Composer composer = (Composer) obj3;
        int changed = ((Integer) obj4).intValue();
        // If the caller passed no change bits for the tab (mask 0x30), they are computed here: 32
        // when the tab changed, 16 when it did not.
        if ((changed & 0x30) == 0) {
            changed |= composer.changed(tab) ? 32 : 16;
        }
        // The second argument is true unless the masked bits equal 144, a pattern that includes
        // the 16 flag marking the tab as unchanged. When shouldExecute returns false, the group is
        // skipped.
        if (composer.shouldExecute(changed & 1, (changed & 0x91) != 144)) {
            PageController controller = this.theme;
            Callable2 callable2 = this.shape;
            MutableState mutableState = this.icon;
            if (tab == 0) {
                composer.startReplaceableGroup(-1624486828);
                // Tab 0 draws the about page from the icon, label and text states.
                ActionRunner.renderAbout((AboutState) mutableState.getValue(), (SourceScope) this.label.getValue(), (String) this.text.getValue(), controller, callable2, composer, 0);
                composer.endReplaceableGroup(false);
            } else if (tab == 1) {
                composer.startReplaceableGroup(-1624482673);
                // The updater is created only on first composition, with DEFAULT_POOL marking an
                // empty slot, and is reused on later recompositions.
                Object rememberedValue = composer.rememberedValue();
                if (rememberedValue == DefaultPools.DEFAULT_POOL) {
                    rememberedValue = new ValueUpdater(this.background, 17);
                    composer.updateRememberedValue(rememberedValue);
                }
                ValueFunction updater = (ValueFunction) rememberedValue;
                ComponentMatcher.match(controller, callable2, this.enabled, updater, composer, 3072);
                composer.endReplaceableGroup(false);
            } else if (tab != 2) {
                if (tab != 3) {
                    // Any tab outside 0–3 still opens and closes an empty group, so the group
                    // structure stays balanced.
                    composer.startReplaceableGroup(1181194786);
                    composer.endReplaceableGroup(false);
                } else {
                    composer.startReplaceableGroup(-1624470003);
                    List list = (List) this.border.getValue();
                    // Tab 3 passes both colors of the current AboutState together with the border
                    // list.
                    UiHelpers.showRulesPage(controller, list, this.contentPadding.value(), ((AboutState) mutableState.getValue()).primaryColor, ((AboutState) mutableState.getValue()).secondaryColor, callable2, composer, 196608);
                    composer.endReplaceableGroup(false);
                }
            } else {
                composer.startReplaceableGroup(-1624473154);
                MathUtils2.renderEmpty(controller, (List) this.border.getValue(), this.shape, composer, 0);
                composer.endReplaceableGroup(false);
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.a;
    }
}
