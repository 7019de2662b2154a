/*
 * Composable content for one target app's rule card, run as a TriFunction whose second and third
 * arguments are the Composer and its change flags. It draws a clickable header row with the app
 * icon, a title, a rule count and a switch that is on when the package is not in excludedPackages.
 * When expanded is true, it lists each rule as a row wired to a RuleEditAction, then shows a
 * button wired to another RuleEditAction for adding a manual rule. When collapsed, it shows up to
 * three distinct rule names. Each action is kept with rememberedValue and rebuilt only when one of
 * its inputs reports a change.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All twenty fields are set once in the constructor; the editor-state holders among them are
 * handed to every RuleEditAction built below, so the per-rule actions and the add action share the
 * same holders.
 */
public final class RuleCardContent implements TriFunction {
    public final MutableState expandedState;
    /**
     * A plain snapshot that picks the expanded or collapsed branch; expandedState is separate and
     * only handed to the row's click action.
     */
    public final boolean expanded;
    public final String packageName;
    /**
     * rules drives what is drawn and counted; ruleList is only passed on to the RuleEditAction
     * instances.
     */
    public final List rules;
    public final Padding padding;
    public final List ruleList;
    public final MutableState filter;
    public final MutableState label;
    public final MutableState effect;
    public final MutableState enabled;
    public final MutableState priority;
    public final MutableState priorityText;
    public final PageController pageController;
    public final ItemInfo installedApp;
    /**
     * The switch shows on for packageName exactly when it is absent from this set.
     */
    public final Set excludedPackages;
    public final Callable2 onChanged;
    public final MutableState fullScope;
    public final MutableState selectedRule;
    /**
     * Maps a rule's source package to app info whose label replaces the raw source in the rule's
     * subtitle.
     */
    public final Map appsByPackage;
    public final MutableState dismiss;

