/*
 * Checks reflected methods against the performDrag signature, copies an image from a file
 * descriptor into a local file while hashing and size-limiting it, and turns a touch position into
 * edge-drag state. The three functions share no state and can be called in any order.
 * copyAndVerifyImage takes over the descriptor it receives: it closes it on success and on
 * failure, and it deletes the target file whenever any step throws.
 */
package unnamed

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.ParcelFileDescriptor
import io.github.quadarex.taplusbridge.lens.LensService
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

// The Lens image copy, the drag overlay's edge state and the performDrag shape check of the merged
// BridgeUtils object; its other members (source bundle, key hooks, Compose and coroutine internals) stay in
// src/outside-build/java/unnamed/BridgeUtils.kt.
object BridgeUtils {
    /**
     * Accepts a non-static, non-abstract performDrag that returns IBinder and has 11 to 13
     * parameters. The parameters must be int, int, IWindow, int, SurfaceControl and int, then zero
     * to two ints, then four floats, with ClipData last. With 11 parameters the int run 6 until 6
     * is empty, the floats sit at 6..9 and ClipData at 10. With 13, ints sit at 6 and 7, floats at
     * 8..11 and ClipData at 12.
     */
    @JvmStatic
    fun isPerformDragMethod(method: Method?): Boolean {
        if (method == null) {
            return false
        }
        val parameterTypes = method.parameterTypes
        val count = parameterTypes.size
        // Class.getName returns "int" and "float" for primitives and the binary name for classes,
        // and the string comparisons below rely on that.
        val typeNames = Array(count) { parameterTypes[it].name }
        val name = method.name
        val modifiers = method.modifiers
        val returnTypeName = method.returnType.name
        return "performDrag" == name && !Modifier.isStatic(modifiers) && !Modifier.isAbstract(
            modifiers
        ) && "android.os.IBinder" == returnTypeName && count in 11..13 && "int" == typeNames[0] && "int" == typeNames[1] && "android.view.IWindow" == typeNames[2] && "int" == typeNames[3] && "android.view.SurfaceControl" == typeNames[4] && "int" == typeNames[5] &&
                (6 until count - 5).all { "int" == typeNames[it] } &&
                (count - 5 until count - 1).all { "float" == typeNames[it] } &&
                "android.content.ClipData" == typeNames[count - 1]
    }

