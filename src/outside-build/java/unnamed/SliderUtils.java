/*
 * Draws a horizontal value slider on a Compose composer. Slider resolves default colors and sizes,
 * clamps the value to its range, and keeps its state slots for drag offset, dragging, pressed,
 * widths and interactions remembered across compositions. When enabled it attaches size, pointer,
 * focus, drag and hover modifiers, then emits a box node and calls SliderTrack to draw the
 * background and track. SliderTrack tracks which of its arguments changed and rebuilds its cached
 * drawers only then. calcFraction turns a touch position into a track fraction. Remembered values
 * are read back in call order, so the sequence of rememberedValue calls in each function must stay
 * stable.
 */
package unnamed;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

public abstract class SliderUtils {

    /**
     * Shared spring used for the thumb's scale animation.
     */
    public static final TimedScale DefaultSpring = ComponentMatcher.spring(0.6F, 987.0F, 4, null);

    /**
     * Each restart-group call records a restarter at the end, so the composer can rerun Slider
     * with the same arguments when its state changes.
     */
    public static final void Slider(final float value, final ValueFunction onValueChange, ChainableModifier modifier, boolean enabled, FloatRange valueRange, float valuePadding, SliderColors slidercolors, SliderSizes slidersizes, float steps, Composer composer, final int changed) {
        // Fails with NullPointerException before opening any group when onValueChange is null.
        onValueChange.getClass();
        composer.startRestartGroup(1805770979);
        // Each argument has its own pair of bits, set to the "changed" value or the "same" value
        // after asking the composer; the constant parts fill slots for arguments that are not
        // compared.
        int dirty = changed | (composer.changed(value) ? 4 : 2) | (composer.changedInstance(onValueChange) ? 32 : 16)
                | (composer.changed(modifier) ? 256 : 128) | 0xc00 | (composer.changed(valueRange) ? 16384 : 8192)
                | 0x10db0000;
        SliderColors resolvedColors;
        SliderSizes resolvedSizes;
        // When no compared argument has changed, the body is skipped and the colors and sizes
        // passed in are kept for the restarter.
        if (composer.shouldExecute(dirty & 1, (0x12492493 & dirty) != 306783378)) {
            composer.startDefaults();
            EmptyMarker empty = Pools.DEFAULT_POOL;
            SliderSizes sizes;
            int defaultsDirty;
            // With bit 0 of changed set and the defaults still valid, the caller's colors and
            // sizes are reused and the default-setting block is skipped.
            if ((changed & 1) != 0 && !composer.getDefaultsInvalid()) {
                composer.skipToGroupEnd();
                defaultsDirty = dirty & 0x8fffffff;
                resolvedColors = slidercolors;
                sizes = slidersizes;
            } else {
                // Default colors come from the theme and stay cached until one of them changes.
                ProvidedKey colorsKey = ThemeSource.colors;
                long activeTrack = ((ColorPalette2) composer.consume(colorsKey)).getPrimary();
                long disabledActiveTrack = ((ColorValue) ((ColorPalette2) composer.consume(colorsKey)).primaryMuted.getValue()).value;
                long background = ((ColorValue) ((ColorPalette2) composer.consume(colorsKey)).surfaceHigh.getValue()).value;
                long disabledBackground = ((ColorValue) ((ColorPalette2) composer.consume(colorsKey)).surfaceMuted.getValue()).value;
                long inactiveTrack = ((ColorPalette2) composer.consume(colorsKey)).getOutline();
                long disabledInactiveTrack = ((ColorPalette2) composer.consume(colorsKey)).getOutlineMuted();
                long activeTick = ((ColorValue) ((ColorPalette2) composer.consume(colorsKey)).tickOnActive.getValue()).value;
                long inactiveTick = ((ColorValue) ((ColorPalette2) composer.consume(colorsKey)).tickOnInactive.getValue()).value;
                boolean colorsChanged = composer.changed(activeTrack) | composer.changed(disabledActiveTrack)
                        | composer.changed(background) | composer.changed(disabledBackground)
                        | composer.changed(inactiveTrack) | composer.changed(disabledInactiveTrack)
                        | composer.changed(activeTick) | composer.changed(inactiveTick);
                Object cachedColors = composer.rememberedValue();
                if (colorsChanged || cachedColors == empty) {
                    // The palette object is built only when one of the eight theme colors changes
                    // or nothing is cached yet, so its identity stays stable across
                    // recompositions.
                    cachedColors = new SliderColors(activeTrack, disabledActiveTrack, background, disabledBackground,
                            inactiveTrack, disabledInactiveTrack, activeTick, inactiveTick);
                    composer.updateRememberedValue(cachedColors);
                }
                resolvedColors = (SliderColors) cachedColors;
                defaultsDirty = dirty & 0x8fffffff;
                sizes = UiDefaults.defaultSliderSizes;
                // The defaults branch also resets steps to 0.02 and enabled to true, overriding
                // what was passed.
                steps = 0.02F;
                enabled = true;
            }
            composer.endDefaults();
            float end = valueRange.end;
            float start = valueRange.start;
            // A range like 5..5 or 5..2 ends the call with an IllegalArgumentException before any
            // state slot is read.
            if (!(start < end)) {
                Errors.throwIllegalArgument("valueRange start should be less than end");
                return;
            }
            ScreenDensity density = (ScreenDensity) composer.consume(NodeKeys.density);
            boolean isRtl;
            if ((LayoutDirection) composer.consume(NodeKeys.layoutDirection) == LayoutDirection.Rtl) {
                isRtl = true;
            } else {
                isRtl = false;
            }
            MutableState onValueChangeState = LensPayloadUtils.rememberState(onValueChange, composer);
            MutableState finishedCallbackState = LensPayloadUtils.rememberState(null, composer);
            Object cachedOffset = composer.rememberedValue();
            // Each state slot is created once, on the first composition, when the composer hands
            // back the empty marker, and is reused after that.
            if (cachedOffset == empty) {
                cachedOffset = new MutableFloatState(0.0F);
                composer.updateRememberedValue(cachedOffset);
            }
            MutableFloatState dragOffset = (MutableFloatState) cachedOffset;
            Object cachedDragging = composer.rememberedValue();
            if (cachedDragging == empty) {
                cachedDragging = LensPayloadUtils.createMutableState(Boolean.FALSE);
                composer.updateRememberedValue(cachedDragging);
            }
            MutableState isDragging = (MutableState) cachedDragging;
            Object cachedPressed = composer.rememberedValue();
            if (cachedPressed == empty) {
                cachedPressed = LensPayloadUtils.createMutableState(Boolean.FALSE);
                composer.updateRememberedValue(cachedPressed);
            }
            MutableState isPressed = (MutableState) cachedPressed;
            Object cachedTotalWidth = composer.rememberedValue();
            if (cachedTotalWidth == empty) {
                cachedTotalWidth = new Padding(0);
                composer.updateRememberedValue(cachedTotalWidth);
            }
            Padding totalWidth = (Padding) cachedTotalWidth;
            Object cachedThumbWidth = composer.rememberedValue();
            if (cachedThumbWidth == empty) {
                cachedThumbWidth = new Padding(0);
                composer.updateRememberedValue(cachedThumbWidth);
            }
            Padding thumbWidth = (Padding) cachedThumbWidth;
            Object cachedPressInfo = composer.rememberedValue();
            if (cachedPressInfo == empty) {
                cachedPressInfo = new FlagWeightHolder();
                composer.updateRememberedValue(cachedPressInfo);
            }
            FlagWeightHolder pressInfo = (FlagWeightHolder) cachedPressInfo;
            Object cachedInteractions = composer.rememberedValue();
            if (cachedInteractions == empty) {
                cachedInteractions = new EventChannel();
                composer.updateRememberedValue(cachedInteractions);
            }
            EventChannel interactionSource = (EventChannel) cachedInteractions;
            State isHovered = DeepLinkUtils.rememberFlag(interactionSource, composer);
            // Keeps the shown value inside the range; with range 0..1, a value of 1.5 becomes 1.0
            // and -0.2 becomes 0.0.
            float clampedValue = RangesKt.coerceIn(value, start, end);
            boolean draggingChanged = composer.changed(((Boolean) isDragging.getValue()).booleanValue());
            Object cachedSpec = composer.rememberedValue();
            // The animation spring is chosen again only when the dragging flag flips: a stiffer
            // one while dragging, a softer one otherwise.
            if (draggingChanged || cachedSpec == empty) {
                if ((Boolean) isDragging.getValue()) {
                    cachedSpec = ComponentMatcher.spring(0.9F, 1755.0F, 4, null);
                } else {
                    cachedSpec = ComponentMatcher.spring(0.96F, 322.0F, 4, null);
                }
                composer.updateRememberedValue(cachedSpec);
            }
            State animatedValue = AnimateUtils.animateFloat(clampedValue, (TimedScale) cachedSpec, composer, 0, 28);
            // The thumb grows while it is hovered, dragged or pressed.
            State thumbScale = AnimateUtils.animateFloat(!((Boolean) isHovered.getValue()).booleanValue()
                    && !((Boolean) isDragging.getValue()).booleanValue()
                    && !((Boolean) isPressed.getValue()).booleanValue() ? 1.0F : 1.127F, DefaultSpring, composer, 48, 28);
            Object cachedEmptyTicks = composer.rememberedValue();
            if (cachedEmptyTicks == empty) {
                // A remembered empty array gives a stable identity to compare against, so the
                // changed check below does not fire on every composition.
                cachedEmptyTicks = new float[0];
                composer.updateRememberedValue(cachedEmptyTicks);
            }
            float[] emptyTicks = (float[]) cachedEmptyTicks;
            boolean emptyTicksChanged = composer.changed(emptyTicks);
            // Bits of the dirty mask that tell whether valueRange changed
            int rangeBits = 0xe000 & defaultsDirty ^ 0x6000;
            boolean tickRangeChanged;
            // The range counts as changed when the caller marked it as changed, or when its bits
            // are undecided and the composer reports a new value.
            if ((rangeBits <= 16384 || !composer.changed(valueRange)) && (defaultsDirty & 0x6000) != 16384) {
                tickRangeChanged = false;
            } else {
                tickRangeChanged = true;
            }
            boolean trackTicksChanged = emptyTicksChanged | tickRangeChanged;
            Object cachedTrackTicks = composer.rememberedValue();
            // Track ticks are rebuilt as a new empty array only when the base array or the range
            // changes.
            if (trackTicksChanged || cachedTrackTicks == empty) {
                cachedTrackTicks = new float[0];
                composer.updateRememberedValue(cachedTrackTicks);
            }
            float[] trackTicks = (float[]) cachedTrackTicks;
            boolean stepSourceChanged = composer.changed(emptyTicks);
            boolean stepRangeChanged;
            if ((rangeBits <= 16384 || !composer.changed(valueRange)) && (defaultsDirty & 0x6000) != 16384) {
                stepRangeChanged = false;
            } else {
                stepRangeChanged = true;
            }
            boolean stepTicksChanged = stepSourceChanged | stepRangeChanged;
            Object cachedStepTicks = composer.rememberedValue();
            if (stepTicksChanged || cachedStepTicks == empty) {
                // With no base ticks the step ticks are a fresh empty array; otherwise they share
                // the base array.
                if (emptyTicks.length == 0) {
                    cachedStepTicks = new float[0];
                } else {
                    cachedStepTicks = emptyTicks;
                }
                composer.updateRememberedValue(cachedStepTicks);
            }
            float[] stepTicks = (float[]) cachedStepTicks;
            boolean stepperRangeChanged;
            if ((rangeBits <= 16384 || !composer.changed(valueRange)) && (defaultsDirty & 0x6000) != 16384) {
                stepperRangeChanged = false;
            } else {
                stepperRangeChanged = true;
            }
            boolean stepperChanged = composer.changed(emptyTicks) | stepperRangeChanged | composer.changed(stepTicks);
            Object cachedStepper = composer.rememberedValue();
            if (stepperChanged || cachedStepper == empty) {
                // The stepper is built from the range, the step ticks and steps, and is kept until
                // one of them changes.
                cachedStepper = new SuspendStepper(valueRange, stepTicks, steps);
                composer.updateRememberedValue(cachedStepper);
            }
            ValueFunction stepper = (ValueFunction) cachedStepper;
            int totalWidthValue = totalWidth.getIntValue();
            int thumbWidthValue = thumbWidth.getIntValue();
            ChainableModifier inputModifier = BaseModifier.INSTANCE;
            // Enabled and disabled take different replace groups, so the remembered slots inside
            // the enabled branch never line up with anything in the disabled one.
            if (enabled) {
                composer.startReplaceGroup(1261155886);
                Object cachedSizeCallback = composer.rememberedValue();
                if (cachedSizeCallback == empty) {
                    // The size callback gets both width holders, so measured sizes land in them
                    // and later compositions read them through getIntValue.
                    cachedSizeCallback = new SizeCallback(10, totalWidth, thumbWidth);
                    composer.updateRememberedValue(cachedSizeCallback);
                }
                ChainableModifier sizedModifier = ComponentMatcher.onSizeChanged(inputModifier, (ValueFunction) cachedSizeCallback);
                Boolean rtlFlag = isRtl;
                boolean sizesChanged = composer.changed(thumbWidthValue) | composer.changed(totalWidthValue) | composer.changed(animatedValue);
                boolean handlerRangeChanged;
                if ((rangeBits <= 16384 || !composer.changed(valueRange)) && (defaultsDirty & 0x6000) != 16384) {
                    handlerRangeChanged = false;
                } else {
                    handlerRangeChanged = true;
                }
                boolean handlerChanged = handlerRangeChanged | sizesChanged | composer.changed(isRtl);
                Object cachedHandler = composer.rememberedValue();
                if (handlerChanged || cachedHandler == empty) {
                    // The press handler holds the current widths, animated value, range and
                    // direction, so it is rebuilt whenever any of these changes.
                    cachedHandler = new SliderPressHandler(thumbWidthValue, totalWidthValue, animatedValue, valueRange, isRtl, isPressed);
                    composer.updateRememberedValue(cachedHandler);
                }
                PointerInputEventHandler handler = (PointerInputEventHandler) cachedHandler;
                PointerKey pointerKey = PointerInputs.KEY;
                // Pointer input is keyed on direction and range, and focus goes through the shared
                // interaction source, so focus and hover states can change the thumb scale.
                ChainableModifier interactiveModifier = UiDefaults.focusable(
                        sizedModifier.then(new PointerInputElement(rtlFlag, valueRange, handler, 4)), interactionSource, enabled);
                boolean dragChanged = composer.changed(isRtl) | composer.changed(stepper) | composer.changed(onValueChangeState)
                        | (rangeBits > 16384 && composer.changed(valueRange) || (defaultsDirty & 0x6000) == 16384)
                        | composer.changedInstance(density) | composer.changedInstance(stepTicks);
                Object cachedDrag = composer.rememberedValue();
                if (dragChanged || cachedDrag == empty) {
                    // The drag callback holds the stepper, sizes, density, ticks, offsets and the
                    // value-change state, so a change in any of them replaces it.
                    cachedDrag = new DragCallback(isRtl, stepper, pressInfo, valueRange, sizes, density, stepTicks,
                            dragOffset, totalWidth, thumbWidth, onValueChangeState);
                    composer.updateRememberedValue(cachedDrag);
                }
                DragState dragState = Draggables.rememberDragState((ValueFunction) cachedDrag, composer);
                boolean startChanged = composer.changed(isRtl) | composer.changed(stepper) | composer.changed(onValueChangeState)
                        | (rangeBits > 16384 && composer.changed(valueRange) || (defaultsDirty & 0x6000) == 16384)
                        | composer.changed(clampedValue);
                Object cachedStart = composer.rememberedValue();
                if (startChanged || cachedStart == empty) {
                    // The start callback holds the clamped value, so it is rebuilt on each new
                    // value.
                    cachedStart = new DragStartedCallback(isRtl, stepper, pressInfo, valueRange, clampedValue, isDragging,
                            dragOffset, totalWidth, thumbWidth, onValueChangeState, null);
                    composer.updateRememberedValue(cachedStart);
                }
                SuspendCallback onDragStarted = (SuspendCallback) cachedStart;
                boolean finishedChanged = composer.changed(finishedCallbackState);
                Object cachedStop = composer.rememberedValue();
                if (finishedChanged || cachedStop == empty) {
                    cachedStop = new DragStoppedCallback(isDragging, finishedCallbackState, null);
                    composer.updateRememberedValue(cachedStop);
                }
                // While disabled, inputModifier stays the base modifier, so no size, pointer,
                // drag, focus or hover handling is attached.
                inputModifier = Hoverables.hoverable(
                        Draggables.draggable(interactiveModifier, dragState, onDragStarted, (SuspendCallback) cachedStop),
                        interactionSource, null);
                composer.end(false);
            } else {
                composer.startReplaceGroup(1265331183);
                composer.end(false);
            }
            ChainableModifier combinedModifier = modifier.then(inputModifier);
            boolean valueChanged = composer.changed(clampedValue);
            boolean semanticsRangeChanged;
            if ((rangeBits <= 16384 || !composer.changed(valueRange)) && (defaultsDirty & 0x6000) != 16384) {
                semanticsRangeChanged = false;
            } else {
                semanticsRangeChanged = true;
            }
            boolean semanticsChanged = valueChanged | semanticsRangeChanged | composer.changed(onValueChangeState);
            Object cachedSemantics = composer.rememberedValue();
            if (semanticsChanged || cachedSemantics == empty) {
                // The semantics callback captures the clamped value, range and value-change state,
                // so accessibility actions see the current value.
                cachedSemantics = new SuspendStepper(clampedValue, valueRange, onValueChangeState, 2);
                composer.updateRememberedValue(cachedSemantics);
            }
            ChainableModifier finalModifier = UiHelpers.semantics(combinedModifier, (ValueFunction) cachedSemantics);
            MeasurePolicy measurePolicy = Layouts.boxMeasurePolicy(ComposeKeys.center, false);
            int hashCode = Long.hashCode(composer.compoundKeyHash);
            Measurable localMap = composer.currentCompositionLocalMap();
            ChainableModifier materialized = ComponentMatcher.materializeModifier(composer, finalModifier);
            UiNodes.factory.getClass();
            // A fresh node is created while the composer is inserting; otherwise the existing node
            // is reused and only its properties are set again.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            // Measure policy, local map and key hash are set before finishUpdate, and the modifier
            // after it.
            Updater.set(ComposeKeys.setMeasurePolicy, composer, measurePolicy);
            Updater.set(ComposeKeys.setLocalMap, composer, localMap);
            Integer keyHash = hashCode;
            Updater.set(ComposeKeys.setCompositeKeyHash, composer, keyHash);
            Updater.finishUpdate(composer);
            Updater.set(ComposeKeys.setModifier, composer, materialized);
            long backgroundColor;
            if (enabled) {
                backgroundColor = resolvedColors.backgroundColor;
            } else {
                backgroundColor = resolvedColors.disabledBackgroundColor;
            }
            // When disabled, the background and both track colors switch to their disabled forms;
            // tick colors stay the same.
            long activeColor = enabled ? resolvedColors.activeTrackColor : resolvedColors.disabledActiveTrackColor;
            long inactiveColor = enabled ? resolvedColors.inactiveTrackColor : resolvedColors.disabledInactiveTrackColor;
            long activeTickColor = resolvedColors.activeTickColor;
            State draggingValue = isDragging;
            long inactiveTickColor = resolvedColors.inactiveTickColor;
            boolean animatedChanged = composer.changed(animatedValue);
            Object cachedFraction = composer.rememberedValue();
            if (animatedChanged || cachedFraction == empty) {
                // The fraction reader wraps the animated value state, so the track reads it when
                // drawing instead of recomposing.
                cachedFraction = new StateReader(animatedValue, 2);
                composer.updateRememberedValue(cachedFraction);
            }
            Callable2 fractionReader = (Callable2) cachedFraction;
            boolean dragging = (Boolean) draggingValue.getValue();
            boolean scaleChanged = composer.changed(thumbScale);
            Object cachedScale = composer.rememberedValue();
            if (scaleChanged || cachedScale == empty) {
                cachedScale = new StateReader(thumbScale, 3);
                composer.updateRememberedValue(cachedScale);
            }
            SliderTrack(backgroundColor, activeColor, inactiveColor, activeTickColor, inactiveTickColor, fractionReader,
                    valueRange, dragging, trackTicks, (Callable2) cachedScale, isRtl,
                    SizeModifiers.withHeight(SizeModifiers.BASE, valuePadding), composer,
                    0x380000 & defaultsDirty << 6 | 0x36000000);
            // Closes the box node opened by startReusableNode, after SliderTrack has emitted its
            // children inside it.
            composer.end(true);
            resolvedSizes = sizes;
        } else {
            composer.skipToGroupEnd();
            resolvedColors = slidercolors;
            resolvedSizes = slidersizes;
        }
        ScopeUpdate scope = composer.endRestartGroup();
        if (scope != null) {
            // The restarter gets the resolved colors and sizes, so a rerun does not resolve the
            // defaults again.
            scope.block = new SliderRestarter(value, onValueChange, modifier, enabled, valueRange, valuePadding,
                    resolvedColors, resolvedSizes, steps, changed);
        }
    }

