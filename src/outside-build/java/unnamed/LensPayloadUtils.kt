/*
 * Collects independent helpers for a Compose-style UI, its coroutine and flow plumbing, text and
 * emoji handling, font metadata reading and a Shizuku thaw call. Several functions read or build
 * positions packed into one Long, with x float bits in the high 32 and y in the low 32
 * (dragPosition, offsetForPosition, computeAxisBase). The composable functions follow one composer
 * protocol. They start a restart group and fold per-parameter change bits into a dirty mask. They
 * then either run the body with remembered values or skip to the group end, and install a restart
 * block on the returned scope. ScatterMap helpers keep each key mapped to either one value or a
 * ScatterSetRef of several.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.text.Spanned
import android.view.DragEvent
import android.view.KeyEvent
import android.view.View
import android.widget.EdgeEffect
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URI
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.nio.charset.StandardCharsets
import java.text.BreakIterator
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.function.BooleanSupplier

/**
 * Returns absolute millisecond times for press start, lift start and end. Press starts thinkLagMs
 * after downMs, lift preMs later, and the end pressMs after that: downMs 1000, thinkLagMs 200,
 * preMs 300 and pressMs 400 give 1200, 1500 and 1900. Any overflow in the additions becomes
 * IllegalArgumentException gesture_stage_overflow.
 */
fun buildGestureStages(preMs: Int, pressMs: Int, downMs: Long, thinkLagMs: Long): LongTriple? {
    if (downMs >= 0L && thinkLagMs in 100L..5000L && preMs in 100..10000 && pressMs in 100..10000) {
        try {
            val pressStartMs = Math.addExact(downMs, thinkLagMs)
            val liftStartMs = Math.addExact(pressStartMs, preMs.toLong())
            return LongTriple(pressStartMs, liftStartMs, Math.addExact(liftStartMs, pressMs.toLong()))
        } catch (error: ArithmeticException) {
            throw IllegalArgumentException("gesture_stage_overflow", error)
        }
    }
    // An argument outside its range goes to Errors.illegalArgument; null is returned only if that
    // call comes back.
    Errors.illegalArgument("gesture_stage_time")
    return null
}

/**
 * The segmenter is returned only when available and in state 1; otherwise null sends callers to
 * BreakIterator.
 */
fun currentSegmenter(): TextSegmenter? {
    if (TextSegmenter.isAvailable()) {
        val segmenter = TextSegmenter.get()
        if (segmenter.state() == 1) {
            return segmenter
        }
    }
    return null
}

/**
 * Packs pressed modifiers as Alt 1, Ctrl 2, Meta 4 and Shift 8, so Ctrl+Shift gives 10.
 */
fun keyModifiers(event: KeyEvent): Int =
    (if (event.isAltPressed) 1 else 0) or (if (event.isCtrlPressed) 2 else 0) or
        (if (event.isMetaPressed) 4 else 0) or (if (event.isShiftPressed) 8 else 0)

fun offsetForPosition(position: Long, layout: TextLayout): Int {
    // The low 32 bits are y. A y at or above the top maps to offset 0 and a y at or past the
    // paragraphs' height maps to the text length. Only positions in between reach
    // paragraphs.offsetForPosition.
    val yBits = (0xffffffffL and position).toInt()
    if (Float.fromBits(yBits) <= 0.0f) {
        return 0
    }
    val y = Float.fromBits(yBits)
    val paragraphs = layout.paragraphs
    if (y >= paragraphs.height) {
        return layout.input.text.text.length
    }
    return paragraphs.offsetForPosition(position)
}

fun semanticsValue(node: SemanticsNodeRef, key: SemanticsKey): Any? = node.config.getOrNull(key)

/**
 * The ViewState is created on the first call and stored as a view tag, so later calls for the same
 * view return that same object.
 */
fun getOrCreateViewState(view: View): ViewState {
    var tag = view.getTag(2131034189) as ViewState?
    if (tag == null) {
        tag = ViewState()
        view.setTag(2131034189, tag)
    }
    return tag
}

fun dragPosition(holder: TaggedValue): Long {
    val event = holder.value as DragEvent
    val x = event.x
    val y = event.y
    // Packs x into the high 32 bits and y into the low 32 as raw float bits. Masking y stops its
    // sign extension from overwriting the x half.
    return (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
}

fun rowColumnParentData(measurable: MeasurableRef): FloatValueHolder? =
    measurable.parentData() as? FloatValueHolder

/**
 * Missing parent data counts as weight 0.
 */
fun weightOrZero(data: FloatValueHolder?): Float = data?.weight ?: 0.0f

/**
 * Every registered handler sees the exception first. After all have run, the exception, with a
 * ContextDiagnosticException added as suppressed, is always passed to the current thread's
 * uncaught-exception handler.
 */
fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
    // 先交给所有已注册的处理器；处理器自身抛出的异常单独上报。
    for (handler in ExceptionHandlers.handlers as List<ExceptionHandler>) {
        try {
            handler.handleException(context, exception)
        } catch (error: Throwable) {
            // A handler that rethrows the same exception has it reported unchanged. Otherwise a
            // wrapper carries the handler's error as cause and the original as suppressed. In both
            // cases the loop continues with the next handler.
            val reported = if (exception === error) {
                exception
            } else {
                RuntimeException("Exception while trying to handle coroutine exception", error).also {
                    ThrowableUtils.addSuppressed(it, exception)
                }
            }
            val thread = Thread.currentThread()
            thread.uncaughtExceptionHandler.uncaughtException(thread, reported)
        }
    }
    // A failure to attach the diagnostic is ignored so that the final report still happens.
    try {
        ThrowableUtils.addSuppressed(exception, ContextDiagnosticException(context))
    } catch (ignored: Throwable) {
    }
    val thread = Thread.currentThread()
    thread.uncaughtExceptionHandler.uncaughtException(thread, exception)
}

/**
 * The intercepted continuation is computed once per ContinuationBase and cached in interceptedRef.
 * Without an interceptor in the context, the continuation itself is cached and returned; other
 * continuation types pass through unchanged.
 */
fun intercepted(continuation: ContinuationRef): ContinuationRef {
    val impl = continuation as? ContinuationBase
    if (impl != null) {
        val cached = impl.interceptedRef
        if (cached == null) {
            val interceptor = impl.context().get(Constants.interceptorKey) as ContinuationInterceptorRef?
            val result: ContinuationRef = if (interceptor != null) {
                DispatchedContinuationRef(interceptor, impl)
            } else {
                impl
            }
            impl.interceptedRef = result
            return result
        }
        return cached
    }
    return continuation
}

