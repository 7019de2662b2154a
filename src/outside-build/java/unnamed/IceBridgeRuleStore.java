/*
 * Keeps IceBridge routing rules in one SharedPreferences file: manual rules, disabled targets, and
 * a cached online bundle with a primary and a backup copy, plus a record of the highest online
 * revision seen. The constructor seeds that cache from the bundled asset on first use, or repairs
 * it when it was lost. loadState reads the stored keys, checks each group, and builds the active
 * rule list: manual rules plus the selected online bundle, minus disabled targets. It caches that
 * result per preferences instance until the stored values change. Every write goes through
 * commitPrefs, which rolls back on failure without lowering the highest recorded revision.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writers take syncLock, re-read state with loadState, build a candidate list, check it, and only
 * then commit.
 */
public final class IceBridgeRuleStore {

  /**
   * The only keys loadState copies into a snapshot, so only they decide whether the cached
   * snapshot is reused; initialized, online_status, storage_failure and online_source are read
   * directly where needed.
   */
  public static final String[] storageKeys =
      new String[] {
        "manual",
        "disabled_targets",
        "online_primary",
        "online_primary_sha256",
        "online_backup",
        "online_backup_sha256",
        "highest_revision",
        "highest_sha256",
        "highest_withdrawn"
      };

  /**
   * Held around each read-modify-write of the rules; Java monitors are reentrant, so saveRule and
   * importRules can call saveRules while already holding it.
   */
  public static final Object syncLock = new Object();
  public static final Object ioLock = new Object();
  /**
   * Weak keys let an unused preferences instance drop its entry; each value keeps the raw key map
   * it was built from so loadState can compare it.
   */
  public static final WeakHashMap<SharedPreferences, RuleSnapshot> snapshotCache =
      new WeakHashMap<SharedPreferences, RuleSnapshot>();

  public final SharedPreferences prefs;
  public final RuleLoader ruleSet;

  public IceBridgeRuleStore(Context context) {
    this.ruleSet = new RuleLoader(18);
    // The application context is preferred so the preferences are not tied to a short-lived
    // context; the given context is used only when none is returned.
    Context storageContext = context.getApplicationContext();
    if (storageContext == null) {
      storageContext = context;
    }
    prefs = storageContext.getSharedPreferences("icebridge_rules_v1", Context.MODE_PRIVATE);
    synchronized (syncLock) {
      // Any online or highest-revision key means a baseline or refresh was stored before, so the
      // only action allowed is the narrow repair in restoreBundled, never a full reseed.
      boolean alreadyTerminal =
          prefs.contains("online_primary")
              || prefs.contains("online_primary_sha256")
              || prefs.contains("online_backup")
              || prefs.contains("online_backup_sha256")
              || prefs.contains("highest_revision")
              || prefs.contains("highest_sha256")
              || prefs.contains("highest_withdrawn");
      boolean everInitialized;
      // A non-boolean stored under this key throws ClassCastException, which counts as never
      // initialized.
      try {
        everInitialized = prefs.getBoolean("initialized", false);
      } catch (RuntimeException ignored) {
        everInitialized = false;
      }
      if (alreadyTerminal) {
        restoreBundled(storageContext);
        if (!everInitialized) {
          try {
            commitPrefs(prefs.edit().putBoolean("initialized", true));
          } catch (RuleStorageException ignored) {}
        }
        return;
      }
      // Already initialized with no online keys: seeding is retried only when the last attempt
      // stored the baseline-unavailable status written in the fallback branch below; any other
      // status leaves the store as it is.
      if (everInitialized) {
        String unavailable = "";
        try {
          unavailable = prefs.getString("online_status", "");
        } catch (RuntimeException ignored) {}
        if (!"离线规则基线不可用；未恢复旧规则，可手动刷新".equals(unavailable)) {
          return;
        }
      }
      try {
        RuleBundle bundled = loadBundledRules(storageContext);
        // Manual rules plus the bundled rules are normalized and serialized only as a check; if
        // either throws, the catch runs and nothing is written.
        List<ListEntry> verifiedCandidate = new ArrayList<ListEntry>(loadState().ruleSet.rules);
        verifiedCandidate.addAll(bundled.rules);
        RuleSerializer.serializeRules(RuleNormalizer.normalizeRules(verifiedCandidate));
        // One commit stores the encoded bundle as the primary copy and also records its revision
        // and checksum as the highest. For example, a bundled revision 1 leaves highest_revision 1
        // and highest_sha256 equal to its checksum. An empty bundle is stored as withdrawn.
        commitPrefs(
            prefs
                .edit()
                .putBoolean("initialized", true)
                .putString("online_primary", encodeValue(bundled.body))
                .putString("online_primary_sha256", bundled.checksum)
                .putLong("highest_revision", bundled.revision)
                .putString("highest_sha256", bundled.checksum)
                .putBoolean("highest_withdrawn", bundled.rules.isEmpty())
                .putString("online_source", "bundled")
                .putString("online_status", "已加载 IceBridge 离线在线基线，尚未联网"));
      } catch (IOException | RuntimeException primary) {
        // commitPrefs has already written its own failure status or rolled back, so writing
        // another status here would replace that message.
        if (primary instanceof RuleStorageException) {
          return;
        }
        // A missing or rejected asset records the unavailable status, which lets the next
        // construction retry through the initialized branch above.
        try {
          commitPrefs(
              prefs
                  .edit()
                  .putBoolean("initialized", true)
                  .putString("online_status", "离线规则基线不可用；未恢复旧规则，可手动刷新"));
        } catch (RuleStorageException ignored) {}
      }
    }
  }

