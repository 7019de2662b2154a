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

// The Lens image copy and the performDrag shape check of the merged BridgeUtils object; its other
// members (source bundle, key hooks, Compose and coroutine internals) stay in
// src/outside-build/java/unnamed/BridgeUtils.kt.
object BridgeUtils {
    @JvmStatic
    fun isPerformDragMethod(method: Method?): Boolean {
        if (method == null) {
            return false
        }
        val parameterTypes = method.parameterTypes
        val count = parameterTypes.size
        val typeNames = Array(count) { parameterTypes[it].name }
        val name = method.name
        val modifiers = method.modifiers
        val returnTypeName = method.returnType.name
        // performDrag is matched by shape because its arity ranges from 11 to 13. The layout is
        // six fixed leading parameters, extra ints from index 6, then four floats, then ClipData
        // last. With 11 parameters there are no extra ints. With 13 there are two, at indices 6
        // and 7.
        return "performDrag" == name && !Modifier.isStatic(modifiers) && !Modifier.isAbstract(
            modifiers
        ) && "android.os.IBinder" == returnTypeName && count in 11..13 && "int" == typeNames[0] && "int" == typeNames[1] && "android.view.IWindow" == typeNames[2] && "int" == typeNames[3] && "android.view.SurfaceControl" == typeNames[4] && "int" == typeNames[5] &&
                (6 until count - 5).all { "int" == typeNames[it] } &&
                (count - 5 until count - 1).all { "float" == typeNames[it] } &&
                "android.content.ClipData" == typeNames[count - 1]
    }

    @JvmStatic
    @Throws(IOException::class)
    fun copyAndVerifyImage(parcelFileDescriptor: ParcelFileDescriptor, file: File, bundle: Bundle, signal: CancelSignal): BitmapFactory.Options {
        try {
            val statSize = parcelFileDescriptor.statSize
            // Both limits are 24 MiB (25165824 bytes). statSize rejects early, but the byte count
            // is checked again while copying because the bytes actually read can differ from the
            // reported size. A non-positive statSize is rejected outright.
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
                        // Cancellation is polled once per 32 KiB chunk and again after the copy,
                        // so a late cancel still stops the hash check and the decode.
                        if (signal.session.closed) {
                            throw IOException("cancelled")
                        }
                        total += read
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
            if (signal.session.closed) {
                throw IOException("cancelled")
            }
            // The hash must equal the caller's "image_key" before any decoding, so only the exact
            // bytes that were keyed ever reach BitmapFactory.
            if (LensUtils.toHex(digest.digest()) != bundle.getString("image_key")) {
                throw IOException("image_changed")
            }
            val options = BitmapFactory.Options()
            // This is a bounds-only decode: no pixels are allocated. Each side must be 1 to 8192
            // and the MIME type must match "mime_type". A missing "mime_type" throws here, which
            // takes the cleanup path below.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.absolutePath, options)
            val width = options.outWidth
            val height = options.outHeight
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
}
