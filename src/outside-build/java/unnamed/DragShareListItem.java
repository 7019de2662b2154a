/*
 * Builds one entry of a reorderable share-target list each time m is called with an InsetBounds
 * item, a position, the l60 object and an int of flags. The position picks an id from items, and
 * labels turns that id into a ShareTarget. The list inside shareTargetsState decides where the id
 * sits for the move buttons. The entry is a column holding a list item with a tagged drag handle,
 * then a row with up and down buttons. When N returns false nothing is built and Q is called; m
 * always returns z82.a.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;

public final class DragShareListItem implements v50 {
    /**
     * Ids read with the position argument of m; an out-of-range position makes get throw. The move
     * buttons use the id's place in shareTargetsState's list instead.
     */
    public final ArrayList items;
    /**
     * Id to ShareTarget; a missing entry yields null, which switches the entry to the id as label
     * and to the fixed detail string.
     */
    public final Map labels;
    /**
     * getValue() holds an ArrayList of ids, and indexOf on it gives the position that enables both
     * move buttons.
     */
    public final cx0 shareTargetsState;
    /**
     * Handed with shareTargetsState to ShareTargetHandler, and part of the check that rebuilds it.
     */
    public final cx0 upMoveState;

    public DragShareListItem(ArrayList arrayList, Map map, cx0 mutableState, cx0 mutableState2) {
        this.items = arrayList;
        this.labels = map;
        this.shareTargetsState = mutableState;
        this.upMoveState = mutableState2;
    }

    @Override
    public final Object m(Object receiver0, Object receiver1, Object receiver2, Object receiver3) {
        InsetBounds item = (InsetBounds) receiver0;
        int index = ((Number) receiver1).intValue();
        l60 composerObj = (l60) receiver2;
        int value = ((Number) receiver3).intValue();
        int dirty = value;
        // When bits 6 of the flag argument are clear, f(item) fills them with 4 or 2; when bits 48
        // are clear, d(index) fills them with 32 or 16.
        if ((value & 6) == 0) {
            dirty |= composerObj.f(item) ? 4 : 2;
        }
        if ((value & 48) == 0) {
            dirty |= composerObj.d(index) ? 32 : 16;
        }
        if (composerObj.N(dirty & 1, (dirty & 147) != 146)) {
            String id = (String) this.items.get(index);
            composerObj.W(537547442);
            ShareTarget target = (ShareTarget) this.labels.get(id);
            cx0 stateState = this.shareTargetsState;
            // indexOf gives -1 when the id is absent from the state's list, which disables both
            // move buttons.
            int index2 = ((ArrayList) stateState.getValue()).indexOf(id);
            oj columnPolicy = StyleCache.rememberStyle(CaptureBridge.placeholderModel, ContextKey.columnAlignment, composerObj, 0);
            int hashCode = Long.hashCode(composerObj.T);
            f61 measurableObj = composerObj.l();
            IdentityModifier identity = IdentityModifier.INSTANCE;
            ChainableModifier chainModifier = ComponentMatcher.materializeModifier(composerObj, identity);
            Defaults5 fabric = Defaults5.defaultStyle;
            fabric.getClass();
            composerObj.Z();
            if (composerObj.S) {
                composerObj.k();
            } else {
                composerObj.j0();
            }
            u32.j(ContextKey.measurePolicySetter, composerObj, columnPolicy);
            u32.j(ContextKey.localMapSetter, composerObj, measurableObj);
            ComposableAction keyHashSetter = ContextKey.keyHashSetter;
            u32.j(keyHashSetter, composerObj, Integer.valueOf(hashCode));
            u32.i(composerObj);
            u32.j(ContextKey.modifierSetter, composerObj, chainModifier);
            // 显示标签优先用目标自己的名字，没有就退到目标 ID。
            String labelValue;
            if (target == null || (labelValue = target.label) == null) {
                labelValue = id;
            }
            String text = labelValue;
            text.getClass();
            // Without a ShareTarget the detail line is a fixed string constant; otherwise it is
            // the id.
            String detail = target == null ? "\u5f53\u524d\u4e0d\u53ef\u7528\uff0c\u4fdd\u7559\u5df2\u9009\u8bb0\u5f55" : id;
            // Tags append the id, so for id a the handle, up and down buttons get
            // drag.share.target.a, drag.share.up.a and drag.share.down.a.
            ChainableModifier dragModifier = ComposeUtils.testTag(identity, "drag.share.target." + id);
            // NO_VALUE is stored through g0 only when K returns the DEFAULT_POOL sentinel;
            // otherwise K's result is used as is.
            Object dragCached = composerObj.K();
            Dispatcher dispatcher = DefaultPools.DEFAULT_POOL;
            if (dragCached == dispatcher) {
                dragCached = ValueHolder.NO_VALUE;
                composerObj.g0(dragCached);
            }
            ChainableModifier dragHandle = ModifierHelpers.applySemantics(dragModifier, (ContentBuilder) dragCached);
            boolean stateChanged = composerObj.f(stateState);
            cx0 stateState2 = this.upMoveState;
            boolean upMoveChanged = stateChanged | composerObj.f(stateState2) | composerObj.f(id);
            // Single | operators run every f call without short-circuiting; the handler is rebuilt
            // if any returns true or K gives the sentinel.
            Object titleCached = composerObj.K();
            if (upMoveChanged || titleCached == dispatcher) {
                titleCached = new ShareTargetHandler(id, stateState, stateState2, 1);
                composerObj.g0(titleCached);
            }
            ComponentMatcher.composeListItem(text, true, (ContentBuilder) titleCached, dragHandle, detail, BinderParamNames.composableLambda(-1969622036, new ShareLabelContent(target, 0), composerObj),
                    composerObj, 100663344, 32464);
            // 上移、下移按钮所在的行。
            ChainableModifier actionModifier = CaptureBridge.paddingSymmetricDefaults(ModifierCompanion.INSTANCE, 12.0f, 0.0f, 2);
            RowPolicy rowPolicy = ColumnHelper.rememberRowPolicy(CaptureBridge.strategyTwo, ContextKey.rowAlignment, composerObj, 6);
            int hashCode2 = Long.hashCode(composerObj.T);
            f61 measurableObj2 = composerObj.l();
            ChainableModifier chainModifier2 = ComponentMatcher.materializeModifier(composerObj, actionModifier);
            composerObj.Z();
            if (composerObj.S) {
                composerObj.k();
            } else {
                composerObj.j0();
            }
            u32.j(ContextKey.measurePolicySetter, composerObj, rowPolicy);
            u32.j(ContextKey.localMapSetter, composerObj, measurableObj2);
            Strings.applyKeyHash(hashCode2, composerObj, keyHashSetter, composerObj);
            u32.j(ContextKey.modifierSetter, composerObj, chainModifier2);
            // Same build-or-reuse rule, keyed on the state and index2; MoveTargetAction gets 0 for
            // up and 1 for down.
            boolean upStateChanged = composerObj.f(stateState) | composerObj.d(index2);
            Object onUpCached = composerObj.K();
            if (upStateChanged || onUpCached == dispatcher) {
                onUpCached = new MoveTargetAction(index2, 0, stateState);
                composerObj.g0(onUpCached);
            }
            ClickAction onUp = (ClickAction) onUpCached;
            // 上移按钮在第一项时禁用。
            ChainableModifier moveUpModifier = ComposeUtils.testTag(identity, "drag.share.up." + id);
            boolean upLabelChanged = composerObj.h(target) | composerObj.f(id);
            Object upLabelCached = composerObj.K();
            if (upLabelChanged || upLabelCached == dispatcher) {
                upLabelCached = new MoveLabelAction(target, id, 0);
                composerObj.g0(upLabelCached);
            }
            ChainableModifier moveUp = ModifierHelpers.applySemantics(moveUpModifier, (ContentBuilder) upLabelCached);
            // index2 > 0 is also false for an absent id, where index2 is -1.
            CaptureBridge.composeLabeledButton("\u4e0a\u79fb", onUp, moveUp, index2 > 0, 0.0f, 0.0f, 0.0f, null, null, null, composerObj,
                    6, 4080);
            boolean downStateChanged = composerObj.f(stateState) | composerObj.d(index2);
            Object onDownCached = composerObj.K();
            if (downStateChanged || onDownCached == dispatcher) {
                onDownCached = new MoveTargetAction(index2, 1, stateState);
                composerObj.g0(onDownCached);
            }
            ClickAction onDown = (ClickAction) onDownCached;
            // 下移按钮在最后一项时禁用。
            ChainableModifier moveDownModifier = ComposeUtils.testTag(identity, "drag.share.down." + id);
            boolean downLabelChanged = composerObj.h(target) | composerObj.f(id);
            Object downLabelCached = composerObj.K();
            if (downLabelChanged || downLabelCached == dispatcher) {
                downLabelCached = new MoveLabelAction(target, id, 1);
                composerObj.g0(downLabelCached);
            }
            ChainableModifier moveDown = ModifierHelpers.applySemantics(moveDownModifier, (ContentBuilder) downLabelCached);
            // With three ids, positions 0 and 1 enable the button; position 2 (lastIndex) and -1
            // do not.
            CaptureBridge.composeLabeledButton("\u4e0b\u79fb", onDown, moveDown, index2 >= 0 && index2 < Batcher.lastIndex((ArrayList) stateState.getValue()), 0.0f, 0.0f, 0.0f, null,
                    null, null, composerObj, 6, 4080);
            composerObj.p(true);
            composerObj.p(true);
            composerObj.p(false);
        } else {
            composerObj.Q();
        }
        return z82.a;
    }
}