/**
 * True for a node with a lookahead root whose parent has none or that is detached from the
 * parent's lookahead. A node without a lookahead root is never outermost.
 */
fun isOutermostLookaheadRoot(node: NodeChain): Boolean {
    if (node.lookaheadRoot != null) {
        val parent = node.parent()
        if (parent?.lookaheadRoot == null || node.layoutDelegate.detachedFromParentLookahead) {
            return true
        }
    }
    return false
}

fun createMutableState(value: Any?): MutableStateImpl = MutableStateImpl(value, MarkerObject.structuralPolicy)

/**
 * Returns the movement since the previous event as a packed offset, base minus previous. With an
 * orientation and axis 1 (x) or 2 (y), both positions are first reduced to that one component
 * placed on the orientation's axis; axis 2 with Horizontal moves y into the x half and zeroes y. A
 * consumed change yields 0 unless ignoreConsumed is set.
 */
fun computeAxisValue(change: MeasureNode, orientation: Orientation?, axis: IndirectPointerAxis, ignoreConsumed: Boolean): Long {
    var previous = change.previousPosition
    if (orientation != null) {
        val component: Float? = when (axis.value) {
            1 -> Float.fromBits((previous shr 32).toInt())
            2 -> Float.fromBits((previous and 0xffffffffL).toInt())
            else -> null
        }
        if (component != null) {
            val high: Long
            val low: Long
            if (orientation == Orientation.Horizontal) {
                high = component.toRawBits().toLong() shl 32
                low = 0.0f.toRawBits().toLong()
            } else {
                high = 0.0f.toRawBits().toLong() shl 32
                low = component.toRawBits().toLong()
            }
            // Masking low keeps a negative component's sign bits out of the high half.
            previous = high or (low and 0xffffffffL)
        }
    }
    // The delta is computed before the consumed check, so computeAxisBase runs even when 0 is
    // returned.
    val delta = OffsetMath.minus(computeAxisBase(change, orientation, axis), previous)
    if (!ignoreConsumed && change.isConsumed) {
        return 0L
    }
    return delta
}

/**
 * Without an orientation, or with an axis other than 1 or 2, the position is returned unchanged.
 */
fun computeAxisBase(change: MeasureNode, orientation: Orientation?, axis: IndirectPointerAxis): Long {
    if (orientation == null) {
        return change.position
    }
    val component: Float = when (axis.value) {
        1 -> Float.fromBits((change.position shr 32).toInt())
        2 -> Float.fromBits((change.position and 0xffffffffL).toInt())
        else -> return change.position
    }
    val high: Long
    val low: Long
    if (orientation == Orientation.Horizontal) {
        high = component.toRawBits().toLong() shl 32
        low = 0.0f.toRawBits().toLong()
    } else {
        high = 0.0f.toRawBits().toLong() shl 32
        low = component.toRawBits().toLong()
    }
    return high or (0xffffffffL and low)
}

/**
 * Walks an OpenType table directory on a duplicate of the buffer, so the caller's position and
 * byte order stay untouched. It finds the meta table and then its Emji or emji data map, and
 * returns a FontMetadata pointing at that block's root table. More than 100 tables, no meta table
 * or no matching map all go to Errors.ioFailure.
 */
@Throws(IOException::class)
fun readFontMetadata(font: MappedByteBuffer): FontMetadata? {
    val data = font.duplicate()
    data.order(ByteOrder.BIG_ENDIAN)
    // Skips the 4-byte version to read the unsigned table count, then skips the 6 bytes after it.
    data.position(data.position() + 4)
    val tableCount = data.short.toInt() and 0xFFFF
    if (tableCount <= 100) {
        data.position(data.position() + 6)
        var metaOffset = -1L
        // Each directory record is 16 bytes: tag, checksum (skipped), offset and length (skipped).
        for (i in 0 until tableCount) {
            val tag = data.int
            data.position(data.position() + 4)
            val offset = data.int.toLong() and 0xFFFF_FFFFL
            data.position(data.position() + 4)
            // 'meta' 表
            if (tag == 1835365473) {
                metaOffset = offset
                break
            }
        }
        if (metaOffset != -1L) {
            // Same as position(metaOffset), because table offsets count from the start of the
            // font.
            data.position(data.position() + (metaOffset - data.position()).toInt())
            // Skips 12 header bytes to reach the data-map count.
            data.position(data.position() + 12)
            val mapCount = data.int.toLong() and 0xFFFF_FFFFL
            var i = 0
            while (i < mapCount) {
                val tag = data.int
                val offset = data.int.toLong() and 0xFFFF_FFFFL
                data.int // length
                // 'Emji' 或 'emji' 数据块
                if (tag != 1164798569 && tag != 1701669481) {
                    i++
                    continue
                }
                // Data-map offsets count from the start of the meta table, so metaOffset is added.
                data.position((offset + metaOffset).toInt())
                val metadata = FontMetadata()
                // The block is read little-endian. Its first int is the offset from here to the
                // root table, and the int stored at the root is subtracted from it to find the
                // vtable, whose first short is kept as vtableSize.
                data.order(ByteOrder.LITTLE_ENDIAN)
                val rootOffset = data.getInt(data.position())
                val root = data.position() + rootOffset
                metadata.buffer = data
                metadata.position = root
                metadata.vtableStart = root - data.getInt(root)
                metadata.vtableSize = (metadata.buffer as ByteBuffer).getShort(metadata.vtableStart).toInt()
                return metadata
            }
        }
        Errors.ioFailure("Cannot read metadata.")
        return null
    }
    Errors.ioFailure("Cannot read metadata.")
    return null
}

/**
 * Keeps one MutableState in the composer slot, created on first composition, and writes value into
 * it on every call. Lambdas that read state.value therefore see the latest argument without being
 * recreated.
 */
fun rememberUpdatedValue(value: Any?, composer: UiComposer): MutableStateRef {
    var stored = composer.rememberedValue()
    if (stored === ComposerMarkers.empty) {
        stored = createMutableState(value)
        composer.updateRememberedValue(stored)
    }
    val state = stored as MutableStateRef
    state.value = value
    return state
}

/**
 * A key maps to one value or to a ScatterSetRef. Removing the last member of a set removes the
 * key, so {k: {A}} minus A leaves no k. Returns whether anything was removed.
 */