  /**
   * Returns a snapshot of the committed state. A failure to read the preferences gives an empty,
   * invalid snapshot that is not cached. Otherwise each group is checked on its own, so corrupt
   * online metadata keeps manual rules active, while corrupt manual rules or disabled targets
   * empty the runtime list.
   */
  public final RuleSnapshot loadState() {
    Map<String, Object> selectedState = new LinkedHashMap<String, Object>();
    try {
      Map<String, ?> rawState = prefs.getAll();
      String[] keys = storageKeys;
      for (String key : keys) {
        if (rawState.containsKey(key)) {
          Object value = rawState.get(key);
          if (value instanceof Set) {
            // The set is copied so the snapshot does not keep the preferences' own set instance.
            value = new LinkedHashSet<String>((Set<String>) value);
          }
          selectedState.put(key, value);
        }
      }
    } catch (RuntimeException ignored) {
      RuleSnapshot empty =
          new RuleSnapshot(
              Collections.<String, Object>emptyMap(),
              new ManualRuleSet(Collections.<ListEntry>emptyList(), false),
              new OnlineRuleState(new TransferResult((Object) null, false), 0L, "", false),
              Collections.<ListEntry>emptyList());
      return empty;
    }
    RuleSnapshot cached = snapshotCache.get(prefs);
    // Equal raw values mean the earlier parse still applies; any change to one of the nine keys
    // forces a full rebuild.
    if (cached != null && cached.values.equals(selectedState)) {
      return cached;
    }
    ManualRuleSet committedManualRules;
    try {
      // A missing key means no manual rules, which is valid; a value that is not a String throws
      // ClassCastException, and the catch below marks the set invalid.
      String rawRules = (String) selectedState.getOrDefault("manual", "[]");
      RuleJson.validateRuleJson(rawRules);
      RuleJson.checkRuleSyntax(rawRules);
      List<ListEntry> parsed;
      try {
        // A leading byte-order mark is dropped before JSON parsing, as in importRules.
        String input = rawRules.startsWith("\ufeff") ? rawRules.substring(1) : rawRules;
        parsed = RuleJson.parseRules(new JSONArray(input), null);
      } catch (JSONException error) {
        throw new IllegalArgumentException("rule-json", error);
      }
      for (ListEntry rule : parsed) {
        // A single stored rule with a non-manual source invalidates the whole manual set.
        if (!"manual".equals(rule.source)) {
          throw new IllegalArgumentException();
        }
      }
      committedManualRules = new ManualRuleSet(Collections.unmodifiableList(parsed), true);
    } catch (RuntimeException ignored) {
      committedManualRules = new ManualRuleSet(Collections.<ListEntry>emptyList(), false);
    }
    OnlineRuleState committedOnlineState;
    try {
      // A revision of 0 with an empty checksum means nothing is recorded. A positive revision
      // needs 64 hex characters after lowercasing, so a stored uppercase checksum passes. For
      // example, revision 3 with an empty checksum throws and makes the online state invalid.
      long revision = ((Long) selectedState.getOrDefault("highest_revision", 0L)).longValue();
      String highestSha =
          ((String) selectedState.getOrDefault("highest_sha256", "")).toLowerCase(Locale.ROOT);
      if (revision < 0
          || (revision == 0 && !highestSha.isEmpty())
          || (revision > 0 && !highestSha.matches("[0-9a-f]{64}"))) {
        throw new IllegalArgumentException();
      }
      // The TransferResult from selectBundle holds the chosen bundle in value, which may be null,
      // and the usedBackup flag that getStatus reports.
      TransferResult selected =
          RuleBundle.selectBundle(
              decodeValue((String) selectedState.getOrDefault("online_primary", "")),
              (String) selectedState.getOrDefault("online_primary_sha256", ""),
              decodeValue((String) selectedState.getOrDefault("online_backup", "")),
              (String) selectedState.getOrDefault("online_backup_sha256", ""),
              revision,
              highestSha);
      // After a withdrawal, only a bundle at or above the highest revision survives. For example,
      // with highest 5 withdrawn and a selected bundle at revision 4, no online rules are used.
      if ((Boolean) selectedState.getOrDefault("highest_withdrawn", Boolean.FALSE)) {
        RuleBundle selectedBundle = (RuleBundle) selected.value;
        if (selectedBundle == null || selectedBundle.revision < revision) {
          selected = new TransferResult((Object) null, false);
        }
      }
      committedOnlineState = new OnlineRuleState(selected, revision, highestSha, true);
    } catch (RuntimeException ignored) {
      committedOnlineState =
          new OnlineRuleState(new TransferResult((Object) null, false), 0L, "", false);
    }
    List<ListEntry> runtimeRules;
    // Invalid manual rules stop all routing, including online rules.
    if (!committedManualRules.valid) {
      runtimeRules = Collections.<ListEntry>emptyList();
    } else {
      Set<String> disabled;
      try {
        // A stored value that is not a set, or any entry failing isUsableHost, gives null here and
        // an empty runtime list below.
        disabled =
            (Set<String>)
                selectedState.getOrDefault("disabled_targets", Collections.<String>emptySet());
        for (String item : disabled) {
          if (!isUsableHost(item)) {
            throw new IllegalArgumentException();
          }
        }
      } catch (RuntimeException ignored) {
        disabled = null;
      }
      if (disabled == null) {
        runtimeRules = Collections.<ListEntry>emptyList();
      } else {
        RuleBundle activeOnline = (RuleBundle) committedOnlineState.selection.value;
        try {
          List<ListEntry> merged = new ArrayList<ListEntry>(committedManualRules.rules);
          merged.addAll(
              activeOnline == null ? Collections.<ListEntry>emptyList() : activeOnline.rules);
          // Manual rules come before online rules in the merged list; serializeRules runs only as
          // a check on the normalized result.
          List<ListEntry> normalized = RuleNormalizer.normalizeRules(merged);
          RuleSerializer.serializeRules(normalized);
          if (normalized == null) {
            runtimeRules = Collections.<ListEntry>emptyList();
          } else {
            List<ListEntry> active = new ArrayList<ListEntry>();
            for (ListEntry rule : normalized) {
              // Filtering follows normalization, so disabling a target removes both its manual and
              // its online rules. For example, manual target a, online target b and disabled {b}
              // leave only the rule for a.
              if (rule != null && !disabled.contains(rule.target)) {
                active.add(rule);
              }
            }
            runtimeRules = Collections.unmodifiableList(active);
          }
        } catch (IllegalArgumentException ignored) {
          runtimeRules = Collections.<ListEntry>emptyList();
        }
      }
    }
    RuleSnapshot resolved =
        new RuleSnapshot(selectedState, committedManualRules, committedOnlineState, runtimeRules);
    // The new snapshot replaces the cached one, so the next call with the same values skips all of
    // the parsing above.
    snapshotCache.put(prefs, resolved);
    return resolved;
  }

