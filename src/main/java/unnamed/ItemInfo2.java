package unnamed;

import android.graphics.drawable.Drawable;

/**
 * A menu item the selection callback took over: translate (visible) or browser, the link an
 * existing browser item carried (browserPackage), whether the callback added it itself (selected:
 * removed again on the next prepare) and its original title and icon.
 */
public final class ItemInfo2 {
    public final boolean visible;
    public final String browserPackage;
    public final boolean selected;
    public final CharSequence label;
    public final Drawable icon;

    public ItemInfo2(boolean visible, String browserPackage, boolean selected, CharSequence label, Drawable icon) {
        this.visible = visible;
        this.browserPackage = browserPackage;
        this.selected = selected;
        this.label = label;
        this.icon = icon;
    }
}
