package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import io.github.quadarex.taplusbridge.drag.DragActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Finds the apps that take DragActivity's share intent off the main thread: the preferred targets
 * of the drag settings first, in their order, then, unless only those may be offered, every other
 * app. The main thread then offers them in a list, unless the share it belongs to (generation) has
 * been replaced or the activity is gone. The lease is closed once the list is built.
 */
public final class ShareTargetLoader implements Runnable {
    public final DragActivity activity;
    public final Intent intent;
    public final List<String> preferred;
    public final boolean onlyPreferred;
    public final int generation;
    public final CancellableResource lease;

    public ShareTargetLoader(DragActivity activity, Intent intent, List<String> preferred, boolean onlyPreferred,
                             int generation, CancellableResource lease) {
        this.activity = activity;
        this.intent = intent;
        this.preferred = preferred;
        this.onlyPreferred = onlyPreferred;
        this.generation = generation;
        this.lease = lease;
    }

    @Override
    public void run() {
        ArrayList<ResolvedActivityEntry> targets = new ArrayList<>();
        try {
            PackageManager packageManager = activity.getPackageManager();
            List<ResolveInfo> found = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (String component : preferred) {
                for (ResolveInfo info : found) {
                    if (component.equals(flatName(info))) targets.add(entry(packageManager, info));
                }
            }
            if (!onlyPreferred) {
                for (ResolveInfo info : found) {
                    if (!preferred.contains(flatName(info))
                            && !activity.getPackageName().equals(info.activityInfo.packageName)) {
                        targets.add(entry(packageManager, info));
                    }
                }
            }
        } finally {
            lease.close();
        }
        activity.mainHandler.post(() -> {
            if (activity.destroyed || activity.generation != generation || activity.isFinishing()) return;
            if (targets.isEmpty()) {
                activity.showErrorAndFinish("没有可用的分享目标");
                return;
            }
            UiHelpers.showTargetSelector(activity, "分享到",
                    (List) targets.stream().map(new MappingFunction(4)).collect(Collectors.toList()),
                    new ChoiceClickListener(activity, targets, intent, 1));
        });
    }

    static String flatName(ResolveInfo info) {
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name).flattenToString();
    }

    static ResolvedActivityEntry entry(PackageManager packageManager, ResolveInfo info) {
        return new ResolvedActivityEntry(info, info.loadLabel(packageManager).toString());
    }
}
