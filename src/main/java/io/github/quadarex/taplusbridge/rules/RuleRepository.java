/*
 * Keeps manual link rules, a set of disabled target packages and a checksummed online rule
 * snapshot in one SharedPreferences file, and builds from them the merged, validated rule list
 * used for routing. Reads and writes take the static STORE_LOCK. refreshOnline also holds
 * REFRESH_LOCK, so only one download runs at a time, and the network call happens outside the
 * store lock. Online state is a primary and a backup snapshot plus the highest accepted revision
 * and hash, which act as a floor that later downloads may not go below. Writes go through commit,
 * which on failure rolls the store back while keeping any higher floor the failed write already
 * persisted.
 */
package io.github.quadarex.taplusbridge.rules;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Stores manual and fail-closed online rules and synchronizes route-affecting updates. */
public final class RuleRepository {
  public static final String PREFS = "icebridge_rules_v1";
  private static final String MANUAL = "manual";
  private static final String ENABLED = "online_updates_enabled";
  private static final String DISABLED = "disabled_targets";
  private static final String PRIMARY = "online_primary";
  private static final String PRIMARY_HASH = "online_primary_sha256";
  private static final String BACKUP = "online_backup";
  private static final String BACKUP_HASH = "online_backup_sha256";
  private static final String HIGHEST = "highest_revision";
  private static final String HIGHEST_HASH = "highest_sha256";
  private static final String WITHDRAWN = "highest_withdrawn";
  private static final String INITIALIZED = "initialized";
  private static final String UPDATED = "online_updated_at";
  private static final String SOURCE = "online_source";
  private static final String STATUS = "online_status";
  private static final String STORAGE_FAILURE = "storage_failure";
  /**
   * Prefix marking a Base64-encoded UTF-8 snapshot; decodeSnapshot returns values without it
   * unchanged.
   */
  private static final String SNAPSHOT_ENCODING = "utf8-base64-v1:";
  private static final String SEED_FAILURE_STATUS = "离线规则基线不可用；未恢复旧规则，可手动刷新";
  /**
   * commit writes this text into both STATUS and STORAGE_FAILURE when a write fails, and
   * repairIdenticalSeedIfLost matches this exact text to recognise that state, so editing the text
   * changes that match.
   */
  private static final String FIRST_COMMIT_FAILURE_STATUS = "规则保存失败：已恢复内存配置，磁盘写入与恢复均未确认；在线最高版本保护保留";

  /**
   * Both locks are static, so every repository instance in the process serialises on them,
   * whichever preferences object it uses.
   */
  private static final Object STORE_LOCK = new Object();
  private static final Object REFRESH_LOCK = new Object();
  private final OnlineRuleClient client;
  private final SharedPreferences prefs;

  public RuleRepository(Context context) { this(context, new OnlineRuleClient()); }

  RuleRepository(Context context, OnlineRuleClient client) { this(context, client, null); }

  /**
   * Construction is not cheap: initialize runs here and may read the bundled seed and write to
   * storage before the constructor returns.
   */
  RuleRepository(Context context, OnlineRuleClient client, SharedPreferences preferences) {
    Context app = context.getApplicationContext();
    if (app != null) context = app;
    this.prefs = preferences == null ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : preferences;
    this.client = client;
    initialize(context);
  }

  private void initialize(Context context) {
    synchronized (STORE_LOCK) {
      // Any existing online key means online state was written before, so the store is never
      // reseeded and an existing revision floor is never replaced by the bundled revision 1.
      boolean markers = hasOwnedMarkers();
      boolean initialized = booleanValue(INITIALIZED, false);
      if (markers) {
        repairIdenticalSeedIfLost(context);
        if (!initialized) {
          try { commit(prefs.edit().putBoolean(INITIALIZED, true)); }
          catch (StorageException failure) {
            // Startup continues with the current storage state.
          }
        }
        return;
      }
      // A store that is already initialized is seeded again only while the last seed attempt left
      // its failure status, so a failed seed is retried on the next construction.
      if (initialized && !SEED_FAILURE_STATUS.equals(string(STATUS, ""))) return;
      try {
        OnlineRuleBundle seed = verifiedSeed(context);
        // The seed is written only if it merges with the stored manual rules without a conflict
        // reported by ScopedRuleResolver.encode.
        validateCombined(manual().rules, seed.rules);
        commit(prefs.edit()
            .putBoolean(INITIALIZED, true)
            .putString(PRIMARY, encodeSnapshot(seed.raw)).putString(PRIMARY_HASH, seed.checksum)
            .putLong(HIGHEST, seed.revision).putString(HIGHEST_HASH, seed.checksum)
            .putBoolean(WITHDRAWN, seed.rules.isEmpty()).putString(SOURCE, "bundled")
            .putString(STATUS, "已加载 IceBridge 离线在线基线，尚未联网"));
      } catch (IOException | RuntimeException invalidSeed) {
        // A StorageException means commit has already written its own failure status, so returning
        // here keeps that status instead of replacing it with the seed-failure text.
        if (invalidSeed instanceof StorageException) return;
        try {
          commit(prefs.edit()
              .putBoolean(INITIALIZED, true)
              .putString(STATUS, SEED_FAILURE_STATUS));
        } catch (StorageException storageFailure) {
          // Startup continues with the current storage state.
        }
      }
    }
  }

