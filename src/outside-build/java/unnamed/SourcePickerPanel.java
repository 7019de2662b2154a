/*
 * Renders three composable bodies chosen by kind. Kind 0 is the source app row plus a column
 * holding the package text field, kind 1 is that same kind-0 panel inside a card, and kind 2 is a
 * timing summary row. Each body skips its work when the composer says so. Each caches its click or
 * change callback in the composer's remembered slot, so the same instance survives recompositions
 * until the captured state changes.
 */
package unnamed;

import java.util.Map;

public final class SourcePickerPanel implements TriHandler {
    public final int kind;

    public final MutableState onSourcePickerChange;

    public final Object timings;

    public final MutableState sourcePickerVisible;

    /**
     * Builds kind 2. The first argument lands in onSourcePickerChange, timings holds the first
     * Padding, and the second Padding, packageMap, is stored in the sourcePickerVisible field.
     */
    public SourcePickerPanel(final MutableState sourcePickerVisible, final Padding timings, final Padding packageMap) {
        this.kind = 2;
        this.onSourcePickerChange = sourcePickerVisible;
        this.timings = timings;
        this.sourcePickerVisible = packageMap;
    }

    /**
     * Builds kind 0 or 1, with the app map stored in the untyped timings field.
     */
    public SourcePickerPanel(final Map<String, ItemInfo> map, final MutableState onSourcePickerChange, final MutableState sourcePickerVisible, final int kind) {
        this.kind = kind;
        this.timings = map;
        this.onSourcePickerChange = onSourcePickerChange;
        this.sourcePickerVisible = sourcePickerVisible;
    }

