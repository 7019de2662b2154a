package unnamed;

import android.net.Uri;

import androidx.activity.ComponentActivity;

import io.github.quadarex.taplusbridge.ui.ChoiceDialog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

/**
 * The Lens search-URL builder and the choice dialogs of the merged UiHelpers statics; the rest of
 * UiHelpers (an older generation's settings and Compose internals) stays in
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
