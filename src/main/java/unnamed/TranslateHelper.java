package unnamed;

import android.content.Intent;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The text-selection menu of a scoped app: which views get the browser and translate items, the
 * selected text they act on, and which callback owns an item (itemTags, item to callback, both
 * held weakly; guarded by itself).
 */
public final class TranslateHelper {
    public static final Map<MenuItem, WeakReference<TranslateActionModeCallback>> itemTags = new WeakHashMap<>();

    private TranslateHelper() {
    }

    /** A text view of the scoped app itself, and not a password field. */
    public static boolean isEnabled(TextView view, String packageName) {
        if (view == null || packageName == null || !packageName.equals(view.getContext().getPackageName())) return false;
        int variation = view.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                && variation != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                && variation != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                && variation != (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    /** The selected text when it holds a visible character and at most 32768 chars, else null. */
    public static String getSelectedText(TextView view) {
        CharSequence text = view.getText();
        int start = Math.min(view.getSelectionStart(), view.getSelectionEnd());
        int end = Math.max(view.getSelectionStart(), view.getSelectionEnd());
        if (text == null || start < 0 || end > text.length() || start == end || end - start > 32768) return null;
        String selected = text.subSequence(start, end).toString();
        return selected.isBlank() ? null : selected;
    }

    /** What the browser item opens: the first link of the selection, else the selected text. */
    public static String getTextOrSelection(TextView view) {
        String selected = getSelectedText(view);
        if (selected == null) return null;
        List<String> links = LinkExtractor.extractUrls(selected);
        return links.isEmpty() ? selected : links.get(0);
    }

    /** The link an existing "open link" item of the menu views (its VIEW intent's web URL), else null. */
    public static String getItemKey(MenuItem item) {
        Intent intent = item.getIntent();
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction()) || intent.getData() == null) return null;
        String scheme = intent.getData().getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) ? intent.getDataString() : null;
    }
}
