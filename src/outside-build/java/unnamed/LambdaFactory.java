/*
 * Holds many small composable bodies and runs the one chosen by an integer fixed at construction.
 * invoke takes a receiver, a Composer and an Integer of change bits, then casts them to the types
 * its branch expects. Most branches either emit content or tell the composer to skip to the
 * group's end. Branches 0 to 3 emit a LayoutUtils.Box, three of them with a pointer handler cached
 * in the composer. Branches 4 and 5 return a value picked by a ModeHolder's mode, and most later
 * branches pass fixed Chinese text to ActionRunner. The only field is final.
 */
package unnamed;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

public final class LambdaFactory implements ComposeFunction3 {
    /**
     * Read once at the top of every invoke to pick the branch; any value other than 0 to 28 falls
     * through to the default branch.
     */
    public final int switchId;

    /**
     * All three arguments are ignored and the branch is fixed at 6, which only opens and closes
     * two empty groups, so instances built this way render nothing.
     */
    public LambdaFactory(boolean flag, PhaseHolder unusedPhase, MutableState state) {
        this.switchId = 6;
    }

    /**
     * Every branch unboxes changedParam, so a null there throws NullPointerException and a
     * non-Integer throws ClassCastException. Each branch casts the receiver to its own type, so a
     * receiver that does not match the switchId also throws ClassCastException. Branches 4 and 5
     * return the object they build; every other branch returns Unit.INSTANCE.
     */
    @Override
    public final Object invoke(Object receiver, Object composerParam, Object changedParam) {
        // Values shared by several branches are loaded once before the switch. They are the Off
        // mode, the bit 4 ORed in when the composer reports a change, the sentinel that marks an
        // empty remembered slot, the identity modifier every modifier chain starts from, the Unit
        // result, and a false flag used by the ternaries.
        ToggleState offState;
        int changedBit;
        HandlerSet sentinel;
        IdentityModifier identityModifier;
        Unit unit;
        boolean defaultFlag;
        int id = this.switchId;
        offState = ToggleState.Off;
        changedBit = 4;
        sentinel = DefaultPools.DEFAULT_POOL;
        identityModifier = IdentityModifier.INSTANCE;
        unit = Unit.INSTANCE;
        defaultFlag = false;
        // Each case returns, so there is no fall-through between cases.
        switch (id) {
            case 0: {
                    PanelColors colors = (PanelColors) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    // Zero in bits 1 and 2 means the caller did not say whether colors changed, so
                    // the composer is asked: it ORs 4 when changed and 2 when not. Example: flags
                    // 0 with unchanged colors becomes 2.
                    if ((flags & 6) == 0) {
                        flags |= !composer.changed(colors) ? 2 : changedBit;
                    }
                    // Mask 19 keeps bits 0, 1 and 4, and the second argument is false only when
                    // they read exactly 18 (bits 1 and 4 set, bit 0 clear). With the example flags
                    // of 2 the masked value is 2, so true is passed.
                    if (composer.shouldExecute(flags & 1, (flags & 19) != 18)) {
                        // The modifier is built from the inside out: symmetric padding on the
                        // identity modifier, then the default alignment, then sizing to
                        // Spacing.vertical. That chain is passed with the icon color and default
                        // padding values to composableSix before the Box consumes it.
                        LayoutUtils.Box(TapPlusRecognitionUtils.composableSix(SizeModifiers.sized(CaptureBridge.paddingSymmetricDefaults(identityModifier, 0.0f, Spacing.horizontal, 1).combine(SizeModifiers.defaultAlignment), Spacing.vertical), colors.iconColor, ComposeUtils.defaultPaddingValues), composer, 0);
                    } else {
                        // Nothing is emitted on this path; the composer moves past the group
                        // instead.
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 1: {
                    PointerProvider provider = (PointerProvider) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    // getClass is called only so that a null receiver throws NullPointerException
                    // here; the provider is not read afterwards.
                    provider.getClass();
                    // Unlike case 0, the receiver's change state is never asked for. Mask 17 keeps
                    // only bits 0 and 4, so flags 16 passes false and flags 17 passes true.
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16)) {
                        FillModifier icon = SizeModifiers.defaultPointerIcon;
                        // The handler is cached in the composer's slot. When the slot still holds
                        // the sentinel, dragHandler is stored through updateRememberedValue, and
                        // later reads of the slot return the stored object instead of the
                        // sentinel.
                        Object value = composer.rememberedValue();
                        if (value == sentinel) {
                            value = Handlers.dragHandler;
                            composer.updateRememberedValue(value);
                        }
                        // The cached value is cast to PointerInputEventHandler, so whatever sits
                        // in the slot must be of that type or the cast throws.
                        LayoutUtils.Box(PointerModifiers.pointerInput(icon, unit, (PointerInputEventHandler) value), composer, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 2: {
                    PointerProvider provider = (PointerProvider) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    provider.getClass();
                    // Same guard and caching as case 1, but the cached handler is longPressHandler
                    // and the pointer modifier is wrapped once more before the Box.
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16)) {
                        FillModifier icon = SizeModifiers.defaultPointerIcon;
                        Object value = composer.rememberedValue();
                        if (value == sentinel) {
                            value = Handlers.longPressHandler;
                            composer.updateRememberedValue(value);
                        }
                        // The palette is read from ThemeSource.localPalette through
                        // composer.consume, and its slot50 value is cast to SizeConverter. A value
                        // of another type in either place throws ClassCastException while
                        // composing.
                        LayoutUtils.Box(TapPlusRecognitionUtils.composableSix(PointerModifiers.pointerInput(icon, unit, (PointerInputEventHandler) value), ((SizeConverter) ((ColorPalette2) composer.consume(ThemeSource.localPalette)).slot50.getValue()).value, ComposeUtils.defaultPaddingValues), composer, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 3: {
                    PointerProvider provider = (PointerProvider) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    provider.getClass();
                    // Identical to case 1 except that tapHandler is the value cached on first use.
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16)) {
                        FillModifier icon = SizeModifiers.defaultPointerIcon;
                        Object value = composer.rememberedValue();
                        if (value == sentinel) {
                            value = Handlers.tapHandler;
                            composer.updateRememberedValue(value);
                        }
                        LayoutUtils.Box(PointerModifiers.pointerInput(icon, unit, (PointerInputEventHandler) value), composer, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 4: {
                    ModeHolder holder = (ModeHolder) receiver;
                    Composer composer = (Composer) composerParam;
                    ((Integer) changedParam).intValue();
                    holder.getClass();
                    // The outer group spans the whole branch. Each mode opens its own keyed inner
                    // group, and every startGroup here is matched by an endGroup before returning,
                    // which keeps the composer's group nesting balanced.
                    composer.startGroup(-1516577553);
                    Object result;
                    // Any mode other than Off takes this path, not only one specific mode.
                    if (holder.mode != offState) {
                        // The group is opened and closed at once with nothing remembered inside
                        // it, so this mode still leaves a group with a key different from the Off
                        // path.
                        composer.startGroup(-1600838470);
                        composer.endGroup(false);
                        // A new spec object is created on every call on this path; nothing is
                        // cached.
                        result = ComponentMatcher.createSpec(200, SpringDefaults.standardSpring, 2);
                    } else {
                        composer.startGroup(-1600742835);
                        // Only the IntFactory(16) is cached. A new EntryStore and IntKeyMapBuilder
                        // are built from it on every invocation.
                        Object stored = composer.rememberedValue();
                        if (stored == sentinel) {
                            stored = new IntFactory(16);
                            composer.updateRememberedValue(stored);
                        }
                        ValueFunction func = (ValueFunction) stored;
                        EntryStore entries = new EntryStore();
                        // The factory fills the fresh store first, and the builder then wraps that
                        // filled store.
                        func.apply(entries);
                        IntKeyMapBuilder builder = new IntKeyMapBuilder(entries);
                        // The inner group is closed before the outer one so the nesting unwinds in
                        // order.
                        composer.endGroup(false);
                        result = builder;
                    }
                    composer.endGroup(false);
                    return result;
                }
            case 5: {
                    ModeHolder holder = (ModeHolder) receiver;
                    Composer composer = (Composer) composerParam;
                    ((Integer) changedParam).intValue();
                    holder.getClass();
                    composer.startGroup(-476267800);
                    IntKeyMapBuilder builder;
                    // Both modes yield an IntKeyMapBuilder; the mode only chooses factory 17 or
                    // 18. Each factory is remembered inside a group with its own key, so the two
                    // cached factories occupy different slots.
                    if (holder.mode != offState) {
                        composer.startGroup(2077976605);
                        Object value = composer.rememberedValue();
                        if (value == sentinel) {
                            value = new IntFactory(17);
                            composer.updateRememberedValue(value);
                        }
                        ValueFunction func = (ValueFunction) value;
                        EntryStore entries = new EntryStore();
                        func.apply(entries);
                        builder = new IntKeyMapBuilder(entries);
                        composer.endGroup(false);
                    } else {
                        composer.startGroup(2078199092);
                        Object value = composer.rememberedValue();
                        if (value == sentinel) {
                            value = new IntFactory(18);
                            composer.updateRememberedValue(value);
                        }
                        ValueFunction func = (ValueFunction) value;
                        EntryStore entries = new EntryStore();
                        func.apply(entries);
                        builder = new IntKeyMapBuilder(entries);
                        composer.endGroup(false);
                    }
                    // The outer group closes after whichever inner group ran, matching the
                    // startGroup at the top of this case.
                    composer.endGroup(false);
                    return builder;
                }
            case 6: {
                    Scope2 scope = (Scope2) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    scope.getClass();
                    // Same change probe as case 0, now on the Scope2 receiver: bit 4 is set if the
                    // composer reports a change and bit 2 if not.
                    if ((flags & 6) == 0) {
                        flags |= !composer.changed(scope) ? 2 : changedBit;
                    }
                    if (composer.shouldExecute(flags & 1, (flags & 19) != 18)) {
                        // The branch emits two empty groups with fixed keys and no content.
                        composer.startGroup(1823714269);
                        composer.endGroup(false);
                        composer.startGroup(1824329000);
                        composer.endGroup(false);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 7: {
                    Scope2 scope = (Scope2) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    scope.getClass();
                    // The logic is inverted compared with the other cases: nothing runs when
                    // shouldExecute is true, and only a false result triggers skipToGroupEnd.
                    // Because defaultFlag is false, the ternary reduces to the plain comparison.
                    if (!composer.shouldExecute(flags & 1, (flags & 17) != 16 ? true : defaultFlag)) {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 8: {
                    // Cases 8 to 28 and the default all take an InsetBounds receiver that is
                    // null-checked and never read. They differ only in the text, modifier and
                    // trailing integers they pass on.
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    // Mask 17 again; none of the text cases asks the composer whether the receiver
                    // changed.
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16)) {
                            // Calls that pass a modifier pair it with the trailing arguments 54
                            // and 0. Here the modifier is the identity chain with padding 12 from
                            // paddingSymmetricDefaults.
                            ActionRunner.run("用于浏览器打开和普通网页识别。域名与协议规则继续使用对应应用；点击“保存”后生效。", CaptureBridge.paddingSymmetricDefaults(identityModifier, 12.0f, 0.0f, 2), composer, 54, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 9: {
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16)) {
                            // The padded chain is wrapped by testTag, so the padding is applied
                            // before the tag is added.
                            ActionRunner.run("应用流转已关闭，模块系统采集、补点与拖动暂停；可预先设置，宿主原有识别与 Lens 独立运行。", ComposeUtils.testTag(CaptureBridge.paddingSymmetricDefaults(identityModifier, 8.0f, 0.0f, 2), "recognition.module_hint"), composer, 54, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 10: {
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16)) {
                            // Same call shape as case 8, with padding 8 instead of 12 and no tag.
                            ActionRunner.run("识别、图片和补点开关切换即保存。长按与拖动中的修改先保留为草稿，点击“保存手势”后生效。", CaptureBridge.paddingSymmetricDefaults(identityModifier, 8.0f, 0.0f, 2), composer, 54, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 11: {
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16)) {
                            // The tag goes straight onto the identity modifier, so this text gets
                            // no padding.
                            ActionRunner.run("系统长按触发后先等待识别延迟，再等待拖动延迟；阶段从按下时刻累计。提前松手留给系统长按菜单。识别延迟也作用于普通长按取链，关闭拖动后仍生效；拖动延迟只在拖动开启时使用。", ComposeUtils.testTag(identityModifier, "drag.recognition_hint"), composer, 54, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 12: {
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    // Here the modifier is null and the trailing integers are 6 and 2 rather than
                    // 54 and 0. The same pairing recurs in cases 15, 16 and 20.
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16 ? true : defaultFlag)) {
                        ActionRunner.run("模块能力菜单保留本轮可用的传送门操作；按规则打开遵循现有链接和来源规则。识图使用 Google Lens，需要图片与可访问 Google 的网络。", null, composer, 6, 2);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 13: {
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16)) {
                            // A tagged identity modifier with no padding, the same shape as case
                            // 11.
                            ActionRunner.run("尚未选择分享目标；分享时将提示配置，不会自动显示全部目标。", ComposeUtils.testTag(identityModifier, "drag.share.empty"), composer, 54, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 14: {
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16 ? true : defaultFlag)) {
                        // runSimple takes only the text, the composer and 6. Cases 14, 18, 21, 24,
                        // 28 and the default use this overload.
                        ActionRunner.runSimple("可选分享入口", composer, 6);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 15: {
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16 ? true : defaultFlag)) {
                        ActionRunner.run("切换立即保存。截图提供图片，OCR提取图片文字，Lens处理选中图片。增强开启时模块按 OCR 来源选择过滤；增强关闭后宿主 OCR 仍可能运行。", null, composer, 6, 2);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 16: {
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16 ? true : defaultFlag)) {
                        ActionRunner.run("切换立即保存。补点会操作来源页面；只观察无点击识别能力时请关闭。", null, composer, 6, 2);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 17: {
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16)) {
                            // The tagged text is rendered without padding.
                            ActionRunner.run("同时作用于长按识别与长按拖动；仅对会打开链接的内容使用，原位置的按钮也可能响应补点。系统长按补点使用应用名单，不依赖下方聊天卡片适配。", ComposeUtils.testTag(identityModifier, "drag.link_probe_hint"), composer, 54, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 18: {
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16 ? true : defaultFlag)) {
                        ActionRunner.runSimple("已保存的设置", composer, 6);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 19: {
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16)) {
                            // Padding 8 without a tag, the same modifier as case 10.
                            ActionRunner.run("识别能力在识别页设置，来源名单在应用页设置，打开目标在规则页设置。此处只展示已保存状态。", CaptureBridge.paddingSymmetricDefaults(identityModifier, 8.0f, 0.0f, 2), composer, 54, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 20: {
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16 ? true : defaultFlag)) {
                        ActionRunner.run("设置立即保存并同步到系统；目标应用按所选方式解冻，模块用完后自动回收。", null, composer, 6, 2);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 21: {
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16 ? true : defaultFlag)) {
                        ActionRunner.runSimple("目标应用解冻方式", composer, 6);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 22: {
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16)) {
                        // The three literals are joined, with blank lines between the paragraphs,
                        // into a single compile-time constant string passed as one text.
                        ActionRunner.run("模块日志由 LSPosed 统一管理，可在 LSPosed 中查看或导出。\n\n" +
                                "复现问题后导出日志，模块标签为 TaplusBridge。\n\n" +
                                "模块记录处理阶段与识别来源，不记录聊天正文或完整链接。",
                                ComposeUtils.testTag(identityModifier, "message.body"), composer, 54, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 23: {
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16 ? true : defaultFlag)) {
                        // runNamed receives three strings (a label, a value and a dotted key) and
                        // 438 as its last integer, instead of the single text that the other cases
                        // pass.
                        ActionRunner.runNamed("界面", "Miuix", "about.ui", composer, 438);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 24: {
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16 ? true : defaultFlag)) {
                        ActionRunner.runSimple("应用与网站", composer, 6);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 25: {
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16 ? true : defaultFlag)) {
                        // A different helper is used here: it takes the composer first and then a
                        // modifier sized to 24 on the identity chain.
                        LensPayloadUtils.renderPlaceholder(composer, SizeModifiers.sized(identityModifier, 24.0f));
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 26: {
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16)) {
                            // paddingAll pads uniformly by 8, unlike the symmetric padding helper
                            // used in the earlier text cases.
                            ActionRunner.run("同一域名或协议有多个可用目标时不会猜测。停用不使用的应用，或添加更明确的来源条件。", CaptureBridge.paddingAll(identityModifier, 8.0f), composer, 54, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 27: {
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16)) {
                            // Same shape as case 26 with padding 16.
                            ActionRunner.run("没有找到应用，请确认已安装在当前用户中。", CaptureBridge.paddingAll(identityModifier, 16.0f), composer, 54, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 28: {
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16 ? true : defaultFlag)) {
                        // Uses the runSimple overload with a label string.
                        ActionRunner.runSimple("已选应用 · 当前未安装或不可见", composer, 6);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            // Catches every switchId that matched no case above, including negative values and
            // values above 28, and renders the short label.
            default: {
                    InsetBounds insets = (InsetBounds) receiver;
                    Composer composer = (Composer) composerParam;
                    int flags = ((Integer) changedParam).intValue();
                    insets.getClass();
                    if (composer.shouldExecute(flags & 1, (flags & 17) != 16 ? true : defaultFlag)) {
                        ActionRunner.runSimple("已选应用", composer, 6);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
        }
    }

    /**
     * There is no range check, so an id with no matching case silently selects the default branch.
     */
    public LambdaFactory(int switchId) {
        this.switchId = switchId;
    }
}