  public final List<ListEntry> getRules() {
    synchronized (syncLock) {
      return loadState().activeRules;
    }
  }

  /**
   * getStatus is run for its reads and its result is discarded; a failure there does not stop the
   * task being created.
   */
  public final RuleRefreshTask openRefresh(String baseUrl) {
    try {
      getStatus();
    } catch (RuntimeException ignored) {}
    return new RuleRefreshTask(baseUrl);
  }

  /**
   * Accepts only a JSON object whose keys are among format, version, exportedAt and rules. format
   * must be "icebridge-rules" and version an integral 1; org.json parses 1.0 as a Double, so that
   * is rejected. Every parse or check failure becomes one RuleImportException with a fixed user
   * message.
   */
  public final int importRules(String rawRules) throws RuleImportException {
    List<ListEntry> imported;
    try {
      RuleJson.validateRuleJson(rawRules);
      RuleJson.checkRuleSyntax(rawRules);
      String input = rawRules.startsWith("\ufeff") ? rawRules.substring(1) : rawRules;
      JSONObject document = new JSONObject(input);
      Set<String> allowedKeys =
          new HashSet<>(Arrays.asList("format", "version", "exportedAt", "rules"));
      Iterator<String> fields = document.keys();
      while (fields.hasNext()) {
        if (!allowedKeys.contains(fields.next()))
          throw new IllegalArgumentException("unknown-rule-field");
      }
      if (!"icebridge-rules".equals(RuleJson.optionalString(document, "format", null))) {
        throw new IllegalArgumentException("不是 IceBridge 规则文件");
      }
      Object version = document.get("version");
      if (!(version instanceof Integer || version instanceof Long)
          || ((Number) version).longValue() != 1L) {
        throw new IllegalArgumentException("不支持的规则文件版本");
      }
      Object parsedRules = document.get("rules");
      if (!(parsedRules instanceof JSONArray)) {
        throw new IllegalArgumentException("缺少 rules 数组");
      }
      imported = RuleJson.parseRules((JSONArray) parsedRules, "manual");
    } catch (JSONException | IllegalArgumentException error) {
      throw new RuleImportException(
          "规则文件无效：仅支持 IceBridge v1 数据规则，最多768条、96个域名、1MB", error);
    }
    // The stored rules are read again under the lock, and the imported rules are added after them.
    synchronized (syncLock) {
      int before = loadState().ruleSet.rules.size();
      List<ListEntry> merged = new ArrayList<ListEntry>(loadState().ruleSet.rules);
      merged.addAll(imported);
      saveRules(merged);
      // Returns the stored count after minus before, not the number imported, so it reflects what
      // saveRules kept after normalizing.
      return loadState().ruleSet.rules.size() - before;
    }
  }

