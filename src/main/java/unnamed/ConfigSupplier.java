package unnamed;

import android.content.Context;
import android.util.Log;

import io.github.quadarex.taplusbridge.hook.TaplusModule;

import java.util.function.Supplier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kind 0 builds a JSON snapshot of the preferences. Kinds 1 and 2 read the active config from a
 * controller, and any other kind returns the module's source origin.
 */
public final class ConfigSupplier implements Supplier {
    public final int kind;
    public final Object store;

    public ConfigSupplier(int kind, final Object store) {
        this.kind = kind;
        this.store = store;
    }

    @Override
    public final Object get() {

        final int kind = this.kind;
        final Object o = null;
        final Object o2 = this.store;

        switch (kind) {

            case 0:
                final Context context = (Context) o2;
                final PreferenceStore preferenceStore = new PreferenceStore(context);

                try {
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("schema", 8);
                    // Android spaces user ids 100000 uids apart, so uid 1010123 gives user 10.
                    jsonObject.put("user", android.os.Process.myUid() / 100000);
                    jsonObject.put("build", 103);
                    jsonObject.put("enabled", preferenceStore.isEnabled());
                    jsonObject.put("recognition", preferenceStore.isRecognitionEnabled());
                    jsonObject.put("capture", preferenceStore.isCaptureEnabled());
                    // Nested settings serialise to strings first and are parsed back, so they
                    // embed as JSON objects rather than quoted strings. A malformed string ends in
                    // the catch below.
                    jsonObject.put("source_scope", new JSONObject(preferenceStore.getSourceScope().toJson()));
                    jsonObject.put("scope_capture_fallback", preferenceStore.isScopeCaptureFallback());
                    jsonObject.put("scope_link_probe", preferenceStore.isScopeLinkProbe());
                    jsonObject.put("drag_settings", new JSONObject(preferenceStore.getDragSettings().toJson()));
                    jsonObject.put("recognition_channels", new JSONObject(preferenceStore.getRecognitionChannels().toJson()));
                    jsonObject.put("routing_identity", RoutingConfig.computeRoutingHash(context, preferenceStore));
                    // RuntimePublisher publishes the settings to the system runtime when the prefs
                    // change. On JSONException null is returned.
                    return jsonObject.toString();

                } catch (JSONException ex) {

                    Log.e("TaplusBridge", "configuration_invalid");
                    return o;
                }

            case 1:
            case 2:
                // Kinds 1 and 2 (the active config of the other generation's system runtime
                // controller) wait in ConfigSupplier.2.java with the classes they read.
                throw new UnsupportedOperationException("kind " + kind);

            default:
                final TaplusModule taplusModule = (TaplusModule) o2;
                int n = TaplusModule.SENTINEL;
                return taplusModule.getSourceOrigin();
        }
    }
}
