/*
 * Stateless helpers gathered in one object. They include a key hook that looks up
 * InputManagerService.interceptKeyBeforeQueueing and installs an intercept through the module, and
 * hit tests and arithmetic on Longs that pack two 32-bit values, x or width high and y or height
 * low. There are also binary searches over sorted line, paragraph and long arrays, most returning
 * -(insertionPoint + 1) on a miss, plus newline-based line boundaries, an ExtractedText builder,
 * and small coroutine, ordering and selection helpers. None of them shares mutable state.
 * installMenuKeyGuard calls findInterceptKeyMethod, forEachParagraphInRange starts from
 * findParagraphIndexChecked, and delayForDuration gets its scheduler from findScrollEffect.
 */
package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Path
import android.graphics.RectF
import android.os.Binder
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.KeyEvent
import android.view.inputmethod.ExtractedText
import io.github.libxposed.api.XposedInterface
import io.github.quadarex.taplusbridge.hook.TaplusModule
import io.github.quadarex.taplusbridge.lens.LensService
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

object BridgeUtils {
    const val PRIORITY_LOW = 9
    const val PRIORITY_MID = 10
    const val PRIORITY_HIGH = 12

    /**
     * getDeclaredMethod only sees methods declared on this class, not inherited ones, and throws
     * NoSuchMethodException when none matches. A found method is still refused, returning null
     * after dr1.f, unless it is an instance method returning primitive int.
     */
    @Throws(NoSuchMethodException::class)
    fun findInterceptKeyMethod(inputManagerServiceClass: Class<*>): Method? {
        val method = inputManagerServiceClass.getDeclaredMethod(
            "interceptKeyBeforeQueueing",
            KeyEvent::class.java,
            Int::class.javaPrimitiveType
        )
        if (method.returnType != Int::class.javaPrimitiveType || Modifier.isStatic(method.modifiers)) {
            dr1.f("menu_key_input_contract")
            return null
        }
        // The method may be non-public, so access is opened before it is handed back.
        method.isAccessible = true
        return method
    }

    /**
     * Returns true only after the intercept is registered and the info line is logged. A missing
     * class or method surfaces as a ReflectiveOperationException, which is logged as a warning and
     * turned into false, and RuntimeException is treated the same way.
     */
    fun installMenuKeyGuard(module: TaplusModule, classLoader: ClassLoader, prefs: ModuleSupplier): Boolean {
        return try {
            val method = findInterceptKeyMethod(classLoader.loadClass("com.android.server.input.InputManagerService"))
            module.hook(method)
                .setId("taplusbridge:menu-key-input")
                .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                .intercept(HookDispatcher5(2, prefs))
            module.log(Log.INFO, "TaplusBridge", "Recognition menu key-input guard installed")
            true
        } catch (ignored: ReflectiveOperationException) {
            module.log(Log.WARN, "TaplusBridge", "Recognition menu key-input guard unavailable")
            false
        } catch (ignored: RuntimeException) {
            module.log(Log.WARN, "TaplusBridge", "Recognition menu key-input guard unavailable")
            false
        }
    }

    /**
     * Both r flags must be set before any geometry is read, otherwise the result is false. origin
     * and position hold float bits, x high and y low, while holder.u holds integer width high and
     * height low. All four edges count as inside, so a point exactly on the right or bottom edge
     * returns true.
     */
    fun isOffsetInBounds(holder: cv, position: Long): Boolean {
        if (holder.e.r) {
            val node = fp.a0(holder).I.d as ff0
            if (node.f0.r) {
                val origin = node.L(0)
                val left = java.lang.Float.intBitsToFloat((origin shr 32).toInt())
                val top = java.lang.Float.intBitsToFloat((origin and 4294967295L).toInt())
                val size = holder.u
                val bottom = top + (4294967295L and size).toInt()
                val x = java.lang.Float.intBitsToFloat((position shr 32).toInt())
                if (left <= x && x <= (size shr 32).toInt() + left) {
                    val y = java.lang.Float.intBitsToFloat((position and 4294967295L).toInt())
                    if (top <= y && y <= bottom) {
                        return true
                    }
                }
            }
        }
        return false
    }

