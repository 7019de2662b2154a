/*
 * Builds the runtime configuration as one JSON text from the app's stores, and turns such text
 * back into an immutable snapshot. from writes sixteen keys and then runs the text through parse,
 * so it only returns text that parse accepts. parse checks the size, schema, key count and each
 * field itself, and hands the hooks' part to RoutingConfig.parse and the rules to
 * ScopedRuleResolver.decode. The snapshot keeps the exact text, which encode returns, and a
 * SHA-256 hex identity of that text.
 */
package io.github.quadarex.taplusbridge.runtime;

import android.content.Context;

import io.github.quadarex.taplusbridge.config.ConfigStore;
import io.github.quadarex.taplusbridge.rules.LinkRuleEntry;
import io.github.quadarex.taplusbridge.rules.RuleRepository;
import io.github.quadarex.taplusbridge.rules.ScopedRuleResolver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PreferenceStore;
import unnamed.RoutingConfig;

/** Bounded deterministic runtime configuration snapshot. */
public final class RuntimeSnapshot {
    public static final String GROUP = "taplus-runtime-v1";
    public static final String KEY = "owner_configuration";
    public static final int MAX_BYTES = 300_000, SCHEMA = 7;
    /**
     * user is the uid divided by 100,000, and build is the fixed value that from writes; parse
     * admits only user 0 and a positive build.
     */
    public final int user, build;
    public final boolean enabled, recognition, capture, nativeLinks, independent;
    public final List<LinkRuleEntry> rules;
    public final String identity;
    private final String raw;

    private RuntimeSnapshot(String raw, int user, int build, boolean enabled,
                            boolean recognition, boolean capture, boolean nativeLinks, boolean independent,
                            List<LinkRuleEntry> rules) {
        this.raw = raw; this.user = user; this.build = build; this.enabled = enabled;
        this.recognition = recognition; this.capture = capture; this.nativeLinks = nativeLinks;
        // identity hashes the exact raw text, so the same settings written with a different key
        // order or spacing give a different identity.
        this.independent = independent; this.rules = rules; this.identity = digest(raw);
    }

    public static String from(Context context) {
        ConfigStore store = new ConfigStore(context);
        try {
            JSONObject object = new JSONObject();
            object.put("schema", SCHEMA);
            // Integer division gives the Android user of the uid: uid 10123 gives 0 and uid
            // 1010123 gives 10, and any non-zero result later fails parse.
            object.put("user", android.os.Process.myUid() / 100_000);
            object.put("build", 15);
            object.put("enabled", store.enabled());
            object.put("recognition", store.recognitionEnabled());
            object.put("capture", store.captureEnabled());
            object.put("native", store.nativeEnabled());
            object.put("independent", store.independentEnabled());
            object.put("mode", store.mode().name());
            JSONArray rules = new JSONArray();
            for (String rule : ScopedRuleResolver.encode(
                    new RuleRepository(context).effectiveRules()))
                rules.put(rule);
            object.put("rules", rules);
            // The hooks' part of the settings (RoutingConfig schema 7): system_server's drag launch
            // and the host's source scope read them from the same snapshot.
            PreferenceStore settings = new PreferenceStore(context);
            object.put("source_scope", new JSONObject(settings.getSourceScope().toJson()));
            object.put("scope_capture_fallback", settings.isScopeCaptureFallback());
            object.put("scope_link_probe", settings.isScopeLinkProbe());
            object.put("drag_settings", new JSONObject(settings.getDragSettings().toJson()));
            object.put("recognition_channels", new JSONObject(settings.getRecognitionChannels().toJson()));
            object.put("cloud_link_handoff", settings.isCloudLinkHandoffEnabled());
            String serialized = object.toString();
            // Checks the text just built. A rejection here leaves from as IllegalArgumentException
            // from parse, because only JSONException is caught below.
            parse(serialized);
            return serialized;
        } catch (JSONException error) {
            // The runtime exposes only a fixed diagnostic code, never provider detail.
            throw new IllegalStateException("configuration_invalid");
        }
    }

    public static RuntimeSnapshot parse(String value) {
        try {
            // The limit counts UTF-8 bytes rather than chars, so text with multi-byte characters
            // reaches it sooner; null is rejected the same way.
            if (value == null || value.getBytes(StandardCharsets.UTF_8).length > MAX_BYTES)
                throw new IllegalArgumentException();
            JSONObject object = new JSONObject(value);
            // Exactly sixteen keys are allowed, the sixteen written by from, so an extra or missing
            // key is rejected; RoutingConfig checks the hooks' part.
            if (object.getInt("schema") != SCHEMA || object.length() != 16)
                throw new IllegalArgumentException();
            // Reads the same full text; if it throws, the shared catch below maps the exception.
            RoutingConfig.parse(value);
            int user = object.getInt("user");
            int build = object.getInt("build");
            if (user != 0 || build <= 0) throw new IllegalArgumentException();
            if (!java.util.Set.of("ROOT", "SHIZUKU").contains(object.getString("mode")))
                throw new IllegalArgumentException();
            JSONArray values = object.getJSONArray("rules");
            // At most 768 rule strings are read before decoding.
            if (values.length() > 768) throw new IllegalArgumentException();
            String[] rules = new String[values.length()];
            for (int index = 0; index < rules.length; index++) rules[index] = values.getString(index);
            return new RuntimeSnapshot(value, user, build,
                    bool(object, "enabled"), bool(object, "recognition"), bool(object, "capture"),
                    bool(object, "native"), bool(object, "independent"),
                    ScopedRuleResolver.decode(rules));
        } catch (JSONException | RuntimeException error) {
            // Every JSON or runtime failure, including failures from RoutingConfig and the rule
            // decoder, ends as this one fixed message, and the cause is dropped.
            throw new IllegalArgumentException("configuration_invalid");
        }
    }

    /**
     * Demands a real JSON boolean, so a value such as the string "true" or the number 1 is
     * rejected; a missing key throws JSONException.
     */
    private static boolean bool(JSONObject object, String name) throws JSONException {
        Object value = object.get(name);
        if (!(value instanceof Boolean)) throw new IllegalArgumentException();
        return (Boolean) value;
    }

    /**
     * Returns the stored text unchanged, so parse(encode()) sees the same input and yields the
     * same identity.
     */
    public String encode() { return raw; }
    /**
     * Stricter than parse, which accepts any positive build: a usable snapshot also needs build 15
     * and the independent flag, as well as user 0.
     */
    public boolean usable() {
        return user == 0 && build == 15 && independent;
    }

    /**
     * SHA-256 gives 32 bytes, written as 64 lowercase hex digits; masking with 0xff turns a
     * negative byte such as -1 into 255, which prints as ff.
     */
    public static String digest(String value) {
        try {
            byte[] bytes = MessageDigest.getInstance("SHA-256").digest(
                    value.getBytes(StandardCharsets.UTF_8));
            StringBuilder text = new StringBuilder(64);
            for (byte item : bytes) text.append(String.format(Locale.ROOT, "%02x", item & 0xff));
            return text.toString();
        } catch (NoSuchAlgorithmException error) {
            throw new IllegalStateException(error);
        }
    }
}
