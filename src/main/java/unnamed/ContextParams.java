package unnamed;

import android.os.Bundle;

import java.util.Collections;
import java.util.Map;

/**
 * Reads a ClientCatcherResult of the host by reflection: its property map, and whether the text or
 * image pick mode bundle carries a flag (taplus_drag, taplus_scope_capture).
 */
public final class ContextParams {
    private ContextParams() {
    }

    /** The result's property map; an empty map when it has none or cannot be read. */
    public static Map<?, ?> getPropertyMap(Object result) {
        if (result == null) return Collections.emptyMap();
        try {
            Object map = result.getClass().getMethod("getPropertyMap").invoke(result);
            return map instanceof Map<?, ?> properties ? properties : Collections.emptyMap();
        } catch (ReflectiveOperationException | RuntimeException unreadable) {
            return Collections.emptyMap();
        }
    }

    /** True when the text pick_mode or the image image_pick_mode bundle sets flag. */
    public static boolean hasFlag(Object result, String flag) {
        if (result == null) return false;
        try {
            for (String type : new String[]{"text_pick", "image_pick"}) {
                Object params = result.getClass().getMethod("getParams", String.class).invoke(result, type);
                Object mode = params instanceof Map<?, ?> map ? map.get("image_pick".equals(type) ? "image_pick_mode" : "pick_mode") : null;
                if (mode instanceof Bundle bundle && bundle.getBoolean(flag)) return true;
            }
        } catch (ReflectiveOperationException | RuntimeException unreadable) {
            return false;
        }
        return false;
    }
}