    fun invalidateLayer(policy: qj0) {
        fp.a0(policy).F()
    }

    fun dispatchToLayer(composer: l60, handler: t50) {
        l82.r(2, handler)
        handler.h(composer, 1)
    }

    fun dispatchToFocusTarget(continuation: zn, context: zo, value: Any?): w82? {
        var target: w82? = null
        // Only the continuation's ancestors reached through d() can become the target; the
        // starting continuation itself is never checked against w82. The result is null when the
        // context check fails or no w82 appears before an et frame or a null parent.
        if (continuation is op && context.k(qg.g) != null) {
            var frame: op = continuation
            // Walk up the caller frames, stopping at the first et frame
            while (frame !is et) {
                frame = frame.d() ?: break
                if (frame is w82) {
                    target = frame
                    break
                }
            }
            target?.h0(context, value)
        }
        return target
    }

    /**
     * Turns the point into a 0.01-wide square, for example x = 10 giving 9.995..10.005, and
     * reports whether its intersection with clip is non-empty. A NaN coordinate makes every bound
     * NaN, which is passed to i6.b with the message before the path is built.
     */
    fun rectIntersectsClip(x: Float, y: Float, clip: g6): Boolean {
        val left = x - 0.005f
        val top = y - 0.005f
        val right = 0.005f + x
        val bottom = 0.005f + y
        val pointPath = i6.a()
        if (java.lang.Float.isNaN(left) || java.lang.Float.isNaN(top) || java.lang.Float.isNaN(right) || java.lang.Float.isNaN(
                bottom
            )
        ) {
            i6.b("Invalid rectangle, make sure no value is NaN")
        }
        // The RectF is created lazily and reused through pointPath.b.
        if (pointPath.b == null) {
            pointPath.b = RectF()
        }
        val rectF = pointPath.b
        rectF.set(left, top, right, bottom)
        val path = pointPath.a
        val rectF2 = pointPath.b
        path.addRect(rectF2, Path.Direction.CCW)
        val intersection = i6.a()
        intersection.f(clip, pointPath, 1)
        val isEmpty = intersection.a.isEmpty
        intersection.g()
        pointPath.g()
        return !isEmpty
    }

    /**
     * Compares raw bit patterns, so 0f and -0f radii differ while identical NaN bits match. The
     * first test requires the x half of e to equal its y half, and the rest requires e, f, g and h
     * to be the same packed value.
     */
    fun isUniformCorner(rect: fg1): Boolean {
        val radius = rect.e
        return (4294967295L and radius) == (radius ushr 32) && radius == rect.f && radius == rect.g && radius == rect.h
    }

    // Float in the high 32 bits, the two flags in the low bits
    fun packFloatWithFlags(value: Float, first: Boolean, second: Boolean): Long {
        // Bits 0 and 1 carry first and second, so first = true with second = false leaves 1 in the
        // low word and both true leave 3. The low mask keeps the flags from touching the float
        // bits.
        return ((if (first) 1L else 0L) or (if (second) 2L else 0L)) and 4294967295L or (java.lang.Float.floatToRawIntBits(
            value
        ).toLong() shl 32)
    }

    /**
     * Unpacks and repacks radii, so the same packed radius goes to all four corners. The result
     * passes the four-equal part of isUniformCorner, and the x == y part holds only when both
     * halves of radii match.
     */
    fun uniformRoundRect(left: Float, top: Float, right: Float, bottom: Float, radii: Long): fg1 {
        val radiusX = java.lang.Float.intBitsToFloat((radii shr 32).toInt())
        val radiusY = java.lang.Float.intBitsToFloat((radii and 4294967295L).toInt())
        val radius = (java.lang.Float.floatToRawIntBits(radiusX).toLong() shl 32) or
                (4294967295L and java.lang.Float.floatToRawIntBits(radiusY).toLong())
        return fg1(left, top, right, bottom, radius, radius, radius, radius)
    }