fun removeMultiValue(map: ScatterMap, key: Any?, value: Any?): Boolean {
    val current = map.get(key) ?: return false
    if (current is ScatterSetRef) {
        val removed = current.remove(value)
        if (removed && current.isEmpty()) {
            map.remove(key)
        }
        return removed
    }
    // A single value is compared with equals, not identity.
    if (current == value) {
        map.remove(key)
        return true
    }
    return false
}

/**
 * Removes value from every entry of the map. A set entry loses value and is removed once empty; a
 * single entry is removed only when it is the same object.
 */
fun sharedClearRecentEntry(map: ScatterMap, value: Any?) {
    val metadata = map.metadata
    val lastIndex = metadata.size - 2
    if (lastIndex >= 0) {
        var i = 0
        while (true) {
            var slot = metadata[i]
            // Each metadata word holds 8 slot bytes. The mask test skips words whose bytes are all
            // empty or deleted markers, and inside a word a byte below 128 marks a full slot.
            if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                // count is 8 for each word before lastIndex and 7 for the last. With i - lastIndex
                // = -2 the inverse is 1 and its sign bit 0, giving 8; at i == lastIndex the
                // inverse is -1, sign bit 1, giving 7.
                val count = 8 - ((i - lastIndex).inv() ushr 31)
                for (j in 0 until count) {
                    if ((slot and 0xffL) < 128L) {
                        // The slot index is the word index times 8 plus the byte position within
                        // the word.
                        val index = (i shl 3) + j
                        val stored = map.values[index]
                        val emptied = if (stored is ScatterSetRef) {
                            stored.remove(value)
                            stored.isEmpty()
                        } else {
                            stored === value
                        }
                        if (emptied) {
                            map.removeValueAt(index)
                        }
                    }
                    slot = slot shr 8
                }
                // Only the last word scans fewer than 8 bytes, so the walk ends after it.
                if (count != 8) return
            }
            if (i == lastIndex) return
            i++
        }
    }
}

/**
 * Requests autofill for the node's semantics id using bounds held in the manager's cache. Nothing
 * happens for a deactivated node, without a manager, without a cached entry, or when that entry's
 * slot is -4.
 */
fun requestAutofillForNode(nr1: LayoutNodeRef) {
    val node = getNodeCoordinator(nr1)
    if (!node.isDeactivated) {
        val controller = (OwnerLookup.ownerOf(node) as ComposeHostView).getContentAutofillManager()
        if (controller != null) {
            val rect = controller.tempRect
            val cache = controller.boundsCache
            val id = node.semanticsId
            val target = cache.nodes.get(id) as NodeChain?
            if (target != null && target.slot != -4) {
                val store = cache.store
                val index = cache.indexOf(target)
                // Each cached entry is two longs. The first holds left in its high and top in its
                // low 32 bits; the second holds right and bottom the same way. tempRect is reused
                // for every request.
                val bounds = store.data as LongArray
                val first = bounds[index]
                val second = bounds[index + 1]
                rect.set((first shr 32).toInt(), first.toInt(), (second shr 32).toInt(), second.toInt())
                val provider = controller.provider
                val view = controller.view
                val autofillId = node.semanticsId
                provider.manager().requestAutofill(view, autofillId, rect)
            }
        }
    }
}

/**
 * Returns the node's coordinator, or the coordinator it wraps when the node is that coordinator's
 * tail and kind includes self in traversal.
 */
fun findCoordinatesForNode(nr1: LayoutNodeRef, kind: Int): LayoutCoordinatesImpl {
    val coordinator = (nr1 as ModifierNodeRef).node.coordinator!!
    if (coordinator.tail() !== nr1 || !NodeKinds.includeSelfInTraversal(kind)) {
        return coordinator
    }
    return coordinator.wrapped!!
}

fun requireLayoutCoordinates(nr1: LayoutNodeRef): LayoutCoordinatesImpl {
    // Fails through LayoutErrors.fail when the node, or the tail of the coordinates found with
    // kind 2, is not attached.
    if (!(nr1 as ModifierNodeRef).node.isAttached) {
        LayoutErrors.fail("Cannot get LayoutCoordinates, Modifier.Node is not attached.")
    }
    val coordinates = findCoordinatesForNode(nr1, 2)
    if (!coordinates.tail().isAttached) {
        LayoutErrors.fail("LayoutCoordinates is not attached.")
    }
    return coordinates
}

/**
 * Tracks interactions from interactionSource in a remembered state. The launched-effect and
 * dispose blocks are rebuilt when the source is marked changed, and the body is skipped when both
 * parameters read unchanged.
 */
