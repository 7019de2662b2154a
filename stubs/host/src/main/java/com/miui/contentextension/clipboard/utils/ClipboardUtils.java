// Stand-in for the host app's com.miui.contentextension.clipboard.utils.ClipboardUtils: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.clipboard.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ClipboardUtils {
    private ClipboardUtils() {
    }

    /**
     * Static, returns Intent: what a copied entity of type type opens. A "URL" opens as a VIEW
     * intent; other types open nothing here.
     */
    public static Intent generateNerIntent(Context context, String type, String content) {
        if ("URL".equals(type) && content != null) return new Intent(Intent.ACTION_VIEW, Uri.parse(content));
        return null;
    }
}
