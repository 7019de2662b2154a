/*
 * Composition body for the drag dialog content, run with a composer and change flags. Unless the
 * composer skips it, it sets up a layout node with 8-unit spacing and a size bound taken from the
 * settings timeout, then a weighted rule editor list fed by a SectionContent remembered from the
 * captured fields. Below the list come an optional draft hint and either a back-to-direction
 * button, when key is set, or a done button that runs doneAction. Every startGroup or
 * startReplaceGroup here is paired with an endGroup.
 */
package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Every field is set at construction and only read by invoke; the constructor's parameter order
 * differs from the field order, so callers must match arguments by position against the
 * constructor, not the field list.
 */
public final class DragDialog implements Lambda2 {
    public final StateHolder gestureStore;
    public final String key;
    public final Map values;
    public final StateHolder onDone;
    public final PageController controller;
    public final boolean closeOnly;
    public final List items;
    public final String title;
    public final Padding outerPadding;
    public final Padding innerPadding;
    public final StateHolder hoverState;
    public final StateHolder gestureState;
    public final StateHolder probeState;
    public final StateHolder filterState;
    public final StateHolder directionState;
    public final Map shareItems;
    public final StateHolder actionLabels;
    public final StateHolder selectedState;
    public final StateHolder focusState;
    public final ComposableFunction doneAction;
    public final StateHolder extraState;
    public final StateHolder timingA;
    public final StateHolder timingB;
    public final StateHolder recognitionSource;
    public final StateHolder recognitionState;
    public final StateHolder recognitionList;
    public final StateHolder shareState;
    public final StateHolder shareEnabled;
    public final StateHolder shareLabels;
    public final StateHolder expandedState;

