/*
 * Supplier whose mode picks one of four jobs for a PageController. Mode 0 refreshes online rules
 * into SharedPreferences. Mode 1 lists installed applications that have one flag bit set, and mode
 * 2 lists exported share targets for text and images. Any other mode reads the host's state
 * supplier. Mode 0 holds ioLock for the whole refresh but takes syncLock only around state reads
 * and the write, so the fetch runs outside syncLock. Failures in mode 0 and the default mode
 * become a ValueHolder3 from openRefresh rather than an exception.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Supplier;

public final class ResultSupplier implements Supplier {
    public final int mode;
    public final PageController host;

    public ResultSupplier(PageController appHost, int i) {
        this.mode = i;
        this.host = appHost;
    }

    @Override
    public final Object get() {
        switch (this.mode) {
            case 0:
                PageController appHost = this.host;
                IceBridgeRuleStore repo = appHost.ruleRepository;
                // getAsBoolean returning true means the refresh was cancelled. It is checked
                // before the fetch, after it and before writing, so a cancel between steps stops
                // the refresh before anything is saved.
                SwitchBooleanSupplier controller = new SwitchBooleanSupplier(2, appHost);
                repo.getClass();
                // ioLock allows one refresh at a time; syncLock (ex) is taken inside it for each
                // state access.
                synchronized (IceBridgeRuleStore.ioLock) {
                    ValueHolder3 outcome;
                    try {
                        if (controller.getAsBoolean()) {
                            throw new IOException("refresh-cancelled");
                        }
                        Object ex = IceBridgeRuleStore.syncLock;
                        RevisionState currentState;
                        synchronized (ex) {
                            // The current revision, checksum and primary are read first because
                            // the fetch needs them.
                            LoadResult snapshot = repo.loadState();
                            currentState = snapshot.revisionState;
                            if (!currentState.valid) {
                                throw new IOException("revision-state-invalid");
                            }
                        }
                        ContractBridge response = repo.ruleSet.fetch(currentState.revision, currentState.checksum, currentState.primary);
                        if (controller.getAsBoolean()) {
                            throw new IOException("refresh-cancelled");
                        }
                        synchronized (ex) {
                            // The state is loaded again after the fetch because it may have
                            // changed during it; every later check uses this fresh copy.
                            LoadResult freshSnapshot = repo.loadState();
                            RevisionState fresh = freshSnapshot.revisionState;
                            if (!fresh.valid) {
                                throw new IOException("revision-state-invalid");
                            }
                            RuleBundle payload = (RuleBundle) response.result;
                            long remoteRevision = payload.revision;
                            String remoteHash = payload.checksum;
                            long localRevision = fresh.revision;
                            String localHash = fresh.checksum;
                            // The local revision must be non-negative, and a positive revision
                            // also needs a hash that matches the SHA-256 pattern; revision 0 may
                            // have no hash.
                            RuleBundle.require("revision-state-invalid", localRevision >= 0L);
                            if (localRevision > 0L) {
                                RuleBundle.require("revision-state-invalid", localHash != null && RuleBundle.SHA256_PATTERN.matcher(localHash).matches());
                            }
                            // For example, with local revision r5 and hash X, remote r4 fails as a
                            // rollback, remote r5 passes only if its hash equals X ignoring case,
                            // and remote r6 passes whatever its hash.
                            RuleBundle.require("revision-rollback", remoteRevision >= localRevision);
                            if (remoteRevision == localRevision) {
                                RuleBundle.require("revision-content-changed", remoteHash.equalsIgnoreCase(localHash));
                            }
                            LoadResult existing = repo.loadState();
                            StorageState storageState = existing.storageState;
                            if (!storageState.valid) {
                                throw new IOException("manual-storage-invalid");
                            }
                            List existingManualRules = storageState.manualRules;
                            List incomingRules = ((RuleBundle) response.result).rules;
                            // Manual rules come first in the merged list, followed by the incoming
                            // rules. Encoding runs before the editor is opened, so any exception
                            // it throws stops the refresh before anything is written.
                            List<PageFilter> merged = new ArrayList<>(existingManualRules);
                            merged.addAll(incomingRules);
                            RuleCodec.encode(PageFilter.normalizeRules(merged));

                            if (controller.getAsBoolean()) {
                                throw new IOException("refresh-cancelled");
                            }
                            SharedPreferences.Editor editOut = repo.prefs.edit();
                            RuleBundle oldPrimary = ((RuleBundle) fresh.primary.result);
                            // The old primary is backed up only when its checksum differs from the
                            // incoming one, so fetching identical content again keeps the existing
                            // backup.
                            if (oldPrimary != null) {
                                if (!oldPrimary.checksum.equals(((RuleBundle) response.result).checksum)) {
                                    String encodedBackup = IceBridgeRuleStore.encodeValue(((RuleBundle) fresh.primary.result).body);
                                    editOut.putString("online_backup", encodedBackup)
                                            .putString("online_backup_sha256", ((RuleBundle) fresh.primary.result).checksum);
                                }
                            }
                            // The status text includes the revision and the rule count; for
                            // example, revision 12 with 40 rules gives "r12" and "40".
                            String statusMsg = "\u5728\u7ebf\u89c4\u5219\u5df2\u66f4\u65b0\u81f3 r" + ((RuleBundle) response.result).revision
                                    + "\uff08" + ((RuleBundle) response.result).rules.size() + " \u6761\uff09";
                            String primaryEncoded = IceBridgeRuleStore.encodeValue(((RuleBundle) response.result).body);
                            // The new primary, its checksum, the highest revision, the withdrawn
                            // flag (true when the bundle has no rules), the time, the source and
                            // the status are all committed in one edit.
                            repo.commitPrefs(editOut.putString("online_primary", primaryEncoded)
                                    .putString("online_primary_sha256", ((RuleBundle) response.result).checksum)
                                    .putLong("highest_revision", ((RuleBundle) response.result).revision)
                                    .putString("highest_sha256", ((RuleBundle) response.result).checksum)
                                    .putBoolean("highest_withdrawn", ((RuleBundle) response.result).rules.isEmpty())
                                    .putLong("online_updated_at", System.currentTimeMillis())
                                    .putString("online_source", (String) response.origin)
                                    .putString("online_status", statusMsg));

                            repo.getStatus();
                            outcome = new ValueHolder3(statusMsg);
                        }
                    } catch (IOException | RuntimeException error) {
                        String errorMsg = IceBridgeRuleStore.describeError(error);
                        if (!(error instanceof RuleSyncException)) {
                            synchronized (IceBridgeRuleStore.syncLock) {
                                try {
                                    repo.commitPrefs(repo.prefs.edit().putString("online_status", errorMsg));
                                } catch (RuleSyncException sync) {
                                    errorMsg = sync.getMessage();
                                }
                            }
                        }
                        // Callers always get a value from openRefresh for these errors, never a
                        // thrown exception.
                        outcome = repo.openRefresh(errorMsg);
                    }
                    return outcome;
                }
            case 1:
                PackageManager pm = this.host.context.getPackageManager();
                ArrayList<ItemInfo> entries = new ArrayList<>();
                List<ApplicationInfo> apps;
                try {
                    // If the installed-application query throws, null is returned instead of a
                    // list.
                    apps = pm.getInstalledApplications(8704);
                } catch (RuntimeException ignored) {
                    return null;
                }
                for (ApplicationInfo info : apps) {
                    // Only applications with bit 0x800000 set in flags are listed.
                    if ((info.flags & 0x800000) == 0) {
                        continue;
                    }
                    String label;
                    try {
                        // When the label cannot be loaded, the package name is used instead.
                        label = pm.getApplicationLabel(info).toString();
                    } catch (RuntimeException ignored) {
                        label = info.packageName;
                    }
                    entries.add(new ItemInfo(label, info.packageName, info.enabled));
                }
                Collator coll = Collator.getInstance();
                // Entries are sorted by locale-aware collation using comparator kind 1.
                entries.sort(new CollatorComparator(coll, 1));
                return entries;
            case 2:
                PackageManager manager = this.host.context.getPackageManager();
                LinkedHashMap<String, ResolvedActivity> results = new LinkedHashMap<>();
                String[] mimeSamples = new String[]{"text/plain", "image/*"};
                int flags = 65536 | 512;
                // Sends a SEND intent for each of the two MIME types; if one query throws, only
                // that type is skipped.
                for (int i = 0; i < 2; i++) {
                    String mime = mimeSamples[i];
                    Intent share = new Intent("android.intent.action.SEND").setType(mime);
                    List<ResolveInfo> matches;
                    try {
                        matches = manager.queryIntentActivities(share, flags);
                    } catch (RuntimeException ignored) {
                        continue;
                    }
                    for (ResolveInfo resolve : matches) {
                        ActivityInfo ai = resolve.activityInfo;
                        // Entries are skipped when they have no activity info, are not exported,
                        // or have a package name that PackageNames rejects.
                        if (ai == null) {
                            continue;
                        }
                        if (!ai.exported) {
                            continue;
                        }
                        if (!PackageNames.isAllowedPackageName(ai.packageName)) {
                            continue;
                        }
                        ComponentName cn = new ComponentName(resolve.activityInfo.packageName, resolve.activityInfo.name);
                        // The flattened "package/class" string is the map key, so an activity that
                        // matches both types appears once with the label and icon it had when
                        // first seen, in insertion order.
                        String componentName = cn.flattenToString();
                        String label;
                        try {
                            label = resolve.loadLabel(manager).toString();
                        } catch (RuntimeException ignored) {
                            label = resolve.activityInfo.packageName;
                        }
                        Drawable icon = null;
                        try {
                            // The icon stays null if loading it fails.
                            icon = resolve.loadIcon(manager);
                        } catch (RuntimeException ignored) {
                        }
                        String packageName = resolve.activityInfo.packageName;
                        results.putIfAbsent(componentName, new ResolvedActivity(componentName, label, icon));
                    }
                }
                List<ResolvedActivity> sorted = new ArrayList<>(results.values());
                Collator sortColl = Collator.getInstance();
                // The result is sorted by collation using comparator kind 2.
                sorted.sort(new CollatorComparator(sortColl, 2));
                return sorted;
            default:
                ValueHolder3 outcome2;
                try {
                    // If the state supplier throws a RuntimeException, the result is a refresh
                    // value with a fixed message.
                    outcome2 = (ValueHolder3) this.host.stateSupplier.get();
                } catch (RuntimeException ignored) {
                    outcome2 = this.host.ruleRepository.openRefresh("\u5728\u7ebf\u89c4\u5219\u66f4\u65b0\u5931\u8d25\uff0c\u4fdd\u5b58\u72b6\u6001\u672a\u786e\u8ba4\uff0c\u8bf7\u91cd\u65b0\u5c1d\u8bd5");
                }
                return outcome2;
        }
    }
}