  /**
   * Builds the status text in steps, and later steps override earlier ones: stored status, then
   * the online cache state, then corrupt manual rules or targets, and last any recorded storage
   * failure.
   */
  public final RuleStatus getStatus() {
    synchronized (syncLock) {
      // onlineState.valid is false when the highest-revision metadata failed its checks in
      // loadState.
      OnlineRuleState state = loadState().onlineState;
      String status;
      try {
        status = prefs.getString("online_status", "尚未联网刷新");
      } catch (RuntimeException ignored) {
        status = "尚未联网刷新";
      }
      if (!state.valid) {
        status = "在线缓存元数据损坏，已拒绝恢复旧规则或降低版本";
      } else if (state.selection.usedBackup) {
        status = "主缓存不可用，正在使用已校验备份；最高版本记录保留";
      } else {
        boolean withdrawn;
        try {
          withdrawn = prefs.getBoolean("highest_withdrawn", false);
        } catch (RuntimeException ignored) {
          withdrawn = false;
        }
        // A positive revision is needed, so a withdrawn flag with nothing recorded does not claim
        // a withdrawal.
        if (withdrawn && state.revision > 0) {
          status = "在线规则已由完整空快照撤回";
        } else if ((RuleBundle) state.selection.value == null && state.revision > 0) {
          status = "在线缓存不可用，保留手动规则；请显式刷新修复";
        }
      }
      // Routing stays off unless the manual rules and every disabled target are intact.
      boolean targetsUsable = false;
      // Disabled targets are read from the preferences here rather than from the snapshot, with
      // the same isUsableHost check that loadState applies.
      RuleSnapshot committed = loadState();
      if (committed.ruleSet.valid) {
        try {
          targetsUsable = true;
          for (String target :
              prefs.getStringSet("disabled_targets", Collections.<String>emptySet())) {
            if (!isUsableHost(target)) {
              targetsUsable = false;
              break;
            }
          }
        } catch (RuntimeException ignored) {
          targetsUsable = false;
        }
      }
      if (!targetsUsable) {
        status = "手动规则或应用开关存储损坏，已停止自动路由";
      }
      String storageFailure = "";
      try {
        storageFailure = prefs.getString("storage_failure", "");
      } catch (RuntimeException ignored) {}
      // A storage failure written by commitPrefs outranks every other status until a later
      // successful commit removes it.
      if (!storageFailure.isEmpty()) {
        status = storageFailure;
      }
      String source = "none";
      try {
        source = prefs.getString("online_source", "none");
      } catch (RuntimeException ignored) {}
      // "bundled" and "none" get fixed labels; any other source text is shown after a prefix.
      source =
          "bundled".equals(source)
              ? "IceBridge 离线在线基线"
              : "none".equals(source) ? "尚无在线缓存" : "IceBridge 自有规则 · " + source;
      boolean enabled;
      try {
        enabled = prefs.getBoolean("online_updates_enabled", false);
      } catch (RuntimeException ignored) {
        enabled = false;
      }
      try {
        prefs.getLong("online_updated_at", 0L);
      } catch (RuntimeException ignored) {}
      return new RuleStatus(enabled, state, status, source);
    }
  }