    // Radii are packed as x in the high 32 bits and y in the low 32 bits
    fun isPointInEllipse(x: Float, y: Float, centerX: Float, centerY: Float, radii: Long): Boolean {
        val dx = x - centerX
        val dy = y - centerY
        val radiusX = java.lang.Float.intBitsToFloat((radii shr 32).toInt())
        val radiusY = java.lang.Float.intBitsToFloat((radii and 4294967295L).toInt())
        // Inclusive test of (dx/rx)² + (dy/ry)² ≤ 1. With center (0, 0), radii (2, 1) and point
        // (1, 0.5), the sum is 0.25 + 0.25 = 0.5, so the result is true. A zero radius gives
        // infinity or NaN for that term, so every point then returns false.
        return ((dy * dy) / (radiusY * radiusY)) + ((dx * dx) / (radiusX * radiusX)) <= 1.0f
    }

    /**
     * Repeats M, then l on sink when y(v) holds, then j, until index lies strictly between
     * writer.v and writer.u or both writer.v and index are 0. Ending the loop depends on those
     * calls moving v or u.
     */
    fun scrollUntilVisible(writer: ws1, sink: ga, index: Int) {
        while (true) {
            if (index <= writer.v || index >= writer.u) {
                val current = writer.v
                if (current != 0 || index != 0) {
                    writer.M()
                    if (writer.y(writer.v)) {
                        sink.l()
                    }
                    writer.j()
                } else {
                    return
                }
            } else {
                return
            }
        }
    }

    fun resumeOrSuspend(continuation: ao) {
        var machine = continuation as? mr
        // The sign bit of i marks a frame being re-entered: it is reused with that bit cleared,
        // and any other continuation gets a fresh mr.
        machine = if (machine == null || (machine.i and Int.MIN_VALUE) == 0) {
            mr(continuation)
        } else {
            val label = machine.i
            machine.i = label - Int.MIN_VALUE
            machine
        }
        val result = machine.h
        val label = machine.i
        // Label 0 is the first entry. It moves to label 1 and returns early if the cancellable
        // reports COROUTINE_SUSPENDED. Label 1 is the resumed path, and any other label goes to
        // dr1.d and returns.
        if (label == 0) {
            wp.e0(result)
            machine.i = 1
            val cancellable = ng(1, fp.M(machine))
            cancellable.t()
            if (cancellable.s() === np.COROUTINE_SUSPENDED) {
                return
            }
        } else if (label != 1) {
            dr1.d("call to 'resume' before 'invoke' with coroutine")
            return
        } else {
            wp.e0(result)
        }
        ka.k()
    }

    /**
     * The result depends on ordinals only. second at 0 gives BEFORE and second at 2 gives AFTER.
     * second at 1 defers to first, which maps 0, 1 and 2 to BEFORE, ON and AFTER. Any other
     * ordinal goes to ka.o() and yields null.
     */
    fun combineOrdering(first: zs, second: zs): zs? {
        val on = zs.ON
        return when (second.ordinal) {
            0 -> zs.BEFORE
            1 -> when (first.ordinal) {
                0 -> zs.BEFORE
                1 -> on
                2 -> zs.AFTER
                else -> {
                    ka.o()
                    null
                }
            }

            2 -> zs.AFTER
            else -> {
                ka.o()
                null
            }
        }
    }

    fun matchesKeyCode(event: KeyEvent, keyCode: Int): Boolean {
        // Only the high 32 bits of the packed value from wo.J are compared with keyCode.
        return (wo.J(event) shr 32).toInt() == keyCode
    }

