package unnamed;

import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * The scope capture host delivery. Built: the text of a ClientCatcherResult's text pick, which the
 * recognition hooks read; the hooks and the delivery stay in
 * src/outside-build/java/unnamed/ScopeCaptureHook.java until they are built.
 */
public final class ScopeCaptureHook {
    public static String extractTextPick(Object containerObject) throws
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (containerObject == null) {
            return null;
        }
        Object optionsBox = containerObject.getClass().getMethod("getParams", String.class)
                                           .invoke(containerObject, "text_pick");
        Object pickModeObject = optionsBox instanceof Map ? ((Map) optionsBox).get(
                "pick_mode") : null;
        String resolvedText = null;
        if (pickModeObject instanceof CharSequence) {
            resolvedText = pickModeObject.toString();
        }
        if (pickModeObject instanceof Bundle) {
            Bundle pickOptions = (Bundle) pickModeObject;
            // viewContent takes precedence over apkParamList; a non-text viewContent clears the
            // result instead of falling through.
            if (pickOptions.containsKey("viewContent")) {
                Object viewContentObject = pickOptions.get("viewContent");
                if (viewContentObject instanceof CharSequence) {
                    resolvedText = viewContentObject.toString();
                } else {
                    resolvedText = null;
                }
            } else {
                String[] apkKeys = pickOptions.getStringArray("apkParamList");
                if (apkKeys != null) {
                    // Scans at most the first 128 entries. Every miuiCE_<key> entry overwrites the
                    // result, so the last match wins. A key absent from the bundle gives an empty
                    // string, which becomes null below.
                    for (int index = 0; index < Math.min(apkKeys.length, 128); ++index) {
                        String encodedKey = apkKeys[index];
                        if (encodedKey != null && encodedKey.startsWith(
                                "miuiCE_") && encodedKey.length() > 7) {
                            String requestedKey = encodedKey.substring(7);
                            resolvedText =
                                    pickOptions.getCharSequence(requestedKey, "").toString();
                        }
                    }
                }
            }
        }
        if (resolvedText == null || resolvedText.isEmpty()) {
            return null;
        }
        // Caps text at 131072 chars; a 200000-char pick keeps its first 131072. Empty or null text
        // has already returned null.
        return resolvedText.substring(0, Math.min(resolvedText.length(), 131072));
    }
}
