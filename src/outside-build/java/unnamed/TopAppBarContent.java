/*
 * Composable body of a top app bar. It remembers a DragShareState and ties side effects, a close
 * action and a launch to it, and optionally draws an accent-colored indicator box. Finally it
 * renders the bar through Batcher.render, with a modifier that carries a remembered top-bar
 * handler. Each helper object is created once per composition slot and rebuilt only when its
 * inputs change or its slot is empty. Empty slots are detected by comparing with DEFAULT_POOL.
 * Remembered values are read positionally, so their order outside the replace groups must stay
 * fixed and unconditional.
 */
package unnamed;

public final class TopAppBarContent implements BiHandler {
   public final CoroutineScope scope;
   public final ContentBuilder handler;
   public final AnimationBoundsController primaryBounds;
   public final boolean showIndicator;
   public final AnimationBoundsController indicatorBounds;
   public final AnimationBoundsController barBounds;
   public final boolean enabled;
   public final Lazy3 lazyState;
   public final ChainableModifier modifier;
   public final String title;
   public final long titleColor;
   public final String subtitle;
   public final long subtitleColor;
   public final long containerColor;
   public final long contentColor;
   public final long accentColor;
   public final boolean centered;
   public final Padding padding;
   public final Callable2 onClose;
   public final float elevation;
   public final MutableFloatState offset;
   public final ComposableLambdaImpl actions;