  /**
   * Repairs a lost bundled baseline only when all of these hold: the highest record is revision 1
   * with the fixed bundled checksum, the store is not withdrawn (or has the legacy failure shape),
   * any stored copies carry that same checksum, and no online bundle currently resolves. It
   * rewrites the primary copy and leaves the highest record, manual rules and disabled targets as
   * they are. Any failure is ignored.
   */
  public final void restoreBundled(Context storageContext) {
    SharedPreferences current = prefs;
    try {
      Map<String, Object> state = new LinkedHashMap<String, Object>(current.getAll());
      Object highest = state.get("highest_revision");
      if (!(highest instanceof Long) || ((Long) highest).longValue() != 1L) {
        return;
      }
      Object highestSha = state.get("highest_sha256");
      if (!(highestSha instanceof String)
          || !"e840f50919b022b085621c34394c7d09fde1373e22467e490bbb8c8633a05203"
              .equalsIgnoreCase((String) highestSha)) {
        return;
      }
      // The shape commitPrefs's rollback can leave: its failure text in both status keys, no
      // withdrawn flag, and no cached copies.
      boolean legacy =
          !state.containsKey("highest_withdrawn")
              && Boolean.TRUE.equals(state.get("initialized"))
              && "规则保存失败：已恢复内存配置，磁盘写入与恢复均未确认；在线最高版本保护保留"
                  .equals(state.get("storage_failure"))
              && "规则保存失败：已恢复内存配置，磁盘写入与恢复均未确认；在线最高版本保护保留"
                  .equals(state.get("online_status"))
              && !state.containsKey("online_primary")
              && !state.containsKey("online_primary_sha256")
              && !state.containsKey("online_backup")
              && !state.containsKey("online_backup_sha256");
      if ((Boolean.FALSE.equals(state.get("highest_withdrawn")) || legacy)
          && (!state.containsKey("initialized") || state.get("initialized") instanceof Boolean)) {
        // A stored copy of the wrong type blocks the repair instead of being overwritten.
        for (String key : new String[] {"online_primary", "online_backup"}) {
          if (state.containsKey(key) && !(state.get(key) instanceof String)) {
            return;
          }
        }
        for (String key : new String[] {"online_primary_sha256", "online_backup_sha256"}) {
          if (state.containsKey(key)
              && (!(state.get(key) instanceof String)
                  || !"e840f50919b022b085621c34394c7d09fde1373e22467e490bbb8c8633a05203"
                      .equalsIgnoreCase((String) state.get(key)))) {
            return;
          }
        }
        // A bundle that still resolves means there is nothing to repair.
        if ((RuleBundle) loadState().onlineState.selection.value != null) {
          return;
        }
        RuleBundle bundled = loadBundledRules(storageContext);
        List<ListEntry> restoredCandidate = new ArrayList<ListEntry>(loadState().ruleSet.rules);
        restoredCandidate.addAll(bundled.rules);
        // Checks the combined manual and bundled rules the same way the constructor does before
        // committing.
        RuleSerializer.serializeRules(RuleNormalizer.normalizeRules(restoredCandidate));
        commitPrefs(
            current
                .edit()
                .putBoolean("initialized", true)
                .putString("online_primary", encodeValue(bundled.body))
                .putString("online_primary_sha256", bundled.checksum)
                .putBoolean("highest_withdrawn", false)
                .putString("online_source", "bundled")
                .putString("online_status", "已恢复相同版本与校验和的离线规则，手动配置和最高版本保护保留"));
      }
    } catch (IOException | RuntimeException ignored) {
    }
  }

  /**
   * Rejects null and a bare "*", then defers to the host-pattern check.
   */
  public static boolean isUsableHost(String host) {
    return host != null && !"*".equals(host) && RuleNormalizer.isValidHostPattern(host);
  }

