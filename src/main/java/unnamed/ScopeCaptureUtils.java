/*
 * Validates a capture request delivered as a Bundle, together with the PNG bytes that come with
 * it. parseCaptureRequest reads typed extras through getStringOrThrow and getIntOrThrow, applies
 * the rules for each kind using isNonBlankText and isSafeUrl, checks geometry and checks timing
 * against the caller's now before building a ScopeConfig. readBytes and decodePng separately
 * bound, read and decode the image data. Bad input throws the IllegalArgumentException made by
 * invalidArgument; stream length problems throw IOException instead.
 */
package unnamed;

import android.view.Display;

import java.util.regex.Pattern;

public abstract class ScopeCaptureUtils {

	/**
	 * Needs two or more dotted segments: "com.example.Main" matches, while a bare "Main" does not.
	 */
	public static final Pattern QUALIFIED_NAME_PATTERN = Pattern
			.compile("[A-Za-z_$][A-Za-z0-9_$]*(?:\\.[A-Za-z_$][A-Za-z0-9_$]*)+");

	/**
	 * Accepts only arrays of 24 bytes up to 8 MiB that start with the PNG signature, then decodes
	 * in two passes.
	 */
	public static android.graphics.Bitmap decodePng(byte[] png) {
		// Size limits and the eight-byte PNG signature
		if (png.length < 24 || png.length > 8 * 1024 * 1024
				|| (png[0] & 0xff) != 0x89 || png[1] != 'P' || png[2] != 'N'
				|| png[3] != 'G' || png[4] != '\r' || png[5] != '\n'
				|| png[6] != '\u001a' || png[7] != '\n') {
			throw invalidArgument();
		}

		android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
		// The bounds-only pass reads the header without allocating pixels, so checkDimensions can
		// reject a huge image before memory is spent on it.
		bounds.inJustDecodeBounds = true;
		android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length,
				bounds);
		checkDimensions(bounds.outWidth, bounds.outHeight);