   public TopAppBarContent(CoroutineScope scope, ContentBuilder handler, AnimationBoundsController primaryBounds,
         boolean showIndicator, AnimationBoundsController indicatorBounds, AnimationBoundsController barBounds,
         boolean enabled, Lazy3 lazyState, ChainableModifier modifier, String title, long titleColor, String subtitle,
         long subtitleColor, long containerColor, long contentColor, long accentColor, boolean centered,
         Padding padding, Callable2 onClose, float elevation, MutableFloatState offset, ComposableLambdaImpl actions) {
      this.scope = scope;
      this.handler = handler;
      this.primaryBounds = primaryBounds;
      this.showIndicator = showIndicator;
      this.indicatorBounds = indicatorBounds;
      this.barBounds = barBounds;
      this.enabled = enabled;
      this.lazyState = lazyState;
      this.modifier = modifier;
      this.title = title;
      this.titleColor = titleColor;
      this.subtitle = subtitle;
      this.subtitleColor = subtitleColor;
      this.containerColor = containerColor;
      this.contentColor = contentColor;
      this.accentColor = accentColor;
      this.centered = centered;
      this.padding = padding;
      this.onClose = onClose;
      this.elevation = elevation;
      this.offset = offset;
      this.actions = actions;
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      Composer composer = (Composer) o;
      int flags = (Integer) o1;
      // The body runs unless the low two flag bits equal 2; otherwise it skips to the group end.
      boolean shouldRun = composer.shouldExecute(flags & 1, (flags & 3) != 2);
      Unit unit = Unit.INSTANCE;
      if (shouldRun) {
         Object remembered = composer.rememberedValue();
         SlotMarker empty = DefaultPools.DEFAULT_POOL;
         // This state has no key, so it is created once and kept for as long as the slot lives.
         if (remembered == empty) {
            remembered = new DragShareState();
            composer.updateRememberedValue(remembered);
         }
         DragShareState dragState = (DragShareState) remembered;
         EmptyList emptyList = EmptyList.INSTANCE;
         boolean firstChanged = composer.changedInstance(emptyList);
         // Both checks pass the same singleton, so StateAction is rebuilt only if the composer
         // reports that instance as changed or the slot is empty.
         boolean emptyChanged = composer.changedInstance(emptyList) | firstChanged;
         Object stateAction = composer.rememberedValue();
         if (emptyChanged || stateAction == empty) {
            stateAction = new StateAction(dragState, 1);
            composer.updateRememberedValue(stateAction);
         }
         BinderParamNames.sideEffect((Callable2) stateAction, composer);
         CoroutineScope scope = this.scope;
         boolean scopeChanged = composer.changedInstance(scope);
         ContentBuilder handler = this.handler;
         boolean handlerChanged = scopeChanged | composer.changedInstance(handler);
         Object scopeAction = composer.rememberedValue();
         if (handlerChanged || scopeAction == empty) {
            // The scope action is keyed on both the coroutine scope and the handler.
            scopeAction = new ScopeAction(scope, handler, 0);
            composer.updateRememberedValue(scopeAction);
         }
         Callable2 onScope = (Callable2) scopeAction;
         // closeAction is keyed on onClose. It is rebuilt when its slot is empty or onClose
         // changes.
         Callable2 onClose = this.onClose;
         boolean closeChanged = composer.changedInstance(onClose);
         Object closeAction = composer.rememberedValue();
         if (closeChanged || closeAction == empty) {
            closeAction = new ActionsWrapper(onClose, 0);
            composer.updateRememberedValue(closeAction);
         }
         ErrorLogger.register(dragState, onScope, (Callable2) closeAction, composer, 3072);
         boolean stateChanged = composer.changed(dragState);
         AnimationBoundsController primaryBounds = this.primaryBounds;
         // The launch is keyed on dragState and primaryBounds only; offset is captured at
         // creation, so a different offset object alone does not rebuild it.
         boolean launchChanged = stateChanged | composer.changedInstance(primaryBounds);
         Object launch = composer.rememberedValue();
         MutableFloatState offset = this.offset;
         if (launchChanged || launch == empty) {
            ToolbarLaunch created = new ToolbarLaunch(dragState, primaryBounds, offset, null, 7);
            composer.updateRememberedValue(created);
            launch = created;
         }
         BinderParamNames.launch((BiHandler) launch, composer, unit);
         if (this.showIndicator) {
            // The two branches use different group keys, and the empty else group keeps the group
            // structure the same whether or not the indicator shows.
            composer.startReplaceGroup(-407381838);
            // Reading the accent color here ties recomposition to it, and a new color rebuilds the
            // indicator through colorChanged.
            long color = ((SizeConverter) ((ColorPalette2) composer.consume(ThemeSource.COLORS)).accentState.getValue()).value;
            FillModifier fill = IconDefaults.FILL;
            boolean colorChanged = composer.changed(color);
            AnimationBoundsController indicatorBounds = this.indicatorBounds;
            boolean indicatorChanged = colorChanged | composer.changedInstance(indicatorBounds);
            Object indicator = composer.rememberedValue();
            if (indicatorChanged || indicator == empty) {
               // The indicator is keyed on color and indicatorBounds; offset is captured but not
               // compared.
               indicator = new PackedSizeModifier(color, offset, indicatorBounds);
               composer.updateRememberedValue(indicator);
            }
            LayoutUtils.Box(CaptureBridge.withPointerHandlerA(fill, (ContentBuilder) indicator), composer, 0);
            composer.endReplaceGroup(false);
         } else {
            composer.startReplaceGroup(-407044527);
            composer.endReplaceGroup(false);
         }
         AnimationBoundsController barBounds = this.barBounds;
         boolean barChanged = composer.changedInstance(barBounds);
         boolean enabled = this.enabled;
         boolean enabledChanged = barChanged | composer.changed(enabled);
         Lazy3 lazyState = this.lazyState;
         boolean topBarChanged = enabledChanged | composer.changed(lazyState);
         Object topBar = composer.rememberedValue();
         if (topBarChanged || topBar == empty) {
            // The top-bar handler is keyed on barBounds, enabled and lazyState.
            topBar = new TopBarAction(barBounds, enabled, lazyState);
            composer.updateRememberedValue(topBar);
         }
         ContentBuilder topBarHandler = (ContentBuilder) topBar;
         // The handler modifier comes first, and the caller's modifier is chained after it.
         ChainableModifier barModifier = BinderParamNames.withHandler(IdentityModifier.INSTANCE, topBarHandler).then(modifier);
         // The content lambda is remembered under a fixed key and wraps onClose together with the
         // actions.
         ComposableLambdaImpl content = BinderParamNames.rememberLambda(-1433734822, new ScopeLambda(8, onClose, this.actions), composer);
         Batcher.render(title, this.titleColor, this.subtitle, subtitleColor, containerColor, contentColor, accentColor,
               centered, primaryBounds, padding, onClose, enabled, barModifier, elevation, content, composer, 939524096);
         return unit;
      }
      composer.skipToGroupEnd();
      return unit;
   }
}
