/*
 * Composable content for picking a target app and entering a host. Mode 0 draws a target-app row
 * followed by a column holding a host text field bound to hostState and a help line. Any other
 * mode wraps a new mode-0 instance that shares the same labels and states, and hands it to
 * ActionRunner.s. Both modes skip their content through composer.Q when N declines.
 */
package unnamed;

import java.util.Map;

public final class TargetPickerContent implements ComposeFunction3 {
    /**
     * 0 renders the editor content directly; any other value renders it through a nested mode-0
     * instance.
     */
    public final int mode;

    /**
     * Keyed by the target state's string value; a matching ItemInfo supplies the label that is
     * shown.
     */
    public final Map labels;

    public final cx0 sourceState;

    public final cx0 targetState;

    public final PageController host;

    public final cx0 hostState;

    public TargetPickerContent(Map labels, cx0 sourceState, cx0 targetState, PageController host, cx0 hostState, int mode) {
        this.mode = mode;
        this.labels = labels;
        this.sourceState = sourceState;
        this.targetState = targetState;
        this.host = host;
        this.hostState = hostState;
    }

    @Override
    public final Object invoke(Object scope, Object callback, Object index) {
        int mode = this.mode;
        z82 unit = z82.a;
        switch (mode) {
            case 0: {
                pj columnScope = (pj) scope;
                l60 composer = (l60) callback;
                int changed = (Integer) index;
                columnScope.getClass();
                // N receives the low bit of changed and whether changed & 17 differs from 16; for
                // example, changed 16 gives N(0, false) and changed 17 gives N(1, true).
                if (composer.N(changed & 1, (changed & 17) != 16)) {
                    cx0 targetState = this.targetState;
                    String name = (String) targetState.getValue();
                    ItemInfo info = (ItemInfo) this.labels.get(name);
                    String appNameValue;
                    // The label falls back to the raw target value when there is no entry or its
                    // label is null, and to a fixed Chinese prompt when gw1.U accepts that raw
                    // value.
                    if (info == null || (appNameValue = info.label) == null) {
                        appNameValue = (String) targetState.getValue();
                        if (gw1.U(appNameValue)) {
                            appNameValue = "选择已安装或冻结的应用";
                        }
                    }

                    IdentityModifier modifier = IdentityModifier.INSTANCE;
                    ChainableModifier pickTargetModifier = ComposeUtils.testTag(modifier, "editor.pick_target");
                    wk trailingContent = BinderParamNames.y(-885269011, new x7(host, this.labels, targetState), composer);
                    cx0 sourceState = this.sourceState;
                    // The click handler is rebuilt only when sourceState changed or the slot read
                    // by K still holds the marker DefaultPools.DEFAULT_POOL; otherwise the handler
                    // stored by g0 is reused.
                    boolean changedSourceState = composer.f(sourceState);
                    Object onClick = composer.K();
                    Dispatcher emptyValue = DefaultPools.DEFAULT_POOL;
                    if (changedSourceState || onClick == emptyValue) {
                        onClick = new e71(sourceState, 1);
                        composer.g0(onClick);
                    }

                    Batcher.a("目标应用", pickTargetModifier, appNameValue, trailingContent, null, (Callable2) onClick, composer, 196662, 3540);
                    ChainableModifier paddedModifier = CaptureBridge.paddingAll(modifier, 16.0F);
                    oj measurePolicy = StyleCache.rememberStyle(new oa(12.0F, true, new TransferFunction(0)), ComposeKeys.q, composer, 6);
                    int keyHash = Long.hashCode(composer.T);
                    f61 locals = composer.l();
                    ChainableModifier columnModifier = ComponentMatcher.M(composer, paddedModifier);
                    EquivalentMaterialTheme.defaultStyle.getClass();
                    // Z opens the column, S selects k instead of j0, and the u32.j calls store
                    // measurePolicy, locals, keyHash and columnModifier under ComposeKeys entries
                    // before any children are emitted.
                    composer.Z();
                    if (composer.S) {
                        composer.k();
                    } else {
                        composer.j0();
                    }

                    u32.j(ComposeKeys.A, composer, measurePolicy);
                    u32.j(ComposeKeys.z, composer, locals);
                    u32.j(ComposeKeys.B, composer, Integer.valueOf(keyHash));
                    u32.i(composer);
                    u32.j(ComposeKeys.y, composer, columnModifier);
                    cx0 hostState = this.hostState;
                    String hostValue = (String) hostState.getValue();
                    ChainableModifier hostModifier = ComposeUtils.testTag(ds1.a, "editor.host");
                    boolean changedHostState = composer.f(hostState);
                    Object onValueChange = composer.K();
                    // Same reuse rule as the click handler, this time keyed on hostState.
                    if (changedHostState || onValueChange == emptyValue) {
                        onValueChange = new ValueUpdater(hostState, 22);
                        composer.g0(onValueChange);
                    }

                    TapPlusRecognitionUtils.composableTwo(hostValue, (ContentBuilder) onValueChange, hostModifier, 0L, null, 0.0F, "域名、网址或协议", false, null, null, null, true, 0, 0, null, null, null, composer, 1573248, 196608, 4161464);
                    ActionRunner.p("网页填写域名或完整网址；磁力填写 magnet:，电驴填写 ed2k:。也可粘贴完整链接，保存时提取匹配条件，按目标应用支持的入口打开。", null, composer, 6, 2);
                    // Pairs with the Z call above; the text field and help line are emitted
                    // between the two calls.
                    composer.p(true);
                } else {
                    composer.Q();
                }

                return unit;
            }
            default: {
                sk0 boxScope = (sk0) scope;
                l60 composer = (l60) callback;
                int changed = (Integer) index;
                boxScope.getClass();
                if (composer.N(changed & 1, (changed & 17) != 16)) {
                    // Builds a fresh mode-0 instance on every call, sharing labels, states and
                    // host, so both modes show the same data.
                    ActionRunner.s(null, BinderParamNames.y(1985825849, new TargetPickerContent(this.labels, this.sourceState, this.targetState, host, this.hostState, 0), composer), composer, 48);
                } else {
                    composer.Q();
                }

                return unit;
            }
        }
    }
}