  /**
   * INITIALIZED, STATUS and SOURCE are not checked, so a store that only holds a failure status
   * still counts as having no online state.
   */
  private boolean hasOwnedMarkers() {
    String[] keys = {PRIMARY, PRIMARY_HASH, BACKUP, BACKUP_HASH, HIGHEST, HIGHEST_HASH, WITHDRAWN};
    for (String key : keys) if (prefs.contains(key)) return true;
    return false;
  }

  /**
   * Accepts the bundled seed only if its manifest has revision 1 and the fixed checksum, its
   * snapshot parses against that checksum, and the snapshot revision equals the manifest's; any
   * mismatch throws IOException.
   */
  private static OnlineRuleBundle verifiedSeed(Context context) throws IOException {
    OnlineRuleBundle.Manifest manifest = OnlineRuleBundle.parseManifest(OnlineRuleClient.decodeUtf8(
        DefaultRuleCatalog.seedManifest(context), 16384));
    if (manifest.revision != 1L || !manifest.checksum.equals(
        "e840f50919b022b085621c34394c7d09fde1373e22467e490bbb8c8633a05203")) {
      throw new IOException("bundled-manifest");
    }
    OnlineRuleBundle bundle = OnlineRuleBundle.parse(OnlineRuleClient.decodeUtf8(
        DefaultRuleCatalog.seedSnapshot(context), 1048576), manifest.checksum);
    if (bundle.revision != manifest.revision) throw new IOException("bundled-revision");
    return bundle;
  }

  /**
   * Rewrites the bundled primary snapshot when the floor is exactly revision 1 with the seed
   * checksum but no usable cache remains. It leaves HIGHEST, HIGHEST_HASH and the manual rules
   * untouched.
   */
  private void repairIdenticalSeedIfLost(Context context) {
    try {
      java.util.Map<String, ?> values = prefs.getAll();
      Object revision = values.get(HIGHEST);
      Object highestHash = values.get(HIGHEST_HASH);
      if (!(revision instanceof Long) || (Long) revision != 1L
          || !(highestHash instanceof String)
          || !"e840f50919b022b085621c34394c7d09fde1373e22467e490bbb8c8633a05203"
              .equalsIgnoreCase((String) highestHash)) return;
      // Matches the exact state left when the first seeding commit failed: initialized, both
      // status keys holding the failure text, and no snapshot, hash or WITHDRAWN keys.
      boolean identicalSeedFailure = !values.containsKey(WITHDRAWN)
          && Boolean.TRUE.equals(values.get(INITIALIZED))
          && FIRST_COMMIT_FAILURE_STATUS.equals(values.get(STORAGE_FAILURE))
          && FIRST_COMMIT_FAILURE_STATUS.equals(values.get(STATUS))
          && !values.containsKey(PRIMARY) && !values.containsKey(PRIMARY_HASH)
          && !values.containsKey(BACKUP) && !values.containsKey(BACKUP_HASH);
      // Apart from that case, repair runs only when WITHDRAWN is stored as false; a missing or
      // true WITHDRAWN stops it, so a withdrawal is never undone.
      if (!Boolean.FALSE.equals(values.get(WITHDRAWN)) && !identicalSeedFailure) return;
      // Any key of an unexpected type aborts the repair, so data that cannot be interpreted is
      // never overwritten.
      if (values.containsKey(INITIALIZED) && !(values.get(INITIALIZED) instanceof Boolean)) return;
      for (String key : new String[]{PRIMARY, BACKUP}) {
        if (values.containsKey(key) && !(values.get(key) instanceof String)) return;
      }
      for (String key : new String[]{PRIMARY_HASH, BACKUP_HASH}) {
        // && binds tighter than ||, so this returns when a hash key is present and is either not a
        // String or not the seed checksum; the cast is reached only after the instanceof test has
        // passed.
        if (values.containsKey(key) && !(values.get(key) instanceof String)
            || values.containsKey(key) && !"e840f50919b022b085621c34394c7d09fde1373e22467e490bbb8c8633a05203"
                .equalsIgnoreCase((String) values.get(key))) return;
      }
      // A snapshot that selected() can still load means nothing was lost.
      if (selected().cache.bundle != null) return;
      OnlineRuleBundle seed = verifiedSeed(context);
      validateCombined(manual().rules, seed.rules);
      commit(prefs.edit().putBoolean(INITIALIZED, true)
          .putString(PRIMARY, encodeSnapshot(seed.raw)).putString(PRIMARY_HASH, seed.checksum)
          .putBoolean(WITHDRAWN, false).putString(SOURCE, "bundled")
          .putString(STATUS, "已恢复相同版本与校验和的离线规则，手动配置和最高版本保护保留"));
    } catch (IOException | RuntimeException ignored) {
      // Repair is best effort.
    }
  }

