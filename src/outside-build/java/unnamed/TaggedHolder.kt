package unnamed

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.util.Log
import android.widget.Magnifier
import androidx.profileinstaller.ProfileInstallReceiver
import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.util.Arrays
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReadWriteLock
import kotlin.coroutines.coroutineContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The type of value is fixed by the constructor and tag, and each method casts value to the type
 * it needs, so calling a method meant for another kind throws ClassCastException.
 */
open class TaggedHolder: TimeStepper, FloatPairHandler, MetadataLoader, HolderRole, ResultListener, ValueFlow {
    val tag: Int
    var value: Any? = null

    /**
     * Kind 18 holds an entered ValuesStore, 19 a CopyOnWriteArrayList, 23 a LongKeyMap, 10 a
     * NodeSet, 24 a ThreadLocal (built in src/main/java/unnamed/TaggedHolder.kt), and any other kind a
     * ByteArrayOutputStream.
     */
    constructor(kind: Int) {
        tag = kind
        when(tag) {
            18 -> {
                val ds2 = ValuesStore()
                // A detached store is never entered, and an attached one may only be entered once.
                if(!ds2.detached) {
                    if (ds2.entered) {
                        StateChecks.fail("ManagedValuesStore tried to enter composition twice. Did you attempt to install the same store multiple times or into two compositions?")
                    }
                    ds2.prepare()
                    ds2.entered = true
                }
                value = ds2
            }
            19 -> {
                value = CopyOnWriteArrayList<Any?>()
                HashMap<Any?, Any?>()
            }
            23 -> {
                value = LongKeyMap()
            }
            10 -> {
                value = NodeSet(BundleUtils.defaults)
            }
            else -> {
                value = ByteArrayOutputStream()
            }
        }
    }
    /**
     * This constructor leaves value null.
     */
    constructor(kind: Int, z: Boolean) {
        tag = kind
    }

    /**
     * Kind 13 keeps the application context, and every other kind keeps the preferences file that
     * LaunchTickets.storeTicket reads and writes.
     */
    constructor(context: Context, kind: Int) {
        tag = kind
        when(kind) {
            13 -> {
                value = context.applicationContext
            }
            else -> {
                value = context.getSharedPreferences("launch_tickets", Context.MODE_PRIVATE)
            }
        }

    }

    /**
     * Builds one segment array per interval between consecutive offsets, so 3 offsets give 2
     * arrays; coords needs offsets.size rows and kinds needs one entry per interval.
     */
    constructor(kinds: IntArray, offsets: FloatArray, coords: Array<FloatArray>) {
        tag = 3
        var i = 0
        // mode toggled by kind 3, separate from the segment kind below
        var mode = 1
        var k = 1
        val arr = kinds
        val lstBound = offsets.size
        val ops = arrayOfNulls<Array<CurveSegment?>>(lstBound-1)
        while(i < lstBound-1) {
            val s = coords[i]
            val c = coords[i+1]
            val c1 = offsets[i]
            val c2 = offsets[i+1]
            // Kind 0 maps to 3, and an unknown kind reuses the previous interval's value, which
            // starts at 1.
            k = when(arr[i]) {
                0 -> 3
                1 -> {
                    mode = 1
                    mode
                }
                2 -> {
                    mode = 2
                    mode
                }
                3 -> {
                    mode = when(mode) {
                        1 -> 2
                        else -> 1
                    }
                    mode
                }
                4 -> 4
                5 -> 5
                else -> k
            }
            val array = arrayOfNulls<CurveSegment>((s.size/2)+(s.size%2))

            // Segment p joins the point at pair p of row i to the point at pair p of row i+1.
            for(p in array.indices) {
                array[p] = CurveSegment(
                    k,
                    c1, c2,
                    s[2*p], s[2*p+1],
                    c[2*p], c[2*p+1]
                )
            }

            ops[i] = array

            ++i
        }
        value = ops
    }