    public static final void SliderTrack(long backgroundColor, long activeTrackColor, long inactiveTrackColor, long activeTickColor, long inactiveTickColor, Callable2 fraction, FloatRange valueRange, boolean dragging, float[] ticks, Callable2 thumbScale, boolean isRtl, ChainableModifier modifier, Composer composer, int changed) {
        composer.startRestartGroup(557925728);
        int dirty;
        // A slot is compared only when the caller left its bits at zero; otherwise the caller's
        // decision is kept.
        if ((changed & 6) == 0) {
            dirty = (composer.changed(backgroundColor) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(activeTrackColor) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.changed(inactiveTrackColor) ? 256 : 128;
        }
        int unchangedModifierBit = 1024;
        if ((changed & 0xc00) == 0) {
            dirty |= composer.changed(activeTickColor) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composer.changed(inactiveTickColor) ? 16384 : 8192;
        }
        if ((changed & 0x30000) == 0) {
            dirty |= composer.changedInstance(fraction) ? 131072 : 65536;
        }
        if ((changed & 0x180000) == 0) {
            dirty |= composer.changed(valueRange) ? 1048576 : 524288;
        }
        if ((changed & 0xc00000) == 0) {
            dirty |= composer.changed(dragging) ? 8388608 : 4194304;
        }
        if ((changed & 0x6000000) == 0) {
            // These two slots always compare the constant false, so they read as unchanged unless
            // the caller supplies their bits.
            dirty |= composer.changed(false) ? 67108864 : 33554432;
        }
        if ((changed & 0x30000000) == 0) {
            dirty |= composer.changed(false) ? 536870912 : 268435456;
        }
        // A second mask holds ticks, thumb scale, direction and modifier, because the first one
        // has no free slots left.
        int dirty2 = (composer.changedInstance(ticks) ? 4 : 2) | (composer.changedInstance(thumbScale) ? 32 : 16)
                | (composer.changed(isRtl) ? 256 : 128) | (composer.changed(modifier) ? 2048 : unchangedModifierBit);
        // The body runs when either mask shows a changed argument, or when the composer decides to
        // run it anyway.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x12492493) != 306783378 || (dirty2 & 0x493) != 1170)) {
            // The glow fades in to 0.044 alpha over 150 ms while dragging and fades back to zero
            // afterwards.
            State glowAlpha = AnimateUtils.animateFloat(dragging ? 0.044F : 0.0F, ComponentMatcher.tween(150, null, 6), composer, 3120, 20);
            ChainableModifier clipped = DrawModifiers.clip(modifier, Shapes.DEFAULT);
            // A "changed" pattern of 4 in the first slot means the background color changed;
            // together with a new glow state, this rebuilds the background drawer.
            boolean backgroundChanged = (dirty & 0xe) == 4 | composer.changed(glowAlpha);
            Object cachedBackground = composer.rememberedValue();
            EmptyMarker empty = Pools.DEFAULT_POOL;
            if (backgroundChanged || cachedBackground == empty) {
                cachedBackground = new BackgroundDrawer(backgroundColor, glowAlpha);
                composer.updateRememberedValue(cachedBackground);
            }
            ChainableModifier background = DrawModifiers.drawBehind(clipped, (ValueFunction) cachedBackground);
            // Each term tests one argument's "changed" pattern, so the track drawer is rebuilt
            // when any color, the fraction, ticks, range, scale or direction changes.
            boolean trackChanged = (dirty2 & 0x380) == 256 | ((0x70000 & dirty) == 131072 | (dirty2 & 0x70) == 32
                    | (0x380000 & dirty) == 1048576 | (0xe000000 & dirty) == 67108864) | (dirty & 0x70) == 32
                    | (0x70000000 & dirty) == 536870912 | composer.changedInstance(ticks) | (0xe000 & dirty) == 16384
                    | (dirty & 0x1c00) == 2048 | (dirty & 0x380) == 256;
            Object cachedTrack = composer.rememberedValue();
            if (trackChanged || cachedTrack == empty) {
                TrackDrawer drawer = new TrackDrawer(fraction, thumbScale, valueRange, isRtl, activeTrackColor, ticks,
                        inactiveTickColor, activeTickColor, inactiveTrackColor);
                composer.updateRememberedValue(drawer);
                cachedTrack = drawer;
            }
            // The canvas draws the cached track on top of the clipped background modifier.
            Equality.canvas(background, (ValueFunction) cachedTrack, composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdate scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new SliderTrackRestarter(backgroundColor, activeTrackColor, inactiveTrackColor, activeTickColor,
                    inactiveTickColor, fraction, valueRange, dragging, ticks, thumbScale, isRtl, modifier, changed);
        }
    }

    // Maps a position to a 0..1 fraction of the track, leaving half a thumb free at each end.
    public static final float calcFraction(float position, int width, int thumbWidth) {
        // Worked example: width 200 and thumb 40 give halfThumb 20 and a track of 160, so position
        // 60 maps to (60-20)/160 = 0.25, while position 10 is clamped to 0.
        float halfThumb = thumbWidth / 2.0F;
        float trackWidth = width - 2.0F * halfThumb;
        // A thumb wider than the width gives a negative track; it is floored to zero, and the zero
        // case returns 0 instead of dividing by zero.
        if (trackWidth < 0.0F) {
            trackWidth = 0.0F;
        }
        if (trackWidth == 0.0F) {
            return 0.0F;
        }
        return RangesKt.coerceIn((position - halfThumb) / trackWidth, 0.0F, 1.0F);
    }
}