    @Override
    public final Object invoke(final Object first, final Object second, final Object third) {

        final int kind = this.kind;

        final Dispatcher pool = DefaultPools.DEFAULT_POOL;
        final IdentityModifier companion = IdentityModifier.INSTANCE;

        final Unit instance = Unit.INSTANCE;

        final MutableState sourcePickerVisible = this.sourcePickerVisible;
        final Object timings = this.timings;
        final MutableState onSourcePickerChange = this.onSourcePickerChange;

        final boolean o = false;
        final Composer composer = (Composer) second;

        switch (kind) {

            case 0:
                final Map map = (Map) timings;
                final ContentScope contentScope = (ContentScope) first;
                final int n = (int) third;

                contentScope.getClass();

                // The second argument is false only when bit 0x10 is set and bit 0x1 is clear, for
                // example n = 0x10. When shouldExecute returns false, the group is skipped and its
                // earlier output is kept.
                if (composer.shouldExecute(n & 0x1, (n & 0x11) != 0x10)) {

                    String s;
                    // The label reads 所有应用 (all apps) for a * or blank value. Otherwise it is the
                    // map entry's label, falling back to the raw package name when the entry is
                    // missing or its label is null.
                    if (Equality.areEqual((String) sourcePickerVisible.getValue(), "*") || StringChecks.isBlank((String) sourcePickerVisible.getValue())) {
                        s = "所有应用";
                    } else {

                        final ItemInfo itemInfo = (ItemInfo) map.get((String) sourcePickerVisible.getValue());

                        if (itemInfo != null) {

                            s = itemInfo.label;

                            if (s == null) {
                                s = (String) sourcePickerVisible.getValue();
                            }

                        } else {
                            s = (String) sourcePickerVisible.getValue();
                        }
                    }
                    final ChainableModifier sourceTag = ComposeUtils.withTag(companion, "editor.pick_source");
                    final boolean b = composer.changed(onSourcePickerChange);

                    Object onPick = composer.rememberedValue();

                    // DEFAULT_POOL marks an empty remembered slot. The ExpandSource callback is
                    // therefore created on first composition and again only when
                    // onSourcePickerChange has changed.
                    if (b || onPick == pool) {

                        composer.updateRememberedValue(onPick = new ExpandSource(onSourcePickerChange, 18));
                    }

                    Batcher.row("来源应用", sourceTag, s, null, null, (Callable2) onPick, composer, 0x36, 0xDF4);
                    final ChainableModifier padded = CaptureBridge.padding(companion, 16.0f, 10.0f);

                    final ColumnMeasurePolicy columnPolicy = StyleCache.columnMeasurePolicy(CaptureBridge.placeholderModel, ContextKey.start, composer, 0);

                    final int compoundHash = Long.hashCode(composer.compoundKeyHash);

                    final LocalValues locals = composer.currentLocals();

                    final ChainableModifier materialized = ComponentMatcher.materialize(composer, padded);

                    Defaults5.defaultStyle.getClass();

                    // Node calls must keep this order: start the node, then create it on insertion
                    // or reuse it otherwise, set measure policy, locals and compound hash, update,
                    // and set the modifier. Only then are children emitted, and endNode closes the
                    // column.
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode();
                    } else {
                        composer.useNode();
                    }

                    NodeUpdater.set(ContextKey.setMeasurePolicy, composer, columnPolicy);
                    NodeUpdater.set(ContextKey.setLocals, composer, locals);
                    NodeUpdater.set(ContextKey.setCompoundHash, composer, compoundHash);
                    NodeUpdater.update(composer);
                    NodeUpdater.set(ContextKey.setModifier, composer, materialized);

                    final String str = (String) sourcePickerVisible.getValue();

                    final ChainableModifier modifier = ComposeUtils.withTag(FullWidth.INSTANCE, "editor.source");
                    final boolean b2 = composer.changed(sourcePickerVisible);

                    Object onValueChange = composer.rememberedValue();
                    if (b2 || onValueChange == pool) {
                        composer.updateRememberedValue(onValueChange = new ValueUpdater(sourcePickerVisible, 26));
                    }

                    // The text field shows the current package value and writes edits back through
                    // the remembered ValueUpdater, which is rebuilt only when sourcePickerVisible
                    // changes.
                    TapPlusRecognitionUtils.textField(str, (ContentBuilder) onValueChange, modifier, 0L, null, 0.0f, "来源包名，* 表示所有应用", false, null, null, null, true, 0, 0, null, null, null, composer, 0x180000, 196608, 4161464);
                    composer.endNode(true);

                } else {
                    composer.skipToGroupEnd();
                }

                return instance;

            case 1:
                final Map map2 = (Map) timings;
                final ItemScope itemScope = (ItemScope) first;
                final int n2 = (int) third;

                itemScope.getClass();

                if (composer.shouldExecute(n2 & 0x1, (n2 & 0x11) != 0x10)) {
                    // Nests a new kind-0 panel, sharing this panel's map and both states, inside a
                    // card under a fixed composable key.
                    ActionRunner.card(null, BinderParamNames.composableLambda(-2044546211, new SourcePickerPanel(map2, onSourcePickerChange, sourcePickerVisible, 0), composer), composer, 0x30);
                } else {
                    composer.skipToGroupEnd();
                }

                return instance;

            default:
                final Padding padding = (Padding) timings;
                final Padding padding2 = (Padding) sourcePickerVisible;
                final ItemScope itemScope2 = (ItemScope) first;
                final int n3 = (int) third;

                itemScope2.getClass();

                // This is the same skip test as kind 0; the ternary with o, which is false, gives
                // the same result as the plain comparison.
                if (composer.shouldExecute(n3 & 0x1, ((n3 & 0x11) != 0x10) ? true : o)) {
                    // The summary is built from the two Padding values, read with intValue and
                    // placed between literal label pieces.
                    final String summary = CommonUtils.concat("普通长按识别 ", padding.intValue(), " 毫秒 \u00b7 拖动追加 ", padding2.intValue(), " 毫秒");

                    final ChainableModifier deviceKey = ComposeUtils.withTag(companion, "drag.group.timing");
                    final boolean b3 = composer.changed(onSourcePickerChange);

                    Object onTimingClick = composer.rememberedValue();
                    // The TimingToggle callback follows the same remembered-slot rule and is
                    // rebuilt only when onSourcePickerChange changes.
                    if (b3 || onTimingClick == pool) {
                        onTimingClick = new TimingToggle(onSourcePickerChange, 12);
                        composer.updateRememberedValue(onTimingClick);
                    }

                    Batcher.row("阶段计时", deviceKey, summary, null, null, (Callable2) onTimingClick, composer, 0x36, 0xDF4);
                } else {
                    composer.skipToGroupEnd();
                }

                return instance;
        }
    }
}
