package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import io.github.quadarex.taplusbridge.config.ConfigStore;
import io.github.quadarex.taplusbridge.thaw.ThawEngine;

import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The settings of the prefs file "config". The switches that ConfigStore keeps are read through it;
 * the others go through SettingsLoader, one kind per key, with the defaults it gives for an unset key.
 */
public final class PreferenceStore {
    /**
     * Values a settings screen holds for a prefs file before it commits them; SettingsLoader looks
     * there before the file.
     */
    public static final WeakHashMap overlays = new WeakHashMap();

    public final SharedPreferences prefs;
    public final ConfigStore config;

    public PreferenceStore(Context context) {
        this.config = new ConfigStore(context);
        this.prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** Reads one or more settings as a whole, never interleaved with another such read. */
    public static synchronized Object synchronizedGet(Supplier supplier) {
        return supplier.get();
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return prefs.getBoolean(key, fallback);
    }

    public String getStringOr(String key, String fallback) {
        return prefs.getString(key, fallback);
    }

    /** Applies the edit and commits it; a failed commit throws IllegalStateException(message). */
    public void commitOrThrow(Consumer<SharedPreferences.Editor> edit, String message) {
        SharedPreferences.Editor editor = prefs.edit();
        edit.accept(editor);
        if (!editor.commit()) {
            throw new IllegalStateException(message);
        }
    }

    public boolean isEnabled() {
        return config.enabled();
    }

    public boolean isRecognitionEnabled() {
        return config.recognitionEnabled();
    }

    public boolean isNativeEnabled() {
        return config.nativeEnabled();
    }

    public boolean isCaptureEnabled() {
        return config.captureEnabled();
    }

    public ThawEngine.Mode getMode() {
        return config.mode();
    }

    public boolean isCloudLinkHandoffEnabled() {
        return (Boolean) synchronizedGet(new SettingsLoader(this, 1));
    }

    public boolean isLensEnabled() {
        return (Boolean) synchronizedGet(new SettingsLoader(this, 4));
    }

    public SourceScope getSourceScope() {
        return (SourceScope) synchronizedGet(new SettingsLoader(this, 7));
    }

    /** The invisible link probe of a source app (probe_arm). */
    public boolean isScopeLinkProbe() {
        return (Boolean) synchronizedGet(new SettingsLoader(this, 8));
    }

    public boolean isScopeCaptureFallback() {
        return (Boolean) synchronizedGet(new SettingsLoader(this, 9));
    }

    public DragConfig getDragSettings() {
        return (DragConfig) synchronizedGet(new SettingsLoader(this, 10));
    }

    public RecognitionChannels getRecognitionChannels() {
        return (RecognitionChannels) synchronizedGet(new SettingsLoader(this, 11));
    }
}