  /**
   * Reads a manifest capped at 16 KiB and accepts it only for epoch 1 with the fixed scope
   * checksum. It then reads the revision file, capped at 1 MiB, checks it against that scope, and
   * requires its revision to equal the epoch. Any mismatch throws IOException through the helper.
   */
  public static RuleBundle loadBundledRules(Context context) throws IOException {
    String manifestText =
        RuleLoader.decodeUtf8(
            MathUtils2.readAsset(context, "icebridge-rules/manifest.json", 16 * 1024), 16 * 1024);
    BundledManifest manifest = RuleBundle.parseManifest(manifestText);
    String scope = (String) manifest.scope;
    long epoch = manifest.epoch;
    if (epoch == 1L
        && scope.equals("e840f50919b022b085621c34394c7d09fde1373e22467e490bbb8c8633a05203")) {
      String revision =
          RuleLoader.decodeUtf8(
              MathUtils2.readAsset(
                  context,
                  "icebridge-rules/revisions/rules-000001.json",
                  1024 * 1024),
              1024 * 1024);
      RuleBundle verified = RuleBundle.parseVerifiedBundle(revision, scope);
      if (verified.revision == epoch) {
        return verified;
      }
      TransferFunction.throwIoException("bundled-revision");
      return null;
    }
    TransferFunction.throwIoException("bundled-manifest");
    return null;
  }

  /**
   * Commits the editor; on failure rewrites the previous values, keeping the highest persisted
   * revision, and throws with a status describing the outcome.
   */
  public final void commitPrefs(SharedPreferences.Editor editor) {
    LinkedHashMap<String, Object> previous;
    try {
      // If the current values cannot be read, this throws before anything is written, since a
      // rollback would have nothing to restore.
      previous = copyMap(prefs.getAll());
    } catch (RuntimeException failure) {
      throw new RuleStorageException("规则保存失败，无法确认当前存储状态", failure);
    }
    Throwable error;
    try {
      // Removing storage_failure in the same commit means a successful write also clears an
      // earlier failure message.
      if (editor.remove("storage_failure").commit()) {
        return;
      }
      // commit returned false without throwing, so there is no cause to chain.
      error = null;
    } catch (RuntimeException failure) {
      error = failure;
    }
    String message = "规则保存失败：已恢复内存配置，磁盘写入与恢复均未确认；在线最高版本保护保留";
    try {
      // Reads what actually reached storage after the failed commit. A higher revision record
      // found there is merged into the rollback image, so the rollback never lowers it. For
      // example, previous highest 4 and a partly written 5 keep 5.
      LinkedHashMap<String, Object> failed = copyMap(prefs.getAll());
      mergeHighestRevision(previous, failed);
      if (Boolean.TRUE.equals(failed.get("initialized"))) {
        previous.put("initialized", Boolean.TRUE);
      }
      previous.put("storage_failure", "规则保存失败：已恢复内存配置，磁盘写入与恢复均未确认；在线最高版本保护保留");
      previous.put("online_status", "规则保存失败：已恢复内存配置，磁盘写入与恢复均未确认；在线最高版本保护保留");
      // Clears every key and rewrites the previous image. apply is asynchronous, so the write is
      // still unconfirmed when the exception below is thrown.
      SharedPreferences.Editor rollback = prefs.edit().clear();
      for (Map.Entry<String, Object> value : previous.entrySet()) {
        putValue(rollback, value.getKey(), value.getValue());
      }
      rollback.apply();
    } catch (RuntimeException failure) {
      message = "规则保存失败，内存恢复未完成，磁盘状态未确认；请重新打开页面检查";
      if (error == null) {
        error = failure;
      } else {
        error.addSuppressed(failure);
      }
    }
    // Reached only when the commit did not succeed, so callers always see a RuleStorageException.
    throw new RuleStorageException(message, error);
  }

  /**
   * Takes a persisted record only if it has a positive Long revision and a 64-hex checksum, and
   * only if it is not lower than the target's. When it is strictly higher, the bundle that
   * selectBundle picks under the target's old record is first copied into the backup slot. For
   * example, target revision 2 and persisted 3 keep the revision-2 bundle as backup and raise the
   * record to 3. The withdrawn flag can be set here but never cleared.
   */
  public static void mergeHighestRevision(
      LinkedHashMap<String, Object> target, LinkedHashMap<String, Object> persisted) {
    Object revisionValue = persisted.get("highest_revision");
    Object shaValue = persisted.get("highest_sha256");
    if (!(revisionValue instanceof Long)) {
      return;
    }
    long revision = ((Long) revisionValue).longValue();
    if (revision <= 0
        || !(shaValue instanceof String)
        || !((String) shaValue).matches("[0-9a-fA-F]{64}")) {
      return;
    }
    long currentRevision = 0L;
    Object currentValue = target.get("highest_revision");
    if (currentValue instanceof Long) {
      currentRevision = ((Long) currentValue).longValue();
    }
    if (revision < currentRevision) {
      return;
    }
    if (revision > currentRevision) {
      RuleBundle selected =
          (RuleBundle)
              RuleBundle.selectBundle(
                      decodeValue(getStringOrEmpty(target, "online_primary")),
                      getStringOrEmpty(target, "online_primary_sha256"),
                      decodeValue(getStringOrEmpty(target, "online_backup")),
                      getStringOrEmpty(target, "online_backup_sha256"),
                      currentRevision,
                      getStringOrEmpty(target, "highest_sha256"))
                  .value;
      if (selected != null) {
        target.put("online_backup", encodeValue(selected.body));
        target.put("online_backup_sha256", selected.checksum);
      }
    }
    target.put("highest_revision", revision);
    target.put("highest_sha256", (String) shaValue);
    if (Boolean.TRUE.equals(persisted.get("highest_withdrawn"))) {
      target.put("highest_withdrawn", Boolean.TRUE);
    }
  }

