package unnamed;

import android.graphics.Bitmap;

/** The app a link or card opens in, as the bridge's resolve answered it. */
public final class ResolvedTarget {
    public final String target;
    public final String title;
    public final Bitmap icon;
    public final boolean browserFallback;

    public ResolvedTarget(String target, String title, Bitmap icon, boolean browserFallback) {
        this.target = target;
        this.title = title;
        this.icon = icon;
        this.browserFallback = browserFallback;
    }
}