  /**
   * Returns an empty list when the stored manual JSON is unreadable or contains a non-manual row.
   */
  public List<LinkRuleEntry> manualRules() { synchronized (STORE_LOCK) { return manual().rules; } }
  /**
   * Empty when the online metadata is invalid, no snapshot verifies, or the rules were withdrawn.
   */
  public List<LinkRuleEntry> onlineRules() {
    synchronized (STORE_LOCK) {
      OnlineRuleBundle bundle = selected().cache.bundle;
      return bundle == null ? Collections.emptyList() : bundle.rules;
    }
  }
  public List<LinkRuleEntry> activeRemoteRules() { return onlineRules(); }

  /**
   * Manual rules come first, then online rules. Unlike effectiveRules, nothing is deduplicated,
   * validated or filtered by the disabled set.
   */
  public List<LinkRuleEntry> allRules() {
    synchronized (STORE_LOCK) {
      List<LinkRuleEntry> combined = new ArrayList<>(manual().rules);
      OnlineRuleBundle bundle = selected().cache.bundle;
      if (bundle != null) combined.addAll(bundle.rules);
      return Collections.unmodifiableList(combined);
    }
  }

  /**
   * Fails closed: corrupt manual or disabled-target storage, or a merge that
   * ScopedRuleResolver.encode rejects with IllegalArgumentException, yields no rules at all rather
   * than a partial set.
   */
  public List<LinkRuleEntry> effectiveRules() {
    synchronized (STORE_LOCK) {
      Manual manual = manual();
      if (!manual.valid || !disabledStorageValid()) return Collections.emptyList();
      OnlineRuleBundle bundle = selected().cache.bundle;
      try {
        List<LinkRuleEntry> routableRules = merged(manual.rules,
            bundle == null ? Collections.emptyList() : bundle.rules);
        // Called only for its validation; the encoded result is discarded.
        ScopedRuleResolver.encode(routableRules);
        return ScopedRuleResolver.filterEnabled(routableRules, disabledTargets());
      } catch (IllegalArgumentException invalid) {
        return Collections.emptyList();
      }
    }
  }

  /**
   * Returns a copy; a stored value of the wrong type gives an empty set. Entries are not validated
   * here, unlike disabledStorageValid.
   */
  public Set<String> disabledTargets() {
    synchronized (STORE_LOCK) {
      try {
        return Collections.unmodifiableSet(new LinkedHashSet<>(prefs.getStringSet(DISABLED, Collections.emptySet())));
      } catch (RuntimeException invalid) {
        return Collections.emptySet();
      }
    }
  }

  /**
   * validTarget rejects null and "*", so the wildcard can never be disabled. The update works on a
   * copy, not on the set returned by getStringSet.
   */
  public void setTargetEnabled(String targetPackage, boolean enabled) {
    if (!validTarget(targetPackage)) throw new IllegalArgumentException("目标应用包名无效");
    synchronized (STORE_LOCK) {
      Set<String> disabled = new LinkedHashSet<>(disabledTargets());
      if (enabled) disabled.remove(targetPackage); else disabled.add(targetPackage);
      commit(prefs.edit().putStringSet(DISABLED, disabled));
    }
  }

  /**
   * Rows are validated and must have source "manual" before the lock is taken; a null list counts
   * as empty. The deduplicated set is then checked against the current online rules, so a stored
   * manual set never conflicts with the active bundle, and any failure throws before anything is
   * written.
   */
  public void replaceManualRules(List<LinkRuleEntry> values) {
    List<LinkRuleEntry> manualRules = new ArrayList<>();
    if (values != null) for (LinkRuleEntry rule : values) {
      LinkRuleEntry valid = RuleSchema.requireValid(rule);
      if (!"manual".equals(valid.source)) throw new IllegalArgumentException("只能保存手动来源规则");
      manualRules.add(valid);
    }
    manualRules = RuleSchema.deduplicate(manualRules);
    synchronized (STORE_LOCK) {
      OnlineRuleBundle bundle = selected().cache.bundle;
      validateCombined(manualRules, bundle == null ? Collections.emptyList() : bundle.rules);
      commit(prefs.edit().putString(MANUAL, RuleJsonCodec.encode(manualRules)));
    }
  }

