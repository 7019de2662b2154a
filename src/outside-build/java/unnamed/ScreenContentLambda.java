/*
 * Bundles six bodies behind one three-argument invoke: kind picks the case, and first and second
 * hold captured values. Cases 0 to 2 render content and return Unit. Case 3 picks one of two float
 * candidates from the first float and the pager's offset. Case 4 and the default build modifiers,
 * and case 5 applies a typeface span and returns Unit. Remembered values treat DEFAULT_POOL as the
 * empty-slot marker and rebuild a cached object on first composition or when its keys change.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

public final class ScreenContentLambda implements Function3 {
    public final int kind;
    public final Object first;
    public final Object second;

    public ScreenContentLambda(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Unit unit = Unit.INSTANCE;
        IdentityModifier identityModifier = IdentityModifier.INSTANCE;
        PoolMarker identityCacheState = DefaultPools.DEFAULT_POOL;
        Object obj4 = this.second;
        Object obj5 = this.first;
        switch (this.kind) {
            case 0: {
                ContentHost host = (ContentHost) obj5;
                ContentList contentList = (ContentList) obj4;
                ContentScope scope = (ContentScope) obj;
                Composer composer = (Composer) obj2;
                int i = (Integer) obj3;
                scope.getClass();
                // The second argument is false only when bit 4 of i is set and bit 0 is clear: i =
                // 16 gives false and 17 gives true. A skipped call jumps to the group end.
                if (!composer.shouldExecute(i & 1, (i & 17) != 16)) {
                    composer.skipToGroupEnd();
                    break;
                } else {
                    TextStylePool textStylePool = DefaultModifiers.base;
                    LayoutPolicy layoutPolicy = LayoutUtils.specFor(ComposeKeys.DEFAULT_ALIGNMENT, false);
                    int currentCompositeKeyHash = Long.hashCode(composer.compoundKeyHash);
                    Measurable localMap = composer.currentCompositionLocalMap();
                    ContextKey modifier = ComponentMatcher.materializeModifier(composer, textStylePool);
                    ComposeEnvironmentFactory.Companion.getClass();
                    // The node is built in this order: the reusable node is started, then created
                    // when inserting or reused otherwise. Next the measure policy, locals and key
                    // hash are set and committed. Then the modifier is set, the current content
                    // function from host.contentState renders with flags 0, and the node is ended.
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode();
                    } else {
                        composer.useNode();
                    }
                    NodeUpdater.set(ComposeKeys.SET_MEASURE_POLICY, composer, layoutPolicy);
                    NodeUpdater.set(ComposeKeys.SET_LOCALS, composer, localMap);
                    NodeUpdater.set(ComposeKeys.SET_KEY_HASH, composer, Integer.valueOf(currentCompositeKeyHash));
                    NodeUpdater.commit(composer);
                    NodeUpdater.set(ComposeKeys.SET_MODIFIER, composer, modifier);
                    ((Function2) host.contentState.getValue()).invoke(composer, 0);
                    composer.end(true);
                    MutableState keyState = host.keyState;
                    boolean changed = composer.changed(host) | composer.changed(contentList);
                    Object remembered = composer.rememberedValue();
                    // The effect callback is rebuilt when host or contentList changes, and the
                    // effect itself is keyed on host.keyState.
                    if (changed || remembered == identityCacheState) {
                        remembered = new DispatchLambda(20, host, contentList);
                        composer.updateRememberedValue(remembered);
                    }
                    Effects.disposableEffect(keyState, (ValueFunction) remembered, composer);
                    break;
                }
            }
            case 1: {
                ValueFunction valueFunction = (ValueFunction) obj5;
                ContextMenuColors contextMenu2 = (ContextMenuColors) obj4;
                MenuScope menuScope = (MenuScope) obj;
                Composer composer2 = (Composer) obj2;
                int i2 = (Integer) obj3;
                if (!composer2.shouldExecute(i2 & 1, (i2 & 17) != 16)) {
                    composer2.skipToGroupEnd();
                    break;
                } else {
                    Object remembered = composer2.rememberedValue();
                    // One ContentGroup is remembered for this call site. Its items are cleared
                    // before valueFunction refills them, so each pass renders only the items added
                    // in that pass.
                    if (remembered == identityCacheState) {
                        remembered = new ContentGroup();
                        composer2.updateRememberedValue(remembered);
                    }
                    ContentGroup newDefaultContent = (ContentGroup) remembered;
                    newDefaultContent.items.clear();
                    valueFunction.invoke(newDefaultContent);
                    newDefaultContent.content(contextMenu2, composer2, 0);
                    break;
                }
            }
            case 2: {
                Context context = (Context) obj5;
                MutableState syncStatus = (MutableState) obj4;
                ((InsetBounds) obj).getClass();
                Composer composer3 = (Composer) obj2;
                int i3 = (Integer) obj3;
                if (!composer3.shouldExecute(i3 & 1, (i3 & 17) != 16)) {
                    composer3.skipToGroupEnd();
                    break;
                } else {
                    String status = (String) syncStatus.getValue();
                    ContextKey key = ComposeUtils.testTag(identityModifier, "action.runtime_sync");
                    boolean z = composer3.changedInstance(context);
                    Object remembered = composer3.rememberedValue();
                    // The PreferenceLoader callback is rebuilt only when a different Context
                    // instance arrives; syncStatus is captured as it is.
                    if (z || remembered == identityCacheState) {
                        remembered = new PreferenceLoader(context, syncStatus, 2);
                        composer3.updateRememberedValue(remembered);
                    }
                    // Renders a titled row tagged action.runtime_sync that shows the current
                    // status text and runs the remembered callback. The trailing ints are flags
                    // passed through unchanged.
                    Batcher.render("系统配置同步", key, status, null, null, (Callable2) remembered, composer3, 54, 3572);
                    break;
                }
            }
            case 3: {
                GraphicsState pagerState = (PagerStateHolder) obj5;
                LayoutDirection layoutDirection = (LayoutDirection) obj4;
                float floatValue = (Float) obj;
                float floatValue2 = (Float) obj2;
                float floatValue3 = (Float) obj3;
                // y is the pager's forward flag. It is inverted for non-vertical pagers under a
                // non-Ltr layout direction, which swaps the later choices between the second and
                // third floats.
                boolean y = ErrorLogger.isScrollingForward(pagerState, floatValue);
                if (pagerState.layoutInfo().orientation != Orientation.Vertical && layoutDirection != LayoutDirection.Ltr) {
                    y = !y;
                }
                int i4 = pagerState.layoutInfo().pageSizeWithSpacing;
                // f is the offset in pages: an offset of 1300 with pageSizeWithSpacing 1000 gives
                // 1.3. h keeps the part left after truncation toward zero, so 0.3, or -0.3 for an
                // offset of -1300. A zero page size gives 0 instead of dividing by zero.
                float f = i4 == 0 ? 0.0f : ErrorLogger.currentOffset(pagerState) / i4;
                float h = f - (int) f;
                Modifier2 modifier2 = pagerState.density;
                // 0: slow fling, 1: forward fling, 2: backward fling
                int i5 = Math.abs(floatValue) < modifier2.dpToPx(400.0f) ? 0 : floatValue > 0.0f ? 1 : 2;
                if (i5 == 0) {
                    // Below the fling threshold, a fraction beyond half a page picks the third
                    // value when moving forward and otherwise keeps the second.
                    if (Math.abs(h) > 0.5f) {
                        if (y) {
                            floatValue2 = floatValue3;
                        }
                    } else {
                        float offset = Math.abs(f);
                        SnapAnchor snapAnchor = SnapAnchors.DEFAULT;
                        // The minimum distance is the smaller of 56dp and half a page, as a
                        // fraction of the page. For example, if 56dp is 112px, a 1000px page gives
                        // 0.112.
                        float minDistance = Math.abs(Math.min(modifier2.dpToPx(56.0f), pagerState.pageSize() / 2.0f) / pagerState.pageSize());
                        // At or past that distance, the third value is chosen when not moving
                        // forward. Short of it, the candidate with the smaller magnitude wins, and
                        // ties go to the third.
                        if (offset >= minDistance) {
                            if (!y) {
                                floatValue2 = floatValue3;
                            }
                        } else if (!(Math.abs(floatValue2) < Math.abs(floatValue3))) {
                            floatValue2 = floatValue3;
                        }
                    }
                } else if (i5 == 1) {
                    // A forward fling always takes the third value; a backward fling falls through
                    // and keeps the second.
                    floatValue2 = floatValue3;
                } else if (i5 != 2) {
                    floatValue2 = 0.0f;
                }
                return Float.valueOf(floatValue2);
            }
            case 4: {
                Callable2 sourceCenter = (Callable2) obj5;
                ValueFunction trackVisibility = (ValueFunction) obj4;
                ContextKey composed = (ContextKey) obj;
                Composer composer4 = (Composer) obj2;
                ((Integer) obj3).intValue();
                composer4.startReplaceGroup(759876635);
                // The derived state over sourceCenter, and the animatable seeded from its current
                // packed value, are each created once and kept for later passes.
                Object remembered = composer4.rememberedValue();
                if (remembered == identityCacheState) {
                    remembered = LensPayloadUtils.derivedStateOf(sourceCenter);
                    composer4.updateRememberedValue(remembered);
                }
                State value = (State) remembered;
                Object remembered2 = composer4.rememberedValue();
                if (remembered2 == identityCacheState) {
                    remembered2 = new AnimationBoundsController(new MathUtils(((MathUtils) value.getValue()).packedValue), OffsetAnimation.CONVERTER, new MathUtils(OffsetAnimation.VISIBILITY_THRESHOLD), 8);
                    composer4.updateRememberedValue(remembered2);
                }
                AnimationBoundsController animatable = (AnimationBoundsController) remembered2;
                boolean h2 = composer4.changedInstance(animatable);
                Object remembered3 = composer4.rememberedValue();
                if (h2 || remembered3 == identityCacheState) {
                    remembered3 = new CoroutineLambda(value, animatable, null, 13);
                    composer4.updateRememberedValue(remembered3);
                }
                // The animation coroutine is launched with Unit as its key, and its callback is
                // rebuilt only when the animatable instance changes.
                Effects.launchedEffect((Function2) remembered3, composer4, unit);
                AnimationStateHolder animationState = animatable.state;
                boolean f2 = composer4.changed(animationState);
                Object remembered4 = composer4.rememberedValue();
                if (f2 || remembered4 == identityCacheState) {
                    remembered4 = new OffsetLambda(animationState, 0);
                    composer4.updateRememberedValue(remembered4);
                }
                // trackVisibility receives a reader of the animated offset built from
                // animatable.state, and its result is the modifier this case returns after the
                // replace group ends.
                ContextKey result = (ContextKey) trackVisibility.invoke((Callable2) remembered4);
                composer4.end(false);
                return result;
            }
            case 5: {
                Spannable spannable = (Spannable) obj5;
                TextPaintContext paintContext = (TextPaintContext) obj4;
                TextSpanStyle spanStyle = (TextSpanStyle) obj;
                int intValue = (Integer) obj2;
                int intValue2 = (Integer) obj3;
                DefaultFontFamily defaultFontFamily = spanStyle.fontFamily;
                TextWeight fontWeight = spanStyle.fontWeight;
                // A missing weight, style or synthesis falls back to TextWeight.DEFAULT, 0 or
                // 65535 before resolving.
                if (fontWeight == null) {
                    fontWeight = TextWeight.DEFAULT;
                }
                TextSlant fontStyle = spanStyle.fontStyle;
                int i6 = fontStyle != null ? fontStyle.value : 0;
                TextSynthesis fontSynthesis = spanStyle.fontSynthesis;
                int synthesis = fontSynthesis != null ? fontSynthesis.value : 65535;
                FontResolverState resolverState = (FontResolverState) paintContext.resolverState;
                ResolvedTypeface resolved = ((FontResolver) resolverState.resolver).resolve(defaultFontFamily, fontWeight, i6, synthesis);
                Typeface typeface;
                // A result that is not a ResolvedTypeface is pushed as a new node onto the
                // resolver's pending chain, and that node's value becomes the typeface. getClass
                // throws if either value is null.
                if (!(resolved instanceof ResolvedTypeface)) {
                    TypefaceNode previous = resolverState.pending;
                    Object pendingValue = (resolverState.pending = new TypefaceNode(resolved, previous)).value;
                    pendingValue.getClass();
                    typeface = (Typeface) pendingValue;
                } else {
                    Object resolvedValue = resolved.value;
                    resolvedValue.getClass();
                    typeface = (Typeface) resolvedValue;
                }
                // The span covers intValue up to intValue2 with flags 33, which is
                // Spannable.SPAN_EXCLUSIVE_EXCLUSIVE.
                spannable.setSpan(new TypefaceSpanImpl(1, typeface), intValue, intValue2, 33);
                break;
            }
            default: {
                GestureHandler gestureHandler = (GestureHandler) obj5;
                EventChannel states = (EventChannel) obj4;
                ContextKey composed2 = (ContextKey) obj;
                Composer composer5 = (Composer) obj2;
                ((Integer) obj3).intValue();
                composer5.startReplaceGroup(-102778667);
                // The coroutine scope and a state holding null are created once per call site, and
                // rememberUpdated wraps gestureHandler in a state.
                Object remembered = composer5.rememberedValue();
                if (remembered == identityCacheState) {
                    remembered = Effects.rememberScope(composer5);
                    composer5.updateRememberedValue(remembered);
                }
                CoroutineScope coroutineScope = (CoroutineScope) remembered;
                Object remembered2 = composer5.rememberedValue();
                if (remembered2 == identityCacheState) {
                    remembered2 = LensPayloadUtils.mutableStateOf(null);
                    composer5.updateRememberedValue(remembered2);
                }
                MutableState mutableState2 = (MutableState) remembered2;
                MutableState mutableStates2 = LensPayloadUtils.rememberUpdated(gestureHandler, composer5);
                boolean f3 = composer5.changed(states);
                Object remembered3 = composer5.rememberedValue();
                if (f3 || remembered3 == identityCacheState) {
                    remembered3 = new CallbackFactory(mutableState2, states, 1);
                    composer5.updateRememberedValue(remembered3);
                }
                // The disposable effect is keyed on states and runs a CallbackFactory over the
                // null-initialized state; the factory is rebuilt when states changes.
                Effects.disposableEffect(states, (ValueFunction) remembered3, composer5);
                // The pointer handler is rebuilt when the scope instance, states or the handler
                // state changes, and pointerInput is keyed on states.
                boolean h3 = composer5.changedInstance(coroutineScope) | composer5.changed(states) | composer5.changed(mutableStates2);
                Object remembered4 = composer5.rememberedValue();
                if (h3 || remembered4 == identityCacheState) {
                    remembered4 = new PointerInputLambda(coroutineScope, mutableState2, states, mutableStates2);
                    composer5.updateRememberedValue(remembered4);
                }
                ContextKey result2 = PointerInputModifiers.pointerInput(identityModifier, states, (PointerInputEventHandler) remembered4);
                composer5.end(false);
                return result2;
            }
        }
        // Cases 0, 1, 2 and 5 break out of the switch and reach this return of Unit.
        return unit;
    }
}
