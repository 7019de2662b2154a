/*
 * Context menu item that adds a TextClassification, its index and an icon to the key stored by
 * ContextMenuItem. toString prints all four values.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.textclassifier.TextClassification;

public final class TextClassificationMenuItem extends ContextMenuItem {
    public final TextClassification textClassification;
    public final int index;
    public final Drawable icon;

    public TextClassificationMenuItem(Object key, TextClassification textClassification, int index, Drawable icon) {
        super(key);
        this.textClassification = textClassification;
        this.index = index;
        this.icon = icon;
    }

    @Override
    public final String toString() {
        Object key = this.key;
        TextClassification textClassification = this.textClassification;
        int index = this.index;
        Drawable icon = this.icon;
        // Each value is concatenated through string conversion, so a null key, classification or
        // icon prints as null rather than throwing.
        return "TextContextMenuTextClassificationItem(key=" + key + ", textClassification=" + textClassification + ", index=" + index + ", icon=" + icon + ")";
    }
}
