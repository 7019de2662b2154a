package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;

import io.github.quadarex.taplusbridge.runtime.BridgeTransport;
import io.github.quadarex.taplusbridge.ui.ChoiceDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

/**
 * The Lens search-URL builder, the choice dialogs and the translation hook helpers
 * (findCheckedMethod, getSelectedWords, buildTranslationIntent) of the merged UiHelpers statics; the
 * rest of UiHelpers (an older generation's settings and Compose internals) stays in
 * src/outside-build/java/unnamed/UiHelpers.java.
 */
public abstract class UiHelpers {
    /**
     * Both dialog helpers set the same ChoiceDialog content. The selector has no confirm button: a
     * tap on an option runs at once.
     */
    public static final void showTargetSelector(ComponentActivity activity, String title, List targets,
            IntConsumer onSelected) {
        activity.getClass();
        targets.getClass();
        ChoiceDialog.show(activity, title, "\u9009\u62e9\u540e\u7acb\u5373\u6267\u884c", targets, null, false,
                onSelected, null);
    }

    public static final void showTargetDialog(ComponentActivity activity, String title, String message, String confirm,
            List options, Consumer onSelected, boolean multiple) {
        options.getClass();
        ChoiceDialog.show(activity, title, message, options, confirm, multiple, null, onSelected);
    }

    /**
     * getDeclaredMethod finds only methods declared on clazz itself, not inherited ones, and
     * throws NoSuchMethodException when the method is absent. Accessibility is set only after
     * static-ness and the exact return type match.
     */
    public static Method findCheckedMethod(Class clazz, String name, boolean isStatic, Class expectedReturnType,
            Class... parameters) throws NoSuchMethodException {
        Method method = clazz.getDeclaredMethod(name, parameters);
        if (Modifier.isStatic(method.getModifiers()) == isStatic && method.getReturnType() == expectedReturnType) {
            method.setAccessible(true);
            return method;
        }
        ContractReporter.report("translation_host_contract");
        return null;
    }

    /**
     * Reads mSegmentAdapter from view by reflection and calls its getSelectedWords(). Returns null
     * when the field holds null.
     */
    public static String getSelectedWords(View view) throws IllegalAccessException, NoSuchFieldException,
            NoSuchMethodException, InvocationTargetException {
        Object segmentAdapter = CaptureSession.findField(view.getClass(), "mSegmentAdapter").get(view);
        if (segmentAdapter == null) {
            return null;
        }
        return (String) findCheckedMethod(segmentAdapter.getClass(), "getSelectedWords", false, String.class)
                .invoke(segmentAdapter, null);
    }