		android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
		options.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
		android.graphics.Bitmap bitmap = android.graphics.BitmapFactory
				.decodeByteArray(png, 0, png.length, options);
		if (bitmap == null) {
			throw invalidArgument();
		}
		// If the full decode gives a size other than the header pass, the bitmap is recycled
		// before the throw, so it is never returned.
		if (bitmap.getWidth() != bounds.outWidth
				|| bitmap.getHeight() != bounds.outHeight) {
			bitmap.recycle();
			throw invalidArgument();
		}
		return bitmap;
	}

	/**
	 * The long product avoids int overflow: 2000 by 1500 is 3,000,000 and passes, while 2000 by
	 * 2000 is 4,000,000 and fails even though each side is within 2000.
	 */
	public static void checkDimensions(int width, int height) {
		if (width <= 0 || height <= 0 || width > 2000 || height > 2000
				|| (long) width * height > 3_000_000L) {
			throw invalidArgument();
		}
	}

	/**
	 * A missing key yields null from Bundle.get and so throws just as a wrong type does.
	 */
	public static int getIntOrThrow(String key, android.os.Bundle bundle) {
		Object value = bundle.get(key);
		if (!(value instanceof Integer)) {
			throw invalidArgument();
		}
		return (Integer) value;
	}

	public static IllegalArgumentException invalidArgument() {
		return new IllegalArgumentException("scope_capture_invalid");
	}

	/**
	 * Fills exactly expectedBytes in chunks of at most 8192 bytes. Reaching end of stream early
	 * throws "truncated", and any byte left after the buffer is full throws "oversized".
	 */
	public static byte[] readBytes(android.os.ParcelFileDescriptor.AutoCloseInputStream input,
			int expectedBytes) throws java.io.IOException {
		if (expectedBytes <= 0 || expectedBytes > 8 * 1024 * 1024) {
			throw invalidArgument();
		}
		byte[] result = new byte[expectedBytes];
		int offset = 0;
		while (offset < result.length) {
			int read = input.read(result, offset,
					Math.min(8_192, result.length - offset));
			if (read < 0) {
				throw new java.io.IOException("scope_capture_truncated");
			}
			// A zero-length chunk read falls back to a single-byte read, so the loop always
			// advances or fails.
			if (read == 0) {
				int b = input.read();
				if (b < 0) {
					throw new java.io.IOException("scope_capture_truncated");
				}
				result[offset++] = (byte) b;
			} else {
				offset += read;
			}
		}
		if (input.read() != -1) {
			throw new java.io.IOException("scope_capture_oversized");
		}
		return result;
	}

	public static String getStringOrThrow(String key, android.os.Bundle bundle) {
		Object value = bundle.get(key);
		if (!(value instanceof String)) {
			throw invalidArgument();
		}
		return (String) value;
	}

	/**
	 * Returns true only for a String of at most 131072 chars that has at least one non-whitespace
	 * code point and no NUL. Empty or all-whitespace strings return false.
	 */
	public static boolean isNonBlankText(Object value) {
		if (!(value instanceof String)) {
			return false;
		}
		String text = (String) value;
		for (int i = 0; i < text.length(); ) {
			int codePoint = text.codePointAt(i);
			if (!Character.isWhitespace(codePoint)) {
				return text.length() <= 128 * 1024
						&& text.indexOf('\0') < 0;
			}
			i += Character.charCount(codePoint);
		}
		return false;
	}

	/**
	 * A value that MagnetLinks.isValidLink accepts but its isValidHttpUrl rejects returns true at
	 * once and skips every check below.
	 */
	public static boolean isSafeUrl(String value) {
		if (MagnetLinks.isValidLink(
				value, 16_384)
				&& !MagnetLinks.isValidHttpUrl(
				value, 16_384)) {
			return true;
		}
		if (value == null || value.isEmpty() || value.length() > 16_384) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			char character = value.charAt(i);
			if (character <= 0x20 || Character.isISOControl(character)) {
				return false;
			}
			// Reject percent-encoded control characters
			if (character == '%' && i + 2 < value.length()) {
				int high = Character.digit(value.charAt(i + 1), 16);
				int low = Character.digit(value.charAt(i + 2), 16);
				int decoded = high < 0 || low < 0 ? -1 : high * 16 + low;
				if (decoded >= 0 && (decoded < 0x20 || decoded == 0x7f)) {
					return false;
				}
			}
			// A high surrogate must be followed by a low one, and i++ skips that low half. A low
			// surrogate found alone is rejected.
			if (Character.isHighSurrogate(character)) {
				if (i + 1 >= value.length()
						|| !Character.isLowSurrogate(value.charAt(i + 1))) {
					return false;
				}
				i++;
			} else if (Character.isLowSurrogate(character)) {
				return false;
			}
		}
		try {
			// The parsed URI must be http or https, hierarchical, with a non-empty host, no user
			// info and no authority ending in a bare colon. getPort returns -1 when no port is
			// given, which passes the 0 and 65535 checks.
			java.net.URI uri = new java.net.URI(value);
			return ("http".equalsIgnoreCase(uri.getScheme())
					|| "https".equalsIgnoreCase(uri.getScheme()))
					&& !uri.isOpaque()
					&& uri.getHost() != null
					&& !uri.getHost().isEmpty()
					&& uri.getRawUserInfo() == null
					&& uri.getRawAuthority() != null
					&& !uri.getRawAuthority().endsWith(":")
					&& uri.getPort() != 0
					&& uri.getPort() <= 65_535;
		} catch (java.net.URISyntaxException invalid) {
			return false;
		}
	}

	public static ScopeConfig parseCaptureRequest(android.os.Bundle extras, long now) {
		if (extras == null) {
			throw invalidArgument();
		}
		String source = getStringOrThrow("source", extras);
		String activity = getStringOrThrow("activity", extras);
		// An absent kind defaults to "image". Only four kinds pass the check below.
		String kind = extras.containsKey("kind")
				? getStringOrThrow("kind", extras) : "image";
		if (!"image".equals(kind) && !"text".equals(kind)
				&& !"resume".equals(kind)
				&& !"content".equals(kind)) {
			throw invalidArgument();
		}
		boolean textProbe = "text".equals(kind);
		boolean contentProbe = "content".equals(kind);
		boolean resume = "resume".equals(kind);
		// Since && binds tighter than ||, this rejects content without non-blank text, any text
		// that is blank or not a String, and any text at all for resume.
		if (contentProbe && !isNonBlankText(extras.get("text"))
				|| extras.containsKey("text")
				&& (!isNonBlankText(extras.get("text")) || resume)) {
			throw invalidArgument();
		}
		// Resume may carry neither url nor fd. Other kinds only need a url to pass isSafeUrl when
		// one is present.
		if (resume) {
			if (extras.containsKey("url") || extras.containsKey("fd")) {
				throw invalidArgument();
			}
		} else if (extras.containsKey("url")
				&& !isSafeUrl(getStringOrThrow("url", extras))) {
			throw invalidArgument();
		}
		int uid = getIntOrThrow("uid", extras);
		int userId = getIntOrThrow("user", extras);
		int displayId = getIntOrThrow("display", extras);
		int screenWidth = getIntOrThrow("width", extras);
		int screenHeight = getIntOrThrow("height", extras);
		int expectedBytes = getIntOrThrow("bytes", extras);
		int left = getIntOrThrow("left", extras);
		int top = getIntOrThrow("top", extras);
		int right = getIntOrThrow("right", extras);
		int bottom = getIntOrThrow("bottom", extras);
		Object xValue = extras.get("x");
		if (!(xValue instanceof Float)) {
			throw invalidArgument();
		}
		float x = (Float) xValue;
		Object yValue = extras.get("y");
		if (!(yValue instanceof Float)) {
			throw invalidArgument();
		}
		float y = (Float) yValue;
		Object timestampValue = extras.get("captured_elapsed");
		Object gestureValue = extras.get("gesture_elapsed");
		// Checks run in one chain: uid in [10000, 100000), user 0, default display, screen sides 1
		// to 16384, byte count by kind, and the rectangle inside the screen with the point in the
		// half-open rectangle. Resume needs 0 bytes; content needs 0 bytes and no fd; text also
		// needs a url that passes isSafeUrl (a missing url throws); image needs 1 byte to 8 MiB.
		if (!(timestampValue instanceof Long)
				|| !PackageNames.isValidPackageName(source)
				|| activity.length() > 512
				|| !QUALIFIED_NAME_PATTERN.matcher(activity).matches()
				|| uid < 10_000 || uid >= 100_000 || userId != 0
				|| displayId != Display.DEFAULT_DISPLAY
				|| screenWidth <= 0 || screenHeight <= 0
				|| screenWidth > 16_384 || screenHeight > 16_384
				|| (resume ? expectedBytes != 0
				: contentProbe ? expectedBytes != 0 || extras.containsKey("fd")
				: textProbe
				? expectedBytes != 0 || extras.containsKey("fd")
						|| !isSafeUrl(getStringOrThrow("url", extras))
				: expectedBytes <= 0 || expectedBytes > 8 * 1024 * 1024)
				|| left < 0 || top < 0
				|| right <= left || bottom <= top
				|| right > screenWidth || bottom > screenHeight
				|| !Float.isFinite(x) || !Float.isFinite(y)
				|| x < left || x >= right || y < top || y >= bottom) {
			throw invalidArgument();
		}
		Long capturedElapsed = (Long) timestampValue;
		// Capture must be no later than now and at most 10 s before it: with now 25000 and capture
		// 14000 the gap is 11000, which throws.
		if (capturedElapsed < 0L || now < capturedElapsed
				|| now - capturedElapsed > 10_000L) {
			throw invalidArgument();
		}
		// The gesture time is optional. When present it must be a Long no later than the capture
		// and at most 10 s before it.
		if (gestureValue != null) {
			if (!(gestureValue instanceof Long)) {
				throw invalidArgument();
			}
			Long gestureElapsed = (Long) gestureValue;
			if (gestureElapsed < 0L || gestureElapsed > capturedElapsed
					|| capturedElapsed - gestureElapsed > 10_000L) {
				throw invalidArgument();
			}
		}
		return new ScopeConfig(source, activity, uid, userId, displayId,
				x, y, left, top, right, bottom,
				capturedElapsed, screenWidth, screenHeight, expectedBytes,
				kind);
	}

}