fun interactionStateEffect(interactionSource: InteractionSourceRef, composer: UiComposer, changed: Int) {
    composer.startRestartGroup(-1112598792)
    // Each parameter takes two bits of dirty. For the first (mask 0x6), 4 means changed and 2
    // unchanged; for the source (mask 0x30), 32 means changed and 16 unchanged. Bits already set
    // in changed are taken as given.
    var dirty = if ((changed and 6) == 0) {
        (if (composer.changedBoolean(false)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or if (composer.changed(interactionSource)) 32 else 16
    }
    // The body is skipped only when dirty and 0x13 equals 18, that is both unchanged bits set and
    // bit 0 clear.
    if (composer.shouldExecute(dirty and 1, (dirty and 0x13) != 18)) {
        var stored = composer.rememberedValue()
        val emptyMarker = ComposerMarkers.empty
        if (stored === emptyMarker) {
            stored = createMutableState(null)
            composer.updateRememberedValue(stored)
        }
        val state = stored as MutableStateRef
        val sourceBits = dirty and 0x70
        // invalid is true when the first parameter reads changed (4) or the source reads changed
        // (32).
        val invalid = ((dirty and 0xe) == 4) or (sourceBits == 32)
        var launchBlock = composer.rememberedValue()
        if (invalid || launchBlock === emptyMarker) {
            launchBlock = InteractionCollectLambda(state, interactionSource, null)
            composer.updateRememberedValue(launchBlock)
        }
        Effects.launchedEffect(false, interactionSource, launchBlock as Callback2, composer)
        var disposeBlock = composer.rememberedValue()
        if (sourceBits == 32 || disposeBlock === emptyMarker) {
            disposeBlock = InteractionDisposeLambda(state, interactionSource, 0)
            composer.updateRememberedValue(disposeBlock)
        }
        Effects.disposableEffect(interactionSource, disposeBlock as Callback1, composer)
    } else {
        composer.skipToGroupEnd()
    }
    // A non-null scope gets a restart block that recomposes this function with the same arguments.
    val scope = composer.endRestartGroup()
    if (scope != null) {
        scope.updateBlock = InteractionRestartLambda(changed, 1, interactionSource)
    }
}

/**
 * Returns the layout node owning the coordinator. A node without a coordinator throws an
 * illegal-state exception.
 */
fun getNodeCoordinator(nr1: LayoutNodeRef): NodeChain {
    val coordinator = (nr1 as ModifierNodeRef).node.coordinator
        ?: throw Exceptions.illegalState("Cannot obtain node coordinator. Is the Modifier.Node attached?")
    return coordinator.layoutNode
}

/**
 * Hosts content through ContentHost.render. onEvent passes through rememberUpdatedValue so the
 * hosted lambda reads the newest callback. Four parameters use bit pairs 0x6, 0x30, 0x180 and
 * 0xC00, and the body is skipped only when all four read unchanged (1170) with bit 0 clear.
 */
fun hostedContent(onEvent: Callback0, modifier: UiModifier, state: HostState, content: HostContent, composer: UiComposer, changed: Int) {
    composer.startRestartGroup(1055276397)
    val dirty = (if (composer.changedInstance(onEvent)) 4 else 2) or changed or
        (if (composer.changed(modifier)) 32 else 16) or
        (if (composer.changed(state)) 256 else 128) or
        (if (composer.changed(content)) 2048 else 1024)
    if (composer.shouldExecute(dirty and 1, (dirty and 0x493) != 1170)) {
        val currentOnEvent = rememberUpdatedValue(onEvent, composer)
        ContentHost.render(
            Effects.composableLambda(-933153643, HostContentLambda(state, modifier, content, currentOnEvent, 0), composer),
            composer,
            6
        )
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.endRestartGroup()
    if (scope != null) {
        scope.updateBlock = HostRestartLambda(onEvent, modifier, state, content, changed)
    }
}

fun requireOwner(nr1: LayoutNodeRef): NodeOwner =
    getNodeCoordinator(nr1).owner ?: throw Exceptions.illegalState("This node does not have an owner.")

/**
 * Draws a radio button whose dot radius and colour fraction each animate between 0 and 1 on one
 * transition of selected.
 */
fun radioButton(selected: Boolean, modifier: UiModifier, colors: RadioColors, composer: UiComposer, changed: Int, defaults: Int) {
    composer.startRestartGroup(1992899277)
    var dirty = (if (composer.changedBoolean(selected)) 4 else 2) or changed
    // Bit 4 of defaults means the modifier is to be replaced by the default, and its dirty bits
    // are then forced to 0x180.
    val modifierDefault = defaults and 4
    var actualModifier: UiModifier
    if (modifierDefault != 0) {
        dirty = dirty or 0x180
        actualModifier = modifier
    } else if ((changed and 0x180) == 0) {
        actualModifier = modifier
        dirty = dirty or if (composer.changed(modifier)) 256 else 128
    } else {
        actualModifier = modifier
    }
    // A constant true is passed as a further parameter. The body is skipped only when every masked
    // parameter reads unchanged (9362) and bit 0 is clear.
    val dirty2 = dirty or (if (composer.changed(colors)) 2048 else 1024) or (if (composer.changedBoolean(true)) 16384 else 8192)
    if (composer.shouldExecute(dirty2 and 1, (dirty2 and 0x2493) != 9362)) {
        composer.startDefaults()
        val emptyModifier = EmptyModifier.instance
        // When bit 0 of changed is set and the defaults are still valid, the default block is
        // skipped. Otherwise a defaulted modifier becomes EmptyModifier.
        if ((changed and 1) != 0 && !composer.getDefaultsInvalid()) {
            composer.skipToGroupEnd()
        } else if (modifierDefault != 0) {
            actualModifier = emptyModifier
        }
        composer.endDefaults()
        // Two remembered states are written with null and with the current scale local.
        rememberUpdatedValue(null, composer)
        rememberUpdatedValue(composer.consume(Locals.localScale) as ScaleInfo, composer)
        val selectedBits = dirty2 and 0xe
        val transition = Transitions.updateTransition(selected, "RadioButtonTransition", composer, selectedBits or 0x30)
        val selectedColor = colors.selectedColor
        val converter = CommonSupport.floatConverter
        val seeking = transition.isSeeking()
        val emptyMarker = ComposerMarkers.empty

        // 当前状态在非观察快照中读取并记住
        var current: Any?
        if (!seeking) {
            // The remembered current state is refreshed only when the transition object changes or
            // on first composition. While seeking, it is read directly every time.
            composer.startReplaceGroup(1666573488)
            val transitionChanged = composer.changed(transition)
            current = composer.rememberedValue()
            if (transitionChanged || current === emptyMarker) {
                val snapshot = Snapshots.current()
                val observer = snapshot?.readObserver()
                val previous = Snapshots.enterNonObservable(snapshot)
                try {
                    current = transition.currentState()
                } finally {
                    Snapshots.restoreNonObservable(snapshot, previous, observer)
                }
                composer.updateRememberedValue(current)
            }
            composer.end(false)
        } else {
            composer.startReplaceGroup(1666827533)
            composer.end(false)
            current = transition.currentState()
        }
        val currentSelected = current as Boolean
        composer.startReplaceGroup(1350893413)
        // false maps to 0 and true to 1, the fractions animateValue interpolates between.
        val initialDot = if (currentSelected) 1.0f else 0.0f
        composer.end(false)
        val targetChanged = composer.changed(transition)
        var targetState = composer.rememberedValue()
        if (targetChanged || targetState === emptyMarker) {
            // The derived states follow the transition's target state and, below, its segment, so
            // these values change only when those do. Each is recreated when the transition object
            // changes.
            targetState = derivedState(TransitionStateLambda(transition, 12))
            composer.updateRememberedValue(targetState)
        }
        val targetSelected = (targetState as StateValue).value as Boolean
        composer.startReplaceGroup(1350893413)
        val targetDot = if (targetSelected) 1.0f else 0.0f
        composer.end(false)
        val segmentChanged = composer.changed(transition)
        var segmentState = composer.rememberedValue()
        if (segmentChanged || segmentState === emptyMarker) {
            segmentState = derivedState(TransitionStateLambda(transition, 13))
            composer.updateRememberedValue(segmentState)
        }
        val segment = (segmentState as StateValue).value as TransitionSegment
        composer.startReplaceGroup(-619999296)
        // Starting from the selected state animates in 10 ms; otherwise 150 ms.
        val dotSpec = if (segment.initialState as Boolean) {
            CommonSupport.tween(10, Easings.standard, 2)
        } else {
            CommonSupport.tween(150, Easings.standard, 2)
        }
        composer.end(false)
        val dotRadius = Transitions.animateValue(transition, initialDot, targetDot, dotSpec, converter, composer)

        // The current state is read again the same way for the colour animation, which uses its
        // own 300 ms tween.
        var currentAgain: Any?
        if (!transition.isSeeking()) {
            composer.startReplaceGroup(1666573488)
            val transitionChanged = composer.changed(transition)
            currentAgain = composer.rememberedValue()
            if (transitionChanged || currentAgain === emptyMarker) {
                val snapshot = Snapshots.current()
                val observer = snapshot?.readObserver()
                val previous = Snapshots.enterNonObservable(snapshot)
                try {
                    currentAgain = transition.currentState()
                } finally {
                    Snapshots.restoreNonObservable(snapshot, previous, observer)
                }
                composer.updateRememberedValue(currentAgain)
            }
            composer.end(false)
        } else {
            composer.startReplaceGroup(1666827533)
            composer.end(false)
            currentAgain = transition.currentState()
        }
        val currentSelectedAgain = currentAgain as Boolean
        composer.startReplaceGroup(992049802)
        val initialColor = if (currentSelectedAgain) 1.0f else 0.0f
        composer.end(false)
        val colorTargetChanged = composer.changed(transition)
        var colorTargetState = composer.rememberedValue()
        if (colorTargetChanged || colorTargetState === emptyMarker) {
            colorTargetState = derivedState(TransitionStateLambda(transition, 14))
            composer.updateRememberedValue(colorTargetState)
        }
        val colorTargetSelected = (colorTargetState as StateValue).value as Boolean
        composer.startReplaceGroup(992049802)
        val targetColor = if (colorTargetSelected) 1.0f else 0.0f
        composer.end(false)
        val colorSegmentChanged = composer.changed(transition)
        var colorSegmentState = composer.rememberedValue()
        if (colorSegmentChanged || colorSegmentState === emptyMarker) {
            colorSegmentState = derivedState(TransitionStateLambda(transition, 15))
            composer.updateRememberedValue(colorSegmentState)
        }
        (colorSegmentState as StateValue).value as TransitionSegment
        composer.startReplaceGroup(193282063)
        val colorSpec = CommonSupport.tween(300, Easings.standard, 2)
        composer.end(false)
        val colorFraction = Transitions.animateValue(transition, initialColor, targetColor, colorSpec, converter, composer)

        val shape = Shapes.circle
        // The path, the spring indication and the interaction source are each created once and
        // kept for as long as the slot stays.
        var storedPath = composer.rememberedValue()
        if (storedPath === emptyMarker) {
            storedPath = PathFactory.create()
            composer.updateRememberedValue(storedPath)
        }
        val path = storedPath as PathRef
        var storedIndication = composer.rememberedValue()
        if (storedIndication === emptyMarker) {
            storedIndication = SpringIndication(CommonSupport.spring(0.99f, 986.96f, 4, null))
            composer.updateRememberedValue(storedIndication)
        }
        val indication = storedIndication as SpringIndication
        composer.startReplaceGroup(1131226873)
        // The semantics block is rebuilt when selected or the constant-true parameter reads
        // changed.
        val semanticsInvalid = ((dirty2 and 0xe000) == 16384) or (selectedBits == 4)
        var semanticsBlock = composer.rememberedValue()
        if (semanticsInvalid || semanticsBlock === emptyMarker) {
            semanticsBlock = SemanticsLambda(0, selected)
            composer.updateRememberedValue(semanticsBlock)
        }
        val semanticsModifier = SemanticsModifiers.semantics(emptyModifier, semanticsBlock as Callback1)
        composer.end(false)
        val sized = SizeModifiers.wrapContent(SizeModifiers.applyMinimumSize(actualModifier))
        var storedSource = composer.rememberedValue()
        if (storedSource === emptyMarker) {
            storedSource = InteractionSourceRef()
            composer.updateRememberedValue(storedSource)
        }
        // Modifier order is minimum size, wrap content, indication, circle clip, drawBehind, then
        // semantics.
        val clipped = UiFactories.clip(IndicationModifiers.indication(sized, storedSource as InteractionSourceRef, indication), shape)
        // The draw block is rebuilt whenever the colour, either animated value or the path
        // changes, so the remembered lambda draws current values.
        val drawInvalid = composer.changedLong(selectedColor) or composer.changed(dotRadius) or
            composer.changed(colorFraction) or composer.changedInstance(path)
        var drawBlock = composer.rememberedValue()
        if (drawInvalid || drawBlock === emptyMarker) {
            drawBlock = RadioDrawLambda(selectedColor, dotRadius, colorFraction, path, 2)
            composer.updateRememberedValue(drawBlock)
        }
        val finalModifier = UiFactories.drawBehind(clipped, drawBlock as Callback1).then(semanticsModifier)
        // Emits one node with a top-start box policy, reusing the existing node when not
        // inserting, and sets the locals, key hash and modifier on it.
        val policy = Boxes.measurePolicy(Constants.topStart, false)
        val keyHash = composer.compoundKeyHash.hashCode()
        val localMap = composer.currentLocalMap()
        val materialized = CommonSupport.materializeModifier(composer, finalModifier)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode()
        } else {
            composer.useNode()
        }
        NodeUpdater.set(Constants.setMeasurePolicy, composer, policy)
        NodeUpdater.set(Constants.setResolvedLocals, composer, localMap)
        NodeUpdater.set(Constants.setCompositeKeyHash, composer, keyHash)
        NodeUpdater.applyPending(composer)
        NodeUpdater.set(Constants.setModifier, composer, materialized)
        composer.end(true)
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.endRestartGroup()
    if (scope != null) {
        // The restart block passes actualModifier, which is EmptyModifier once a default was
        // resolved.
        scope.updateBlock = RadioRestartLambda(selected, actualModifier, colors, changed, defaults)
    }
}

/**
 * Emits a leaf node with the spacer measure policy. Unlike radioButton, it sets the key hash after
 * the modifier.
 */
fun emitLayoutNode(composer: UiComposer, modifier: UiModifier) {
    val policy = SpacerPolicy.instance
    val keyHash = composer.compoundKeyHash.hashCode()
    val materialized = CommonSupport.materializeModifier(composer, modifier)
    val localMap = composer.currentLocalMap()
    composer.startReusableNode()
    if (composer.inserting) {
        composer.createNode()
    } else {
        composer.useNode()
    }
    NodeUpdater.set(Constants.setMeasurePolicy, composer, policy)
    NodeUpdater.set(Constants.setResolvedLocals, composer, localMap)
    NodeUpdater.applyPending(composer)
    NodeUpdater.set(Constants.setModifier, composer, materialized)
    NodeUpdater.set(Constants.setCompositeKeyHash, composer, keyHash)
    composer.end(true)
}

/**
 * index is relative to the object arguments of the top op: base is objectArgsSize minus that op's
 * objectCount. With size 10 and count 3, index 1 lands at slot 8.
 */
fun setObjectArg(stack: OpStack, index: Int, value: Any?) {
    stack.objectArgs[stack.objectArgsSize - stack.opCodes[stack.opCodesSize - 1].objectCount + index] = value
}

/**
 * Estimates a fling distance from a logarithmic deceleration curve applied to 35% of the speed. If
 * that distance is at most the current stretch distance times size, the effect absorbs the rounded
 * velocity and the full velocity is returned as consumed; otherwise 0 is returned.
 */
fun computeStretchDistance(effect: EdgeEffect, velocity: Float, size: Float, density: DensityRef): Float {
    val physicalCoefficient = (density.density() * 386.0878f * 160.0f * 0.84f).toDouble()
    val speed = (Math.abs(velocity) * 0.35f).toDouble()
    val scaled = FlingConstants.inflexion * physicalCoefficient
    val log = Math.log(speed / scaled)
    val distance = (Math.exp(FlingConstants.decelerationRate / FlingConstants.decelerationMinusOne * log) * scaled).toFloat()
    val sdk = Build.VERSION.SDK_INT
    // Before API 31 the stretch distance is taken as 0, and absorbing there happens only when the
    // effect has finished.
    if (distance <= (if (sdk >= 31) EdgeEffectApi31.getDistance(effect) else 0.0f) * size) {
        val rounded = MathCompat.roundToInt(velocity)
        if (sdk >= 31) {
            effect.onAbsorb(rounded)
            return velocity
        }
        if (effect.isFinished) {
            effect.onAbsorb(rounded)
        }
        return velocity
    }
    return 0.0f
}

/**
 * Uses the same base as setObjectArg and writes both values in one step.
 */
fun setObjectArgs(stack: OpStack, firstIndex: Int, firstValue: Any?, secondIndex: Int, secondValue: Any?) {
    val base = stack.objectArgsSize - stack.opCodes[stack.opCodesSize - 1].objectCount
    val args = stack.objectArgs
    args[firstIndex + base] = firstValue
    args[base + secondIndex] = secondValue
}

/**
 * Adds each child's head node in reverse order, last child first. The size check guards against a
 * size larger than the backing array.
 */
fun collectChildNodes(list: NodeVector, ui: ModifierNodeRef) {
    val children = getNodeCoordinator(ui).childrenVector()
    var i = children.size - 1
    val content = children.content
    if (i < content.size) {
        while (i >= 0) {
            list.add((content[i] as NodeChain).nodes.head as ModifierNodeRef)
            i--
        }
    }
}

fun producerFlow(producer: Callback0): TaggedValue = TaggedValue(29, ProducerFlowLambda(producer, null))

/**
 * Down means pressed now and not before; changedToUp is the reverse. Neither checks consumption.
 */
fun changedToDown(change: MeasureNode): Boolean = change.pressed && !change.previousPressed

/**
 * Collects source in a coroutine started on scope and returns a read-only view of a state that
 * starts at initial. The eager policy starts with DEFAULT and every other policy starts
 * UNDISPATCHED.
 */
fun shareAsState(source: TaggedValue, scope: ScopeRef, policy: SharingPolicy, initial: Float?): ReadOnlyStateHolder {
    val pair = FlowContextPair(1, source, EmptyContext.instance)
    val state = UiFactories.mutableStateFor(initial)
    val context = pair.context as CoroutineContext
    val upstream = pair.upstream as FlowRef
    val start = if (policy == SharingPolicies.eager) StartMode.DEFAULT else StartMode.UNDISPATCHED
    val block = ShareLambda(policy, upstream, state, initial, null, 7)
    var combined = ContextUtils.newContext(scope.scopeContext(), context, true)
    val dispatcher = DispatchersRef.defaultDispatcher
    // The default dispatcher is added unless the combined context already is it or already has an
    // interceptor.
    if (combined !== dispatcher && combined.get(Constants.interceptorKey) == null) {
        combined = combined.plus(dispatcher)
    }
    val coroutine: CoroutineBase = if (start == StartMode.LAZY) {
        LazyCoroutine(combined, block)
    } else {
        EagerCoroutine(combined, true)
    }
    coroutine.start(start, coroutine, block)
    return ReadOnlyStateHolder(state)
}

/**
 * Builds the cursor rectangle for offset after mapping it into transformed text, 2 dp thick
 * rounded to pixels; without a layout it starts from BoxRect.ZERO. mirrored flips it within width:
 * width 100, left 30 and thickness 5 give 65..70 instead of 30..35.
 */
fun cursorRect(density: DensityScope, offset: Int, transformed: TransformedTextRef, layout: TextLayout?, mirrored: Boolean, width: Int): BoxRect {
    val rect = if (layout != null) {
        layout.getCursorRect(transformed.offsetMapping.originalToTransformed(offset))
    } else {
        BoxRect.ZERO
    }
    val left = rect.left
    val thickness = density.roundToPx(2.0f)
    return BoxRect.copyWith(
        rect,
        if (mirrored) width - left - thickness else left,
        if (mirrored) width - left else thickness + left,
        0.0f,
        10
    )
}

/**
 * Reads a Long system property. A missing property, or one blocked by SecurityException, gives
 * defaultValue. A non-numeric value, or one outside minValue..maxValue such as "0" for range
 * 1..10, throws IllegalStateException.
 */
fun systemPropLong(name: String, defaultValue: Long, minValue: Long, maxValue: Long): Long {
    var raw: String? = null
    try {
        raw = System.getProperty(name)
    } catch (error: SecurityException) {
    }
    if (raw == null) {
        return defaultValue
    }
    val parsed = raw.toLongOrNull()
        ?: throw IllegalStateException("System property '$name' has unrecognized value '$raw'")
    if (minValue > parsed || parsed > maxValue) {
        throw IllegalStateException("System property '$name' should be in range $minValue..$maxValue, but is '$parsed'")
    }
    return parsed
}

/**
 * Null or empty vectors give null; otherwise the last element is removed and returned.
 */
fun popLastNode(vector: NodeVector?): ModifierNodeRef? {
    if (vector != null) {
        val size = vector.size
        if (size != 0) {
            return vector.removeAt(size - 1) as ModifierNodeRef
        }
    }
    return null
}

/**
 * The allowed range is 1 to Int.MAX_VALUE when bit 8 of mask is set, otherwise 1 to 2097150.
 * defaultValue is not range-checked.
 */
fun systemPropInt(defaultValue: Int, mask: Int, name: String): Int =
    systemPropLong(name, defaultValue.toLong(), 1L, if ((mask and 8) != 0) Int.MAX_VALUE.toLong() else 2097150L).toInt()

/**
 * A new key gets the value itself. An existing set gains the value. A different single value
 * becomes a new set of both, and the same object stays as is. findInsertIndex returns a negative
 * number for a new key, whose slot is its bitwise inverse, so -4 gives 3.
 */
fun addMultiValue(map: ScatterMap, key: Any?, value: Any?) {
    val index = map.findInsertIndex(key)
    val inserting = index < 0
    val existing = if (inserting) null else map.values[index]
    var stored = value
    if (existing != null) {
        if (existing is ScatterSetRef) {
            existing.add(value)
            stored = existing
        } else if (existing !== value) {
            val set = ScatterSetRef()
            set.add(existing)
            set.add(value)
            stored = set
        } else {
            stored = existing
        }
    }
    if (inserting) {
        val slot = index.inv()
        map.keys[slot] = key
        map.values[slot] = stored
        return
    }
    map.values[index] = stored
}

fun toAndroidRect(bounds: IntBounds): Rect = Rect(bounds.left, bounds.top, bounds.right, bounds.bottom)

fun resolvePosition(
    start: RelativePosition,
    end: RelativePosition,
    layout: SelectionLayoutRef,
    selectableId: Long,
    selectable: SelectableRef?
): RelativePosition {
    // With a selectable, the layout's comparator orders its id against selectableId: smaller gives
    // BEFORE, larger AFTER and equal ON. Without one, the answer comes from combining start and
    // end.
    if (selectable != null) {
        val compare = layout.idComparator.compare(selectable.selectableId, selectableId)
        if (compare < 0) {
            return RelativePosition.BEFORE
        }
        if (compare > 0) {
            return RelativePosition.AFTER
        }
        return RelativePosition.ON
    }
    return ContextUtils.combine(start, end)
}

fun toAndroidRectF(rect: BoxRect): RectF = RectF(rect.left, rect.top, rect.right, rect.bottom)

/**
 * Bit 2 of kindSet marks layout capability. A delegating node's chain is followed through
 * delegates while they carry that bit, and through child otherwise, until a LayoutModifierRef is
 * found or the chain ends.
 */
fun findLayoutModifierNode(node: ModifierNodeRef): LayoutModifierRef? {
    if ((node.kindSet and 2) != 0) {
        if (node is LayoutModifierRef) {
            return node
        }
        if (node is DelegatingNodeRef) {
            var current: ModifierNodeRef? = node.delegate
            while (current != null) {
                if (current is LayoutModifierRef) {
                    return current
                }
                if (current is DelegatingNodeRef && (current.kindSet and 2) != 0) {
                    current = current.delegate
                    continue
                }
                current = current.child
            }
        }
    }
    return null
}

fun toBoxRect(rect: RectF): BoxRect = BoxRect(rect.left, rect.top, rect.right, rect.bottom)

fun runShizukuThaw(mode: Int, service: RemoteThawService, target: String, token: String, abortCheck: BooleanSupplier): CommandResult {
    // The remote call runs on its own single thread so the wait can be bounded to 12 seconds.
    val executor = Executors.newSingleThreadExecutor(NamedThreadFactory(17))
    var future: Future<*>? = null
    // 只有拿到服务结果后才不再取消远端任务
    var finished = false
    try {
        // An already interrupted caller gets the cancelled result without anything being
        // submitted.
        if (Thread.currentThread().isInterrupted) {
            return failureResult("操作已取消")
        }
        future = executor.submit(ThawCall(mode, service, target, token, abortCheck))
        val result = future.get(12000L, TimeUnit.MILLISECONDS) as Bundle?
        if (result == null || result.getInt("protocol", -1) != 1) {
            return failureResult("Shizuku 服务协议不匹配")
        }
        val completed = result.getBoolean("completed")
        val exit = result.getInt("exit", -1)
        val failure = result.getString("failure", "unavailable")
        finished = true
        // The error text is empty only when failure is empty, completed is true and exit is 0.
        // exit and completed are passed on as the service reported them.
        return CommandResult(
            exit,
            "",
            if ("" == failure && completed && exit == 0) "" else "Shizuku 解冻未完成，请检查权限和系统限制",
            completed
        )
    } catch (error: InterruptedException) {
        // The interrupt flag is restored so callers further up still see the cancellation.
        Thread.currentThread().interrupt()
        return failureResult("操作已取消")
    } catch (error: TimeoutException) {
        return failureResult("Shizuku 命令超时")
    } catch (error: ExecutionException) {
        return failureResult("Shizuku 服务已断开")
    } catch (error: RuntimeException) {
        return failureResult("Shizuku 服务已断开")
    } finally {
        // On every path that did not read a result, the remote task is cancelled by token, errors
        // from that call are ignored, and the local future is interrupted. The executor is shut
        // down in all cases.
        if (!finished) {
            try {
                service.cancel(token)
            } catch (error: RemoteException) {
            } catch (error: RuntimeException) {
            }
            future?.cancel(true)
        }
        executor.shutdownNow()
    }
}

/**
 * Rounds to one decimal place: 2.36 scales to 23.6 and truncates to 23, and the remainder 0.6
 * rounds up to 24, giving "2.4". NaN and the infinities get fixed strings.
 */
fun formatOneDecimal(value: Float): String {
    if (value.isNaN()) {
        return "NaN"
    }
    if (value.isInfinite()) {
        if (value < 0.0f) {
            return "-Infinity"
        }
        return "Infinity"
    }
    val decimals = Math.max(1, 0)
    val factor = Math.pow(10.0, decimals.toDouble()).toFloat()
    val scaled = value * factor
    val truncated = scaled.toInt()
    val rounded = (if (scaled - truncated >= 0.5f) truncated + 1 else truncated) / factor
    if (decimals > 0) {
        return rounded.toString()
    }
    return rounded.toInt().toString()
}

fun changedToUp(change: MeasureNode): Boolean = !change.pressed && change.previousPressed

/**
 * Calls block with receiver and a wrapper around completion: a restricted wrapper for
 * EmptyContext, a context wrapper otherwise. The block must take two arguments.
 */
fun invokeWithReceiver(block: Callback2, receiver: Any?, completion: ContinuationRef): Any? {
    val context = completion.context()
    val wrapper: BaseContinuationRef = if (context === EmptyContext.instance) {
        RestrictedCompletionWrapper(completion)
    } else {
        ContextCompletionWrapper(completion, context)
    }
    CommonSupport.checkArity(2, block)
    return block.invoke(receiver, wrapper)
}

fun createIdentityMap(): ScatterMap = ScatterMap()

/**
 * A block that already is a BaseContinuationRef creates its own continuation. Otherwise the lambda
 * is wrapped, in the restricted form when the context is empty.
 */
fun createUnintercepted(target: ContinuationRef, completion: ContinuationRef, block: Callback2): ContinuationRef {
    if (block is BaseContinuationRef) {
        return block.create(completion, target)
    }
    val context = completion.context()
    if (context === EmptyContext.instance) {
        return RestrictedLambdaContinuation(completion, target, block)
    }
    return ContextLambdaContinuation(completion, context, block, target)
}

/**
 * The result is page times stride plus the rounded fractional offset times stride: page 3, stride
 * 1000 and offset 0.25 give 3250.
 */
fun totalOffset(state: PageState): Long {
    val pages = state.position.currentPage.get().toLong() * state.pageStride()
    return MathCompat.roundValue(state.position.pageOffset.get() * state.pageStride()) + pages
}

/**
 * Created on first use and stored back in the observers holder, so later reads of that holder
 * return the same vector.
 */
fun derivedStateObservers(): NodeVector {
    val local = DerivedStateSupport.observers
    var vector = local.get() as NodeVector?
    if (vector == null) {
        vector = NodeVector(arrayOfNulls<CalculationObserver>(0))
        local.set(vector)
    }
    return vector
}

fun derivedState(calculation: Callback0): DerivedStateImpl = DerivedStateImpl(calculation, null)

fun derivedStateWithPolicy(calculation: Callback0, policy: EquivalencePolicy): DerivedStateImpl =
    DerivedStateImpl(calculation, policy)

/**
 * Flows already marked or wrapped are returned unchanged, so wrappers never nest.
 */
fun asCancellableFlow(flow: FlowRef): FlowRef {
    if (flow is CancellableFlowMarker) {
        return flow
    }
    if (flow is CancellableFlowWrapper) {
        return flow
    }
    return CancellableFlowWrapper(flow)
}

/**
 * Exit -1, empty output and completed false.
 */
fun failureResult(message: String): CommandResult = CommandResult(-1, "", message, false)

/**
 * Finds the offset after the grapheme at offset. An EmojiMarkSpan covering that character gives
 * its end; otherwise the emoji processor scans 16 characters on either side. If neither yields a
 * boundary, BreakIterator.following decides.
 */
fun nextGraphemeOffset(text: String, offset: Int): Int {
    val segmenter = currentSegmenter()
    var boundary: Int? = null
    if (segmenter != null) {
        if (segmenter.state() != 1) {
            Checks.illegalState("Not initialized yet")
            return 0
        }
        Arguments.checkNotNull(text, "charSequence cannot be null")
        val processor = segmenter.segmenter.processor
        val chars: CharSequence = text
        var spanEnd = -1
        // An offset outside 0 until length skips the emoji lookup and leaves BreakIterator to
        // decide.
        if (offset >= 0 && offset < text.length) {
            var found = false
            if (chars is Spanned) {
                val spans = chars.getSpans(offset, offset + 1, EmojiMarkSpan::class.java)
                if (spans.isNotEmpty()) {
                    spanEnd = chars.getSpanEnd(spans[0])
                    found = true
                }
            }
            if (!found) {
                spanEnd = (processor.process(
                    text,
                    Math.max(0, offset - 16),
                    Math.min(text.length, offset + 16),
                    Int.MAX_VALUE,
                    true,
                    BoundaryCallback(offset)
                ) as BoundaryCallback).end
            }
        }
        if (spanEnd != -1) {
            boundary = spanEnd
        }
    }
    if (boundary != null) {
        return boundary
    }
    val iterator = BreakIterator.getCharacterInstance()
    iterator.setText(text)
    return iterator.following(offset)
}

/**
 * Asks the segmenter for the segment start before offset - 1, clamped at 0. A result of -1, or no
 * segmenter, falls back to BreakIterator.preceding.
 */
fun previousGraphemeOffset(text: String, offset: Int): Int {
    val segmenter = currentSegmenter()
    var boundary: Int? = null
    if (segmenter != null) {
        val start = segmenter.previousSegment(text, Math.max(0, offset - 1))
        if (start != -1) {
            boundary = start
        }
    }
    if (boundary != null) {
        return boundary
    }
    val iterator = BreakIterator.getCharacterInstance()
    iterator.setText(text)
    return iterator.preceding(offset)
}

/**
 * The nullMarker sentinel lets a matching null be told apart from no match at all.
 */
suspend fun firstMatching(flow: FlowRef, predicate: Callback2): Any? {
    val marker = FlowSymbols.nullMarker
    val result = ValueRef()
    result.element = marker
    val collector = CollectorLambda(2, predicate, result)
    try {
        flow.collect(collector)
    } catch (error: FlowAbortedException) {
        // Only the abort raised for this collector is swallowed; aborts from other collectors and
        // all other exceptions propagate.
        if (error.owner !== collector) {
            throw error
        }
    }
    val found = result.element
    // If result still holds the marker, no element matched.
    if (found === marker) {
        throw NoSuchElementException("Expected at least one element matching the predicate $predicate")
    }
    return found
}
