/*
 * Provides composable bodies chosen by opcode. Case 0 wraps a case-1 instance in a composable
 * lambda and renders it with ActionRunner.render. Case 1 draws two radio options for the source
 * scope mode. Every other opcode lays out a row of equal-width tabs with an animated highlight
 * behind the selected tab. count is the selection: in case 1 the value 1 selects the first option
 * and 2 the second, and in the tab row it is the selected tab's index. Each case runs only when
 * composer.shouldRecompose agrees and otherwise calls skipToGroupEnd. Every node or group it opens
 * is closed by a matching end call.
 */
package unnamed;

import java.util.List;

public final class ComposeContent
implements ComposeFunction3 {
    /**
     * 0 and 1 select the two source-scope bodies. Any other value, including the 2 set by the list
     * constructor, goes to the tab-row branch.
     */
    public final int opcode;
    public final int count;
    /**
     * In cases 0 and 1, first and second are two ObservableState values. In the tab row they are
     * the tab list and the selection callback.
     */
    public final Object first;
    public final Object second;

    /**
     * count is the first parameter and the opcode the last. Case 0 uses this constructor to build
     * its case-1 child and passes count and both states through unchanged.
     */
    public ComposeContent(int n, ObservableState state, ObservableState state2, int n2) {
        this.opcode = n2;
        this.count = n;
        this.first = state;
        this.second = state2;
    }

    /**
     * Tab-row constructor: the opcode is fixed at 2, first holds the TabEntry list and second
     * holds the callback that each tab's IndexAction receives along with that tab's index.
     */
    public ComposeContent(int n, ContentBuilder contentBuilder, List list) {
        this.opcode = 2;
        this.first = list;
        this.count = n;
        this.second = contentBuilder;
    }

    @Override
    public final Object invoke(Object object, Object object2, Object object3) {
        int n = this.opcode;
        RootModifier root = RootModifier.INSTANCE;
        EmptyMarker empty = ComposerValues.EMPTY;
        UnitValue unit = UnitValue.INSTANCE;
        Object second = this.second;
        int count = this.count;
        Object first = this.first;
        switch (n) {
            case 0:
                {
                    ObservableState state = (ObservableState) first;
                    ObservableState state2 = (ObservableState) second;
                    UiComposer composer = (UiComposer) object2;
                    int flags = (Integer) object3;
                    // The body runs only when shouldRecompose returns true for the low flag bit
                    // and the masked comparison. Otherwise skipToGroupEnd passes over this group.
                    if (composer.shouldRecompose(flags & 1, (flags & 0x11) != 16)) {
                        // A new case-1 instance with the same count and states is built each time
                        // this branch runs. It is wrapped as a composable lambda and handed to
                        // ActionRunner.render.
                        ActionRunner.render(null, BinderParamNames.composableLambda(990830, new ComposeContent(count, state, state2, 1), composer), composer, 48);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 1:
                {
                    ObservableState state = (ObservableState) first;
                    ObservableState state2 = (ObservableState) second;
                    UiComposer composer = (UiComposer) object2;
                    int flags = (Integer) object3;
                    if (composer.shouldRecompose(flags & 1, (flags & 0x11) != 16)) {
                        // With count 1 the first option is selected and with count 2 the second.
                        // Any other count leaves both unselected.
                        boolean blacklistSelected = count == 1;
                        UiModifier blacklistTag = ComposeUtils.testTag(root, "source_scope.mode.BLACKLIST");
                        // Remember pattern: the semantics action is rebuilt only when the stable
                        // key of count has changed or nothing is stored yet. Otherwise the stored
                        // instance is reused.
                        boolean keyChanged = composer.changedInt(ComposeHelpers.stableKey(count));
                        Object blacklistSemantics = composer.rememberedValue();
                        if (keyChanged || blacklistSemantics == empty) {
                            blacklistSemantics = new IndexedAction(count, 5);
                            composer.updateRememberedValue(blacklistSemantics);
                        }
                        UiModifier blacklistModifier = SemanticsHelper.semantics(blacklistTag, (ContentBuilder) blacklistSemantics);
                        // The single | makes both composer.changed calls run every time, even when
                        // the first one already returns true.
                        boolean statesChanged = composer.changed(state) | composer.changed(state2);
                        Object onBlacklist = composer.rememberedValue();
                        if (statesChanged || onBlacklist == empty) {
                            // StatePairAction in mode 3 is the click action for the first option,
                            // and mode 4 is the second option's action over the same two states.
                            onBlacklist = new StatePairAction(state, state2, 3);
                            composer.updateRememberedValue(onBlacklist);
                        }
                        OptionRows.radioOption("\u9ed1\u540d\u5355", blacklistSelected, (Callable2) onBlacklist, blacklistModifier,
                                "\u5217\u8868\u4e2d\u7684\u5e94\u7528\u4e0d\u751f\u6548\uff0c\u5176\u4ed6\u5e94\u7528\u5141\u8bb8\u4f7f\u7528",
                                null, composer, 24582, 16352);
                        // The second option repeats the same steps with count 2, its own test tag,
                        // IndexedAction mode 6 and StatePairAction mode 4.
                        boolean whitelistSelected = count == 2;
                        UiModifier whitelistTag = ComposeUtils.testTag(root, "source_scope.mode.WHITELIST");
                        boolean keyChanged2 = composer.changedInt(ComposeHelpers.stableKey(count));
                        Object whitelistSemantics = composer.rememberedValue();
                        if (keyChanged2 || whitelistSemantics == empty) {
                            whitelistSemantics = new IndexedAction(count, 6);
                            composer.updateRememberedValue(whitelistSemantics);
                        }
                        UiModifier whitelistModifier = SemanticsHelper.semantics(whitelistTag, (ContentBuilder) whitelistSemantics);
                        boolean statesChanged2 = composer.changed(state) | composer.changed(state2);
                        Object onWhitelist = composer.rememberedValue();
                        if (statesChanged2 || onWhitelist == empty) {
                            onWhitelist = new StatePairAction(state, state2, 4);
                            composer.updateRememberedValue(onWhitelist);
                        }
                        OptionRows.radioOption("\u767d\u540d\u5355", whitelistSelected, (Callable2) onWhitelist, whitelistModifier,
                                "\u4ec5\u5217\u8868\u4e2d\u7684\u5e94\u7528\u751f\u6548\uff0c\u7a7a\u5217\u8868\u8868\u793a\u5168\u90e8\u4e0d\u751f\u6548",
                                null, composer, 24582, 16352);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            default:
                {
                    NodeSetter setModifier = LayoutConstants.SET_MODIFIER;
                    NodeSetter setKeyHash = LayoutConstants.SET_KEY_HASH;
                    NodeSetter setLocals = LayoutConstants.SET_LOCALS;
                    NodeSetter setMeasurePolicy = LayoutConstants.SET_MEASURE_POLICY;
                    List list = (List) first;
                    ContentBuilder onSelect = (ContentBuilder) second;
                    ConstraintScope scope = (ConstraintScope) object;
                    UiComposer composer = (UiComposer) object2;
                    int flags = (Integer) object3;
                    BoxAlignment center = LayoutConstants.CENTER;
                    // If neither bit of 6 is set in the incoming flags, the scope's change state
                    // is added here: 4 when composer.changed(scope) is true, otherwise 2.
                    if ((flags & 6) == 0) {
                        flags |= composer.changed(scope) ? 4 : 2;
                    }
                    // The 0x13 mask covers the bits that were just filled in above, as well as the
                    // low bit.
                    if (composer.shouldRecompose(flags & 1, (flags & 0x13) != 18)) {
                        DensityInfo density = scope.density;
                        long constraints = scope.constraints;
                        // Each tab gets an equal share of the width. For example, a bounded max
                        // width that converts to 360 dp with 3 tabs gives 120 dp per tab. With
                        // unbounded width the share is infinite.
                        float tabWidth = (ConstraintsUtil.hasBoundedWidth(constraints) ? density.toDp(ConstraintsUtil.maxWidth(constraints)) : Float.POSITIVE_INFINITY) / list.size();
                        Iterable iterable = list;
                        // sliding indicator behind the selected tab
                        UiModifier indicator = Spacings.width(Shortcuts.offset(((DpValue) Animations.animateDp(count * tabWidth, UiFactories.spring(0.78F, 400.0F, 4, null), composer, 384, 8).getValue()).value,
                                0.0F, 2), tabWidth);
                        FillModifier fillHeight = Spacings.FILL_HEIGHT;
                        // The indicator is offset by count times tabWidth, animated with a spring,
                        // so with 120 dp tabs and count 2 it comes to rest at 240 dp. It is one
                        // tab wide, fills the height, has 3 dp horizontal padding and is clipped
                        // to 20 dp rounded corners.
                        UiModifier clipped = ModifierFns.clip(ModifierFns.padding(indicator.then(fillHeight), 3.0F, 0.0F, 2), CornerShapes.rounded(20.0F));
                        // The gradient runs from the scheme's background colour at 0.96 alpha to
                        // its secondary colour at 0.76 alpha. The border uses the accent colour at
                        // 0.18 alpha with the same 20 dp shape.
                        ColorValue[] colors = new ColorValue[2];
                        LocalKey colorScheme = ThemeLocals.COLOR_SCHEME;
                        long startColor = ColorValue.withAlpha(((ColorValue) ((ColorSet) composer.current(colorScheme)).backgroundState.getValue()).value, 0.96F);
                        colors[0] = new ColorValue(startColor);
                        long endColor = ColorValue.withAlpha(((ColorSet) composer.current(colorScheme)).secondaryColor(), 0.76F);
                        colors[1] = new ColorValue(endColor);
                        List colorList = Shortcuts.listOf(colors);
                        UiModifier filled = ModifierExt.backgroundBrush(clipped, new GradientFill(colorList), 6);
                        long borderColor = ColorValue.withAlpha(((ColorSet) composer.current(colorScheme)).accentColor(), 0.18F);
                        RoundedShape shape = CornerShapes.rounded(20.0F);
                        SolidBrush brush = new SolidBrush(borderColor);
                        UiModifier bordered = filled.then(new BorderElement(brush, shape));
                        MeasurePolicyImpl boxPolicy = BoxSupport.boxPolicy(center, false);
                        int hashCode = Long.hashCode(composer.compositeKeyHash);
                        LocalMap locals = composer.currentLocalMap();
                        UiModifier materialized = UiFactories.materialize(composer, bordered);
                        // This node pattern appears four times: startReusableNode, then createNode
                        // when inserting or useNode when reusing, then setting the measure policy,
                        // locals, key hash and modifier. A later end(true) closes the node.
                        composer.startReusableNode();
                        if (composer.inserting) {
                            composer.createNode();
                        } else {
                            composer.useNode();
                        }
                        NodeUpdater.set(setMeasurePolicy, composer, boxPolicy);
                        NodeUpdater.set(setLocals, composer, locals);
                        ComposeHelpers.applyKeyHash(hashCode, composer, setKeyHash, composer);
                        NodeUpdater.set(setModifier, composer, materialized);
                        UiModifier fillWidth = Spacings.FILL_WIDTH;
                        // A faint black fill at 0.04 alpha covers the indicator box. The end(true)
                        // after it closes that box, so the row that follows is its sibling.
                        BoxSupport.box(ModifierExt.backgroundColor(fillWidth.then(fillHeight), ColorValue.withAlpha(ColorValue.BLACK, 0.04F), ComposeUtils.RECTANGLE), composer, 6);
                        composer.end(true);
                        UiModifier rowModifier = fillWidth.then(fillHeight);
                        RowPolicy rowPolicy = RowLayout.rowPolicy(ModifierFns.START, LayoutConstants.CENTER_VERTICALLY, composer, 6);
                        int rowHashCode = Long.hashCode(composer.compositeKeyHash);
                        LocalMap rowLocals = composer.currentLocalMap();
                        UiModifier rowMaterialized = UiFactories.materialize(composer, rowModifier);
                        composer.startReusableNode();
                        if (composer.inserting) {
                            composer.createNode();
                        } else {
                            composer.useNode();
                        }
                        NodeUpdater.set(setMeasurePolicy, composer, rowPolicy);
                        NodeUpdater.set(setLocals, composer, rowLocals);
                        ComposeHelpers.applyKeyHash(rowHashCode, composer, setKeyHash, composer);
                        NodeUpdater.set(setModifier, composer, rowMaterialized);
                        // This group wraps the whole tab loop and is closed by end(false) after
                        // the loop. The final end(true) then closes the row.
                        composer.startGroup(1824397216);
                        int i = 0;
                        for (Object element : iterable) {
                            int next = i + 1;
                            // i becomes negative only if the counter overflows. That case is
                            // passed to throwIndexOverflow.
                            if (i < 0) {
                                Shortcuts.throwIndexOverflow();
                                throw null;
                            }
                            TabEntry tab = (TabEntry) element;
                            boolean selected;
                            // A tab is selected when its position equals count, so count 0
                            // highlights the first tab.
                            if (count == i) {
                                selected = true;
                            } else {
                                selected = false;
                            }
                            UiModifier tabClip = ModifierFns.clip(Spacings.width(root, tabWidth).then(Spacings.FILL_HEIGHT), CornerShapes.rounded(20.0F));
                            // The click action is rebuilt when onSelect or this tab's index
                            // changes. Because it captures i, each tab reports its own position.
                            boolean clickChanged = composer.changed(onSelect) | composer.changedInt(i);
                            Object onClick = composer.rememberedValue();
                            if (clickChanged || onClick == empty) {
                                onClick = new IndexAction(i, 2, onSelect);
                                composer.updateRememberedValue(onClick);
                            }
                            UiModifier tagged = ComposeUtils.testTag(ModifierExt.clickable(tabClip, false, null, null, null, (Callable2) onClick, 15), tab.tag);
                            // The semantics object is rebuilt only when the selected flag or the
                            // tab entry has changed.
                            boolean semanticsChanged = composer.changedBoolean(selected) | composer.changed(tab);
                            Object tabSemantics = composer.rememberedValue();
                            if (semanticsChanged || tabSemantics == empty) {
                                tabSemantics = new TabSemantics(selected, tab);
                                composer.updateRememberedValue(tabSemantics);
                            }
                            UiModifier tabModifier = SemanticsHelper.semantics(tagged, (ContentBuilder) tabSemantics);
                            MeasurePolicyImpl tabPolicy = BoxSupport.boxPolicy(center, false);
                            int tabHashCode = Long.hashCode(composer.compositeKeyHash);
                            LocalMap tabLocals = composer.currentLocalMap();
                            UiModifier tabMaterialized = UiFactories.materialize(composer, tabModifier);
                            composer.startReusableNode();
                            if (composer.inserting) {
                                composer.createNode();
                            } else {
                                composer.useNode();
                            }
                            NodeUpdater.set(setMeasurePolicy, composer, tabPolicy);
                            NodeUpdater.set(setLocals, composer, tabLocals);
                            ComposeHelpers.applyKeyHash(tabHashCode, composer, setKeyHash, composer);
                            NodeUpdater.set(setModifier, composer, tabMaterialized);
                            HorizontalAlign centerHorizontally = LayoutConstants.CENTER_HORIZONTALLY;
                            ColumnPolicy columnPolicy = ColumnLayout.columnPolicy(new SpacedBy(2.0F, true, new SpacingAlign(0)), centerHorizontally, composer, 54);
                            int columnHashCode = Long.hashCode(composer.compositeKeyHash);
                            LocalMap columnLocals = composer.currentLocalMap();
                            UiModifier columnMaterialized = UiFactories.materialize(composer, root);
                            composer.startReusableNode();
                            if (composer.inserting) {
                                composer.createNode();
                            } else {
                                composer.useNode();
                            }
                            NodeUpdater.set(setMeasurePolicy, composer, columnPolicy);
                            NodeUpdater.set(setLocals, composer, columnLocals);
                            ComposeHelpers.applyKeyHash(columnHashCode, composer, setKeyHash, composer);
                            NodeUpdater.set(setModifier, composer, columnMaterialized);
                            IconAsset icon = tab.icon;
                            UiModifier iconSize = Spacings.size(root, 20.0F);
                            long iconColor;
                            // A selected tab's icon uses the accent colour and an unselected one
                            // the muted colour. Each branch opens a group under its own key, and
                            // the end(false) below closes whichever group was opened.
                            if (selected) {
                                composer.startGroup(-397896702);
                                iconColor = ((ColorSet) composer.current(ThemeLocals.COLOR_SCHEME)).accentColor();
                            } else {
                                composer.startGroup(-397895534);
                                iconColor = ((ColorSet) composer.current(ThemeLocals.COLOR_SCHEME)).mutedColor();
                            }
                            composer.end(false);
                            IconView.icon(icon, null, iconSize, iconColor, composer, 432, 0);
                            String label = tab.label;
                            long fontSize = TextUnits.sp(11);
                            long textColor;
                            // The 11 sp label picks its colour the same way, with its own pair of
                            // group keys.
                            if (selected) {
                                composer.startGroup(-397891358);
                                textColor = ((ColorSet) composer.current(ThemeLocals.COLOR_SCHEME)).accentColor();
                            } else {
                                composer.startGroup(-397890190);
                                textColor = ((ColorSet) composer.current(ThemeLocals.COLOR_SCHEME)).mutedColor();
                            }
                            composer.end(false);
                            TextLabel.text(label, null, textColor, fontSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24576, 0, 262122);
                            // The two end(true) calls close the column and then the tab box, which
                            // are the inner and outer nodes opened for this tab.
                            composer.end(true);
                            composer.end(true);
                            i = next;
                        }
                        // end(false) closes the group around the loop, and end(true) closes the
                        // row node.
                        composer.end(false);
                        composer.end(true);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
        }
    }
}
