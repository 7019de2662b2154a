/*
 * Builds the drag menu in three layers chosen by kind. Kind 1 sets the content to a kind-0
 * instance. Kind 0 runs a callable bound to the activity and lays out a scaffold tagged drag.menu
 * that holds PreferenceGroupContent. Every other kind passes everything to DeepLinkUtils.dragMenu
 * together with a dismiss callback. Each layer passes title, subtitle, items, the enabled flag,
 * key and onSelect down unchanged. Only state differs: it holds the BaseActivity for kinds 0 and 1
 * and the dismiss Callable2 for the rest.
 */
package unnamed;

import java.util.List;
import java.util.function.Consumer;

public final class DragMenuContent
implements BiHandler {
    public final int kind;
    public final String title;
    public final String subtitle;
    public final List items;
    public final boolean enabled;
    public final String key;
    public final Object state;
    public final Consumer onSelect;

    /**
     * kind is the last parameter. Kind 1 uses this constructor to build its kind-0 child with the
     * same values.
     */
    public DragMenuContent(BaseActivity baseActivity, String string, String subtitle, List list, boolean bl, String string2, Consumer consumer, int n) {
        this.kind = n;
        this.state = baseActivity;
        this.title = string;
        this.subtitle = subtitle;
        this.items = list;
        this.enabled = bl;
        this.key = string2;
        this.onSelect = consumer;
    }

    /**
     * kind is set to 2 whatever n is passed, so instances built this way always take the
     * dismiss-callback branch.
     */
    public DragMenuContent(String string, String subtitle, List list, boolean bl, String string2, Callable2 callable2, Consumer consumer, int n) {
        this.kind = 2;
        this.title = string;
        this.subtitle = subtitle;
        this.items = list;
        this.enabled = bl;
        this.key = string2;
        this.state = callable2;
        this.onSelect = consumer;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        int n = this.kind;
        UnitValue unit = UnitValue.INSTANCE;
        Object state = this.state;
        switch (n) {
            case 0: {
                BaseActivity activity = (BaseActivity) state;
                UiComposer composer = (UiComposer) object;
                int flags = (Integer) object2;
                if (composer.shouldRecompose(flags & 1, (flags & 3) != 2)) {
                    // The ActivityCallable is rebuilt only when the activity instance changes or
                    // nothing is stored yet. Otherwise the stored one is passed to runBlock.
                    boolean changed = composer.changedInstance(activity);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == ComposerValues.EMPTY) {
                        remembered = new ActivityCallable(activity, 5);
                        composer.updateRememberedValue(remembered);
                    }
                    ActionRunner.runBlock(false, (Callable2) remembered, composer, 0, 1);
                    MathUtils2.scaffold(ComposeUtils.testTag(Spacings.FILL_SIZE, "drag.menu"), null, null, null, 0, null, 0, null, null, ColorValue.TRANSPARENT, new ScaffoldOptions(),
                            BinderParamNames.composableLambda(-371724814, new PreferenceGroupContent(activity, this.title, this.subtitle, this.key, this.items, this.onSelect, this.enabled), composer), composer, 805306374, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 1: {
                BaseActivity activity = (BaseActivity) state;
                UiComposer composer = (UiComposer) object;
                int flags = (Integer) object2;
                if (composer.shouldRecompose(flags & 1, (flags & 3) != 2)) {
                    ComposeUtils.setContent(BinderParamNames.composableLambda(-60716230, new DragMenuContent(activity, this.title, this.subtitle, this.items, this.enabled, this.key, this.onSelect, 0), composer), composer, 6);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            default: {
                Callable2 onDismiss = (Callable2) state;
                UiComposer composer = (UiComposer) object;
                // The flags come from fixedFlags(1), not from the object2 argument, which this
                // branch never reads.
                int flags = MathUtils2.fixedFlags(1);
                DeepLinkUtils.dragMenu(this.title, this.subtitle, this.items, this.enabled, this.key, onDismiss, this.onSelect, composer, flags);
                return unit;
            }
        }
    }
}
