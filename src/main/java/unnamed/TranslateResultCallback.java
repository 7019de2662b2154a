package unnamed;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ActionMode;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.function.Consumer;

/**
 * A click on a browser or translate item of the selection menu, run once the scoped app's
 * selection_actions answer (config) is known: the translator gets the text selected at the click,
 * the browser its link (opened) or text (searched). The action mode then ends.
 */
public final class TranslateResultCallback implements Consumer<TranslationBrowserTarget> {
    public final TranslateActionModeCallback owner;
    public final MenuItem item;
    public final ItemInfo2 info;
    public final int start;
    public final int end;
    public final String text;
    public final String query;

    public TranslateResultCallback(TranslateActionModeCallback owner, MenuItem item, ItemInfo2 info, int start, int end, String text, String query) {
        this.owner = owner;
        this.item = item;
        this.info = info;
        this.start = start;
        this.end = end;
        this.text = text;
        this.query = query;
    }

    @Override
    public void accept(TranslationBrowserTarget config) {
        Context context = owner.textView.getContext();
        Intent intent;
        if (info.visible) {
            if (config == null || config.translationComponent == null || text == null) {
                Toast.makeText(context, "翻译应用不可用", Toast.LENGTH_SHORT).show();
                return;
            }
            intent = TranslateIntents.createActionIntent(config.translationAction).setComponent(config.translationComponent);
            if (Intent.ACTION_PROCESS_TEXT.equals(config.translationAction)) {
                intent.putExtra(Intent.EXTRA_PROCESS_TEXT, text).putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true);
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
        } else {
            if (config == null || config.browserPackage == null || query == null) {
                Toast.makeText(context, "浏览器不可用", Toast.LENGTH_SHORT).show();
                return;
            }
            intent = LinkExtractor.extractUrls(query).contains(query)
                    ? new Intent(Intent.ACTION_VIEW, Uri.parse(query))
                    : new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, query);
            intent.setPackage(config.browserPackage);
        }
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException | SecurityException unavailable) {
            Toast.makeText(context, info.visible ? "翻译应用不可用" : "浏览器不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        ActionMode mode = (ActionMode) owner.actionModeRef.get();
        if (mode != null) mode.finish();
    }
}
