package io.github.quadarex.taplusbridge.rules;

import io.github.quadarex.taplusbridge.runtime.RuntimeSnapshot;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A checksum-verified online rule snapshot, the manifest that announces it, and the choice between
 * the stored primary and backup copies. Every parse failure is an IOException, so the client still
 * tries its fallback source after a bad response.
 */
public final class OnlineRuleBundle {
  private static final Pattern SHA256 = Pattern.compile("[0-9a-fA-F]{64}");
  /** Relative segments ending in ".json", such as "revisions/rules-000002.json". */
  private static final Pattern FILE = Pattern.compile(
      "[A-Za-z0-9_-]+(?:[A-Za-z0-9_.-]*[A-Za-z0-9_-])?(?:/[A-Za-z0-9_-]+(?:[A-Za-z0-9_.-]*[A-Za-z0-9_-])?)*\\.json");
  private static final int MANIFEST_BYTES = 16 * 1024;

  public final long revision;
  public final List<LinkRuleEntry> rules;
  /** The exact text the checksum covers, which is what the repository stores. */
  public final String raw;
  /** Lowercase SHA-256 hex of raw's UTF-8 bytes. */
  public final String checksum;

  private OnlineRuleBundle(long revision, List<LinkRuleEntry> rules, String raw, String checksum) {
    this.revision = revision;
    this.rules = rules;
    this.raw = raw;
    this.checksum = checksum;
  }

  /** The published pointer to one snapshot; the checksum is lowercase when parsed. */
  public static final class Manifest {
    public final long revision;
    public final String file;
    public final String checksum;

    public Manifest(long revision, String file, String checksum) {
      this.revision = revision;
      this.file = file;
      this.checksum = checksum;
    }
  }

  /** The stored snapshot that is selectable now, if any. */
  public static final class Cache {
    public final OnlineRuleBundle bundle;
    /** The primary copy failed and bundle is the verified backup. */
    public final boolean usingBackup;
    /** bundle is exactly the recorded highest revision; false for an older backup or no bundle. */
    public final boolean current;

    public Cache(OnlineRuleBundle bundle, boolean usingBackup, boolean current) {
      this.bundle = bundle;
      this.usingBackup = usingBackup;
      this.current = current;
    }
  }

  /** Accepts only format "icebridge-rule-manifest" version 1 with a positive revision. */
  public static Manifest parseManifest(String json) throws IOException {
    JSONObject root = object(json, MANIFEST_BYTES);
    requireKeys(root, "format", "version", "revision", "file", "sha256");
    require("manifest-format", "icebridge-rule-manifest".equals(text(root, "format")));
    require("manifest-version", positive(root, "version") == 1L);
    long revision = positive(root, "revision");
    String file = text(root, "file");
    require("manifest-file", file.length() <= 256 && !file.contains("..") && FILE.matcher(file).matches());
    String checksum = text(root, "sha256");
    require("manifest-checksum", SHA256.matcher(checksum).matches());
    return new Manifest(revision, file, checksum.toLowerCase(Locale.ROOT));
  }

  /**
   * The local floor must be 0, or positive with a SHA-256 hash. The manifest may not be older than
   * the floor, and at the same revision it must carry the same hash, ignoring case.
   */
  public static void checkRevision(Manifest manifest, long localRevision, String localHash)
      throws IOException {
    require("revision-state-invalid", localRevision >= 0L && (localRevision == 0L
        || localHash != null && SHA256.matcher(localHash).matches()));
    require("revision-rollback", manifest.revision >= localRevision);
    if (manifest.revision == localRevision) {
      require("revision-content-changed", manifest.checksum.equalsIgnoreCase(localHash));
    }
  }

  /** The selected cache already holds exactly the announced revision and checksum. */
  public static boolean canReuse(Manifest manifest, Cache cache) {
    return cache != null && cache.bundle != null && cache.bundle.revision == manifest.revision
        && cache.bundle.checksum.equals(manifest.checksum);
  }

