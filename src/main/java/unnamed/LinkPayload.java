/*
 * Snapshot of a link request read from a Bundle. The link list passes through
 * LinkChooser.validateChoices, the other keys are read directly, and the creation time comes from
 * the elapsed-realtime clock.
 */
package unnamed;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.Collections;
import java.util.List;

public final class LinkPayload {
    public final List<String> links;
    public final String source;
    public final String identity;
    public final boolean clipboard;
    public final long timestamp;
    /**
     * Starts as the shared empty list; this field, targetPackage and isPreloaded are left for
     * later assignment.
     */
    public List suggestions = Collections.EMPTY_LIST;
    public String targetPackage;
    public boolean isPreloaded;

    public LinkPayload(Bundle bundle) {
        links = LinkChooser.validateChoices(bundle.get("links"));
        source = bundle.getString("source");
        identity = bundle.getString("identity");
        clipboard = bundle.getBoolean("clipboard");
        timestamp = SystemClock.elapsedRealtime();
    }
}
