/*
 * Wraps another ActionMode.Callback, forwarding each lifecycle call to it while adding or
 * relabelling translation and browser items in its menu from a TranslationBrowserTarget read
 * through an ActionModeTracker. Every changed MenuItem is recorded in pendingItems with its
 * original title and icon, and tagged in the shared TranslateHelper.itemTags map, so
 * onPrepareActionMode can undo the changes before the delegate prepares and then apply them again.
 * A click on a recorded item becomes a TranslateResultCallback, run at once when the tracker has a
 * recent session or queued in the tracker until the mode is registered. Once onDestroyActionMode
 * sets finished, no items are added or handled.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public final class TranslateActionModeCallback extends ActionMode.Callback2 {
    public static final int DEFAULT_FLAG;

    public final ActionMode.Callback delegate;

    public final ActionModeTracker configProvider;


    public final TextView textView;
    public final String textSnapshot;
    public boolean finished;
    /**
     * Last config that yielded items, reused while the tracker is still loading; reset to null
     * when no config is found and on destroy.
     */
    public TranslationBrowserTarget cachedConfig;

    /**
     * Keyed by MenuItem identity rather than equals, mapping each item this callback changed to
     * the ItemInfo2 holding its pre-change title and icon; emptied on every prepare and on
     * destroy.
     */
    public final IdentityHashMap pendingItems = new IdentityHashMap<>();

    /**
     * Held weakly so this callback does not keep the ActionMode reachable; it starts with no
     * referent and is cleared on destroy.
     */
    public WeakReference actionModeRef = new WeakReference<>(null);

    static {
        DEFAULT_FLAG = 0;
    }

    public TranslateActionModeCallback(TextView textView, ActionMode.Callback callback, String textSnapshot, ActionModeTracker configProvider) {
        this.textView = textView;
        this.delegate = callback;
        this.textSnapshot = textSnapshot;
        this.configProvider = configProvider;
    }

    public final boolean addTranslateItems(Menu menu) {
        if (!finished && TranslateHelper.isEnabled(textView, textSnapshot)) {
            TranslationBrowserTarget config = null;
            try {
                // A RuntimeException from get counts the same as having no config.
                config = (TranslationBrowserTarget) configProvider.get();
            } catch (RuntimeException ignored) {
            }
            if (config == null) {
                ActionModeTracker provider = configProvider;
                if (provider != null) {
                    boolean loading;
                    synchronized (provider) {
                        loading = provider.isScheduled;
                    }
                    // While loading is pending, the previous pass's config is reused instead of
                    // querying again, so items already shown survive a re-prepare.
                    if (loading) {
                        config = cachedConfig;
                    } else {
                        config = null;
                        try {
                            config = (TranslationBrowserTarget) configProvider.get();
                        } catch (RuntimeException ignored) {
                        }
                    }
                }
            }
            if (config == null) {
                cachedConfig = null;
                return false;
            }
            cachedConfig = config;
            boolean translationItemPresent = false;
            boolean browserItemPresent = false;
            for (int index = 0; index < menu.size(); index++) {
                MenuItem item = menu.getItem(index);
                int id = item.getItemId();
                String title = (item.getTitle() == null) ? "" : item.getTitle().toString();
                // Items whose titles match the assistant labels, or whose intent carries the
                // ASSIST action, are left untouched.
                if (title.contains("小爱") || title.contains("小愛") || title.equalsIgnoreCase("Ask AI")) {
                    continue;
                }
                if (item.getIntent() != null && "android.intent.action.ASSIST".equals(item.getIntent().getAction())) {
                    continue;
                }
                // Skip the standard system items.
                if (id == android.R.id.copy || id == android.R.id.cut
                        || id == android.R.id.paste || id == android.R.id.selectAll
                        || id == android.R.id.shareText || id == android.R.id.pasteAsPlainText) {
                    continue;
                }

                // An item claimed as the translation item takes the continue, so it is never also
                // treated as a browser item.
                if (config.translationConfigured) {
                    Intent intent = item.getIntent();
                    if (intent != null && "android.intent.action.TRANSLATE".equals(intent.getAction())) {
                        configureItem(item, config, true, null, false);
                        translationItemPresent = true;
                        continue;
                    }
                    CharSequence titleSequence = item.getTitle();
                    if (titleSequence != null) {
                        if (Collections.unmodifiableSet(new HashSet<>(Arrays.asList("翻译", "翻譯", "Translate")))
                                .contains(titleSequence.toString())) {
                            configureItem(item, config, true, null, false);
                            translationItemPresent = true;
                            continue;
                        }
                    }
                }

                if (config.browserConfigured && TranslateHelper.getItemKey(item) != null) {
                    configureItem(item, config, false, TranslateHelper.getItemKey(item), false);
                    browserItemPresent = true;
                }
            }

            // A translation item is added only when none was found above, the menu holds no item
            // with this id yet, and there is selected text; order 100 places it after items with
            // lower orders.
            if (config.translationConfigured && !translationItemPresent
                    && menu.findItem(252379393) == null && TranslateHelper.getSelectedText(textView) != null) {
                MenuItem item = menu.add(0, 252379393, 100, "");
                configureItem(item, config, true, null, true);
            }

            // The browser item follows the same rule with its own id and order 101, but needs only
            // text or a selection from getTextOrSelection.
            if (config.browserConfigured && !browserItemPresent
                    && menu.findItem(252379394) == null && TranslateHelper.getTextOrSelection(textView) != null) {
                MenuItem item = menu.add(0, 252379394, 101, "");
                configureItem(item, config, false, null, true);
            }
            // onPrepareActionMode clears pendingItems before calling here, so a true result there
            // means this pass added or relabelled at least one item.
            return !pendingItems.isEmpty();
        }
        return false;
    }

    public final void configureItem(MenuItem menuItem, TranslationBrowserTarget config, boolean isTranslation, String itemKey, boolean addedItem) {
        // The original title and icon are captured before setTitle and setIcon overwrite them; in
        // the other order, onPrepareActionMode would restore the new labels.
        pendingItems.put(menuItem, new ItemInfo2(isTranslation, itemKey, addedItem, menuItem.getTitle(), menuItem.getIcon()));
        synchronized (TranslateHelper.itemTags) {
            TranslateHelper.itemTags.put(menuItem, new WeakReference<>(this));
        }
        // With no translation component or browser package, the item gets a fallback title meaning
        // the translation app or browser is unavailable, and keeps its current icon.
        boolean available = isTranslation ? config.translationComponent != null : config.browserPackage != null;
        CharSequence title = available ? (isTranslation ? config.translationTitle : config.browserTitle)
                : (isTranslation ? "翻译应用不可用" : "浏览器不可用");
        menuItem.setTitle(title);
        if (available) {
            menuItem.setIcon(new BitmapDrawable(textView.getResources(), (isTranslation ? config.translationIcon : config.browserIcon)));
        }
        if (addedItem) {
            // 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, applied only to items this class added.
            menuItem.setShowAsAction(1);
        }
    }

    public final boolean handleItemClick(ActionMode mode, MenuItem menuItem) {
        ItemInfo2 item = (ItemInfo2) pendingItems.get(menuItem);
        if (finished || item == null) return false;

        // Selection text and bounds are read at click time, before any deferred dispatch, so the
        // result refers to what was selected when the item was tapped.
        String originalText = TranslateHelper.getSelectedText(textView);
        int start = textView.getSelectionStart();
        int end = textView.getSelectionEnd();
        // query is null when the item's visible flag is set; otherwise it is the item's
        // browserPackage or, if that is null, the current text or selection.
        String query = item.visible ? null
                : (item.browserPackage != null ? item.browserPackage : TranslateHelper.getTextOrSelection(textView));

        TranslateResultCallback dispatch = new TranslateResultCallback(this, menuItem, item, start, end, originalText, query);
        if (configProvider != null) {
            boolean scheduled;
            TranslationBrowserTarget config;
            synchronized (configProvider) {
                // A null mode, or one the tracker no longer matches, still returns true, so the
                // click is consumed without dispatch and never reaches the delegate.
                if (mode == null || configProvider.actionModes.stream().noneMatch(new ModeMatcher(mode, 4))) {
                    return true;
                }
                scheduled = configProvider.isRecent();
                config = configProvider.session;
                // Without a recent session, any action already queued for this mode is replaced,
                // so only the latest click stays queued.
                if (!scheduled) {
                    configProvider.callbacks.removeIf(new ModeMatcher(mode, 5));
                    configProvider.callbacks.add(new PendingAction(new WeakReference<>(mode), dispatch));
                }
            }
            if (scheduled) {
                dispatch.accept(config);
            } else {
                configProvider.register(mode);
            }
        } else {
            TranslationBrowserTarget config = null;
            try {
                config = (TranslationBrowserTarget) configProvider.get();
            } catch (RuntimeException ignored) {
            }
            dispatch.accept(config);
        }
        return true;
    }

    /**
     * Removes only tags that still point to this callback, leaving entries that another callback
     * has since written for the same item.
     */
    public final void clearItemTags() {
        synchronized (TranslateHelper.itemTags) {
            for (MenuItem item : (Set<MenuItem>) pendingItems.keySet()) {
                WeakReference<TranslateActionModeCallback> weakReference = (WeakReference<TranslateActionModeCallback>) TranslateHelper.itemTags.get(item);
                if (weakReference != null && weakReference.get() == TranslateActionModeCallback.this) {
                    TranslateHelper.itemTags.remove(item);
                }
            }
        }
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        if (!handleItemClick(mode, menuItem)) {
            return delegate.onActionItemClicked(mode, menuItem);
        }
        return true;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        boolean created = delegate.onCreateActionMode(mode, menu);
        if (created) {
            // When the delegate refuses to create the mode, nothing is registered or added.
            actionModeRef = new WeakReference<>(mode);
            if (!finished && configProvider != null) {
                configProvider.register(mode);
            }
            addTranslateItems(menu);
        }
        return created;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        finished = true;
        try {
            if (configProvider != null) {
                synchronized (configProvider) {
                    configProvider.actionModes.removeIf(new ModeMatcher(mode, 1));
                    configProvider.callbacks.removeIf(new ModeMatcher(mode, 2));
                }
            }
        } finally {
            // Runs even if removal from the tracker throws, so tags, items and the cache are
            // cleared and the delegate is still notified.
            clearItemTags();
            pendingItems.clear();
            cachedConfig = null;
            actionModeRef.clear();
            delegate.onDestroyActionMode(mode);
        }
    }

    @Override
    public final void onGetContentRect(ActionMode mode, View view, Rect rect) {
        if (delegate instanceof ActionMode.Callback2) {
            ((ActionMode.Callback2) delegate).onGetContentRect(mode, view, rect);
        } else {
            super.onGetContentRect(mode, view, rect);
        }
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Recorded before clearing because restoring or removing old items changes the menu even
        // if nothing is added afterwards.
        boolean wasEmpty = pendingItems.isEmpty();
        clearItemTags();

        // restore existing items
        for (Map.Entry entry : (Set<Map.Entry>) pendingItems.entrySet()) {
            MenuItem item = (MenuItem) entry.getKey();
            ItemInfo2 info = (ItemInfo2) entry.getValue();
            // Entries flagged selected are removed from the menu by id; every other item gets its
            // original title and icon back.
            if (info.selected) {
                menu.removeItem(item.getItemId());
                continue;
            }
            item.setTitle(info.label);
            item.setIcon(info.icon);
        }
        pendingItems.clear();

        boolean result = delegate.onPrepareActionMode(mode, menu);

        if (!finished && configProvider != null) {
            configProvider.register(mode);
        }
        boolean translateAdded = addTranslateItems(menu);

        // Reports a change when items were added now, old items were restored or removed, or the
        // delegate reported one.
        return translateAdded || !wasEmpty || result;
    }


}