  /**
   * Verifies raw against sha256 before reading it. The snapshot is format "icebridge-online-rules"
   * version 1 with at most 768 rules and 96 distinct hosts. Each rule needs all five string fields
   * already in the form RuleSchema.sanitize returns, and no two rules may share a RuleSchema key.
   */
  public static OnlineRuleBundle parse(String raw, String sha256) throws IOException {
    require("bundle-checksum", sha256 != null && SHA256.matcher(sha256).matches());
    require("bundle-size", raw != null
        && raw.getBytes(StandardCharsets.UTF_8).length <= RuleJsonCodec.MAX_BYTES);
    require("bundle-checksum-mismatch", sha256.equalsIgnoreCase(RuntimeSnapshot.digest(raw)));
    JSONObject root = object(raw, RuleJsonCodec.MAX_BYTES);
    requireKeys(root, "format", "version", "revision", "rules", "provenance");
    require("bundle-format", "icebridge-online-rules".equals(text(root, "format")));
    require("bundle-version", positive(root, "version") == 1L);
    long revision = positive(root, "revision");
    // Provenance is free-form but must be an object when present.
    require("bundle-provenance", !root.has("provenance") || root.opt("provenance") instanceof JSONObject);
    Object items = root.opt("rules");
    require("bundle-rules", items instanceof JSONArray);
    JSONArray array = (JSONArray) items;
    require("bundle-rule-limit", array.length() <= RuleSchema.MAX_RULES);
    List<LinkRuleEntry> rules = new ArrayList<>();
    Set<String> hosts = new HashSet<>();
    Set<String> keys = new HashSet<>();
    for (int index = 0; index < array.length(); index++) {
      Object value = array.opt(index);
      require("rule-object", value instanceof JSONObject);
      JSONObject item = (JSONObject) value;
      requireKeys(item, "sourcePackage", "host", "package", "conversion", "note");
      LinkRuleEntry entry = new LinkRuleEntry(text(item, "sourcePackage"), text(item, "host"),
          text(item, "package"), "online", text(item, "conversion"), text(item, "note"));
      // sanitize would rewrite an uppercase host or a padded package, which a published snapshot
      // may not rely on.
      require("invalid-rule", entry.equals(RuleSchema.sanitize(entry)));
      hosts.add(entry.host);
      require("bundle-host-limit", hosts.size() <= RuleSchema.MAX_HOSTS);
      require("rule-duplicate", keys.add(RuleSchema.key(entry)));
      rules.add(entry);
    }
    return new OnlineRuleBundle(revision, Collections.unmodifiableList(rules), raw,
        sha256.toLowerCase(Locale.ROOT));
  }

  /**
   * The primary copy must be exactly the highest revision and hash. With allowBackup the backup is
   * tried next; it may be older, but at the highest revision it must carry the highest hash. A
   * floor of 0 or a malformed floor hash selects nothing.
   */
  public static Cache selectCache(String primary, String primaryHash, String backup,
      String backupHash, long highest, String highestHash, boolean allowBackup) {
    OnlineRuleBundle selected = candidate(primary, primaryHash, highest, highestHash, true);
    if (selected != null) return new Cache(selected, false, true);
    selected = allowBackup ? candidate(backup, backupHash, highest, highestHash, false) : null;
    return selected == null ? new Cache(null, false, false)
        : new Cache(selected, true, selected.revision == highest);
  }

  private static OnlineRuleBundle candidate(String raw, String hash, long highest,
      String highestHash, boolean exact) {
    if (raw == null || raw.isEmpty() || highest <= 0L
        || highestHash == null || !SHA256.matcher(highestHash).matches()) return null;
    try {
      OnlineRuleBundle bundle = parse(raw, hash);
      if (bundle.revision > highest || exact && bundle.revision != highest) return null;
      if (bundle.revision == highest && !bundle.checksum.equalsIgnoreCase(highestHash)) return null;
      return bundle;
    } catch (IOException | RuntimeException invalid) {
      return null;
    }
  }

  /** Runs the strict RuleJsonCodec syntax gate first, so org.json never sees lenient input. */
  private static JSONObject object(String json, int maxBytes) throws IOException {
    require("json-size", json != null && json.getBytes(StandardCharsets.UTF_8).length <= maxBytes);
    Object value;
    try {
      RuleJsonCodec.requireSyntax(json);
      value = new JSONTokener(RuleJsonCodec.withoutBom(json)).nextValue();
    } catch (JSONException | RuntimeException invalid) {
      throw new IOException("json-invalid", invalid);
    }
    require("json-object", value instanceof JSONObject);
    return (JSONObject) value;
  }

  private static void requireKeys(JSONObject object, String... allowed) throws IOException {
    try {
      RuleJsonCodec.requireKeys(object, new HashSet<>(Arrays.asList(allowed)));
    } catch (IllegalArgumentException unknown) {
      throw new IOException("unknown-field", unknown);
    }
  }

  /** A missing key or JSON null fails; nothing is coerced to a string. */
  private static String text(JSONObject object, String name) throws IOException {
    Object value = object.opt(name);
    require("field-string-" + name, value instanceof String);
    return (String) value;
  }

  /** Only integral JSON numbers count, so 1.0 is rejected as in RuleConfigTransfer. */
  private static long positive(JSONObject object, String name) throws IOException {
    Object value = object.opt(name);
    require("field-integer-" + name, value instanceof Integer || value instanceof Long);
    long number = ((Number) value).longValue();
    require("field-positive-" + name, number > 0L);
    return number;
  }

  private static void require(String error, boolean condition) throws IOException {
    if (!condition) throw new IOException(error);
  }
}
