/*
 * Composes a window settings panel as nested layout nodes on the given composer. A rounded surface
 * column holds, when showResultWindow is true, a second column with notes, a click-to-open toggle
 * and four number fields, or otherwise a single not-supported note; below come an optional status
 * line and a row with cancel and save buttons. Every handler passed to a child is stored in a
 * composer slot and rebuilt only when the state objects or numbers it captures change. Nodes and
 * replace groups close in reverse order of opening, and each if/else branch opens exactly one
 * group that a shared end call closes.
 */
package unnamed;

import android.graphics.Rect;

public final class WindowSettingsContent implements BiHandler {
    public final float cornerRadius;
    public final boolean showResultWindow;
    public final WindowPlacement initialPosition;
    /**
     * Holds a Boolean that is unboxed for the toggle and its subtitle, so it must not hold null.
     */
    public final MutableState clickToOpenState;
    public final int left;
    /**
     * Supplies the upper bounds of the number fields: its width for the width and left fields, its
     * height for the height and top fields.
     */
    public final Rect bounds;
    public final WindowPlacement sizeLimits;
    public final int top;
    public final MainThreadHandler fieldStyle;
    /**
     * Shared by all four field handlers and checked for change in each of their remember steps.
     */
    public final MutableState longPressState;
    public final int width;
    public final int height;
    /**
     * Must hold a non-null String; an empty one hides the status line, and the state object is
     * also passed to the save handler.
     */
    public final MutableState statusText;
    public final Callable2 onCancel;
    public final ContentBuilder onSave;
    public final MutableState enableSaveState;

