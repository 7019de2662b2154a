package unnamed;

import android.content.Context;
import android.view.GestureDetector;

/**
 * isIdle works only on instances built by the String constructor. On the detector form, the cast
 * of text throws ClassCastException.
 */
public final class GestureTracker {
    public boolean active;
    public int count;
    public final Object owner;
    public final Object text;

    public GestureTracker(Context context, Host host) {
        this.owner = host;
        this.count = 0;
        this.text = new GestureDetector(context, new FlingListener(this));
    }

    public boolean isIdle() {
        return this.active && this.count == 0 && ((String) text).isEmpty();
    }

    public GestureTracker(int i, String str, String str2, boolean z) {
        this.active = z;
        this.count = i;
        this.owner = str;
        this.text = str2;
    }
}