    /**
     * When both ends share one id, the selection is returned as the only entry. Otherwise the
     * first list index of each end id is found, and if either is absent the result is xq0.a. Every
     * item from the lower to the higher index, inclusive, is then updated.
     */
    fun buildSelectionUpdates(
        selection: tm1,
        list: List<Any?>,
        idOf: p50,
        middleSelection: t50,
        edgeSelection: v50
    ): jw0 {
        val startId = selection.a.c
        val end = selection.b
        val endId = end.c
        if (startId == endId) {
            val updates = jw0()
            updates.i(startId, selection)
            return updates
        }
        var startIndex = -1
        for (index in list.indices) {
            if ((idOf.i(list[index]) as Number).toLong() == startId) {
                startIndex = index
                break
            }
        }
        var endIndex = -1
        for (index in list.indices) {
            if ((idOf.i(list[index]) as Number).toLong() == endId) {
                endIndex = index
                break
            }
        }
        if (startIndex == -1 || endIndex == -1) {
            return xq0.a
        }
        var current = min(startIndex, endIndex)
        val last = max(startIndex, endIndex)
        // For ids [5, 7, 9] with start 9 and end 5, startIndex is 2, endIndex is 0 and reversed is
        // true. The walk covers 0..2: item 5 takes the FALSE branch with end.b, 7 takes
        // middleSelection, and 9 takes the TRUE branch with selection.a.b.
        val reversed = startIndex > endIndex
        val updates = jw0()
        if (current <= last) {
            while (true) {
                val item = list[current]
                val id = (idOf.i(item) as Number).toLong()
                val updated = if (id == startId) {
                    edgeSelection.m(item, java.lang.Boolean.TRUE, selection.a.b, java.lang.Boolean.valueOf(reversed)) as tm1?
                } else if (id == endId) {
                    edgeSelection.m(item, java.lang.Boolean.FALSE, end.b, java.lang.Boolean.valueOf(reversed)) as tm1?
                } else {
                    middleSelection.h(item, java.lang.Boolean.valueOf(reversed)) as tm1?
                }
                // A null update leaves that id out of the result.
                if (updated != null) {
                    updates.i(id, updated)
                }
                if (current == last) {
                    break
                }
                current++
            }
        }
        return updates
    }

    fun findIndexOfItem(index: Int, items: el0, key: Any?): Int {
        // The given index is kept when key is null, items is empty, or index is in range and
        // already holds key. Otherwise the index of key from e wins, unless e returns -1. For
        // example, index 3 past a 2-item list returns e(key) if found, else 3.
        if (key != null && items.a() != 0 && (index >= items.a() || key != items.b(index))) {
            val found = items.e(key)
            if (found != -1) {
                return found
            }
        }
        return index
    }

    /**
     * Binary search on the a field of the first g entries. It returns the exact match or an index
     * whose a is below target; on an empty list it returns 0. For a = [0, 10, 20]: target 15 stops
     * at 1 once 15 < 20, target 25 settles on 2, and target 5 narrows to 0.
     */
    fun findSpanIndex(target: Int, entries: ex0): Int {
        val elements = entries.e
        var result = entries.g - 1
        var low = 0
        var high = result
        while (true) {
            if (low >= high) {
                result = low
                break
            }
            result = ((high - low) / 2) + low
            val value = (elements[result] as sg0).a
            if (value == target) {
                break
            }
            if (value >= target) {
                high = result - 1
            } else {
                low = result + 1
                if (target < (elements[low] as sg0).a) {
                    break
                }
            }
        }
        return result
    }

    fun wrapWithCoroutine(handler: t50, function: p50): xj1 {
        val wrapper = eq0(0, handler)
        l82.r(1, function)
        return xj1(0, wrapper, function)
    }

    fun findLineForVertical(list: ArrayList<p41>, y: Float): Int {
        if (y <= 0.0f) {
            return 0
        }
        if (y >= list.last().g) {
            return list.size - 1
        }
        var low = 0
        var high = list.size - 1
        while (low <= high) {
            val mid = (low + high) ushr 1
            val line = list[mid]
            if (line.f > y) {
                high = mid - 1
            } else if (line.g <= y) {
                low = mid + 1
            } else {
                return mid
            }
        }
        return -(low + 1)
    }