  /** Validates one shared, store-visible user rule before changing only the edited manual rule. */
  public void saveManualRule(
      int index,
      String sourcePackage,
      String host,
      String targetPackage,
      String scheme,
      String path) {
    // Exactly one host must remain after normalisation; input that normalises to zero or several
    // hosts is rejected.
    List<String> hosts = RuleSchema.normalizeUserHosts(host);
    if (hosts.size() != 1) throw new IllegalArgumentException("单条规则请填写一个域名");
    LinkRuleEntry replacement = RuleSchema.requireValid(new LinkRuleEntry(
        sourcePackage,
        hosts.get(0),
        targetPackage,
        "manual",
        scheme,
        path));
    synchronized (STORE_LOCK) {
      List<LinkRuleEntry> manualRules = new ArrayList<>(manual().rules);
      // An index of -1 appends; any other index must address an existing row or checkIndex throws.
      if (index == -1) manualRules.add(replacement);
      else {
        checkIndex(index, manualRules.size());
        manualRules.set(index, replacement);
      }
      // The lock is re-entrant, so the nested acquisition succeeds, and holding it across the
      // read-modify-write keeps concurrent edits from being lost.
      replaceManualRules(manualRules);
    }
  }

  /** Deletes exactly one row from the manually reloaded manual-rule snapshot. */
  public void deleteManualRule(int index) {
    synchronized (STORE_LOCK) {
      // The index refers to the stored order, as returned by manualRules.
      List<LinkRuleEntry> manualRules = new ArrayList<>(manual().rules);
      checkIndex(index, manualRules.size());
      manualRules.remove(index);
      replaceManualRules(manualRules);
    }
  }

  /** Replaces the whole scope only after every replacement row passes the shared schema gate. */
  public void saveManualRulesForTarget(String targetPackage, String sourcePackage, String hosts, String scheme, String path) {
    // A blank or null source becomes "*".
    String source = sourcePackage == null || sourcePackage.trim().isEmpty() ? "*" : sourcePackage.trim();
    if (!validTarget(targetPackage) || !RuleSchema.isValidRulePackage(source)) throw new IllegalArgumentException("应用包名无效");
    // Blank hosts leave the list empty, so the call then only deletes this scope's rows.
    List<String> normalized = (hosts == null || hosts.trim().isEmpty()) ? Collections.emptyList() : RuleSchema.normalizeUserHosts(hosts);
    synchronized (STORE_LOCK) {
      List<LinkRuleEntry> next = new ArrayList<>(manual().rules);
      // Removes every row with this exact target and source pair before the new rows are added.
      next.removeIf(rule -> targetPackage.equals(rule.targetPackage) && source.equals(rule.sourcePackage));
      for (String host : normalized) next.add(RuleSchema.requireValid(new LinkRuleEntry(source, host, targetPackage, "manual", scheme, path)));
      replaceManualRules(next);
    }
  }

  /**
   * Goes through replaceManualRules, so even the empty list is checked against the online rules
   * and written through commit.
   */
  public void clearManualRules() { replaceManualRules(Collections.emptyList()); }

  public void restoreDefaults() {
    synchronized (STORE_LOCK) {
      // Writes directly without validation, resets the disabled set as well, and leaves the online
      // state alone.
      commit(prefs.edit().putString(MANUAL, "[]").putStringSet(DISABLED, Collections.emptySet()));
    }
  }

  public String exportManualRules() { return RuleConfigTransfer.exportJson(manualRules()); }

  /**
   * The result is the growth in stored rows after deduplication. For example, 5 stored rows plus 3
   * imported, of which deduplication drops one, store 7 and return 2.
   */
  public int importManualRules(String json) throws RuleConfigTransfer.TransferException {
    List<LinkRuleEntry> imported = RuleConfigTransfer.importJson(json);
    synchronized (STORE_LOCK) {
      int beforeCount = manual().rules.size();
      List<LinkRuleEntry> next = new ArrayList<>(manual().rules);
      next.addAll(imported);
      replaceManualRules(next);
      return manual().rules.size() - beforeCount;
    }
  }