    public DragDialog(StateHolder gestureStore, String key, Map values, StateHolder onDone,
                      StateHolder filterState, StateHolder expandedState, StateHolder selectedState,
                      StateHolder hoverState, String title, StateHolder focusState, Padding outerPadding,
                      Padding innerPadding, StateHolder directionState, StateHolder gestureState,
                      StateHolder probeState, Map shareItems, StateHolder actionLabels, List items,
                      PageController controller, boolean closeOnly, ComposableFunction doneAction,
                      StateHolder extraState, StateHolder timingA, StateHolder timingB,
                      StateHolder recognitionSource, StateHolder recognitionState, StateHolder recognitionList,
                      StateHolder shareState, StateHolder shareEnabled, StateHolder shareLabels) {
        this.gestureStore = gestureStore;
        this.key = key;
        this.values = values;
        this.onDone = onDone;
        this.controller = controller;
        this.closeOnly = closeOnly;
        this.items = items;
        this.title = title;
        this.outerPadding = outerPadding;
        this.innerPadding = innerPadding;
        this.hoverState = hoverState;
        this.gestureState = gestureState;
        this.probeState = probeState;
        this.filterState = filterState;
        this.directionState = directionState;
        this.shareItems = shareItems;
        this.actionLabels = actionLabels;
        this.selectedState = selectedState;
        this.focusState = focusState;
        this.doneAction = doneAction;
        this.extraState = extraState;
        this.timingA = timingA;
        this.timingB = timingB;
        this.recognitionSource = recognitionSource;
        this.recognitionState = recognitionState;
        this.recognitionList = recognitionList;
        this.shareState = shareState;
        this.shareEnabled = shareEnabled;
        this.shareLabels = shareLabels;
        this.expandedState = expandedState;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        UiComposer composer = (UiComposer) composerArg;
        int flags = ((Integer) changedArg).intValue();
        // Only the low two bits of flags are used; when shouldExecute returns false nothing is
        // composed and the composer skips to the group's end.
        if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
            // The size bound is 60% of the settings timeout as a float, so a timeout that converts
            // to 500 gives 300.
            float sizeLimit = DurationUtils.toFloat(((SettingsState) composer.readLocal(UiLocals.settings)).timeout()) * 0.6f;
            IdentityModifier identity = IdentityModifier.INSTANCE;
            UiModifier modifier = BundleUtils.withStyle(Modifiers.sizeIn(identity, sizeLimit, 1), BundleUtils.stateOne);
            LayoutPolicy spaced = StyleCache.rememberStyle(
                    new SpacedAlignment(8f, true, new TransferFunction(0)),
                    ComposeKeys.startAlignment, composer, 6);
            int keyHash = Long.hashCode(composer.compositionKey);
            MeasureInfo measurable = composer.currentMeasurable();
            final UiModifier resolvedModifier = ComponentMatcher.resolve(composer, modifier);
            composer.startGroup();
            // When inserting, a new layout node is created; otherwise skipCurrentGroup is called
            // instead, and the setters below run in both cases.
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.skipCurrentGroup();
            }
            NodeUpdater.set(ComposeKeys.setPolicy, composer, spaced);
            NodeUpdater.set(ComposeKeys.setLocals, composer, measurable);
            NodeUpdater.set(ComposeKeys.setKeyHash, composer, Integer.valueOf(keyHash));
            NodeUpdater.endUpdate(composer);
            NodeUpdater.set(ComposeKeys.setModifier, composer, resolvedModifier);
            // The list takes weight 1 within its parent, and the test tag lets UI tests locate it.
            final UiModifier panel = ComposeUtils.testTag(new WeightModifier(1f, false), "drag.dialog.list");
            final SpacedAlignment listSpaced = new SpacedAlignment(8f, true, new TransferFunction(0));
            boolean changed = composer.changed(gestureStore);
            boolean changed2 = composer.changed(key);
            // Bitwise | rather than || runs every changed call on each pass instead of stopping at
            // the first true one. extraState and the timing, recognition and share holders are not
            // checked, so a change to only those reuses the remembered SectionContent.
            boolean changed3 = changed | changed2 | composer.changed(values) | composer.changed(onDone) | composer.changed(filterState) | composer.changed(expandedState) | composer.changed(selectedState) | composer.changed(hoverState) | composer.changed(title) | composer.changed(focusState) | composer.changed(outerPadding) | composer.changed(innerPadding) | composer.changed(directionState) | composer.changed(gestureState) | composer.changed(probeState) | composer.changedInstance(shareItems) | composer.changed(actionLabels) | composer.changedInstance(items) | composer.changedInstance(controller);
            Object remembered = composer.rememberedValue();
            // EMPTY marks a slot with nothing remembered yet, so the first composition always
            // builds the content.
            if (changed3 || remembered == RememberDefaults.EMPTY) {
                remembered = new SectionContent(
                        key, title, items, gestureStore,
                        values, onDone, filterState, expandedState, selectedState,
                        hoverState, focusState, directionState, outerPadding, innerPadding,
                        gestureState, probeState, shareItems, actionLabels, extraState, controller,
                        timingA, timingB, recognitionSource, recognitionState, recognitionList,
                        shareState, shareEnabled, shareLabels
                );
                composer.updateRememberedValue(remembered);
            }
            final ValueFunction panelHost = (ValueFunction) remembered;
            // panelHost is the remembered SectionContent, passed to the editor as its content
            // function.
            UiHelpers.RuleEditorPanel(24576, 494, listSpaced, null, null, panelHost, composer, null, panel, null, null, false);
            // The hint appears only when closeOnly is true and key is null; closeOnly true with a
            // non-null key takes the empty branch. Each branch uses its own replace-group key, so
            // the two layouts stay separate groups.
            if (!closeOnly || key != null) {
                composer.startReplaceGroup(1615798354);
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(1615676307);
                ActionRunner.showHint("完成仅关闭弹窗，点击页面“保存手势”后生效。", ComposeUtils.testTag(identity, "drag.dialog.draft_hint"), composer, 54, 0);
                composer.endGroup(false);
            }
            // A non-null key shows a back button instead of done; its SettingsStateAction over
            // hoverState is remembered and rebuilt only when hoverState changes.
            if (key != null) {
                composer.startReplaceGroup(606313392);
                boolean changed4 = composer.changed(hoverState);
                Object backAction = composer.rememberedValue();
                if (changed4 || backAction == RememberDefaults.EMPTY) {
                    backAction = new SettingsStateAction(hoverState, 7);
                    composer.updateRememberedValue(backAction);
                }
                CaptureBridge.composeLabeledButton("返回方向", (ComposableFunction) backAction, ComposeUtils.testTag(Modifiers.base, "drag.direction.back"), false, 0.0f, 0.0f, 0.0f, null, null, null, composer, 390, 4088);
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(606318344);
                UiModifier tag = ComposeUtils.testTag(Modifiers.base, "drag.dialog.close");
                ButtonPadding padding = PaddingCache.rememberPadding(composer);
                // Done runs the captured doneAction with remembered button padding, whereas the
                // back button passes no padding.
                CaptureBridge.composeLabeledButton("完成", doneAction, tag, false, 0.0f, 0.0f, 0.0f, padding, null, null, composer, 390, 3960);
                composer.endGroup(false);
            }
            // Closes the group opened before the layout node was created.
            composer.endGroup(true);
        } else {
            composer.skipToGroupEnd();
        }
        // The same unit value is returned whether the body was composed or skipped.
        return UnitValue.INSTANCE;
    }
}