  /**
   * RuleStorageException messages are already user text. Known refresh codes map to fixed texts,
   * messages mentioning limits map to the size text, and anything else, including a null message,
   * gets the generic download text.
   */
  public static String describeError(Exception error) {
    if (error instanceof RuleStorageException) {
      return error.getMessage();
    }
    String message = error.getMessage();
    if ("revision-rollback".equals(message)) {
      return "已拒绝回退在线版本，继续保留当前规则";
    }
    if ("revision-content-changed".equals(message)) {
      return "同一在线版本内容发生变化，已拒绝更新";
    }
    if ("refresh-cancelled".equals(message)) {
      return "在线更新已取消，当前规则保留";
    }
    if ("refresh-deadline".equals(message)) {
      return "在线更新超时，当前规则保留";
    }
    if (message != null && (message.contains("limit") || message.startsWith("too-many") || "response-too-large".equals(message))) {
        return "在线规则超过大小或条数限制（最多768条、96个不同域名），已拒绝更新";
    }
    return "在线规则下载或校验失败，当前有效缓存和手动规则保留";
  }

  /**
   * Missing keys and values that are not strings both read as empty.
   */
  public static String getStringOrEmpty(LinkedHashMap<String, Object> values, String key) {
    Object value = values.get(key);
    return value instanceof String ? (String) value : "";
  }

  /**
   * Each rule is normalized first and must come out with manual source; a null list saves an empty
   * manual set. Under the lock the new manual set is checked together with the current online
   * rules, and only the manual key is written, so online and disabled state are not touched.
   */
  public final void saveRules(List<ListEntry> rules) {
    List<ListEntry> manualRules = new ArrayList<ListEntry>();
    if (rules != null) {
      for (ListEntry rule : rules) {
        ListEntry normalized = RuleNormalizer.normalizeRule(rule);
        if (!"manual".equals(normalized.source)) {
          // The helper throws, so the return below is never reached with a partial list.
          TransferFunction.throwIllegalArgument("只能保存手动来源规则");
          return;
        }
        manualRules.add(normalized);
      }
    }
    final List<ListEntry> normalizedManual = RuleNormalizer.normalizeRules(manualRules);
    synchronized (syncLock) {
      RuleBundle onlineActive = (RuleBundle) loadState().onlineState.selection.value;
      List<ListEntry> onlineRules =
          onlineActive == null ? Collections.<ListEntry>emptyList() : onlineActive.rules;
      List<ListEntry> candidate = new ArrayList<ListEntry>(normalizedManual);
      candidate.addAll(onlineRules);
      RuleSerializer.serializeRules(RuleNormalizer.normalizeRules(candidate));
      commitPrefs(
          prefs
              .edit()
              .putString("manual", RuleJson.toJsonString(normalizedManual)));
    }
  }