    fun findParagraphIndexChecked(offset: Int, list: List<p41>): Int {
        val lastEnd = list.last().c
        // An offset past the last line's end is reported through af0.a, and the search still runs
        // afterwards.
        if (offset > list.last().c) {
            af0.a("Index $offset should be less or equal than last line's end $lastEnd")
        }
        var low = 0
        var high = list.size - 1
        var index: Int
        while (true) {
            if (low > high) {
                index = -(low + 1)
                break
            }
            index = (low + high) ushr 1
            val paragraph = list[index]
            // Matches the paragraph with b ≤ offset < c. On a miss the negative -(low + 1) is
            // reported along with the offset and the joined paragraph list, then returned to the
            // caller.
            if (paragraph.b > offset) {
                high = index - 1
            } else if (paragraph.c <= offset) {
                low = index + 1
            } else {
                break
            }
        }
        if (index >= 0 && index < list.size) {
            return index
        }
        val size = list.size
        val joined = fq0.a(list, null, hy(17, 0), 31)
        af0.a(
            ti0.j(
                "Found paragraph index ",
                index,
                " should be in range [0, ",
                size,
                ").\nDebug info: index="
            ).append(offset).append(", paragraphs=[").append(joined).append("]")
                .toString()
        )
        return index
    }

    fun findParagraphByOffset(offset: Int, list: List<p41>): Int {
        var low = 0
        var high = list.size - 1
        while (low <= high) {
            val mid = (low + high) ushr 1
            val paragraph = list[mid]
            // Same search as findParagraphIndexChecked but on fields d and e, returning -(low + 1)
            // without any reporting.
            if (paragraph.d > offset) {
                high = mid - 1
            } else if (paragraph.e <= offset) {
                low = mid + 1
            } else {
                return mid
            }
        }
        return -(low + 1)
    }

    fun forEachParagraphInRange(list: ArrayList<p41>, range: Long, action: p50) {
        val start = findParagraphIndexChecked(e42.f(range), list)
        val size = list.size
        // Starts at the paragraph holding e42.f(range) and stops at the first one whose b reaches
        // e42.e(range). Paragraphs with b == c are skipped.
        for (index in start until size) {
            val paragraph = list[index]
            if (paragraph.b >= e42.e(range)) {
                return
            }
            if (paragraph.b != paragraph.c) {
                action.i(paragraph)
            }
        }
    }

    fun createParagraphLayout(hl: hl0, index: Int, constraints: Long, u: u31, offset: Long, alignment: fd, direction: ij0, lane: Int, cache: ew0): xs0 {
        val key = u.b(index)
        // Measurement runs only when the cache has nothing for index. The placeables are stored
        // under index alone, and later calls with the same index reuse them.
        var list = cache.b(index) as List<Any?>?
        if (list == null) {
            val measurables = hl.a(index)
            val placeables = ArrayList<Any?>(measurables.size)
            for (position in measurables.indices) {
                placeables.add((measurables[position] as ps0).e(constraints))
            }
            cache.i(index, placeables)
            list = placeables
        }
        return xs0(index, lane, list, offset, key, alignment, direction)
    }

    fun delayForDuration(millis: Long, continuation: ao): Any {
        // Zero or negative durations return z82.a at once without creating a cancellable.
        if (millis <= 0) {
            return z82.a
        }
        val cancellable = ng(1, fp.M(continuation))
        cancellable.t()
        // For Long.MAX_VALUE nothing is scheduled, so the cancellable waits until something else
        // resumes or cancels it.
        if (millis < Long.MAX_VALUE) {
            findScrollEffect(cancellable.i).d(millis, cancellable)
        }
        val result = cancellable.s()
        // A result that is not COROUTINE_SUSPENDED is replaced by z82.a.
        return if (result != np.COROUTINE_SUSPENDED) z82.a else result
    }

    fun findScrollEffect(context: zo): lr {
        val element = context.k(w2.G)
        val effect = element as? lr
        // Falls back to oq.a when the context has no w2.G element or the element is not an lr.
        return effect ?: oq.a
    }

