/*
 * Draws one of twenty-five small Compose UI fragments, picked by index, for the drag,
 * share-target, rule editor, overview, recognition, source-scope and translation settings. Each
 * fragment reads or updates the one MutableState given at construction. invoke casts its three
 * arguments to a scope receiver, a Composer and a changed-bits integer. It then either emits the
 * fragment or calls Q on the composer. Callbacks are cached in the composer through K and g0.
 * Cases 16 and 17 nest a new instance of this class over the same state, with index 19 or 2, so
 * the outer and inner fragments share one state object.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Composable content lambdas for the drag, share, rule editor, source scope and translation
 * settings, selected by {@code index} and bound to one piece of state.
 */
public final class DragSettingsContent implements ComposeFunction3 {
    /**
     * Picks the switch branch in invoke: 0 to 23 have their own cases, and any other value,
     * including 24 or a negative number, falls to the default branch, which shows the translation
     * test result.
     */
    public final int index;
    /**
     * The single state every branch reads. Its value type depends on the branch: a String for the
     * text and error cases, a Boolean for the toggle and summary cases, and an ArrayList in case
     * 7. A mismatch surfaces as a ClassCastException inside invoke.
     */
    public final MutableState state;

    /**
     * Takes the state first and the index second, which is the argument order cases 16 and 17 use
     * when they build nested instances.
     */
    public DragSettingsContent(MutableState mutableState, int index) {
        this.index = index;
        this.state = mutableState;
    }

