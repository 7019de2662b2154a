package io.github.quadarex.taplusbridge.drag

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.view.DragEvent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import io.github.quadarex.taplusbridge.TestDevice
import io.github.quadarex.taplusbridge.bridge.BridgeContract
import io.github.quadarex.taplusbridge.bridge.BridgeProvider
import io.github.quadarex.taplusbridge.rules.RuleRepository
import io.github.quadarex.taplusbridge.runtime.TestRuntime
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBinder
import unnamed.DragConfig
import unnamed.DragTokens

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class DragActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var runtime: TestRuntime

    @Before
    fun dragSettingsRuleAndRuntime() {
        context.getSharedPreferences("config", 0).edit().putString("drag_settings",
            DragConfig(true, "copy", "share", "rules", "portal", false, listOf<String>(), 2000, 2000).toJson()).commit()
        RuleRepository(context).saveManualRule(-1, "*", "example.com", "com.app.x", "none", "")
        TestDevice.installViewer("com.app.x", 10100, true)
        runtime = TestRuntime.install()
    }

    @After
    fun noRuntime() = TestRuntime.remove()

    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    /** The start system_server gives a global drag (DragStateHook.buildDragIntent). */
    private fun startDrag(started: Long = SystemClock.elapsedRealtime(), display: Int = 0) = Robolectric.buildActivity(
        DragActivity::class.java,
        Intent(context, DragActivity::class.java).putExtra("source", "com.tencent.mm")
            .putExtra("started_elapsed", started).putExtra("display", display),
    ).setup().get()

    /** Drops the text at the middle of the edge of direction, then waits until the drop is handled. */
    private fun drop(direction: String, text: String): DragActivity {
        val activity = startDrag()
        val view = activity.overlayView
        val (x, y) = when (direction) {
            "up" -> view.width / 2f to 1f
            "down" -> view.width / 2f to view.height - 1f
            "left" -> 1f to view.height / 2f
            else -> view.width - 1f to view.height / 2f
        }
        val clip = ClipData.newPlainText("drag", text)
        for (action in listOf(DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP)) {
            view.dispatchDragEvent(DragEvent.obtain(action, x, y, 0f, 0f, 0, null, clip.description, clip, null, null, false))
        }
        idleUntil { activity.isFinishing }
        return activity
    }

    private fun png(): ParcelFileDescriptor {
        val file = File(context.cacheDir, "host-image.png")
        FileOutputStream(file).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /**
     * The host's native drag onto the share edge: drag_import, then drag_take and drag_complete with
     * what it recognised. The result token is what the runtime starts DragActivity with.
     */
    private fun shareResultToken(text: String, recognized: String): String {
        TestDevice.installHost(10050)
        ShadowBinder.setCallingUid(10050)
        runtime.reply.putString("action", "share")
        val provider = Robolectric.setupContentProvider(BridgeProvider::class.java, BridgeContract.AUTHORITY)
        val token = provider.call("drag_import", null, Bundle().apply {
            putString("lease", "L".repeat(43)); putString("source", "com.tencent.mm"); putString("direction", "down")
            putString("text", text); putParcelable("fd", png())
        })!!.getString("token")!!
        (provider.call("drag_take", null, Bundle().apply { putString("token", token) })!!.get("fd") as ParcelFileDescriptor).close()
        return provider.call("drag_complete", null, Bundle().apply { putString("token", token); putString("text", recognized) })!!.getString("token")!!
    }

    private fun startResult(token: String) = Robolectric.buildActivity(
        DragActivity::class.java, Intent(context, DragActivity::class.java).putExtra("result_token", token)).setup().get()

    private fun sharedIntent(activity: DragActivity): Intent =
        shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!

    @Test
    fun freshDragShowsTheDirectionsAndEachEdgeRunsItsAction() {
        val overlay = startDrag().overlayView
        assertEquals(mapOf("up" to "copy", "down" to "share", "left" to "rules", "right" to "portal"), overlay.preview.labels)
        assertEquals(overlay.height, overlay.preview.height)

        drop("up", "see https://a.example.com/x")
        assertEquals("see https://a.example.com/x", context.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text)

        assertEquals("see https://a.example.com/x", sharedIntent(drop("down", "see https://a.example.com/x")).getStringExtra(Intent.EXTRA_TEXT))

        val opened = shadowOf(drop("left", "see https://a.example.com/x")).nextStartedActivity
        assertEquals("https://a.example.com/x", opened.dataString)
        assertEquals("com.app.x", opened.`package`)

        drop("right", "see https://a.example.com/x")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val launch = runtime.extras[runtime.methods.indexOf("drag_launch")]
        assertEquals(DragTokens.pendingDrag.token(), launch.getString("token"))
        assertEquals("portal", DragTokens.pendingDrag.action())

        // The only browser here is com.app.x, which opens https links.
        context.getSharedPreferences("config", 0).edit().putString("drag_settings",
            DragConfig(true, "copy", "share", "browser", "portal", false, listOf<String>(), 2000, 2000).toJson()).commit()
        val browsed = shadowOf(drop("left", "see https://a.example.com/x")).nextStartedActivity
        assertEquals("https://a.example.com/x", browsed.dataString)
        assertEquals("com.app.x", browsed.`package`)
    }

    @Test
    fun aStaleOrForeignDragStartFinishesWithoutAnOverlay() {
        for (activity in listOf(startDrag(started = SystemClock.elapsedRealtime() - 31_000), startDrag(display = 1))) {
            assertTrue(activity.isFinishing)
            assertNull(activity.overlayView)
        }
    }

    @Test
    fun resultTokenOffersTheRecognizedContentAndSharesTheImageReadOnlyForTenMinutes() {
        val activity = startResult(shareResultToken("see https://a.example.com/x", "Hello"))
        rule.onNodeWithText("选择用于分享的内容").assertExists()
        rule.onNodeWithText("图片识别文字").assertExists()
        rule.onNodeWithText("图片（40 × 30）").assertExists()
        rule.onNodeWithTag("choice.confirm").performClick()
        val shared = sharedIntent(activity)
        assertEquals("see https://a.example.com/x\nHello", shared.getStringExtra(Intent.EXTRA_TEXT))
        val image = shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, shared.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))

        val resolver = context.contentResolver
        resolver.openFileDescriptor(image, "r")!!.close()
        assertThrows(FileNotFoundException::class.java) { resolver.openFileDescriptor(image, "rw") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        assertThrows(FileNotFoundException::class.java) { resolver.openFileDescriptor(image, "r") }
    }

    @Test
    fun theShareStoreKeepsTheEightNewestImagesAndRefusesOtherPaths() {
        val images = (1..9).map { sharedIntent(startResult(shareResultToken("", ""))).getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!! }
        assertEquals(8, context.getSharedPreferences("drag_share_images", 0).all.size)
        val resolver = context.contentResolver
        assertThrows(FileNotFoundException::class.java) { resolver.openFileDescriptor(images[0], "r") }
        resolver.openFileDescriptor(images[8], "r")!!.close()
        for (foreign in listOf(images[8].buildUpon().appendPath("x").build(), Uri.withAppendedPath(images[8], "../image.png"),
                images[8].buildUpon().query("a=1").build())) {
            assertThrows(FileNotFoundException::class.java) { resolver.openFileDescriptor(foreign, "r") }
        }
    }
}
