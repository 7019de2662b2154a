/*
 * Renders one of five Compose bodies, chosen by the index fixed at construction, using the two
 * state objects the caller supplies. Each branch draws only when composer.N returns true and
 * otherwise calls composer.Q; every branch then returns z82.a. Callbacks that must stay stable are
 * reused from the composer and rebuilt only when K returns the DEFAULT_POOL sentinel. Index 2
 * nests a new ComposeLambda with index 3 over the same two states.
 */
package unnamed;

public final class ComposeLambda implements ComposeFunction3 {
    public final int index;
    public final cx0 first;
    public final cx0 second;

    /**
     * The first argument is stored as first and the second as second; the index comes last.
     */
    public ComposeLambda(cx0 state2, cx0 state1, int n) {
        this.index = n;
        this.first = state2;
        this.second = state1;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2, Object obj) {
        int n = this.index;
        Dispatcher dispatcher = DefaultPools.DEFAULT_POOL;
        IdentityModifier defaultModifier = IdentityModifier.INSTANCE;
        z82 unitObj = z82.a;
        cx0 secondState = this.second;
        cx0 firstState = this.first;

        // index selects which composable body this lambda renders
        switch (n) {
            case 0: {
                int flags = (Integer) obj;
                l60 composer = (l60) arg2;
                // (flags & 17) != 16 is false only when bit 4 is set and bit 0 is clear. Flags 16
                // gives false, while 0, 1 or 17 give true.
                if (composer.N(flags & 1, (flags & 17) != 16)) {
                    String selectedValue = (String) firstState.getValue();
                    // An empty selected value is passed to logDialog as its boolean argument.
                    boolean valueEmpty = selectedValue.length() == 0;
                    ChainableModifier testTagModifier = ComposeUtils.testTag(defaultModifier, "browser.default");
                    Object rememberedValue = composer.K();
                    // The ValueUpdater is created with mode 2 over the first state only when
                    // nothing is stored yet. Later passes reuse the object returned by K.
                    if (rememberedValue == dispatcher) {
                        rememberedValue = new ValueUpdater(firstState, 2);
                        composer.g0(rememberedValue);
                    }
                    ChainableModifier updatedModifier = ModifierChains.chainModifier(
                            testTagModifier, (ValueFunction) rememberedValue);
                    Object rememberLambdaState = composer.K();
                    if (rememberLambdaState == dispatcher) {
                        rememberLambdaState = new PickerLambda(firstState, secondState, 0);
                        composer.g0(rememberLambdaState);
                    }
                    // Receives the label, the empty flag, the remembered PickerLambda as its
                    // callback, the tagged modifier and a description text.
                    ErrorLogger.logDialog("沿用原选择", valueEmpty, (ComposableFunction) rememberLambdaState, updatedModifier, "使用系统默认浏览器或原来的浏览器候选列表", null, composer, 24966, 16352);
                } else {
                    composer.Q();
                }
                return unitObj;
            }

            case 1: {
                int flags = (Integer) obj;
                l60 composer = (l60) arg2;
                if (composer.N(flags & 1, (flags & 17) != 16)) {
                    // Picks one of three messages. The loading flag takes priority; otherwise the
                    // choice depends on whether the search text in the second state is blank.
                    boolean isLoading = (Boolean) firstState.getValue();
                    String message = isLoading
                            ? "正在读取浏览器…"
                            : (!TextChecks.isBlank((String) secondState.getValue())
                            ? "没有匹配的浏览器，请调整搜索内容"
                            : "未找到可用浏览器，可沿用原选择");
                    ChainableModifier padding = CaptureBridge.paddingAll(
                            defaultModifier, 12.0F);
                    SectionViews.showStatus(message,
                            ComposeUtils.testTag(padding, "browser.empty"),
                            composer, 48, 0);
                } else {
                    composer.Q();
                }
                return unitObj;
            }

            case 2: {
                int flags = (Integer) obj;
                l60 composer = (l60) arg2;
                if (composer.N(flags & 1, (flags & 17) != 16)) {
                    // The nested lambda uses index 3, so this section shows the add-source entry
                    // of that branch.
                    SectionViews.showSection(null,
                            ComposableLambdas.rememberComposableLambda(-787816848,
                                    new ComposeLambda(firstState, secondState, 3), composer),
                            composer, 48);
                } else {
                    composer.Q();
                }
                return unitObj;
            }

            case 3: {
                int flags = (Integer) obj;
                l60 composer = (l60) arg2;
                if (composer.N(flags & 1, (flags & 17) != 16)) {
                    ChainableModifier testTagModifier = ComposeUtils.testTag(
                            defaultModifier, "source_scope.add");
                    // The non-short-circuit | makes both f calls run, so each state is checked on
                    // every pass.
                    boolean changed = composer.f(firstState) | composer.f(secondState);
                    Object rememberedValue = composer.K();
                    // Unlike index 0, the PickerLambda is rebuilt when either state has changed,
                    // so its callback never keeps stale state objects.
                    if (changed || rememberedValue == dispatcher) {
                        rememberedValue = new PickerLambda(firstState, secondState, 5);
                        composer.g0(rememberedValue);
                    }
                    Batcher.addSource("添加应用", testTagModifier, "从已安装应用中选择，添加后点击页面顶部保存名单",
                            null, null, (ComposableFunction) rememberedValue,
                            composer, 3126, 3572);
                } else {
                    composer.Q();
                }
                return unitObj;
            }

            // Covers index 4 and any index outside 0 to 3. It uses the same three-way message
            // choice as index 1, with its own texts and test tag.
            default: {
                int flags = (Integer) obj;
                l60 composer = (l60) arg2;
                if (composer.N(flags & 1, (flags & 17) != 16)) {
                    boolean isLoading = (Boolean) firstState.getValue();
                    String message = isLoading
                            ? "正在读取可接收文字的应用…"
                            : (!TextChecks.isBlank((String) secondState.getValue())
                            ? "没有匹配的应用，请调整搜索内容"
                            : "未找到可接收翻译、文字处理或文字分享的应用");
                    ChainableModifier padding = CaptureBridge.paddingAll(
                            defaultModifier, 12.0F);
                    SectionViews.showStatus(message,
                            ComposeUtils.testTag(padding, "translation.app.empty"),
                            composer, 48, 0);
                } else {
                    composer.Q();
                }
                return unitObj;
            }
        }
    }
}
