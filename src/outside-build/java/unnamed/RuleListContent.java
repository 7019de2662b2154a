/*
 * Draws one of three small bodies of UI for an empty rule or app list, chosen by switchingId; all
 * three read the same rules list and searchQuery state. Variant 0 shows a content container whose
 * body is a remembered RuleListContent with id 1, so both pass the same list and query down.
 * Variant 1 lays out a padded, centered column with a headline and a hint, and any other id shows
 * one tagged text. Each variant calls skipToGroupEnd when shouldExecute returns false.
 */
package unnamed;

import java.util.List;

public final class RuleListContent implements ComposeFunction3 {

    /**
     * Selects the branch in invoke: 0 and 1 have their own cases, and every other value takes the
     * default branch.
     */
    public final int switchingId;
    public final List rules;
    public final MutableState searchQuery;

    public RuleListContent(int switchingId, MutableState searchQuery, List rules) {
        this.switchingId = switchingId;
        this.rules = rules;
        this.searchQuery = searchQuery;
    }

    @Override
    public final Object invoke(Object scopeObj, Object composerObj, Object changedObj) {
        ChainableModifier emptyModifier = IdentityModifier.INSTANCE;
        Unit unit = Unit.INSTANCE;
        MutableState searchState = this.searchQuery;
        List ruleList = this.rules;
        switch (this.switchingId) {
            case 0: {
                InsetBounds columnScope = (InsetBounds) scopeObj;
                Composer composer = (Composer) composerObj;
                int changed = (Integer) changedObj;
                columnScope.getClass();
                // For changed = 16 the second argument is false, since (16 & 17) == 16; for
                // changed = 0 or 17 it is true.
                if (composer.shouldExecute(changed & 1, (changed & 17) != 16)) {
                    // Wraps a new RuleListContent with id 1, carrying the same state and list, and
                    // hands it to rememberLambda under a fixed key.
                    ActionRunner.showContent((ChainableModifier) null, BinderParamNames.rememberLambda(333105318, new RuleListContent(1, searchState, ruleList), composer), composer, 48);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
            case 1: {
                BoxContentScope boxScope = (BoxContentScope) scopeObj;
                Composer composer = (Composer) composerObj;
                int changed = (Integer) changedObj;
                boxScope.getClass();
                if (composer.shouldExecute(changed & 1, (changed & 17) != 16)) {
                    ChainableModifier paddedModifier = CaptureBridge.paddingAll(emptyModifier, 24.0f);
                    // Spacing 8 with horizontal centering; the flag 6 makes rememberStyle rebuild
                    // the policy only when the bias changes or its slot is empty.
                    ColumnMeasurePolicy columnPolicy = StyleCache.rememberStyle(
                            new SpacedAlignment(8.0f, true, new TransferFunction(0)),
                            ContextKey.horizontalCenter, composer, 6);

                    int columnHash = Long.hashCode(composer.compositeKey);
                    Measurable currentComposite = composer.currentMeasurable();
                    ChainableModifier columnContainerModifier = ComponentMatcher.composeModifier(composer, paddedModifier);

                    Defaults5.defaultStyle.getClass();

                    composer.beginNode();

                    // The node is created while the composer is inserting and reused otherwise,
                    // then its measure policy, density, key hash and modifier are set before the
                    // texts are emitted.
                    if (composer.inserting) {
                        composer.createNode();
                    } else {
                        composer.useNode();
                    }


                    ComposerSetters.set(ContextKey.measurePolicyKey, composer, columnPolicy);
                    ComposerSetters.set(ContextKey.densityKey, composer, currentComposite);
                    ComposerSetters.set(ContextKey.layoutDirectionKey, composer, columnHash);
                    ComposerSetters.endNode(composer);

                    ComposerSetters.set(ContextKey.modifierKey, composer, columnContainerModifier);
                    // Headline choice is ordered: an empty list wins over a search query, and only
                    // a non-empty list with a blank query gets the third message; the query
                    // state's value is cast to String.
                    PickStateReset.showEmptyState(
                            ruleList.isEmpty() ? "尚无规则" : !StringUtils.isBlank((String) searchState.getValue()) ? "没有搜索结果" : "没有符合已安装筛选的应用",
                            null,
                            0L,
                            0L,
                            Colors.onSurface,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            composer, 1572864, 0, 262078);
                    // With a non-empty list the hint embeds the rule count; with 5 rules,
                    // concatWithIntAndString places 5 between the prefix and suffix.
                    ActionRunner.showText(ruleList.isEmpty() ? "可以同步在线规则，或选择应用添加网站规则。" : CommonUtils.concatWithIntAndString("本地仍保留 ", ruleList.size(), " 条规则，可清除搜索或切换全部应用查看。"), null, composer, 0, 2);
                    // Closes the column node begun above; this case returns directly instead of
                    // breaking out of the switch.
                    composer.endReplaceGroup(true);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            default: {
                InsetBounds columnScope = (InsetBounds) scopeObj;
                Composer composer = (Composer) composerObj;
                int changed = (Integer) changedObj;
                columnScope.getClass();
                if (composer.shouldExecute(changed & 1, (changed & 17) != 16)) {
                    // Same three-way order as the headline above, with different messages; the
                    // text gets 16 padding and the test tag source_scope.picker.empty.
                    ActionRunner.showText(ruleList.isEmpty() ? "当前用户没有可添加的应用。" : !StringUtils.isBlank((String) searchState.getValue()) ? "没有匹配的未选应用，请调整搜索内容。" : "已安装应用均已加入当前名单。", ComposeUtils.testTag(CaptureBridge.paddingAll(emptyModifier, 16.0f), "source_scope.picker.empty"), composer, 48, 0);
                } else {
                    composer.skipToGroupEnd();
                }
            }
        }
        return unit;
    }
}