  /**
   * Saves one manual rule with a single host. A target that passes the magnet-link check (up to 8
   * KiB) stays one token. Any other target is split on ASCII or full-width commas and semicolons
   * and on line breaks. Normalized hosts are de-duplicated, more than 20 is rejected early, and
   * exactly one distinct host is required. For example, "a.com, a.com" passes, while "a.com;b.com"
   * is rejected.
   */
  public final void saveRule(int index, String name, String target, String category, String note) {
    Pattern hostPattern = RuleNormalizer.HOST_PATTERN;
    Set<String> candidateHosts = new LinkedHashSet<String>();
    String rawTarget = target == null ? "" : target.trim();
    String[] tokens =
        MagnetLinks.isValidLink(rawTarget, 8 * 1024)
            ? new String[] {rawTarget}
            : rawTarget.split("[,，;；\\n\\r]+");
    for (String candidate : tokens) {
      if (candidate.trim().isEmpty()) {
        continue;
      }
      String host = RuleNormalizer.normalizeHost(candidate);
      if (host == null) {
        TransferFunction.throwIllegalArgument("invalid-rule-host");
        return;
      }
      candidateHosts.add(host);
      if (candidateHosts.size() > 20) {
        TransferFunction.throwIllegalArgument("too-many-row-hosts");
        return;
      }
    }
    List<String> hosts = Collections.unmodifiableList(new ArrayList<String>(candidateHosts));
    if (hosts.size() != 1) {
      TransferFunction.throwIllegalArgument("单条规则请填写一个域名");
      return;
    }
    ListEntry manual =
        RuleNormalizer.normalizeRule(
            new ListEntry(
                name,
                hosts.get(0),
                category,
                "manual",
                "none",
                note));
    synchronized (syncLock) {
      List<ListEntry> refreshedRules = new ArrayList<ListEntry>(loadState().ruleSet.rules);
      // Index -1 appends and a valid index replaces; any other index means the caller's list no
      // longer matches the stored one.
      if (index == -1) {
        refreshedRules.add(manual);
      } else if (index >= 0 && index < refreshedRules.size()) {
        refreshedRules.set(index, manual);
      } else {
        throw new IllegalArgumentException("规则已变化，请刷新后重试");
      }
      saveRules(refreshedRules);
    }
  }

  /**
   * Sets are copied into a new LinkedHashSet; other values are shared.
   */
  public static LinkedHashMap<String, Object> copyMap(Map<String, ?> source) {
    LinkedHashMap<String, Object> copy = new LinkedHashMap<String, Object>();
    for (Map.Entry<String, ?> entry : source.entrySet()) {
      Object value = entry.getValue();
      if (value instanceof Set) {
        value = new LinkedHashSet<String>((Set<String>) value);
      }
      copy.put(entry.getKey(), value);
    }
    return copy;
  }

  /**
   * Types are tested in the order String, Boolean, Long, Integer, Float, Set; any other value
   * throws, which commitPrefs reports as an incomplete rollback.
   */
  public static void putValue(SharedPreferences.Editor editor, String key, Object value) {
    if (value instanceof String) {
      editor.putString(key, (String) value);
    } else if (value instanceof Boolean) {
      editor.putBoolean(key, ((Boolean) value).booleanValue());
    } else if (value instanceof Long) {
      editor.putLong(key, ((Long) value).longValue());
    } else if (value instanceof Integer) {
      editor.putInt(key, ((Integer) value).intValue());
    } else if (value instanceof Float) {
      editor.putFloat(key, ((Float) value).floatValue());
    } else if (value instanceof Set) {
      editor.putStringSet(key, (Set<String>) value);
    } else {
      TransferFunction.throwIllegalArgument("unsupported-preference-type");
    }
  }

  /**
   * The prefix marks encoded values so decodeValue can tell them from text stored without
   * encoding.
   */
  public static String encodeValue(String value) {
    return "utf8-base64-v1:" + Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Text without the prefix is returned unchanged. Oversized input, bad Base64, or bytes that fail
   * UTF-8 decoding within 1 MiB all give an empty string, which selectBundle then receives as the
   * stored copy.
   */
  public static String decodeValue(String value) {
    if (!value.startsWith("utf8-base64-v1:")) {
      return value;
    }
    // Prefix plus the Base64 length of 1 MiB.
    if (value.length() > 1398119) {
      // 4 × ceil(1048576 / 3) = 1398104 Base64 characters, plus the 15-character prefix, gives
      // 1398119; longer input is rejected without decoding.
      return "";
    }
    try {
      return RuleLoader.decodeUtf8(
          Base64.getDecoder().decode(value.substring("utf8-base64-v1:".length())),
          1024 * 1024);
    } catch (IOException | IllegalArgumentException ignored) {
      return "";
    }
  }

  /**
   * Returns an unmodifiable copy. A wrong stored type gives an empty set here, while loadState
   * treats the same corruption as a reason to stop routing.
   */
  public final Set<String> getDisabledTargets() {
    synchronized (syncLock) {
      try {
        return Collections.unmodifiableSet(
            new LinkedHashSet<String>(
                prefs.getStringSet("disabled_targets", Collections.<String>emptySet())));
      } catch (RuntimeException ignored) {
        return Collections.<String>emptySet();
      }
    }
  }
}