    /**
     * Returns the index of a matching value, any one of them if duplicated, or -(insertionPoint +
     * 1) on a miss. For [1, 3, 5] and key 4, low becomes 2, high drops to 1, and the result is -3.
     */
    fun binarySearchLong(values: LongArray, key: Long): Int {
        var high = values.size - 1
        var low = 0
        while (low <= high) {
            val mid = (low + high) ushr 1
            val value = values[mid]
            if (key > value) {
                low = mid + 1
            } else {
                if (key >= value) {
                    return mid
                }
                high = mid - 1
            }
        }
        return -(low + 1)
    }

    fun multiplyScalePacked(first: Long, second: Long): Long {
        // Multiplies component-wise, high with high and low with low, so (2, 3) times (0.5, 4)
        // packs (1, 12).
        val x = java.lang.Float.intBitsToFloat((first shr 32).toInt()) * java.lang.Float.intBitsToFloat((second shr 32).toInt())
        val y = java.lang.Float.intBitsToFloat((first and 4294967295L).toInt()) * java.lang.Float.intBitsToFloat((second and 4294967295L).toInt())
        return (java.lang.Float.floatToRawIntBits(x).toLong() shl 32) or (4294967295L and java.lang.Float.floatToRawIntBits(
            y
        ).toLong())
    }

    @JvmStatic
    fun pointerIdToString(value: Long): String {
        return "PointerId(value=$value)"
    }

    /**
     * Returns the index just after the nearest '\n' before offset, or 0 if there is none. For
     * "ab\ncd" at offset 4, index 3 sees '\n' at 2 and returns 3. An offset right after a newline
     * comes back unchanged.
     */
    fun findLineStart(charSequence: CharSequence, offset: Int): Int {
        var index = offset
        while (index > 0) {
            if (charSequence.get(index - 1) == '\n') {
                return index
            }
            index--
        }
        return 0
    }

    /**
     * Returns the index of the first '\n' at or after offset, or the length if there is none. For
     * "ab\ncd" at offset 0 this is 2.
     */
    fun findLineEnd(charSequence: CharSequence, offset: Int): Int {
        val length = charSequence.length
        for (index in offset until length) {
            if (charSequence.get(index) == '\n') {
                return index
            }
        }
        return charSequence.length
    }

    fun toExtractedText(value: j32): ExtractedText {
        val extractedText = ExtractedText()
        val text = value.a.f
        extractedText.text = text
        extractedText.startOffset = 0
        extractedText.partialEndOffset = text.length
        // Per ExtractedText, partialStartOffset -1 tells the receiver that the whole text is
        // reported rather than a changed span.
        extractedText.partialStartOffset = -1
        val selection = value.b
        extractedText.selectionStart = e42.f(selection)
        extractedText.selectionEnd = e42.e(selection)
        // 1 is ExtractedText.FLAG_SINGLE_LINE, used when gw1.Q reports no newline in the text.
        extractedText.flags = if (gw1.Q(value.a.f, '\n')) 0 else 1
        return extractedText
    }

    /**
     * A non-null entry is returned as is. A null one triggers yl.b with the message and then ka.k
     * before null is returned.
     */
    fun requireComposition(entry: f60?): f60? {
        if (entry != null) {
            return entry
        }
        yl.b("Inconsistent composition")
        ka.k()
        return null
    }

    fun areSameId(a: Long, b: Long): Boolean {
        return a == b
    }

    /**
     * Each side is folded with bf(27) starting from false. If either yields true, first is
     * refolded with bf(25) from k00.e, and second is refolded with bf(26) only when second itself
     * is chained, before joining them with i. Otherwise the two are joined unchanged.
     */
    fun mergeChainedModifiers(first: zo, second: zo, ignored: Boolean): zo {
        val firstChained = first.o(bf(27), false) as Boolean
        val secondChained = second.o(bf(27), false) as Boolean
        return if (firstChained || secondChained) {
            val merged = first.o(bf(25), k00.e) as zo
            val tail = if (secondChained) second.o(bf(26), k00.e) as zo else second
            merged.i(tail)
        } else {
            first.i(second)
        }
    }
}