  /**
   * Status precedence, lowest to highest: the stored status, then cache conditions in the order
   * tested, then corrupt manual or disabled storage, and last any recorded storage-failure text.
   */
  public OnlineState onlineState() {
    synchronized (STORE_LOCK) {
      Cache cache = selected();
      String status = string(STATUS, "尚未联网刷新");
      if (!cache.valid) status = "在线缓存元数据损坏，已拒绝恢复旧规则或降低版本";
      else if (cache.cache.usingBackup) status = "主缓存不可用，正在使用已校验备份；最高版本记录保留";
      else if (booleanValue(WITHDRAWN, false) && cache.highest > 0L) status = "在线规则已由完整空快照撤回";
      else if (cache.cache.bundle == null && cache.highest > 0L) status = "在线缓存不可用，保留手动规则；请显式刷新修复";
      if (!manual().valid || !disabledStorageValid()) status = "手动规则或应用开关存储损坏，已停止自动路由";
      String storageFailure = string(STORAGE_FAILURE, "");
      if (!storageFailure.isEmpty()) status = storageFailure;
      String source = string(SOURCE, "none");
      String sourceName = "bundled".equals(source) ? "IceBridge 离线在线基线"
          : "none".equals(source) ? "尚无在线缓存"
          : "IceBridge 自有规则 · " + source;
      return new OnlineState(booleanValue(ENABLED, false), cache,
          longValue(UPDATED, 0L), status, sourceName);
    }
  }
  public void setOnlineUpdatesEnabled(boolean enabled) { synchronized (STORE_LOCK) { commit(prefs.edit().putBoolean(ENABLED, enabled)); } }

  public RefreshResult refreshOnline() {
    // Polls the thread's interrupt flag without clearing it.
    return refreshOnline(() -> Thread.currentThread().isInterrupted());
  }

  /**
   * Reads the floor under the lock, downloads outside it, then re-reads and checks everything
   * again under the lock before writing, because other writers may have changed the store during
   * the download. Cancellation is tested before and after the download and again right before the
   * write.
   */
  public RefreshResult refreshOnline(BooleanSupplier cancellation) {
    synchronized (REFRESH_LOCK) {
      try {
        if (cancellation.getAsBoolean()) throw new IOException("refresh-cancelled");
        Cache expected;
        synchronized (STORE_LOCK) {
          expected = selected();
          if (!expected.valid) throw new IOException("revision-state-invalid");
        }
        OnlineRuleClient.Download downloaded = client.download(expected.highest, expected.highestHash, expected.cache);
        if (cancellation.getAsBoolean()) throw new IOException("refresh-cancelled");
        synchronized (STORE_LOCK) {
          Cache committed = selected();
          if (!committed.valid) throw new IOException("revision-state-invalid");
          // Rejects the download against the floor committed now, not the one sent to the client,
          // so a floor raised during the download still wins.
          OnlineRuleBundle.checkRevision(new OnlineRuleBundle.Manifest(downloaded.bundle.revision, "snapshot.json", downloaded.bundle.checksum), committed.highest, committed.highestHash);
          Manual manual = manual();
          if (!manual.valid) throw new IOException("manual-storage-invalid");
          validateCombined(manual.rules, downloaded.bundle.rules);
          if (cancellation.getAsBoolean()) throw new IOException("refresh-cancelled");
          SharedPreferences.Editor editor = prefs.edit();
          // The old bundle becomes the backup only when its checksum differs, so refreshing
          // identical content never overwrites the backup with a copy of the primary.
          if (committed.cache.bundle != null && !committed.cache.bundle.checksum.equals(downloaded.bundle.checksum)) {
            editor.putString(BACKUP, encodeSnapshot(committed.cache.bundle.raw))
                .putString(BACKUP_HASH, committed.cache.bundle.checksum);
          }
          String ready = "在线规则已更新至 r" + downloaded.bundle.revision + "（" + downloaded.bundle.rules.size() + " 条）";
          // Primary snapshot, floor and withdrawal flag go in one commit; an empty download sets
          // WITHDRAWN, which selected() treats as removing all online rules.
          commit(editor.putString(PRIMARY, encodeSnapshot(downloaded.bundle.raw))
              .putString(PRIMARY_HASH, downloaded.bundle.checksum)
              .putLong(HIGHEST, downloaded.bundle.revision)
              .putString(HIGHEST_HASH, downloaded.bundle.checksum)
              .putBoolean(WITHDRAWN, downloaded.bundle.rules.isEmpty())
              .putLong(UPDATED, System.currentTimeMillis())
              .putString(SOURCE, downloaded.source)
              .putString(STATUS, ready));
          return new RefreshResult(true, ready, onlineState());
        }
      } catch (IOException | RuntimeException failure) {
        String message = failureMessage(failure);
        // A StorageException means commit has already stored its own status. If writing the
        // failure status itself fails, the returned message becomes that storage error.
        if (!(failure instanceof StorageException)) synchronized (STORE_LOCK) {
          try {
            commit(prefs.edit().putString(STATUS, message));
          } catch (StorageException storageFailure) {
            message = storageFailure.getMessage();
          }
        }
        return failedRefresh(message);
      }
    }
  }

