// Stand-in for the host app's miui.contentcatcher.sdk.ClientCatcherResult: only the members this module's hooks look up; not the real class.
package miui.contentcatcher.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * What the content catcher picked: the source app's token, a property map, and per pick type
 * ("text_pick", "image_pick") a map of contents, e.g. "pick_mode" -> Bundle.
 */
public class ClientCatcherResult {
    private Token mInjectorToken;
    private final Map<String, Object> mPropertyMap = new HashMap<>();
    private final Map<String, Map<String, Object>> mParams = new HashMap<>();
    private final Map<String, Object> mResults = new HashMap<>();

    /** Declared no-argument constructor (ScopeCaptureBridge2, ScopeCaptureHook.cloneImagePick). */
    public ClientCatcherResult() {
    }

    public Token getInjectorToken() {
        return mInjectorToken;
    }

    /** Instance, void, parameter Token. */
    public void setInjectorToken(Token token) {
        mInjectorToken = token;
    }

    /** Instance, returns exactly Map. */
    public Map<String, Object> getPropertyMap() {
        return mPropertyMap;
    }

    /** Instance, void: adds key -> value to the contents of pick type type. */
    public void addContent(String type, String key, Object value) {
        mParams.computeIfAbsent(type, unused -> new HashMap<>()).put(key, value);
    }

    /** The contents of one pick type, or null when there are none. */
    public Map<String, Object> getParams(String type) {
        return mParams.get(type);
    }

    public Map<String, Object> getResults() {
        return mResults;
    }
}
