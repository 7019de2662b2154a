package unnamed;

import android.content.Intent;
import android.graphics.Rect;

/**
 * The freeform launch a result card click asked for: the resolved intent and the window bounds
 * (null for the system default). serialized is set once the ActivityOptions carrying them were
 * turned into the start bundle.
 */
public final class ProvidedValueHolder {
    public final Intent intent;
    public final Rect bounds;
    public boolean serialized;

    public ProvidedValueHolder(Intent intent, Rect bounds) {
        this.intent = intent;
        this.bounds = bounds;
    }
}