  /**
   * If onlineState throws, a placeholder state is returned with updates off, revision 0 and the
   * given message.
   */
  public RefreshResult failedRefresh(String message) {
    OnlineState state;
    try { state = onlineState(); }
    catch (RuntimeException unavailable) {
      state = new OnlineState(false, new Cache(new OnlineRuleBundle.Cache(null, false, false), 0L, "", false), 0L,
          message, "规则状态暂不可用");
    }
    return new RefreshResult(false, message, state);
  }

  /**
   * A missing key reads as "[]"; a decode error or any row whose source is not "manual" marks the
   * whole set invalid.
   */
  private Manual manual() {
    try {
      List<LinkRuleEntry> rules = RuleJsonCodec.decode(prefs.getString(MANUAL, "[]"));
      for (LinkRuleEntry rule : rules) if (!"manual".equals(rule.source)) throw new IllegalArgumentException();
      return new Manual(rules, true);
    } catch (RuntimeException invalid) { return new Manual(Collections.emptyList(), false); }
  }

  /**
   * Validates the floor first: revision 0 needs an empty hash, a positive revision needs 64
   * lowercase hex characters after lowercasing, and a negative revision is invalid. For example,
   * revision 0 with any hash, or revision 2 with an empty hash, returns the invalid Cache.
   */
  private Cache selected() {
    try {
      long highest = prefs.getLong(HIGHEST, 0L);
      String highestHash = prefs.getString(HIGHEST_HASH, "").toLowerCase(java.util.Locale.ROOT);
      if (highest < 0L || highest == 0L && !highestHash.isEmpty()
          || highest > 0L && !highestHash.matches("[0-9a-f]{64}")) throw new IllegalArgumentException();
      OnlineRuleBundle.Cache cache = OnlineRuleBundle.selectCache(
          decodeSnapshot(prefs.getString(PRIMARY, "")), prefs.getString(PRIMARY_HASH, ""),
          decodeSnapshot(prefs.getString(BACKUP, "")), prefs.getString(BACKUP_HASH, ""),
          highest, highestHash, true);
      // A withdrawal hides any bundle below the floor, including a backup that would otherwise be
      // used.
      if (prefs.getBoolean(WITHDRAWN, false)
          && (cache.bundle == null || cache.bundle.revision < highest)) {
        // A completed empty bundle is an authoritative withdrawal; it is not an
        // unavailable-cache fallback and therefore must not keep older rows live.
        cache = new OnlineRuleBundle.Cache(null, false, false);
      }
      return new Cache(cache, highest, highestHash, true);
    } catch (RuntimeException invalidState) {
      return new Cache(new OnlineRuleBundle.Cache(null, false, false), 0L, "", false);
    }
  }

  /**
   * Every stored entry must be a valid, non-wildcard package; a wrong-typed value also counts as
   * corrupt.
   */
  private boolean disabledStorageValid() {
    try {
      for (String value : prefs.getStringSet(DISABLED, Collections.emptySet())) if (!validTarget(value)) return false;
      return true;
    } catch (RuntimeException invalidStorage) { return false; }
  }

  /**
   * Manual rows are placed before online rows before deduplication.
   */
  private static List<LinkRuleEntry> merged(List<LinkRuleEntry> manual, List<LinkRuleEntry> online) {
    List<LinkRuleEntry> merged = new ArrayList<>(manual);
    merged.addAll(online);
    return RuleSchema.deduplicate(merged);
  }

  /**
   * Throws when the merged rules cannot be encoded; this is the conflict check shared by seeding,
   * repair, manual saves and refresh.
   */
  private static void validateCombined(List<LinkRuleEntry> manual, List<LinkRuleEntry> online) {
    ScopedRuleResolver.encode(merged(manual, online));
  }

