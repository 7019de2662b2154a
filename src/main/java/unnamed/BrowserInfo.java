package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** An installed browser: an app that opens https links from the browsable category. */
public final class BrowserInfo {
    public final String packageName;
    public final String label;

    public BrowserInfo(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    /** Every browser once, in the package manager's order; this app is never one. */
    public static List<BrowserInfo> listBrowsers(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent probe = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        Set<String> seen = new LinkedHashSet<>();
        List<BrowserInfo> browsers = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(probe, PackageManager.MATCH_DEFAULT_ONLY)) {
            String packageName = info.activityInfo.packageName;
            if (context.getPackageName().equals(packageName) || !seen.add(packageName)) continue;
            browsers.add(new BrowserInfo(packageName, info.loadLabel(packageManager).toString()));
        }
        return browsers;
    }

    /** The link opened in that browser, or null when the browser cannot open it now. */
    public static Intent viewIntent(Context context, String link, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setPackage(packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null
                ? null : intent;
    }
}