    constructor(kind: Int, o: Any?) {
        tag = kind
        value = o
    }

    override suspend fun runSuspend(y: ValueCollector) {
        val ti = CheckedCollector(y, coroutineContext)
        try {
            (value as CollectBlock).execute(ti)
        } finally {
            ti.release()
        }
    }

    override suspend fun handle(
        rl: FlingScope,
        f: Float?,
        f1: Float?,
        eqq: Callback
    ): AnimationOutcome {
        // Both floats must be non-null, because the !! operator throws a NullPointerException on
        // null.
        return DecayAnimator.runDecay(
            rl,
            f!!,
            AnimStateFactory.create(
                0.0f,
                f1!!,
                28
            ),
            (this.value as DecaySpec),
            eqq
        )
    }

    override fun step(hg: IntBounds, l: Long, ij: LayoutDir, l1: Long): Long {
        // The packed values hold x in the high 32 bits and y in the low 32, so (5 shl 32) or 7 is
        // an offset of x 5 and y 7.
        val size = ((this.value as ValueFunction).compute() as PackedOffset).packed

        val x = PopupMath.alignInWindow(
            hg.left + (size shr 32).toInt(),
            (l1 shr 32).toInt(),
            (l shr 32).toInt(),
            ij == LayoutDir.Ltr
        )

        // The vertical pass always aligns as if left to right; only the horizontal pass follows
        // the layout direction.
        val y = PopupMath.alignInWindow(
            hg.top + (size and 0xffffffffL).toInt(),
            (l1 and 0xffffffffL).toInt(),
            (l and 0xffffffffL).toInt(),
            true
        )

        return (y.toLong() and 0xffffffffL) or (x.toLong() shl 32)
    }

    override fun startInitialization(wp1: LoaderCallback) {
        // With 0 core threads, at most 1 thread, and an unbounded queue, tasks run one at a time
        // and the idle thread ends after 15 seconds.
        val globalWorkerExecutor = ThreadPoolExecutor(
            0, 1,
            15L,
            TimeUnit.SECONDS,
            LinkedBlockingDeque<Runnable>(),
            NamedThreadFactory(0, "EmojiCompatInitializer")
        )
        globalWorkerExecutor.allowCoreThreadTimeOut(true)

        globalWorkerExecutor.execute(
            DispatchTask(
                this,
                wp1,
                globalWorkerExecutor,
                3)
        )
    }


    /**
     * The attachment check runs before the add.
     */
    fun addNode(yj: TreeNode) {
        if(!yj.isAttached()) {
            NodeChecks.report("DepthSortedSet.add called on an unattached node")
        }
        (this.value as NodeSet).add(yj)
    }