  private static boolean validTarget(String value) { return value != null && !"*".equals(value) && RuleSchema.isValidRulePackage(value); }
  private static void checkIndex(int index, int size) { if (index < 0 || index >= size) throw new IllegalArgumentException("规则已变化，请刷新后重试"); }
  /**
   * Snapshots the store before writing; if it cannot be read, nothing is written. The same editor
   * removes STORAGE_FAILURE, so a successful write clears an earlier failure marker. A false
   * result or an exception rolls back and then throws StorageException.
   */
  private void commit(SharedPreferences.Editor editor) {
    java.util.Map<String, Object> before;
    try {
      before = copyPreferences(prefs.getAll());
    } catch (RuntimeException unreadable) {
      throw new StorageException("规则保存失败，无法确认当前存储状态", unreadable);
    }
    RuntimeException failure = null;
    try {
      if (editor.remove(STORAGE_FAILURE).commit()) return;
    } catch (RuntimeException write) {
      failure = write;
    }
    String status = FIRST_COMMIT_FAILURE_STATUS;
    try {
      java.util.Map<String, Object> after = copyPreferences(prefs.getAll());
      // A failed commit may still have persisted a higher floor; merging it into the restore set
      // keeps the floor from going down.
      preserveRevisionFloor(before, after);
      // Keeps INITIALIZED true when the failed write set it, so the next startup does not seed
      // again over the restored state.
      if (Boolean.TRUE.equals(after.get(INITIALIZED))) before.put(INITIALIZED, true);
      before.put(STORAGE_FAILURE, FIRST_COMMIT_FAILURE_STATUS);
      before.put(STATUS, FIRST_COMMIT_FAILURE_STATUS);
      // Restores the full earlier key set plus the failure markers. apply writes to disk
      // asynchronously, so the disk outcome stays unconfirmed, as the status text says.
      SharedPreferences.Editor restore = prefs.edit().clear();
      for (java.util.Map.Entry<String, Object> entry : before.entrySet()) {
        putValue(restore, entry.getKey(), entry.getValue());
      }
      restore.apply();
    } catch (RuntimeException recovery) {
      // A recovery failure becomes the cause when commit only returned false; otherwise it is
      // attached as suppressed.
      status = "规则保存失败，内存恢复未完成，磁盘状态未确认；请重新打开页面检查";
      if (failure == null) failure = recovery; else failure.addSuppressed(recovery);
    }
    throw new StorageException(status, failure);
  }

  /**
   * Set values are copied into new sets; other values are shared, as the supported preference
   * values are immutable.
   */
  private static java.util.Map<String, Object> copyPreferences(
      java.util.Map<String, ?> source) {
    java.util.Map<String, Object> copy = new java.util.LinkedHashMap<>();
    for (java.util.Map.Entry<String, ?> entry : source.entrySet()) {
      Object value = entry.getValue();
      if (value instanceof java.util.Set<?>) {
        @SuppressWarnings("unchecked")
        java.util.Set<String> set = (java.util.Set<String>) value;
        value = new LinkedHashSet<>(set);
      }
      copy.put(entry.getKey(), value);
    }
    return copy;
  }

  /** Incorporates only writes that the platform committed before a later failure. */
  private static void preserveRevisionFloor(Map<String, Object> original, Map<String, Object> current) {
    Object revisionValue = current.get(HIGHEST);
    Object hashValue = current.get(HIGHEST_HASH);
    if (!(revisionValue instanceof Long) || (Long) revisionValue <= 0L
        || !(hashValue instanceof String) || !((String) hashValue).matches("[0-9a-fA-F]{64}")) return;
    long candidateRevision = (Long) revisionValue;
    Object originalValue = original.get(HIGHEST);
    long originalRevision = originalValue instanceof Long ? (Long) originalValue : 0L;
    if (candidateRevision < originalRevision) return;
    if (candidateRevision > originalRevision) {
      OnlineRuleBundle.Cache accepted = OnlineRuleBundle.selectCache(
          decodeSnapshot(mapString(original, PRIMARY)), mapString(original, PRIMARY_HASH),
          decodeSnapshot(mapString(original, BACKUP)), mapString(original, BACKUP_HASH),
          originalRevision, mapString(original, HIGHEST_HASH), true);
      if (accepted.bundle != null) {
        original.put(BACKUP, encodeSnapshot(accepted.bundle.raw));
        original.put(BACKUP_HASH, accepted.bundle.checksum);
      }
    }
    // At equal revisions this still copies the current hash over the original one.
    original.put(HIGHEST, candidateRevision);
    original.put(HIGHEST_HASH, hashValue);
    // A withdrawal that reached disk is kept, but WITHDRAWN is never reset to false here.
    if (Boolean.TRUE.equals(current.get(WITHDRAWN))) original.put(WITHDRAWN, true);
  }

  private static String mapString(Map<String, Object> values, String key) {
    Object value = values.get(key);
    return value instanceof String ? (String) value : "";
  }

