/*
 * Consumer whose action is chosen by the int given to the constructor; variant 0 stores engine =
 * ROOT in a SharedPreferences editor.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.function.Consumer;

public final class EngineConfigConsumer implements Consumer {
    public final int variant;

    public EngineConfigConsumer(int variant) {
        this.variant = variant;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.variant) {
            case 0: {
                ((SharedPreferences.Editor) obj).putString("engine", "ROOT");
                break;
            }
            case 1: {
                Context context = (Context) obj;
                break;
            }
            default: {
                String value = (String) obj;
                Map entries = CaptureSession.entries;
                break;
            }
        }
    }
}