    public WindowSettingsContent(float cornerRadius, boolean showResultWindow, WindowPlacement initialPosition, MutableState clickToOpenState, int left, Rect bounds, WindowPlacement sizeLimits, int top, MainThreadHandler fieldStyle, MutableState longPressState, int width, int height, MutableState statusText, Callable2 onCancel, ContentBuilder onSave, MutableState enableSaveState) {
        this.cornerRadius = cornerRadius;
        this.showResultWindow = showResultWindow;
        this.initialPosition = initialPosition;
        this.clickToOpenState = clickToOpenState;
        this.left = left;
        this.bounds = bounds;
        this.sizeLimits = sizeLimits;
        this.top = top;
        this.fieldStyle = fieldStyle;
        this.longPressState = longPressState;
        this.width = width;
        this.height = height;
        this.statusText = statusText;
        this.onCancel = onCancel;
        this.onSave = onSave;
        this.enableSaveState = enableSaveState;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        int intValue = (Integer) changedObj;
        // Bit 0 and bits 0 to 1 of changed decide whether to run; for changed = 2 the second
        // argument is false, and a false result from shouldExecute skips the whole body.
        if (!composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
            composer.skipToGroupEnd();
        } else {
            // Outer column: surface color clipped to cornerRadius, with 8 spacing and horizontal
            // centering.
            ChainableModifier backgroundWrapper = ThemeDefaults.roundedClip(ThemeDefaults.surfaceColor, this.cornerRadius, 1);
            SpacedAlignment spaceMeasurement = new SpacedAlignment(8.0f, true, new TransferFunction(0));
            HorizontalBias horizontalAlign = ContextKey.horizontalCenter;
            // Flag 6 makes rememberStyle rebuild the policy only when the bias changes or its slot
            // is empty.
            ColumnMeasurePolicy columnPolicy = StyleCache.rememberStyle(spaceMeasurement, horizontalAlign, composer, 6);
            int persistHash = Long.hashCode(composer.compositeKey);
            Measurable currentComposition = composer.currentMeasurable();
            ChainableModifier settingsBoxModifier = ComponentMatcher.composeModifier(composer, backgroundWrapper);
            Defaults5.defaultStyle.getClass();
            composer.beginNode();
            // Create the node while inserting, reuse it otherwise.
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            // The measure policy, density and key hash are applied first, and the modifier after
            // that; the node stays open until the end of the content.
            ComposerSetters.set(ContextKey.measurePolicyKey, composer, columnPolicy);
            ComposerSetters.set(ContextKey.densityKey, composer, currentComposition);
            KeyHashSetter.apply(persistHash, composer, ContextKey.layoutDirectionKey, composer);
            ComposerSetters.set(ContextKey.modifierKey, composer, settingsBoxModifier);
            // isConfiguredPreview picks the preview section here and also gates the save button
            // flag at the end.
            boolean isConfiguredPreview = this.showResultWindow;
            WindowPlacement initialLayout = this.initialPosition;
            MutableState clickToOpenEnabled = this.clickToOpenState;
            if (isConfiguredPreview) {
                // Each branch opens its own keyed replace group, so the preview and not-supported
                // contents keep separate slots.
                composer.startReplaceGroup(-969831172);
                // The preview column's modifier attaches an InsetValues of 1.0f to remembered
                // state, and the column gets the same 8-spacing, centered policy as the outer one.
                ChainableModifier previewContainer = TapPlusRecognitionUtils.attachState(new InsetValues(1.0f, false), TapPlusRecognitionUtils.rememberState(composer));
                ColumnMeasurePolicy columnPolicy2 = StyleCache.rememberStyle(new SpacedAlignment(8.0f, true, new TransferFunction(0)), horizontalAlign, composer, 6);
                int persistHash2 = Long.hashCode(composer.compositeKey);
                Measurable currentComposition2 = composer.currentMeasurable();
                ChainableModifier settingsBoxModifier2 = ComponentMatcher.composeModifier(composer, previewContainer);
                composer.beginNode();
                if (composer.inserting) {
                    composer.createNode();
                } else {
                    composer.useNode();
                }
                ComposerSetters.set(ContextKey.measurePolicyKey, composer, columnPolicy2);
                ComposerSetters.set(ContextKey.densityKey, composer, currentComposition2);
                KeyHashSetter.apply(persistHash2, composer, ContextKey.layoutDirectionKey, composer);
                ComposerSetters.set(ContextKey.modifierKey, composer, settingsBoxModifier2);
                // Either branch opens one group that the shared endReplaceGroup below closes; the
                // default-position note appears only when initialLayout is null.
                if (initialLayout == null) {
                    composer.startReplaceGroup(444725022);
                    ActionRunner.showText("默认使用脚本的初始位置和大小。", null, composer, 6, 2);
                } else {
                    composer.startReplaceGroup(901600704);
                }
                composer.endReplaceGroup(false);
                // This note is always shown inside the preview section.
                ActionRunner.showText("蓝框显示提交给系统的范围，实际小窗由系统调整。", null, composer, 6, 2);
                // The toggle state is read twice: once for the checked value and once to pick the
                // subtitle.
                boolean currentPreviewToggle = ((Boolean) clickToOpenEnabled.getValue()).booleanValue();
                boolean protectionGuard = composer.changed(clickToOpenEnabled);
                Object activeCheckHandler = composer.nextSlot();
                // The ValueUpdater is rebuilt only when the clickToOpenState object itself changes
                // or the slot still holds DefaultPools.DEFAULT_POOL.
                if (protectionGuard || activeCheckHandler == DefaultPools.DEFAULT_POOL) {
                    activeCheckHandler = new ValueUpdater(clickToOpenEnabled, 20);
                    composer.updateValue(activeCheckHandler);
                }
                Flags.toggleButton(currentPreviewToggle, (ContentBuilder) activeCheckHandler, "单击小窗打开", null, ((Boolean) clickToOpenEnabled.getValue()).booleanValue() ? "长按正常打开" : "单击正常打开，长按小窗打开", false, composer, 384, 16344);
                // Each field's change callback is remembered and rebuilt only when its inputs change.
                IntRange widthRange = new IntRange(1, ComponentMatcher.clampedValue(this.bounds.width(), this.sizeLimits.width, this.left, this.top), 1);
                MutableState dialogVisibleState = this.longPressState;
                // Using | instead of || runs every changed check on each pass; the checked numbers
                // are exactly the three handed to this handler's constructor, and the same holds
                // for the other three fields.
                boolean widthInputsChanged = composer.changed(dialogVisibleState) | composer.changedInt(this.width) | composer.changedInt(this.top) | composer.changedInt(this.height);
                Object widthHandler = composer.nextSlot();
                if (widthInputsChanged || widthHandler == DefaultPools.DEFAULT_POOL) {
                    // The last argument, 0 here and 1, 2 and 3 for the next fields, differs per
                    // field; the state object and three numbers make up the rest.
                    widthHandler = new IntArrayComponentSetter(this.width, this.top, this.height, dialogVisibleState, 0);
                    composer.updateValue(widthHandler);
                }
                MainThreadHandler fieldConfig = this.fieldStyle;
                // All four fields share fieldStyle and the same flag value 4102.
                ComponentMatcher.numberField("宽度", this.left, widthRange, fieldConfig, (ContentBuilder) widthHandler, composer, 4102);
                // The height bound uses the bounds height and sizeLimits.height in place of the
                // width pair.
                IntRange heightRange = new IntRange(1, ComponentMatcher.clampedValue(this.bounds.height(), this.sizeLimits.height, this.width, this.height), 1);
                boolean heightInputsChanged = composer.changed(dialogVisibleState) | composer.changedInt(this.left) | composer.changedInt(this.top) | composer.changedInt(this.height);
                Object heightHandler = composer.nextSlot();
                if (heightInputsChanged || heightHandler == DefaultPools.DEFAULT_POOL) {
                    heightHandler = new IntArrayComponentSetter(this.left, this.top, this.height, dialogVisibleState, 1);
                    composer.updateValue(heightHandler);
                }
                ComponentMatcher.numberField("高度", this.width, heightRange, fieldConfig, (ContentBuilder) heightHandler, composer, 4102);
                // Left and top ranges start at 0 rather than 1, with sizeLimits.left and
                // sizeLimits.top feeding their upper bounds.
                IntRange leftRange = new IntRange(0, ComponentMatcher.clampedValue(this.bounds.width(), this.sizeLimits.left, this.top, this.left), 1);
                boolean leftInputsChanged = composer.changed(dialogVisibleState) | composer.changedInt(this.left) | composer.changedInt(this.width) | composer.changedInt(this.height);
                Object leftHandler = composer.nextSlot();
                if (leftInputsChanged || leftHandler == DefaultPools.DEFAULT_POOL) {
                    leftHandler = new IntArrayComponentSetter(this.left, this.width, this.height, dialogVisibleState, 2);
                    composer.updateValue(leftHandler);
                }
                ComponentMatcher.numberField("左边位置", this.top, leftRange, fieldConfig, (ContentBuilder) leftHandler, composer, 4102);
                IntRange topRange = new IntRange(0, ComponentMatcher.clampedValue(this.bounds.height(), this.sizeLimits.top, this.height, this.width), 1);
                boolean topInputsChanged = composer.changed(dialogVisibleState) | composer.changedInt(this.left) | composer.changedInt(this.width) | composer.changedInt(this.top);
                Object topHandler = composer.nextSlot();
                if (topInputsChanged || topHandler == DefaultPools.DEFAULT_POOL) {
                    topHandler = new IntArrayComponentSetter(this.left, this.width, this.top, dialogVisibleState, 3);
                    composer.updateValue(topHandler);
                }
                ComponentMatcher.numberField("顶部位置", this.height, topRange, fieldConfig, (ContentBuilder) topHandler, composer, 4102);
                // Closes the preview column node, then the preview branch's replace group, in
                // reverse order of opening.
                composer.endReplaceGroup(true);
                composer.endReplaceGroup(false);
            } else {
                // Without the preview only the not-supported note is shown, and the save button
                // flag below stays false.
                composer.startReplaceGroup(-968327083);
                ActionRunner.showText("当前系统版本不支持识别结果小窗", null, composer, 6, 2);
                composer.endReplaceGroup(false);
            }
            String currentStatus = (String) this.statusText.getValue();
            // An empty status opens an empty keyed group so the shared end call below still
            // balances.
            if (currentStatus.length() > 0) {
                composer.startReplaceGroup(-1555253951);
                ActionRunner.showText((String) this.statusText.getValue(), null, composer, 0, 2);
            } else {
                composer.startReplaceGroup(-968216847);
            }
            composer.endReplaceGroup(false);
            // The button row uses 12 spacing, vertical centering and the same remember flag 6.
            RowMeasurePolicy rowPolicy = RowStyles.rememberRowPolicy(new SpacedAlignment(12.0f, true, new TransferFunction(0)), ContextKey.verticalCenter, composer, 6);
            int persistHash3 = Long.hashCode(composer.compositeKey);
            Measurable currentComposition3 = composer.currentMeasurable();
            // The row's modifier is built from ThemeDefaults.surfaceColor directly, without the
            // rounded clip of the outer column.
            ChainableModifier actionRowModifier = ComponentMatcher.composeModifier(composer, ThemeDefaults.surfaceColor);
            composer.beginNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            ComposerSetters.set(ContextKey.measurePolicyKey, composer, rowPolicy);
            ComposerSetters.set(ContextKey.densityKey, composer, currentComposition3);
            KeyHashSetter.apply(persistHash3, composer, ContextKey.layoutDirectionKey, composer);
            ComposerSetters.set(ContextKey.modifierKey, composer, actionRowModifier);
            // Cancel passes onCancel to the button unchanged.
            CaptureBridge.composeLabeledButton("取消", this.onCancel, Scope2.emptyModifier(), false, 0.0f, 0.0f, 0.0f, null, null, null, composer, 6, 4088);
            // initialLayout is compared by reference through changedRef, while the callbacks and
            // state objects go through changed.
            boolean saveInputsChanged = composer.changed(this.onSave) | composer.changed(clickToOpenEnabled) | composer.changedRef(initialLayout) | composer.changed(this.statusText) | composer.changed(this.onCancel);
            Object menuContainer = composer.nextSlot();
            if (saveInputsChanged || menuContainer == DefaultPools.DEFAULT_POOL) {
                // The save handler captures onSave, initialLayout, onCancel and all three state
                // objects.
                menuContainer = new ValueFunctionHolder(this.onSave, initialLayout, this.onCancel, this.enableSaveState, clickToOpenEnabled, this.statusText);
                composer.updateValue(menuContainer);
            }
            // The fourth argument is true only when the preview section is shown and
            // enableSaveState holds false; this button also takes a remembered padding.
            CaptureBridge.composeLabeledButton("保存", (Callable2) menuContainer, Scope2.emptyModifier(), isConfiguredPreview && !(Boolean) this.enableSaveState.getValue(), 0.0f, 0.0f, 0.0f, PaddingCache.rememberPadding(composer), null, null, composer, 6, 3952);
            // Closes the button row node, then the outer column node opened at the top of the
            // body.
            composer.endReplaceGroup(true);
            composer.endReplaceGroup(true);
        }
        return Unit.INSTANCE;
    }
}
