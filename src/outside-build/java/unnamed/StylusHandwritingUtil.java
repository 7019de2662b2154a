/*
 * Passes the stylus handwriting flag straight to the EditorInfo with no other processing.
 */
package unnamed;

import android.view.inputmethod.EditorInfo;

public abstract class StylusHandwritingUtil {

    public static void applyStylusHandwriting(EditorInfo editorInfo, boolean allowStylusHandwriting) {
        editorInfo.setStylusHandwritingEnabled(allowStylusHandwriting);
    }
}