  private static String encodeSnapshot(String raw) {
    return SNAPSHOT_ENCODING + Base64.getEncoder().encodeToString(raw.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * An over-long value, bad Base64 or a failed UTF-8 decode returns "", which the cache selection
   * treats as no snapshot.
   */
  private static String decodeSnapshot(String value) {
    if (!value.startsWith(SNAPSHOT_ENCODING)) return value;
    // 1398104 is the Base64 length of 1048576 bytes, 4 × ceil(1048576 / 3), matching the byte
    // limit passed to decodeUtf8 below.
    if (value.length() > SNAPSHOT_ENCODING.length() + 1398104) return "";
    try {
      return OnlineRuleClient.decodeUtf8(Base64.getDecoder().decode(
          value.substring(SNAPSHOT_ENCODING.length())), 1048576);
    } catch (IOException | IllegalArgumentException invalid) { return ""; }
  }

  @SuppressWarnings("unchecked")
  private static void putValue(SharedPreferences.Editor editor, String key, Object value) {
    if (value instanceof String) editor.putString(key, (String) value);
    else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
    else if (value instanceof Long) editor.putLong(key, (Long) value);
    else if (value instanceof Integer) editor.putInt(key, (Integer) value);
    else if (value instanceof Float) editor.putFloat(key, (Float) value);
    else if (value instanceof java.util.Set<?>) editor.putStringSet(key, (java.util.Set<String>) value);
    else throw new IllegalArgumentException("unsupported-preference-type");
  }

  /**
   * Values stored under a different type return the fallback instead of throwing.
   */
  private String string(String key, String fallback) { try { return prefs.getString(key, fallback); } catch (RuntimeException invalid) { return fallback; } }
  private long longValue(String key, long fallback) { try { return prefs.getLong(key, fallback); } catch (RuntimeException invalid) { return fallback; } }
  private boolean booleanValue(String key, boolean fallback) { try { return prefs.getBoolean(key, fallback); } catch (RuntimeException invalid) { return fallback; } }

  /**
   * Maps known exception messages to user-facing text by exact or substring match; anything
   * unmatched gets the generic download or validation message.
   */
  private static String failureMessage(Exception failure) {
    if (failure instanceof StorageException) return failure.getMessage();
    String message = failure.getMessage();
    if ("revision-rollback".equals(message)) return "已拒绝回退在线版本，继续保留当前规则";
    if ("revision-content-changed".equals(message)) return "同一在线版本内容发生变化，已拒绝更新";
    if ("refresh-cancelled".equals(message)) return "在线更新已取消，当前规则保留";
    if ("refresh-deadline".equals(message)) return "在线更新超时，当前规则保留";
    if (message != null && (message.contains("limit") || message.startsWith("too-many") || "response-too-large".equals(message))) {
      return "在线规则超过大小或条数限制（最多768条、96个不同域名），已拒绝更新";
    }
    return "在线规则下载或校验失败，当前有效缓存和手动规则保留";
  }

  /**
   * Being an IllegalStateException, it is caught by every RuntimeException handler here, so
   * callers test instanceof to tell storage failures from validation failures.
   */
  private static final class StorageException extends IllegalStateException {
    StorageException(String message, Throwable cause) { super(message, cause); }
  }

  public static final class RefreshResult {
    public final boolean success;
    public final String message;
    public final OnlineState state;
    private RefreshResult(boolean success, String message, OnlineState state) {
      this.success = success; this.message = message; this.state = state;
    }
  }

  /**
   * hasSnapshot comes from the floor, not from a loaded bundle; with no bundle, revision and
   * checksum fall back to the floor values and ruleCount is 0.
   */
  public static final class OnlineState {
    public final boolean enabled;
    public final boolean hasSnapshot;
    public final boolean usingBackup;
    public final long revision;
    public final long highestRevision;
    public final String checksum;
    public final int ruleCount;
    public final long updatedAt;
    public final String status;
    public final String sourceName;

    private OnlineState(boolean enabled, Cache value, long updatedAt, String status, String sourceName) {
      this.enabled = enabled; this.hasSnapshot = value.highest > 0L;
      this.usingBackup = value.cache.usingBackup;
      this.revision = value.cache.bundle == null ? value.highest : value.cache.bundle.revision;
      this.highestRevision = value.highest;
      this.checksum = value.cache.bundle == null ? value.highestHash : value.cache.bundle.checksum;
      this.ruleCount = value.cache.bundle == null ? 0 : value.cache.bundle.rules.size();
      this.updatedAt = updatedAt; this.status = status; this.sourceName = sourceName;
    }
  }

  /**
   * The valid flag separates an empty but readable manual set from an unreadable one.
   */
  private record Manual(List<LinkRuleEntry> rules, boolean valid) {}
  /**
   * cache is the selected snapshot; highest and highestHash are the revision floor, and valid is
   * false when that metadata failed its checks.
   */
  private record Cache(OnlineRuleBundle.Cache cache, long highest, String highestHash, boolean valid) {}
}
