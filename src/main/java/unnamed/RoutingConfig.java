/*
 * Validates a versioned JSON routing configuration and turns it into an immutable object, and
 * separately hashes the local routing inputs. parse checks the byte size, a schema from 1 to 8 and
 * an exact key count, then validates per-schema fields. It reads the flags and sections, filling
 * defaults for keys that older schemas lack, and reports every failure as
 * IllegalArgumentException("configuration_invalid"). The constructor stores a SHA-256 hex of the
 * raw JSON as configHash. computeRoutingHash serializes the native flag, mode, handoff flag and
 * encoded rules, hashes them, and reuses the static cachedSnapshot when these inputs are
 * unchanged.
 */
package unnamed;

import android.content.Context;

import io.github.quadarex.taplusbridge.rules.RuleRepository;
import io.github.quadarex.taplusbridge.rules.ScopedRuleResolver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RoutingConfig {
   /**
    * Last inputs and resulting hash from computeRoutingHash, which reads and replaces it while
    * holding the class lock.
    */
   public static RoutingInputs cachedSnapshot;
   public final String configJson;
   public final int userId;
   public final int buildNumber;
   public final boolean enabled;
   public final boolean recognition;
   public final boolean capture;
   public final SourceScope sourceScope;
   public final boolean scopeCaptureFallback;
   public final boolean scopeLinkProbe;
   public final DragConfig dragSettings;
   public final RecognitionChannels recognitionChannels;
   public final String configHash;

   public RoutingConfig(String configJson, int userId, int buildNumber, boolean enabled, boolean recognition, boolean capture, SourceScope sourceScope, boolean scopeCaptureFallback, boolean scopeLinkProbe, DragConfig dragSettings, RecognitionChannels recognitionChannels) {
      this.configJson = configJson;
      this.userId = userId;
      this.buildNumber = buildNumber;
      this.enabled = enabled;
      this.recognition = recognition;
      this.capture = capture;
      this.sourceScope = sourceScope;
      this.scopeCaptureFallback = scopeCaptureFallback;
      this.scopeLinkProbe = scopeLinkProbe;
      this.dragSettings = dragSettings;
      this.recognitionChannels = recognitionChannels;
      // Always 64 lowercase hex characters. configJson must be non-null here, because sha256Hex
      // calls getBytes on it; parse guarantees that.
      this.configHash = sha256Hex(configJson);
   }

   /**
    * A missing key makes root.get throw JSONException, and any non-Boolean value, even the string
    * "true", throws IllegalArgumentException. parse turns both into configuration_invalid.
    */
   public static boolean readBoolean(JSONObject root, String key) throws JSONException {
      Object value = root.get(key);
      if (value instanceof Boolean) {
         return (Boolean)value;
      } else {
         throw new IllegalArgumentException();
      }
   }

   /**
    * Encodes the string as UTF-8 and writes each of the 32 digest bytes as two lowercase hex
    * digits. The mask b & 255 turns a byte of -1 into 255, giving "ff" instead of a sign-extended
    * value.
    */
   public static String sha256Hex(String str) {
      try {
         MessageDigest digest = MessageDigest.getInstance("SHA-256");
         byte[] hashBytes = digest.digest(str.getBytes(StandardCharsets.UTF_8));
         StringBuilder hex = new StringBuilder(64);
         int length = hashBytes.length;

         for(int i = 0; i < length; ++i) {
            byte b = hashBytes[i];
            hex.append(String.format(Locale.ROOT, "%02x", b & 255));
         }

         return hex.toString();
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalStateException(e);
      }
   }

   public static RoutingConfig parse(String json) {
      try {
         // The limit counts UTF-8 bytes, not characters, so text with multibyte characters reaches
         // 364000 with fewer characters.
         if (json == null || json.getBytes(StandardCharsets.UTF_8).length > 364000) {
            throw new IllegalArgumentException();
         }

         JSONObject root = new JSONObject(json);
         Object schemaObj = root.get("schema");
         // Only a JSON integer is accepted; a string such as "3" is rejected.
         if (!(schemaObj instanceof Integer)) {
            throw new IllegalArgumentException();
         }

         int schema = (Integer)schemaObj;
         // Schema s needs exactly 9 + s keys, e.g. 10 for schema 1 and 16 for schema 7. Schema 8
         // needs 12, because it drops native, independent, mode, rules and cloud_link_handoff and
         // adds routing_identity.
         int expectedKeys = 9 + schema;
         if (schema == 8) {
            expectedKeys = 12;
         }

         // Each schema version allows only the keys it introduced
         if (schema < 1 || schema > 8 || root.length() != expectedKeys || schema == 1 && root.has("source_scope") || schema < 3 && root.has("scope_capture_fallback") || schema < 4 && root.has("scope_link_probe") || schema < 5 && root.has("drag_settings") || schema < 6 && root.has("recognition_channels") || schema < 7 && root.has("cloud_link_handoff")) {
            throw new IllegalArgumentException();
         }

         int uid = root.getInt("user");
         int build = root.getInt("build");
         // user must be exactly 0 and build must be at least 1, so user 10 or build 0 is rejected.
         if (uid != 0 || build <= 0) {
            throw new IllegalArgumentException();
         }

         // Schemas 1 to 7 carry these fields only to be validated; their values are read and
         // discarded. mode must be in CommonUtils.engineModes, rules may hold at most 768 strings,
         // and any exception thrown by ScopedRuleResolver.decode rejects the whole config.
         if (schema <= 7) {
            readBoolean(root, "native");
            readBoolean(root, "independent");
            String mode = root.getString("mode");
            if (!CommonUtils.engineModes().contains(mode)) {
               throw new IllegalArgumentException();
            }

            JSONArray jsonRules = root.getJSONArray("rules");
            if (jsonRules.length() > 768) {
               throw new IllegalArgumentException();
            }

            String[] rulesArray = new String[jsonRules.length()];

            for(int i = 0; i < rulesArray.length; ++i) {
               rulesArray[i] = jsonRules.getString(i);
            }

            ScopedRuleResolver.decode(rulesArray);
            if (schema == 7) {
               readBoolean(root, "cloud_link_handoff");
            }
         } else {
            // Schema 8 requires routing_identity to be exactly 64 lowercase hex characters, the
            // same shape that sha256Hex produces.
            Object identity = root.get("routing_identity");
            if (!(identity instanceof String) || !((String)identity).matches("[0-9a-f]{64}")) {
               throw new IllegalArgumentException();
            }
         }

         Set emptySet = Collections.EMPTY_SET;
         // Schema 1 has no source_scope key, so this fixed default scope with two empty sets is
         // used.
         SourceScope scope = new SourceScope(false, 1, emptySet, emptySet);
         if (schema >= 2) {
            Object scopeObj = root.get("source_scope");
            // source_scope may be a nested object or a string holding JSON; both reach
            // SourceScope.parse as text.
            if (!(scopeObj instanceof JSONObject) && !(scopeObj instanceof String)) {
               throw new IllegalArgumentException();
            }

            scope = SourceScope.parse(scopeObj.toString());
         }

         boolean enable = readBoolean(root, "enabled");
         boolean recon = readBoolean(root, "recognition");
         boolean cap = readBoolean(root, "capture");
         // Flags and sections absent from older schemas default to false,
         // DragConfig.defaultConfig(), or channels all enabled.
         boolean scopeFallback = false;
         if (schema >= 3) {
            scopeFallback = readBoolean(root, "scope_capture_fallback");
         }

         boolean scopeLinkProbe = false;
         if (schema >= 4) {
            scopeLinkProbe = readBoolean(root, "scope_link_probe");
         }

         DragConfig dragSettings;
         if (schema >= 5) {
            JSONObject dragObj = root.getJSONObject("drag_settings");
            dragSettings = DragConfig.fromJson(dragObj.toString());
         } else {
            dragSettings = DragConfig.defaultConfig();
         }

         RecognitionChannels channels;
         if (schema >= 6) {
            JSONObject channelsObj = root.getJSONObject("recognition_channels");
            channels = RecognitionChannels.fromJson(channelsObj.toString());
         } else {
            // One true entry per CaptureSource constant, so schemas before 6 enable every
            // recognition channel.
            boolean[] allEnabled = new boolean[CaptureSource.values().length];
            Arrays.fill(allEnabled, true);
            channels = new RecognitionChannels(allEnabled);
         }

         return new RoutingConfig(json, uid, build, enable, recon, cap, scope, scopeFallback, scopeLinkProbe, dragSettings, channels);
      } catch (JSONException | RuntimeException ignored) {
         throw new IllegalArgumentException("configuration_invalid");
      }
   }

   /**
    * synchronized, so the cache comparison and replacement run as one step for concurrent callers.
    * A cache hit needs all four inputs equal, with rules compared by List.equals, which depends on
    * order; it returns the stored hash without encoding the rules again.
    */
   public static synchronized String computeRoutingHash(Context context, PreferenceStore settings) throws JSONException {
      boolean nativeMode = settings.isNativeEnabled();
      boolean cloudLinkHandoff = settings.isCloudLinkHandoffEnabled();
      String currentMode = settings.getMode().name();
      RuleRepository store = new RuleRepository(context);
      List rules = store.effectiveRules();
      RoutingInputs cached = cachedSnapshot;
      if (cached != null && cached.nativeMode == nativeMode && cached.mode.equals(currentMode) && cached.cloudLinkHandoff == cloudLinkHandoff && cached.rules.equals(rules)) {
         return cached.json;
      } else {
         JSONObject snapshot = new JSONObject();
         snapshot.put("native", nativeMode);
         snapshot.put("mode", currentMode);
         snapshot.put("cloud_link_handoff", cloudLinkHandoff);
         JSONArray rulesArray = new JSONArray();
         String[] serialized = ScopedRuleResolver.encode(rules);

         for (String rule : serialized) {
            rulesArray.put(rule);
         }

         snapshot.put("rules", rulesArray);
         String json = snapshot.toString();
         String hash = sha256Hex(json);
         // The cache keeps the same rules list object that was compared and encoded, together with
         // the new hash.
         cachedSnapshot = new RoutingInputs(nativeMode, currentMode, cloudLinkHandoff, rules, hash);
         return hash;
      }
   }

   /** The inputs of the last routing hash; json holds that hash. */
   record RoutingInputs(boolean nativeMode, String mode, boolean cloudLinkHandoff, List rules, String json) {
   }

   /**
    * parse already requires user 0, so for a parsed config this comes down to build number 103.
    */
   public final boolean isTargetBuild() {
      return this.userId == 0 && this.buildNumber == 103;
   }
}