    override fun onComplete() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }
    /**
     * Codes 6, 7 and 8 are logged as errors with o as the cause, other codes as debug, and unknown
     * codes with an empty message; the receiver gets the code in every case.
     */
    override fun onEvent(i: Int, o: Any?) {
        val msg = when (i) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 ->
                "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 ->
                "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 ->
                "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 ->
                "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 ->
                "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        if (
            i == 7 ||
            i == 8 ||
            i == 6
        ) {
            Log.e("ProfileInstaller", msg, o as Throwable?)
        } else {
            Log.d("ProfileInstaller", msg)
        }
        (this.value as ProfileInstallReceiver).setResultCode(i)
    }

    /**
     * Returns true only for the held policy, when at least l ms have passed between its first and
     * last time and it moved within f, so f = 10 allows a squared distance of up to 100.
     */
    @Synchronized
    fun checkConstraints(fd: TouchPolicy?, l: Long, f: Float): Boolean {
        if(fd != null && fd === this.value as TouchPolicy?) {
            return ((
                (fd.lastTime >= 0L) && (l >= 0L) && (fd.lastTime - fd.firstTime) >= l
            ) && (f.isFinite() && (f >= 0f)) && (fd.squaredDistance <= f.toDouble() * f.toDouble()))
        }
        return false
    }

    fun touch() {
        this.value as TrackedResource
    }

    fun writeByteValue(b: Byte) {
        (this.value as Parcel).writeByte(b)
    }
    fun writeFloatValue(f: Float) {
        (this.value as Parcel).writeFloat(f)
    }

    /**
     * Writes a flag byte of 1 or 2 for the two known unit types, and 0 otherwise; the float amount
     * follows only when the type bits are not 0.
     */
    fun writeLongCompact(l: Long) {
        var flags = 0
        val fx = PackedUnit.typeBits(l)
        if (!UnitType.matches(fx, 0L)) {
            if (UnitType.matches(fx, 0x100000000L)) {
                flags = 1
            } else if (UnitType.matches(fx, 0x200000000L)) {
                flags = 2
            }
        }

        writeByteValue(flags.toByte())
        if (!UnitType.matches(PackedUnit.typeBits(l), 0L)) writeFloatValue(PackedUnit.amount(l))
    }

    fun requestSession(): ObservableValue {
        val req = EmojiRegistry.getInstance()
        // State 1 returns at once, without registering any callback.
        if(req.loadState() == 1) {
            return FixedValue(true)
        } else {
            val ret = ValueFactory.mutableOf(false)
            val successCallback = LoadCallback(ret, this)
            (req.lock as ReadWriteLock).writeLock().lock()
            try {
                // The state is read again under the write lock so it cannot change before the
                // callback is queued; states 1 and 2 are delivered through the main handler
                // instead.
                if (req.state != 1 && req.state != 2) {
                    req.callbacks.add(successCallback)
                } else {
                    val d: Handler = req.mainHandler
                    val c = req.state
                    val list = Arrays.asList(successCallback)
                    d.post(ListenerDispatch(list, c, null))
                }
            } finally {
                (req.lock as ReadWriteLock).writeLock().unlock()
            }

            return ret

        }
    }

    fun getSize(): Long {
        val x = this.value as Magnifier
        // Width goes in the high 32 bits and height in the low 32.
        return (x.width.toLong() shl 32) or (x.height.toLong() and 0xffffffffL)
    }

    /**
     * Shrinks the size by the insets and moves the origin to the top-left inset, so 100x50 with
     * insets 10, 5, 10, 5 gives 80x40 translated by (10, 5).
     */
    fun setOffsetAndSize(f: Float, f1: Float, f2: Float, f3: Float) {
        val ez = this.value as DrawTarget
        val g = ez.transform()

        val width = Float.fromBits((ez.packedSize() shr 32).toInt()) - (f2 + f)
        val height = Float.fromBits((ez.packedSize() and 0xffffffffL).toInt()) - (f3 + f1)

        val x = (height.toRawBits().toLong() and 0xffffffffL) or (width.toRawBits().toLong() shl 32)

        // NaN also fails these checks, not just negative values.
        if (!(Float.fromBits((x shr 32).toInt()) >= 0.0f) || !(Float.fromBits((x and 0xffffffffL).toInt()) >= 0.0f)) {
            SizeChecks.report("Width and height must be greater than or equal to zero")
        }

        ez.setPackedSize(x)
        g.translate(f, f1)
    }

    @Synchronized
    fun disconnect(fe: ComponentRegistry?) {
        // Disconnects only when fe is the current registry by identity.
        if ((this.value as ConnectionState).activeRegistry === fe) {
            val f = this.value as ConnectionState
            // The generation bump and the handle close happen under the state's own lock, and the
            // handle is closed once and then cleared.
            synchronized(f) {
                f.generation.incrementAndGet()
                val e: AutoCloseable? = f.handle
                if (e != null) {
                    e.close()
                    f.handle = null
                }
            }
            (this.value as ConnectionState).activeRegistry = null
            (this.value as ConnectionState).statusMessage = "框架连接已断开，系统尚未确认配置"
        }
    }

    /**
     * Pairs each sample with its last stored snapshot and keeps only pointers that are down in the
     * map.
     */
    fun applyChanges(hf: TaggedPair, a: CoordinateMapper): TaggedPair {

        val next = this.value as LongKeyMap
        val samples = hf.payload as List<*>
        val hfx = LongKeyMap(samples.size)
        val size = samples.size
        for (idx in 0 until size) {
            val hx = samples[idx] as PointerSample
            val a1 = hx.id
            val index = LongArraySearch.indexOf(next.keys, next.count, a1)
            // A DELETED slot counts as no previous entry.
            val previous = if (index < 0 || next.values[index] === Sentinels.DELETED) {
                null
            } else {
                next.values[index]
            } as PointerSnapshot?

            val b: Long
            val d: Long
            val z: Boolean
            // On the first sighting, the previous time and position equal the current ones and the
            // previous down state is false.
            if (previous == null) {
                b = hx.uptime
                d = hx.position
                z = false
            } else {
                b = previous.uptime
                z = previous.down
                // The snapshot keeps screen coordinates, so they are mapped to local coordinates
                // for every change.
                d = a.toLocal(previous.screenPosition)
            }

            val id = hx.id
            hfx.put(id, PointerChange(id, hx.uptime, hx.position, hx.down, hx.pressure, b, d, z, hx.kind, hx.history, hx.scrollDelta, hx.rawPosition, hx.buttonState, hx.metaState))

            val down = hx.down
            if(down) {
                next.put(a1, PointerSnapshot(hx.uptime, hx.screenPosition, down))
            } else {
                next.remove(a1)
            }
        }
        return TaggedPair(12, hfx, hf)
    }

    fun removeNode(yj: TreeNode): Boolean {
        if(!yj.isAttached()) {
            NodeChecks.report("DepthSortedSet.remove called on an unattached node")
        }
        return (this.value as NodeSet).remove(yj)
    }

    override fun toString(): String {
        return when(tag) {
            10 -> {
                (this.value as NodeSet).toString()
            }
            else -> super.toString()
        }
    }

    /**
     * Scales about the pivot l by moving to it, scaling, and moving back; the order cannot be
     * changed.
     */
    fun rotateAround(f: Float, f1: Float, l: Long) {
        val g = (this.value as DrawTarget).transform()

        g.translate(Float.fromBits((l shr 32).toInt()), Float.fromBits((l and 0xffffffffL).toInt()))
        g.scale(f, f1)
        g.translate(Float.fromBits((l shr 32).toInt()).unaryMinus(), Float.fromBits((l and 0xffffffffL).toInt()).unaryMinus())
    }

    @Synchronized
    fun toText(): String {
        return String((this.value as ByteArrayOutputStream).toByteArray(), StandardCharsets.UTF_8)
    }

    fun translate(f: Float, f1: Float) {
        (this.value as DrawTarget).transform().translate(f, f1)
    }

    fun showAt(l: Long, l1: Long) {
        (this.value as Magnifier).show(Float.fromBits((l shr 32).toInt()), Float.fromBits((l and 0xffffffffL).toInt()))
    }

    companion object {
        /**
         * The previous snapshot and read observer are restored even when the read throws.
         */
        fun resolveItem(k: TaggedHolder, i: Int): ItemHandle {
            val f = k.value as ItemSource
            val gt = SnapshotAccess.currentSnapshot()
            val p = gt?.readObserver()
            val gt2 = SnapshotAccess.enterUnobserved(gt)
            // read the content without recording a snapshot read
            val value = try {
                f.contentState.value as ItemContent
            } finally {
                SnapshotAccess.restoreCurrent(gt, gt2, p)
            }
            return f.itemFactory.create(i, value.keyIndex, f.scope, ItemSlot(i, value))
        }
    }
}
