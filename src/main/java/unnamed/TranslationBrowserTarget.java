/*
 * Immutable description of an optional browser target and an optional translation target, rebuilt
 * from a Bundle by fromBundle. fromBundle requires enabled to be TRUE and both configured flags to
 * be Booleans. It reads a group only when that group's anchor key is present and its flag is true,
 * then validates package names, component, action, titles and 64x64 icons. It finally requires the
 * bundle's keys to match exactly the set it expects. Every failed check, including exceptions
 * thrown while reading, returns null rather than throwing.
 */
package unnamed;

import android.content.ComponentName;
import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class TranslationBrowserTarget {

	/**
	 * translation_action must be one of these three strings; any other value makes fromBundle
	 * return null.
	 */
	public static final Set supportedActions = Collections.unmodifiableSet(
			new HashSet<>(Arrays.asList(
					"android.intent.action.TRANSLATE",
					"android.intent.action.PROCESS_TEXT",
					"android.intent.action.SEND"
			)));

	public final String browserPackage;

	public final String browserTitle;

	public final Bitmap browserIcon;

	public final ComponentName translationComponent;

	public final String translationAction;

	public final String translationTitle;

	public final Bitmap translationIcon;

	public final boolean browserConfigured;

	public final boolean translationConfigured;

	public TranslationBrowserTarget(String browserPackage, String browserTitle, Bitmap browserIcon,
			ComponentName translationComponent, String translationAction, String translationTitle, Bitmap translationIcon,
			boolean browserConfigured, boolean translationConfigured) {
		this.browserPackage = browserPackage;
		this.browserTitle = browserTitle;
		this.browserIcon = browserIcon;
		this.translationComponent = translationComponent;
		this.translationAction = translationAction;
		this.translationTitle = translationTitle;
		this.translationIcon = translationIcon;
		this.browserConfigured = browserConfigured;
		this.translationConfigured = translationConfigured;
	}

	public static TranslationBrowserTarget
	fromBundle(android.os.Bundle in) {
		try {
			// Boolean.TRUE.equals rejects a missing enabled value, false, or any non-Boolean
			// value.
			if (in == null
					|| !java.lang.Boolean.TRUE.equals(
					in.get("enabled"))
					|| !(in.get("browser_configured")
					instanceof java.lang.Boolean)
					|| !(in.get(
					"translation_configured")
					instanceof java.lang.Boolean)) {
				return null;
			}
			// Holds the exact key set the bundle may contain. It starts with the three flags and
			// grows with each group present, for the comparison at the end.
			java.util.Set unexpectedKeys =
					new java.util.HashSet<>(
							java.util.Set.of("enabled",
									"browser_configured",
									"translation_configured"));
			boolean browserConfigured =
					(java.lang.Boolean) in.get(
							"browser_configured");
			String browserPackage = null;
			java.lang.String browserTitle = null;
			Bitmap browserIcon = null;
			if (in.containsKey("browser_package")) {
				// A package without its flag is rejected. A true flag with no package is allowed
				// and leaves the browser fields null.
				if (!browserConfigured) {
					return null;
				}
				// Once the package is present, title and icon are also expected keys. getTitle and
				// getBitmap pass an absent or invalid value to
				// TransferFunction.throwIllegalArgument, and the catch below turns any
				// RuntimeException into null.
				unexpectedKeys.addAll(
						java.util.Set.of("browser_package",
								"browser_title",
								"browser_icon"));
				if (!(in.get("browser_package")
						instanceof java.lang.String)) {
					return null;
				}
				browserPackage =
						(java.lang.String) in.get(
								"browser_package");
				if (!PackageNames
						.isAllowedPackageName(
								browserPackage)) {
					return null;
				}
				browserTitle = getTitle("browser_title",
						in);
				browserIcon = getBitmap("browser_icon", in);
			}
			java.lang.String translationAction = null;
			android.content.ComponentName translationComponent =
					null;
			java.lang.String translationTitle = null;
			Bitmap translationIcon = null;
			if (in.containsKey("translation_component")) {
				if (!(java.lang.Boolean) in.get(
						"translation_configured")) {
					return null;
				}
				unexpectedKeys.addAll(
						java.util.Set.of(
								"translation_component",
								"translation_action",
								"translation_title",
								"translation_icon"));
				Object component =
						in.get("translation_component");
				Object action =
						in.get("translation_action");
				// The component must be a String of at most 768 chars, and the action must be a
				// String listed in supportedActions.
				if (!(component instanceof java.lang.String)
						|| ((java.lang.String) component)
						.length() > 768
						|| !(action
						instanceof java.lang.String)
						|| !TranslationBrowserTarget.supportedActions.contains(
						action)) {
					return null;
				}
				// unflattenFromString returns null for a malformed "package/class" string. The
				// class part may contain only identifier characters and dots.
				translationComponent = android.content.ComponentName.unflattenFromString(
						(java.lang.String) component);
				if (translationComponent == null
						|| !PackageNames.isAllowedPackageName(
						translationComponent
								.getPackageName())
						|| !translationComponent.getClassName()
						.matches(
								"[A-Za-z_$][A-Za-z0-9_$.]*")) {
					return null;
				}
				translationAction =
						(java.lang.String) action;
				translationTitle = getTitle(
						"translation_title", in);
				translationIcon = getBitmap(
						"translation_icon", in);
			}
			// Exact equality rejects both extra keys, such as a stray "debug" entry, and missing
			// ones.
			if (!unexpectedKeys.equals(in.keySet())) {
				return null;
			}
			return new TranslationBrowserTarget(
					browserPackage,
					browserTitle,
					browserIcon,
					translationComponent,
					translationAction,
					translationTitle,
					translationIcon,
					browserConfigured,
					(java.lang.Boolean) in.get(
							"translation_configured"));
		} catch (java.lang.RuntimeException invalid) {
			return null;
		}
	}

	/**
	 * Accepts only a Bitmap that is not recycled and is exactly 64 by 64. Anything else goes to
	 * the error call.
	 */
	public static Bitmap getBitmap(String key, android.os.Bundle src) {
		Object object = src.get(key);
		if (object instanceof Bitmap) {
			Bitmap value = (Bitmap) object;
			if (!value.isRecycled() && value.getWidth() == 64 && value.getHeight() == 64) {
				return value;
			}
		}
		TransferFunction.throwIllegalArgument("Invalid icon");
		return null;
	}

	/**
	 * Accepts a String with a non-whitespace code point, at most 256 chars, and no char matched by
	 * ControlCharFilter(0). An all-whitespace or empty string leaves the loop and reaches the
	 * error call.
	 */
	public static String getTitle(String key, android.os.Bundle src) {
		Object object = src.get(key);
		if (object instanceof String) {
			String value = (String) object;
			for (int i = 0; i < value.length(); ) {
				int codePoint = value.codePointAt(i);
				if (!Character.isWhitespace(codePoint)) {
					if (value.length() <= 256
							&& !value.chars().anyMatch(new ControlCharFilter(0))) {
						return value;
					}
					break;
				}
				i += Character.charCount(codePoint);
			}
		}
		TransferFunction.throwIllegalArgument("Invalid title");
		return null;
	}

}