    public RuleCardContent(MutableState expandedState, boolean expanded, String packageName, List rules,
            Padding padding, List ruleList, MutableState filter, MutableState label, MutableState effect,
            MutableState enabled, MutableState priority, MutableState priorityText, PageController pageController,
            ItemInfo installedApp, Set excludedPackages, Callable2 onChanged, MutableState fullScope,
            MutableState selectedRule, Map appsByPackage, MutableState dismiss) {
        this.expandedState = expandedState;
        this.expanded = expanded;
        this.packageName = packageName;
        this.rules = rules;
        this.padding = padding;
        this.ruleList = ruleList;
        this.filter = filter;
        this.label = label;
        this.effect = effect;
        this.enabled = enabled;
        this.priority = priority;
        this.priorityText = priorityText;
        this.pageController = pageController;
        this.installedApp = installedApp;
        this.excludedPackages = excludedPackages;
        this.onChanged = onChanged;
        this.fullScope = fullScope;
        this.selectedRule = selectedRule;
        this.appsByPackage = appsByPackage;
        this.dismiss = dismiss;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Composer composer = (Composer) obj2;
        int intValue = ((Number) obj3).intValue();
        // The body runs only when shouldExecute accepts these flags; flags of 16, for example,
        // give (0, false). When it refuses, skipToGroupEnd keeps the earlier output.
        if (composer.shouldExecute(intValue & 1, (intValue & 0x11) != 16)) {
            FillModifier fillWidth = SizeModifiers.fillMaxWidth;
            MutableState expandedState = this.expandedState;
            boolean stateChanged = composer.changed(expandedState);
            boolean expanded = this.expanded;
            // Uses | rather than || so every changed call runs and records its input, even after
            // one has already reported a change.
            boolean expandChanged = stateChanged | composer.changedBoolean(expanded);
            String packageName = this.packageName;
            boolean toggleChanged = expandChanged | composer.changed(packageName);
            Object toggleAction = composer.rememberedValue();
            SentinelValue empty = DefaultPools.DEFAULT_POOL;
            // The click action is rebuilt when expandedState, expanded or packageName changes, or
            // on first composition, when the slot still holds DEFAULT_POOL.
            if (toggleChanged || toggleAction == empty) {
                toggleAction = new SourceScopeAction(expanded, packageName, expandedState);
                composer.updateRememberedValue(toggleAction);
            }
            // padding wraps the clickable chain, so the 16 of padding lies inside the click area,
            // and the row spans the full width.
            ChainableModifier rowModifier = CaptureBridge.padding(
                    ClickableModifiers.clickable(fillWidth, false, null, null, null, (Callable2) toggleAction, 15), 16.0F);
            VerticalAlignment centerVertically = ContextKey.centerVertically;
            // Row children are spaced 12 apart and centered vertically.
            RowPolicy rowPolicy = RowLayouts.rowMeasurePolicy(new SpacedArrangement(12.0F, true, new Helpers(0)),
                    centerVertically, composer, 54);
            int rowKeyHash = Long.hashCode(composer.compoundKeyHash);
            Measurable rowLocals = composer.currentLocalMap();
            ChainableModifier rowMaterialized = ComponentMatcher.materialize(composer, rowModifier);
            // Row node: created on insertion, reused on recomposition; the setters below give it
            // its measure policy, local map, key hash and modifier before any child is emitted.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = ContextKey.setMeasurePolicy;
            NodeUpdater.set(setMeasurePolicy, composer, rowPolicy);
            NodeSetter setLocalMap = ContextKey.setLocalMap;
            NodeUpdater.set(setLocalMap, composer, rowLocals);
            Integer rowKey = rowKeyHash;
            NodeSetter setCompositeKeyHash = ContextKey.setCompositeKeyHash;
            NodeUpdater.set(setCompositeKeyHash, composer, rowKey);
            NodeUpdater.initialize(composer);
            NodeSetter setModifier = ContextKey.setModifier;
            NodeUpdater.set(setModifier, composer, rowMaterialized);
            PageController pageController = this.pageController;
            ItemInfo installedApp = this.installedApp;
            // App icon is the row's first child.
            ActionRunner.appIcon(pageController, installedApp, null, composer, 0);
            // Weight 1 with fill true makes the text column take the width the icon and switch
            // leave free.
            WeightModifier weight = new WeightModifier(1.0F, true);
            // Title and count are stacked 4 apart and aligned to the start.
            ColumnMeasurePolicy columnPolicy = ColumnLayouts.columnMeasurePolicy(
                    new SpacedArrangement(4.0F, true, new Helpers(0)), ContextKey.startHorizontally, composer, 6);
            int columnKeyHash = Long.hashCode(composer.compoundKeyHash);
            Measurable columnLocals = composer.currentLocalMap();
            ChainableModifier columnMaterialized = ComponentMatcher.materialize(composer, weight);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            NodeUpdater.set(setMeasurePolicy, composer, columnPolicy);
            NodeUpdater.set(setLocalMap, composer, columnLocals);
            // applyHash does for the column node what the separate key-hash set did for the row.
            CompositeKeys.applyHash(columnKeyHash, composer, setCompositeKeyHash, composer);
            NodeUpdater.set(setModifier, composer, columnMaterialized);
            String targetPackage = this.packageName;
            // Prefer the installed app's label over its package name.
            String title;
            if (installedApp == null || (title = installedApp.label) == null) {
                title = targetPackage;
            }
            PickStateReset.text(title, null, 0L, UiCompat.sp(16), FontWeights.strong, 0L, null, 0L, 0, false, 0, 0,
                    null, composer, 1597440, 0, 262062);
            List rules = this.rules;
            int size = rules.size();
            String noSuffix = "";
            // With three rules and installedApp null, for example, the line reads 3 条规则 · 未安装; an
            // installed app drops the suffix.
            ActionRunner.secondaryText(size + " 条规则" + (installedApp == null ? " · 未安装" : ""), null, composer, 0, 2);
            // Closes the column node, so the switch after it becomes the row's last child.
            composer.end(true);
            boolean included = !this.excludedPackages.contains(targetPackage);
            Callable2 onChanged = this.onChanged;
            boolean onChangedChanged = composer.changed(onChanged);
            MutableState fullScope = this.fullScope;
            // The switch callback depends on onChanged, fullScope, pageController and the package,
            // and is rebuilt when any of them changes.
            boolean switchChanged = onChangedChanged | composer.changed(fullScope)
                    | composer.changedInstance(pageController) | composer.changed(targetPackage);
            Object switchAction = composer.rememberedValue();
            if (switchChanged || switchAction == empty) {
                TargetToggleAction targetToggle = new TargetToggleAction(pageController, targetPackage, onChanged,
                        selectedRule, fullScope);
                composer.updateRememberedValue(targetToggle);
                switchAction = targetToggle;
            }
            ValueFunction onToggle = (ValueFunction) switchAction;
            // Per-package test tag for the switch, such as rule.target. followed by the package
            // name.
            String targetTag = "rule.target." + targetPackage;
            IdentityModifier modifierRoot = IdentityModifier.INSTANCE;
            SwitchWidget.toggle(included, onToggle, ComposeUtils.testTag(modifierRoot, targetTag), null, false,
                    composer, 0, 24);
            // Closes the row node before the expanded or collapsed body below it.
            composer.end(true);
            if (expanded) {
                // Fixed replace-group keys keep the expanded and collapsed bodies in separate
                // groups.
                composer.startReplaceGroup(-856749062);
                composer.startReplaceGroup(-1551656783);
                Iterator iterator = rules.iterator();
                MutableState priorityText;
                while (true) {
                    boolean hasNext = iterator.hasNext();
                    priorityText = this.priorityText;
                    if (!hasNext) {
                        break;
                    }
                    ListEntry rule = (ListEntry) iterator.next();
                    String ruleName = rule.name;
                    String sourceLabel = rule.source;
                    // Origin manual shows 手动; any other origin shows 在线.
                    String originLabel = Equality.areEqual(rule.origin, "manual") ? "手动" : "在线";
                    // Source * shows 所有来源; any other source shows the matching app's label if it
                    // has one, and otherwise the raw source string.
                    if (Equality.areEqual(sourceLabel, "*")) {
                        sourceLabel = "所有来源";
                    } else {
                        ItemInfo sourceApp = (ItemInfo) appsByPackage.get(sourceLabel);
                        if (sourceApp != null) {
                            String appLabel = sourceApp.label;
                            if (appLabel != null) {
                                sourceLabel = appLabel;
                            }
                        }
                    }
                    // A manual rule with source *, for example, gets the subtitle 手动 · 所有来源.
                    String subtitle = originLabel + " · " + sourceLabel;
                    // Test tag joins the rule name and packageName, giving each row a distinct tag
                    // as long as rule names differ within the package.
                    ChainableModifier rowTag = ComposeUtils.testTag(modifierRoot,
                            "rule.row." + rule.name + "." + packageName);
                    Padding padding = this.padding;
                    boolean paddingChanged = composer.changed(padding);
                    List ruleList = this.ruleList;
                    boolean listChanged = paddingChanged | composer.changedInstance(ruleList);
                    MutableState filter = this.filter;
                    boolean filterChanged = listChanged | composer.changed(filter);
                    MutableState label = this.label;
                    boolean labelChanged = filterChanged | composer.changed(label);
                    MutableState effect = this.effect;
                    boolean effectChanged = labelChanged | composer.changed(effect);
                    MutableState enabled = this.enabled;
                    boolean enabledChanged = effectChanged | composer.changed(enabled);
                    MutableState priority = this.priority;
                    // The rule instance is one of the inputs, so a different rule object at this
                    // position gets a new action.
                    boolean editChanged = enabledChanged | composer.changed(priority) | composer.changed(priorityText)
                            | composer.changedInstance(rule);
                    Object editAction = composer.rememberedValue();
                    if (editChanged || editAction == empty) {
                        // Per-rule action built from the rule with trailing argument 0; the add
                        // action below is built from packageName with trailing argument 1.
                        editAction = new RuleEditAction(rule, ruleList, padding, filter, label, effect, enabled,
                                priority, dismiss, priorityText, 0);
                        composer.updateRememberedValue(editAction);
                    }
                    Batcher.ruleRow(ruleName, rowTag, subtitle, null, null, (Callable2) editAction, composer, 0, 3572);
                }
                // Closes the inner rule-list group; the outer group stays open until after the add
                // button.
                composer.end(false);
                // Same editor-state inputs as the per-rule actions, plus packageName in place of
                // the rule.
                boolean addChanged = composer.changed(this.padding) | composer.changedInstance(this.ruleList)
                        | composer.changed(this.filter) | composer.changed(this.label) | composer.changed(this.effect)
                        | composer.changed(this.enabled) | composer.changed(this.priority)
                        | composer.changed(priorityText) | composer.changed(packageName);
                Object addAction = composer.rememberedValue();
                if (addChanged || addAction == empty) {
                    addAction = new RuleEditAction(this.packageName, this.ruleList, this.padding, this.filter,
                            this.label, this.effect, this.enabled, this.priority, dismiss, priorityText, 1);
                    composer.updateRememberedValue(addAction);
                }
                CaptureBridge.textButton("为此应用添加手动规则", (Callable2) addAction,
                        CaptureBridge.paddingSymmetric(SizeModifiers.fillMaxWidth, 12.0F, 6.0F), false, 0.0F, 0.0F,
                        0.0F, null, null, null, composer, 390, 4088);
                // Closes the expanded-branch group opened with key -856749062.
                composer.end(false);
            } else {
                composer.startReplaceGroup(-1551633927);
                // Collapsed view: collects every rule name, then a LinkedHashSet drops repeats
                // while keeping first-seen order.
                ArrayList names = new ArrayList<>(Batcher.sizeOrDefault(rules));
                Iterator iterator = rules.iterator();
                while (iterator.hasNext()) {
                    names.add(((ListEntry) iterator.next()).name);
                }
                List distinctNames = CollectionUtilsKt.toList(new LinkedHashSet<>(names));
                // Show at most the first three distinct rule names.
                List shown;
                // Names [A, B, A, C, D], for example, give distinct [A, B, C, D]; the first three
                // are shown as A · B · C with a trailing ellipsis.
                if (3 < distinctNames.size()) {
                    ArrayList firstNames = new ArrayList<>(3);
                    Iterator nameIterator = distinctNames.iterator();
                    int count = 0;
                    while (nameIterator.hasNext()) {
                        firstNames.add(nameIterator.next());
                        if (++count == 3) {
                            break;
                        }
                    }
                    int firstCount = firstNames.size();
                    shown = firstCount != 0
                            ? firstCount != 1 ? firstNames : Batcher.singletonList(firstNames.get(0))
                            : EmptyList.INSTANCE;
                } else {
                    shown = CollectionUtilsKt.toList(distinctNames);
                }
                // The ellipsis is appended only when there are more than three distinct names.
                ActionRunner.secondaryText(
                        CollectionUtilsKt.joinToString(shown, " · ", null, null, null, 62)
                                .concat(distinctNames.size() > 3 ? " …" : noSuffix),
                        CaptureBridge.paddingEach(modifierRoot, 68.0F, 0.0F, 16.0F, 16.0F, 2), composer, 48, 0);
                composer.end(false);
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