    @Override // unnamed.ComposeFunction3
    public final Object invoke(Object receiver, Object composerArg, Object changedArg) {
        int caseIndex = this.index;
        // Hoisted once and compared against the result of K in every caching branch. When K
        // returns this marker, nothing is stored yet, so a new callback object is built and handed
        // to g0.
        EmptyMarker defaultPools = DefaultPools.DEFAULT_POOL;
        IdentityModifier identityModifier = IdentityModifier.INSTANCE;
        Unit unit = Unit.INSTANCE;
        // Always false, so the expression "cond ? true : fallback" used in several branches has
        // the same value as the plain comparison used in the others.
        boolean fallback = false;
        MutableState mutableState = this.state;
        switch (caseIndex) {
            case 0:
                InsetBounds insetBounds = (InsetBounds) receiver;
                Composer composer = (Composer) composerArg;
                // The changed bits arrive boxed as a Number. The branch condition uses bit 0 and
                // compares the bits 0 and 4 mask (17) against 16. For example, 16 gives (16 & 17)
                // == 16, so N receives 0 and false. Both 17 and 0 give true, with first arguments
                // 1 and 0.
                int intValue = ((Number) changedArg).intValue();
                // getClass on the receiver throws NullPointerException when the scope is null,
                // before anything is drawn. Every branch repeats this check on its own receiver.
                insetBounds.getClass();
                // If this test fails, the else branch calls Q and nothing is emitted. The same
                // two-way split is in every case.
                if (composer.N(intValue & 1, (intValue & 17) != 16 ? true : fallback)) {
                    String searchText = (String) mutableState.getValue();
                    ChainableModifier searchModifier = ComposeUtils.testTag(ComposeSizeConstants.baseModifier, "drag.share.search");
                    // The search callback is rebuilt when f reports a difference for the state or
                    // when nothing is cached yet, so a new state object never reuses a callback
                    // bound to the old one.
                    boolean changedSearch = composer.f(mutableState);
                    Object rememberedSearch = composer.K();
                    if (changedSearch || rememberedSearch == defaultPools) {
                        rememberedSearch = new ValueUpdater(mutableState, 13);
                        composer.g0(rememberedSearch);
                    }
                    // Shows the share-target search field with the current state string as its
                    // text and the cached updater as its change handler. The literal int arguments
                    // at the end are passed through unchanged.
                    TextInputs.textField(searchText, (ContentBuilder) rememberedSearch, searchModifier, 0L, null, 0.0f, "搜索分享入口或包名", false, null, null, null, true, 0, 0, null, null, null, composer, 1573248, 196608, 4161464);
                } else {
                    composer.Q();
                }
                return unit;
            case 1:
                InsetBounds insetBounds2 = (InsetBounds) receiver;
                Composer composer2 = (Composer) composerArg;
                int intValue2 = ((Number) changedArg).intValue();
                insetBounds2.getClass();
                if (composer2.N(intValue2 & 1, (intValue2 & 17) != 16 ? true : fallback)) {
                    // Same caching rule as case 0, but it stores a StateClickAction, which the
                    // delete-rule button receives as its click handler.
                    boolean changed = composer2.f(mutableState);
                    Object remembered = composer2.K();
                    if (changed || remembered == defaultPools) {
                        remembered = new StateClickAction(mutableState, 17);
                        composer2.g0(remembered);
                    }
                    CaptureBridge.composeLabeledButton("删除这条规则", (Callable2) remembered, ComposeUtils.testTag(ComposeSizeConstants.baseModifier, "editor.delete"), false, 0.0f, 0.0f, 0.0f, null, null, null, composer2, 390, 4088);
                } else {
                    composer2.Q();
                }
                return unit;
            case 2:
                ColumnContentScope columnScope = (ColumnContentScope) receiver;
                Composer composer3 = (Composer) composerArg;
                int intValue3 = ((Number) changedArg).intValue();
                columnScope.getClass();
                // Builds a column node by hand: a 16-unit padded modifier, the column measure
                // policy with default arrangement and start alignment, and the composer's local
                // values. The note field is the only content emitted between this setup and
                // p(true).
                if (composer3.N(intValue3 & 1, (intValue3 & 17) != 16)) {
                    ChainableModifier padded = CaptureBridge.paddingAll(identityModifier, 16.0f);
                    RowColumnPolicy measurePolicy = ColumnLayouts.measurePolicy(CaptureBridge.defaultArrangement, LayoutDefaults.startAlignment, composer3, 0);
                    // The composer field T is folded into an int with Long.hashCode, which XORs
                    // the high and low 32 bits. That value is then boxed and set on the node.
                    int keyHash = Long.hashCode(composer3.T);
                    CompositionLocalValues localValues = composer3.l();
                    ChainableModifier materialized = ComponentMatcher.materialize(composer3, padded);
                    NodeFactory.DEFAULT.getClass();
                    composer3.Z();
                    // Create the layout node while inserting, otherwise reuse the existing one
                    if (composer3.S) {
                        composer3.k();
                    } else {
                        composer3.j0();
                    }
                    // The measure policy, locals and key hash are set before NodeUpdater.update,
                    // and the modifier is set after it. Keep this order when adding properties.
                    NodeUpdater.set(LayoutDefaults.setMeasurePolicy, composer3, measurePolicy);
                    NodeUpdater.set(LayoutDefaults.setLocalMap, composer3, localValues);
                    Integer keyHashBoxed = keyHash;
                    NodeUpdater.set(LayoutDefaults.setKeyHash, composer3, keyHashBoxed);
                    NodeUpdater.update(composer3);
                    NodeUpdater.set(LayoutDefaults.setModifier, composer3, materialized);
                    String noteText = (String) mutableState.getValue();
                    ChainableModifier noteModifier = ComposeUtils.testTag(ComposeSizeConstants.baseModifier, "editor.note");
                    boolean changedNote = composer3.f(mutableState);
                    Object rememberedNote = composer3.K();
                    if (changedNote || rememberedNote == defaultPools) {
                        rememberedNote = new ValueUpdater(mutableState, 21);
                        composer3.g0(rememberedNote);
                    }
                    // Note input, tagged editor.note. Unlike the search field in case 0, it passes
                    // false and 3 in the two slots after the three nulls.
                    TextInputs.textField(noteText, (ContentBuilder) rememberedNote, noteModifier, 0L, null, 0.0f, "备注（选填）", false, null, null, null, false, 3, 0, null, null, null, composer3, 1573248, 1572864, 4128696);
                    // Pairs with the node setup above. It is reached only on the drawing path, so
                    // the else branch never calls p.
                    composer3.p(true);
                } else {
                    composer3.Q();
                }
                return unit;
            case 3:
                InsetBounds insetBounds3 = (InsetBounds) receiver;
                Composer composer4 = (Composer) composerArg;
                int intValue4 = ((Number) changedArg).intValue();
                insetBounds3.getClass();
                if (composer4.N(intValue4 & 1, (intValue4 & 17) != 16)) {
                    // Appends a fixed "unavailable, reselect or keep the previous choice" suffix
                    // to the state string. For a state of "X", the text reads "X · 当前不可用…", with
                    // 12 units of padding on all sides.
                    ActionRunner.showText((String) mutableState.getValue() + " · 当前不可用，请重新选择或沿用原选择", ComposeUtils.testTag(CaptureBridge.paddingAll(identityModifier, 12.0f), "browser.unavailable"), composer4, 48, 0);
                } else {
                    composer4.Q();
                }
                return unit;
            case 4:
                InsetBounds insetBounds4 = (InsetBounds) receiver;
                Composer composer5 = (Composer) composerArg;
                int intValue5 = ((Number) changedArg).intValue();
                insetBounds4.getClass();
                if (composer5.N(intValue5 & 1, (intValue5 & 17) != 16)) {
                    // Shows the drag error string as-is, with symmetric padding of 8 on one axis
                    // and 0 on the other. The trailing 2 is passed to paddingSymmetricDefaults
                    // unchanged.
                    ActionRunner.showText((String) mutableState.getValue(), ComposeUtils.testTag(CaptureBridge.paddingSymmetricDefaults(identityModifier, 8.0f, 0.0f, 2), "drag.error"), composer5, 48, 0);
                } else {
                    composer5.Q();
                }
                return unit;
            case 5:
                InsetBounds insetBounds5 = (InsetBounds) receiver;
                Composer composer6 = (Composer) composerArg;
                int intValue6 = ((Number) changedArg).intValue();
                insetBounds5.getClass();
                if (composer6.N(intValue6 & 1, (intValue6 & 17) != 16)) {
                    // Prefixes the runtime status string with a fixed label. A null state becomes
                    // the text "null" through string concatenation, not an exception.
                    ActionRunner.showText("系统配置状态（不含 Lens）：" + ((String) mutableState.getValue()), ComposeUtils.testTag(CaptureBridge.paddingSymmetricDefaults(identityModifier, 8.0f, 0.0f, 2), "drag.runtime_status"), composer6, 48, 0);
                } else {
                    composer6.Q();
                }
                return unit;
            case 6:
                InsetBounds insetBounds6 = (InsetBounds) receiver;
                Composer composer7 = (Composer) composerArg;
                int intValue7 = ((Number) changedArg).intValue();
                insetBounds6.getClass();
                if (composer7.N(intValue7 & 1, (intValue7 & 17) != 16)) {
                    // Same plain-text pattern as case 4, but unpadded and tagged for the drag
                    // dialog.
                    ActionRunner.showText((String) mutableState.getValue(), ComposeUtils.testTag(identityModifier, "drag.dialog.error"), composer7, 48, 0);
                } else {
                    composer7.Q();
                }
                return unit;
            case 7:
                InsetBounds insetBounds7 = (InsetBounds) receiver;
                Composer composer8 = (Composer) composerArg;
                int intValue8 = ((Number) changedArg).intValue();
                insetBounds7.getClass();
                if (composer8.N(intValue8 & 1, (intValue8 & 17) != 16)) {
                    // The state here must hold an ArrayList. Its size is passed as the middle
                    // argument to TextConcat.join, so a three-item list yields the count 3 between
                    // the "selected" and "reorder" fragments.
                    ActionRunner.showText(TextConcat.join("已选 ", ((ArrayList) mutableState.getValue()).size(), " 个目标，可上下调整顺序。"), ComposeUtils.testTag(identityModifier, "drag.share.count"), composer8, 48, 0);
                } else {
                    composer8.Q();
                }
                return unit;
            case 8:
                InsetBounds insetBounds8 = (InsetBounds) receiver;
                Composer composer9 = (Composer) composerArg;
                int intValue9 = ((Number) changedArg).intValue();
                insetBounds8.getClass();
                if (composer9.N(intValue9 & 1, (intValue9 & 17) != 16)) {
                    // The state is a Boolean. True shows the "loading share targets" text, and
                    // false shows the "no other matching targets" text. A null value throws when
                    // it is unboxed.
                    String loadingText = ((Boolean) mutableState.getValue()).booleanValue() ? "正在读取分享入口…" : "没有其他匹配的分享入口。";
                    // Unlike the other text cases, this passes no modifier (so no test tag) and
                    // the flag values 0 and 2.
                    ActionRunner.showText(loadingText, null, composer9, 0, 2);
                } else {
                    composer9.Q();
                }
                return unit;
            case 9:
                InsetBounds insetBounds9 = (InsetBounds) receiver;
                Composer composer10 = (Composer) composerArg;
                int intValue10 = ((Number) changedArg).intValue();
                insetBounds9.getClass();
                if (composer10.N(intValue10 & 1, (intValue10 & 17) != 16)) {
                    // Chooses between the two recognition hints based on
                    // ComponentMatcher.isChecked over the state itself, not on a direct getValue
                    // call.
                    String hintText = ComponentMatcher.isChecked(mutableState) ? "切换立即保存。可只开启一路进行观察；日志区分链接来源和新增数量。分词只是处理已有文字，图片 OCR 使用已有图片；页面的保存手势或放弃手势不会回改这些开关。" : "宿主原有文字、OCR 和推荐照常运行；下方来源选择仍用于模块拖入等链路，可以独立调整。";
                    ActionRunner.showText(hintText, ComposeUtils.testTag(identityModifier, "recognition.immediate_hint"), composer10, 48, 0);
                } else {
                    composer10.Q();
                }
                return unit;
            case 10:
                InsetBounds insetBounds10 = (InsetBounds) receiver;
                Composer composer11 = (Composer) composerArg;
                int intValue11 = ((Number) changedArg).intValue();
                insetBounds10.getClass();
                if (composer11.N(intValue11 & 1, (intValue11 & 17) != 16 ? true : fallback)) {
                    // The switch value and its two cached callbacks all come from the same state.
                    // The first callback (ValueUpdater with 8) feeds the semantics modifier, and
                    // the second (with 9) is the switch's change handler.
                    boolean booleanValue = ((Boolean) mutableState.getValue()).booleanValue();
                    ChainableModifier testTag = ComposeUtils.testTag(identityModifier, "drag.enabled");
                    boolean changed2 = composer11.f(mutableState);
                    Object remembered2 = composer11.K();
                    if (changed2 || remembered2 == defaultPools) {
                        remembered2 = new ValueUpdater(mutableState, 8);
                        composer11.g0(remembered2);
                    }
                    // Wraps the drag.enabled tag with semantics built from the first cached
                    // updater, so the row's accessibility callbacks go through the state.
                    ChainableModifier enabledModifier = SemanticsModifiers.semantics(testTag, (ContentBuilder) remembered2);
                    boolean changed3 = composer11.f(mutableState);
                    Object remembered3 = composer11.K();
                    if (changed3 || remembered3 == defaultPools) {
                        remembered3 = new ValueUpdater(mutableState, 9);
                        composer11.g0(remembered3);
                    }
                    Flags.showSwitchRow(booleanValue, (ContentBuilder) remembered3, "启用长按拖动", enabledModifier, "每个方向先完整识别，一种内容直接执行，多种才选择", false, composer11, 196992, 16336);
                } else {
                    composer11.Q();
                }
                return unit;
            case 11:
                InsetBounds insetBounds11 = (InsetBounds) receiver;
                Composer composer12 = (Composer) composerArg;
                int intValue12 = ((Number) changedArg).intValue();
                insetBounds11.getClass();
                if (composer12.N(intValue12 & 1, (intValue12 & 17) != 16 ? true : fallback)) {
                    // Both toggle rows read the one Boolean state. The first shows the negation of
                    // isUnchecked, and the second shows the raw value, so they are meant to
                    // display opposite sides of one flag.
                    boolean showAll = !ComponentMatcher.isUnchecked(mutableState);
                    ChainableModifier testTag2 = ComposeUtils.testTag(identityModifier, "drag.share.all");
                    boolean changed4 = composer12.f(mutableState);
                    Object remembered4 = composer12.K();
                    if (changed4 || remembered4 == defaultPools) {
                        remembered4 = new ValueUpdater(mutableState, 10);
                        composer12.g0(remembered4);
                    }
                    ChainableModifier allModifier = SemanticsModifiers.semantics(testTag2, (ContentBuilder) remembered4);
                    boolean changed5 = composer12.f(mutableState);
                    Object remembered5 = composer12.K();
                    if (changed5 || remembered5 == defaultPools) {
                        // SettingsStateAction with 8 handles the all-targets row. The
                        // selected-only row below uses the same class with 9, and each has its own
                        // semantics updater (10 and 11).
                        remembered5 = new SettingsStateAction(mutableState, 8);
                        composer12.g0(remembered5);
                    }
                    ErrorLogger.showToggleRow("全部可用目标", showAll, (Callable2) remembered5, allModifier, "按当前内容显示可处理文字或图片的分享入口", null, composer12, 24582, 16352);
                    // A null state throws when it is unboxed here, after the first row has already
                    // been emitted.
                    boolean booleanValue2 = ((Boolean) mutableState.getValue()).booleanValue();
                    ChainableModifier testTag3 = ComposeUtils.testTag(identityModifier, "drag.share.selected");
                    boolean changed6 = composer12.f(mutableState);
                    Object remembered6 = composer12.K();
                    if (changed6 || remembered6 == defaultPools) {
                        remembered6 = new ValueUpdater(mutableState, 11);
                        composer12.g0(remembered6);
                    }
                    ChainableModifier selectedModifier = SemanticsModifiers.semantics(testTag3, (ContentBuilder) remembered6);
                    boolean changed7 = composer12.f(mutableState);
                    Object remembered7 = composer12.K();
                    if (changed7 || remembered7 == defaultPools) {
                        remembered7 = new SettingsStateAction(mutableState, 9);
                        composer12.g0(remembered7);
                    }
                    ErrorLogger.showToggleRow("只显示所选目标", booleanValue2, (Callable2) remembered7, selectedModifier, "按下方顺序显示；不支持当前内容的目标自动隐藏", null, composer12, 24582, 16352);
                } else {
                    composer12.Q();
                }
                return unit;
            case 12:
                InsetBounds insetBounds12 = (InsetBounds) receiver;
                Composer composer13 = (Composer) composerArg;
                int intValue13 = ((Number) changedArg).intValue();
                insetBounds12.getClass();
                if (composer13.N(intValue13 & 1, (intValue13 & 17) != 16)) {
                    // Same layout as the drag error in case 4, tagged for the overview screen.
                    ActionRunner.showText((String) mutableState.getValue(), ComposeUtils.testTag(CaptureBridge.paddingSymmetricDefaults(identityModifier, 8.0f, 0.0f, 2), "overview.error"), composer13, 48, 0);
                } else {
                    composer13.Q();
                }
                return unit;
            case 13:
                InsetBounds insetBounds13 = (InsetBounds) receiver;
                Composer composer14 = (Composer) composerArg;
                int intValue14 = ((Number) changedArg).intValue();
                insetBounds13.getClass();
                if (composer14.N(intValue14 & 1, (intValue14 & 17) != 16)) {
                    // Unpadded overview dialog error, mirroring case 6.
                    ActionRunner.showText((String) mutableState.getValue(), ComposeUtils.testTag(identityModifier, "overview.dialog.error"), composer14, 48, 0);
                } else {
                    composer14.Q();
                }
                return unit;
            case 14:
                InsetBounds insetBounds14 = (InsetBounds) receiver;
                Composer composer15 = (Composer) composerArg;
                int intValue15 = ((Number) changedArg).intValue();
                insetBounds14.getClass();
                if (composer15.N(intValue15 & 1, (intValue15 & 17) != 16 ? true : fallback)) {
                    ChainableModifier testTag4 = ComposeUtils.testTag(identityModifier, "action.logs");
                    boolean changed8 = composer15.f(mutableState);
                    Object remembered8 = composer15.K();
                    if (changed8 || remembered8 == defaultPools) {
                        // Only the click action is cached for the logs section. The title,
                        // subtitle and tag are rebuilt on every call.
                        remembered8 = new SettingsStateAction(mutableState, 25);
                        composer15.g0(remembered8);
                    }
                    Batcher.showSection("日志与识别诊断", testTag4, "在 LSPosed 中查看阶段、识别来源及失败原因", null, null, (Callable2) remembered8, composer15, 3126, 3572);
                } else {
                    composer15.Q();
                }
                return unit;
            case 15:
                Scope2 scope2 = (Scope2) receiver;
                Composer composer16 = (Composer) composerArg;
                int intValue16 = ((Number) changedArg).intValue();
                scope2.getClass();
                if (composer16.N(intValue16 & 1, (intValue16 & 17) != 16)) {
                    // The Boolean state switches the label between the syncing text and the manage
                    // text, and false is passed as the second argument.
                    ActionRunner.showLabel(((Boolean) mutableState.getValue()).booleanValue() ? "同步中" : "管理", false, composer16, 0, 2);
                } else {
                    composer16.Q();
                }
                return unit;
            case 16:
                InsetBounds insetBounds15 = (InsetBounds) receiver;
                Composer composer17 = (Composer) composerArg;
                int intValue17 = ((Number) changedArg).intValue();
                insetBounds15.getClass();
                if (composer17.N(intValue17 & 1, (intValue17 & 17) != 16 ? true : fallback)) {
                    // Nests case 19 of this class, the advanced-options section, inside a
                    // remembered lambda keyed by the literal int. The same state is passed, so the
                    // nested content sees updates without any copying.
                    ActionRunner.showSlot(null, BinderParamNames.rememberLambda(-1861025862, new DragSettingsContent(mutableState, 19), composer17), composer17, 48);
                } else {
                    composer17.Q();
                }
                return unit;
            case 17:
                InsetBounds insetBounds16 = (InsetBounds) receiver;
                Composer composer18 = (Composer) composerArg;
                int intValue18 = ((Number) changedArg).intValue();
                insetBounds16.getClass();
                if (composer18.N(intValue18 & 1, (intValue18 & 17) != 16 ? true : fallback)) {
                    // Nests case 2, the padded column with the note field, the same way, under a
                    // different key.
                    ActionRunner.showSlot(null, BinderParamNames.rememberLambda(-1906213868, new DragSettingsContent(mutableState, 2), composer18), composer18, 48);
                } else {
                    composer18.Q();
                }
                return unit;
            case 18:
                InsetBounds insetBounds17 = (InsetBounds) receiver;
                Composer composer19 = (Composer) composerArg;
                int intValue19 = ((Number) changedArg).intValue();
                insetBounds17.getClass();
                if (composer19.N(intValue19 & 1, (intValue19 & 17) != 16 ? true : fallback)) {
                    // Colors the editor error with slot05 of the palette, read from the composer's
                    // theme local through j. The size is fixed at 14 sp and the padding at 8 on
                    // all sides.
                    PickStateReset.showErrorDialog((String) mutableState.getValue(), ComposeUtils.testTag(CaptureBridge.paddingAll(identityModifier, 8.0f), "editor.error"), ((ColorUtils) ((ColorPalette2) composer19.j(ThemeSource.localTheme)).slot05.getValue()).color, TextUnits.sp(14), null, 0L, null, 0L, 0, false, 0, 0, null, composer19, 24624, 0, 262120);
                } else {
                    composer19.Q();
                }
                return unit;
            case 19:
                ColumnContentScope columnScope2 = (ColumnContentScope) receiver;
                Composer composer20 = (Composer) composerArg;
                int intValue20 = ((Number) changedArg).intValue();
                columnScope2.getClass();
                if (composer20.N(intValue20 & 1, (intValue20 & 17) != 16 ? true : fallback)) {
                    // The Boolean state picks between the expanded summary (source apps and note)
                    // and the default summary (all sources, note optional).
                    String advancedSummary = ((Boolean) mutableState.getValue()).booleanValue() ? "来源应用与备注" : "默认所有来源，备注可选";
                    ChainableModifier testTag5 = ComposeUtils.testTag(identityModifier, "editor.advanced");
                    boolean changed9 = composer20.f(mutableState);
                    Object remembered9 = composer20.K();
                    if (changed9 || remembered9 == defaultPools) {
                        // StateClickAction with 2 becomes the section's click handler, rebuilt on
                        // the same f-or-marker rule as the other cached callbacks.
                        remembered9 = new StateClickAction(mutableState, 2);
                        composer20.g0(remembered9);
                    }
                    Batcher.showSection("高级选项", testTag5, advancedSummary, null, null, (Callable2) remembered9, composer20, 54, 3572);
                } else {
                    composer20.Q();
                }
                return unit;
            case 20:
                InsetBounds insetBounds18 = (InsetBounds) receiver;
                Composer composer21 = (Composer) composerArg;
                int intValue21 = ((Number) changedArg).intValue();
                insetBounds18.getClass();
                if (composer21.N(intValue21 & 1, (intValue21 & 17) != 16)) {
                    // The Boolean state picks the source-scope hint. True describes edits held on
                    // this page until saved or discarded, and false describes the takeover that
                    // happens after the first save.
                    String scopeHint = ((Boolean) mutableState.getValue()).booleanValue() ? "修改暂存于本页，点击保存名单后生效；点击放弃名单可恢复已保存名单。" : "保存后接管传送门的应用范围。首次保存前沿用传送门原设置。";
                    ActionRunner.showText(scopeHint, ComposeUtils.testTag(CaptureBridge.paddingSymmetricDefaults(identityModifier, 8.0f, 0.0f, 2), "source_scope.hint"), composer21, 48, 0);
                } else {
                    composer21.Q();
                }
                return unit;
            case 21:
                InsetBounds insetBounds19 = (InsetBounds) receiver;
                Composer composer22 = (Composer) composerArg;
                int intValue22 = ((Number) changedArg).intValue();
                insetBounds19.getClass();
                if (composer22.N(intValue22 & 1, (intValue22 & 17) != 16)) {
                    String configError = (String) mutableState.getValue();
                    // Throws NullPointerException when the configuration error string is null. The
                    // other error cases pass their string on unchecked.
                    configError.getClass();
                    ActionRunner.showText(configError, ComposeUtils.testTag(CaptureBridge.paddingSymmetricDefaults(identityModifier, 8.0f, 0.0f, 2), "source_scope.configuration_error"), composer22, 48, 0);
                } else {
                    composer22.Q();
                }
                return unit;
            case 22:
                InsetBounds insetBounds20 = (InsetBounds) receiver;
                Composer composer23 = (Composer) composerArg;
                int intValue23 = ((Number) changedArg).intValue();
                insetBounds20.getClass();
                if (composer23.N(intValue23 & 1, (intValue23 & 17) != 16)) {
                    // Source-scope error, with the same padding and layout as the configuration
                    // error above but a different tag.
                    ActionRunner.showText((String) mutableState.getValue(), ComposeUtils.testTag(CaptureBridge.paddingSymmetricDefaults(identityModifier, 8.0f, 0.0f, 2), "source_scope.error"), composer23, 48, 0);
                } else {
                    composer23.Q();
                }
                return unit;
            case 23:
                InsetBounds insetBounds21 = (InsetBounds) receiver;
                Composer composer24 = (Composer) composerArg;
                int intValue24 = ((Number) changedArg).intValue();
                insetBounds21.getClass();
                if (composer24.N(intValue24 & 1, (intValue24 & 17) != 16 ? true : fallback)) {
                    String promptSummary = ((Boolean) mutableState.getValue()).booleanValue() ? "收起自定义系统提示" : "使用默认翻译要求，也可自定义";
                    ChainableModifier testTag6 = ComposeUtils.testTag(identityModifier, "translation.advanced");
                    // Unlike the other caching branches, this one does not consult f. The click
                    // action is built only when K returns the marker, so the cached
                    // StateClickAction keeps whatever state instance it was first made with.
                    Object remembered10 = composer24.K();
                    if (remembered10 == defaultPools) {
                        remembered10 = new StateClickAction(mutableState, 25);
                        composer24.g0(remembered10);
                    }
                    // The flags argument differs from the other section calls (805306422 versus 54
                    // or 3126) and is passed through unchanged.
                    Batcher.showSection("翻译提示词", testTag6, promptSummary, null, null, (Callable2) remembered10, composer24, 805306422, 3572);
                } else {
                    composer24.Q();
                }
                return unit;
            default:
                InsetBounds insetBounds22 = (InsetBounds) receiver;
                Composer composer25 = (Composer) composerArg;
                int intValue25 = ((Number) changedArg).intValue();
                insetBounds22.getClass();
                if (composer25.N(intValue25 & 1, (intValue25 & 17) != 16)) {
                    // Catches index 24 and any value not matched above, and shows the translation
                    // test result string without padding.
                    ActionRunner.showText((String) mutableState.getValue(), ComposeUtils.testTag(identityModifier, "translation.test.result"), composer25, 48, 0);
                } else {
                    composer25.Q();
                }
                return unit;
        }
    }
}