    /**
     * Asks the bridge (translation_prepare) for a translation intent and returns a new intent rebuilt from
     * the checked reply. Any rejection or RuntimeException gives null. Null context or text, blank
     * text, text over 131072 chars and an invalid source package all return null before any call
     * is made.
     */
    public static Intent buildTranslationIntent(Context context, String text, String sourcePackage) {
        if (context != null && text != null) {
            int length = text.length();
            int codePoint;
            // Steps by code point so surrogate pairs are read whole. Only the first non-whitespace
            // code point matters; if there is none, the text is blank and null is returned.
            for (int index = 0; index < length; index += Character.charCount(codePoint)) {
                codePoint = text.codePointAt(index);
                if (!Character.isWhitespace(codePoint)) {
                    if (text.length() <= 131072
                            && (sourcePackage == null || PackageNames.isValidPackageName(sourcePackage))) {
                        try {
                            Bundle request = new Bundle();
                            request.putString("text", text);
                            if (sourcePackage != null) {
                                request.putString("source", sourcePackage);
                            }
                            BaseBundle response = BridgeTransport.call(context, "translation_prepare", request);
                            Object direct;
                            if (response == null) {
                                direct = null;
                            } else {
                                direct = response.get("direct");
                            }
                            if (direct instanceof Intent) {
                                Intent intent = (Intent) direct;
                                ComponentName component = intent.getComponent();
                                BaseBundle extras = intent.getExtras();
                                // Only accept the bridge's own translation activity carrying nothing but a token.
                                if (component != null
                                        && "io.github.quadarex.taplusbridge".equals(component.getPackageName())
                                        && "io.github.quadarex.taplusbridge.translation.TranslationActivity"
                                        .equals(component.getClassName()) && (intent.getPackage() == null
                                        || "io.github.quadarex.taplusbridge".equals(intent.getPackage()))
                                        && intent.getData() == null && intent.getSelector() == null
                                        && intent.getClipData() == null && extras != null) {
                                    // The extras must hold exactly one key, token. The set
                                    // equality below rejects replies with extra or missing keys.
                                    Set<String> expectedKeys = Set.of("token");
                                    if (expectedKeys.equals(extras.keySet())) {
                                        Object tokenValue = extras.get("token");
                                        if (tokenValue instanceof String) {
                                            String token = (String) tokenValue;
                                            // The token must be exactly 43 chars from the URL-safe
                                            // base64 alphabet, which is the unpadded length for 32
                                            // bytes.
                                            if (!token.matches("[A-Za-z0-9_-]{43}")) {
                                                return null;
                                            }
                                            // The result is built anew from the checked component
                                            // and token only, so every other field of the reply is
                                            // dropped. 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
                                            return new Intent().setComponent(component).putExtra("token", token)
                                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        }
                                    }
                                    return null;
                                }
                            }
                            return null;
                        } catch (RuntimeException e) {
                            return null;
                        }
                    }
                    return null;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Rewrites url so its q and udm parameters hold query and the value for mode. Returns null for
     * a null url or mode, or control chars in either string. It also returns null when url is no
     * Lens search page or fails java.net.URI parsing, when the trimmed query is over 512 chars,
     * when mode is unknown, or when the result is over 32768 chars.
     */
    public static String buildLensSearchUrl(String url, String query, String mode) {
        if (url != null && mode != null) {
            for (int index = 0; index < url.length(); index++) {
                if (Character.isISOControl(url.charAt(index))) {
                    return null;
                }
            }
            if (query != null) {
                for (int index = 0; index < query.length(); index++) {
                    if (Character.isISOControl(query.charAt(index))) {
                        return null;
                    }
                }
            }
            if (!LensPayloadUtils.isGoogleLensSearchUrl(url)) {
                return null;
            }
            String trimmed;
            if (query == null) {
                trimmed = "";
            } else {
                trimmed = query.trim();
            }
            if (trimmed.length() > 512) {
                return null;
            }
            boolean first = true;
            String udm;
            // An unknown mode maps to null and rejects the whole call.
            switch (mode) {
                case "visual":
                    udm = "44";
                    break;
                case "ai":
                    udm = "50";
                    break;
                case "all":
                    udm = "26";
                    break;
                case "exact":
                    udm = "48";
                    break;
                default:
                    udm = null;
                    break;
            }
            if (udm == null) {
                return null;
            }
            try {
                // Built only for its URISyntaxException. Uri.parse below does not validate syntax.
                new URI(url);
                Uri uri = Uri.parse(url);
                // Keep every existing query parameter except q and udm, which are replaced below.
                StringBuilder retained = new StringBuilder();
                String encodedQuery = uri.getEncodedQuery();
                if (encodedQuery != null && !encodedQuery.isEmpty()) {
                    // A limit of -1 keeps empty segments. Keys are compared after decoding, so an
                    // encoded q or udm key is removed too, while kept parts stay in their original
                    // encoded form and order.
                    for (String part : encodedQuery.split("&", -1)) {
                        int separator = part.indexOf('=');
                        String key = Uri.decode(separator < 0 ? part : part.substring(0, separator));
                        if (!"q".equals(key) && !"udm".equals(key)) {
                            if (!first) {
                                retained.append('&');
                            }
                            retained.append(part);
                            first = false;
                        }
                    }
                }
                // The fragment is dropped, and an empty remainder clears the query before the new
                // parameters go in. A query that is blank after trimming adds no q, but udm is
                // always added.
                Uri.Builder builder = uri.buildUpon().encodedQuery(retained.length() == 0 ? null : retained.toString())
                        .fragment(null);
                if (!trimmed.isEmpty()) {
                    builder.appendQueryParameter("q", trimmed);
                }
                builder.appendQueryParameter("udm", udm);
                String built = builder.build().toString();
                if (built.length() <= 32768) {
                    return built;
                }
                return null;
            } catch (URISyntaxException | IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }
}