    /**
     * The copy is accepted only if its SHA-256 hex matches the bundle's image_key and a
     * bounds-only decode gives 1..8192 pixels per side with the bundle's mime_type. The
     * bounds-only Options are returned to the caller. On any Throwable the descriptor is closed,
     * file is deleted and the same throwable is rethrown.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun copyAndVerifyImage(parcelFileDescriptor: ParcelFileDescriptor, file: File, bundle: Bundle, signal: CancelSignal): BitmapFactory.Options {
        try {
            val statSize = parcelFileDescriptor.statSize
            // ParcelFileDescriptor.getStatSize returns -1 for anything that is not a regular file,
            // so pipes and sockets are rejected here before any byte is copied.
            if (statSize <= 0 || statSize > 25165824) {
                throw IOException("invalid_image_size")
            }
            val digest = try {
                MessageDigest.getInstance("SHA-256")
            } catch (e: NoSuchAlgorithmException) {
                throw IOException("sha256_unavailable", e)
            }
            ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor).use { inputStream ->
                FileOutputStream(file).use { fileOutputStream ->
                    val buffer = ByteArray(32768)
                    var total = 0
                    while (true) {
                        val read = inputStream.read(buffer)
                        if (read == -1) {
                            break
                        }
                        // Cancellation is checked once per 32768-byte chunk, so a closed session
                        // stops the copy within one chunk. The catch block below then removes the
                        // partial file.
                        if (signal.session.closed) {
                            throw IOException("cancelled")
                        }
                        total += read
                        // Counting the bytes actually read enforces the 25165824 cap even when the
                        // stream delivers more than the stat size reported.
                        if (total > 25165824) {
                            throw IOException("image_too_large")
                        }
                        digest.update(buffer, 0, read)
                        fileOutputStream.write(buffer, 0, read)
                    }
                    if (total == 0) {
                        throw IOException("empty_image")
                    }
                }
            }
            // A cancel that arrives during the last chunk or while the streams close is still
            // honoured before the hash comparison.
            if (signal.session.closed) {
                throw IOException("cancelled")
            }
            // A missing image_key fails this comparison, so it is reported as image_changed.
            if (LensUtils.toHex(digest.digest()) != bundle.getString("image_key")) {
                throw IOException("image_changed")
            }
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // With inJustDecodeBounds set, only the header is read. For an undecodable file,
            // outWidth and outHeight are -1, so the check below throws invalid_image.
            BitmapFactory.decodeFile(file.absolutePath, options)
            val width = options.outWidth
            val height = options.outHeight
            // A bundle with no mime_type makes the !! throw NullPointerException, which goes
            // through the same cleanup and is rethrown.
            if (width <= 0 || height <= 0 || width > 8192 || height > 8192 || bundle.getString(
                    "mime_type"
                )!! != options.outMimeType
            ) {
                throw IOException("invalid_image")
            }
            LensService.closeQuietly(parcelFileDescriptor)
            return options
        } catch (th: Throwable) {
            LensService.closeQuietly(parcelFileDescriptor)
            file.delete()
            throw th
        }
    }

    /**
     * Decides which way a drag from (startX, startY) to (x, y) is heading and how far it has
     * pulled toward that edge. It returns the direction, the direction again once the clamped
     * point comes within 12 dp of its margin, a progress value in 0..1 and an offset capped so the
     * point stays 8 dp inside the margin.
     */
    @JvmStatic
    fun computeEdgeDragState(
        x: Float,
        y: Float,
        startX: Float,
        startY: Float,
        width: Float,
        height: Float,
        density: Float
    ): TouchResult {
        // Non-finite values, non-positive sizes or density, and points outside 0..width by
        // 0..height all give the empty result, as does any motion below the threshold.
        if (!java.lang.Float.isFinite(x) || !java.lang.Float.isFinite(y) || !java.lang.Float.isFinite(
                startX
            ) || !java.lang.Float.isFinite(startY) || !java.lang.Float.isFinite(width)
            || !java.lang.Float.isFinite(height) || !java.lang.Float.isFinite(density) || width <= 0.0f || height <= 0.0f || density <= 0.0f || x < 0.0f || y < 0.0f || x > width || y > height || startX < 0.0f || startY < 0.0f || startX > width || startY > height
        ) {
            return TouchResult(null, null, 0.0f, 0.0f)
        }
        val dx = x - startX
        val dy = y - startY
        // Ties go to the vertical axis, so a perfect diagonal reports up or down.
        val horizontal = java.lang.Float.compare(abs(dx), abs(dy)) > 0
        val direction = if (horizontal) if (dx < 0.0f) "left" else "right" else if (dy < 0.0f) "up" else "down"
        val distance = if (horizontal) abs(dx) else abs(dy)
        val edgeSpace = if (horizontal) if (dx < 0.0f) startX else width - startX else if (dy < 0.0f) startY else height - startY
        // Take density 2, width 1000, start (900, 1000) and current (960, 1010). The direction is
        // right, distance is 60 and edgeSpace is 100, so threshold = min(96, min(100, max(16,
        // 50))) = 50.
        val threshold = min(
            48.0f * density,
            min(edgeSpace, max(8.0f * density, edgeSpace / 2.0f))
        )
        // Near an edge, where less than 8 dp remains, only motion along the axis counts. Otherwise
        // the full diagonal counts: hypot(60, 10) ≈ 60.8 clears the threshold of 50 in the
        // example.
        val travel = if (edgeSpace < 8.0f * density) distance.toDouble() else hypot(dx.toDouble(), dy.toDouble())
        if (distance == 0.0f || edgeSpace <= 0.0f || travel < threshold) {
            return TouchResult(null, null, 0.0f, 0.0f)
        }
        val extent = if (horizontal) width else height
        val progress = max(0.0f, min(1.0f, distance / max(1.0f, edgeSpace)))
        val offset = min(extent * 0.32f, 190.0f * density) * progress
        val clampedX = max(72.0f * density, min(width - 72.0f * density, x))
        val clampedY = max(36.0f * density, min(height - 36.0f * density, y))
        val edgeDistance = when (direction) {
            "up" -> clampedY - 36.0f * density
            "right" -> (width - clampedX) - 72.0f * density
            "left" -> clampedX - 72.0f * density
            else -> (height - clampedY) - 36.0f * density
        }
        // In the example, progress is 0.6 and offset is min(320, 380) × 0.6 = 192. clampedX is
        // 856, so edgeDistance = 144 − 144 = 0 and limitedOffset is 0. Because 0 − 192 ≤ 24, the
        // edge field is "right".
        val limitedOffset = min(offset, max(0.0f, edgeDistance - 8.0f * density))
        return TouchResult(direction, if (edgeDistance - offset <= density * 12.0f) direction else null, progress, limitedOffset)
    }
}
