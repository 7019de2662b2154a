/*
 * Gathers candidate URLs from an Android Bundle tree, sanitizes each one and keeps them in
 * insertion order, while limitReached records that a cap or rejection was hit. scanBundle walks
 * keys recursively. It sends EXTRA_TEXT values and string values under URL-like keys to
 * collectUrl, and skips keys that name image fields. visitedBundles, visitedCount and limitReached
 * are shared across the whole walk and are never reset, so reusing an instance carries earlier
 * state over.
 */
package unnamed;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public final class UrlCollector {
    public final int mode;
    public final Set visitedBundles;
    public final LinkedHashSet urls;
    public int visitedCount;
    public boolean limitReached;

    public UrlCollector(int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                // Bundles are compared by reference, so each bundle object is scanned at most
                // once, and a bundle nested inside itself cannot cause endless recursion.
                this.visitedBundles = Collections.newSetFromMap(new IdentityHashMap());
                this.urls = new LinkedHashSet();
                return;
            default:
                this.visitedBundles = Collections.newSetFromMap(new IdentityHashMap());
                this.urls = new LinkedHashSet();
                return;
        }
    }

    // Mode 0 keeps adding past the limit; other modes stop accepting new URLs once 8 are stored.
    public final void collectUrl(String str) {
        int i = this.mode;
        Set collected = this.urls;
        switch (i) {
            case 0:
                // Mode 0 sets the flag when isMagnetOrEd2kLink returns true, but still stores the
                // sanitized value if it passes isValidLink. Storing a 9th distinct URL makes the
                // size exceed 8, which sets the flag.
                String sanitized = CaptureBridge.sanitizeTrackingUrl(str);
                if (CaptureBridge.isMagnetOrEd2kLink(str, sanitized)) {
                    this.limitReached = true;
                }
                if (MagnetLinks.isValidLink(sanitized, 8192)) {
                    collected.add(sanitized);
                }
                if (collected.size() > 8) {
                    this.limitReached = true;
                    break;
                }
                break;
            default:
                String sanitizedUrl = CaptureBridge.sanitizeTrackingUrl(str);
                // In this mode such a link sets the flag and is dropped. A URL that is already
                // stored is still accepted at the cap, because adding it leaves the set unchanged.
                if (CaptureBridge.isMagnetOrEd2kLink(str, sanitizedUrl)) {
                    this.limitReached = true;
                } else if (MagnetLinks.isValidLink(sanitizedUrl, 8192)) {
                    if (collected.size() >= 8 && !collected.contains(sanitizedUrl)) {
                        this.limitReached = true;
                        break;
                    } else {
                        collected.add(sanitizedUrl);
                        break;
                    }
                }
                break;
        }
    }

    public void scanBundle(int depth, Bundle bundle) {
        if (bundle == null || !this.visitedBundles.add(bundle)) {
            return;
        }
        // With a starting depth of 0, bundles nested five levels down set the flag and are not
        // read.
        if (depth > 4) {
            this.limitReached = true;
            return;
        }
        for (String str : bundle.keySet()) {
            // The count covers keys across every bundle in the walk. At the 65th key this bundle
            // returns, and because the counter stays above 64, each enclosing loop also returns on
            // its next key.
            int i = this.visitedCount + 1;
            this.visitedCount = i;
            if (i > 64) {
                this.limitReached = true;
                return;
            }
            // A null key is treated as an empty string. Keys that name images are skipped, along
            // with any nested bundle stored under them.
            String lowerCase = str == null ? "" : str.toLowerCase(Locale.ROOT);
            if (!lowerCase.contains("thumb") && !lowerCase.contains("icon") && !lowerCase.contains("image") && !lowerCase.contains("cover") && !lowerCase.contains("avatar")) {
                Object obj = bundle.get(str);
                if (obj instanceof String) {
                    String str2 = (String) obj;
                    if ("android.intent.extra.TEXT".equals(str)) {
                        collectUrl(str2);
                    } else {
                        Object[] urlKeys = {"url", "rawurl", "weburl", "link", "href", "landingpage", "destination", "targeturl", "uri"};
                        HashSet keySet = new HashSet(9);
                        for (int k = 0; k < 9; k++) {
                            Object key = urlKeys[k];
                            Objects.requireNonNull(key);
                            if (!keySet.add(key)) {
                                ErrorReporter.report(Strings.prefixWith(key, "duplicate element: "));
                                return;
                            }
                        }
                        // Underscores and hyphens are removed after lowercasing, so a key such as
                        // Target_URL becomes targeturl and matches.
                        if (Collections.unmodifiableSet(keySet).contains(lowerCase.replace("_", "").replace("-", ""))) {
                            collectUrl(str2);
                        }
                    }
                }
                // This check runs independently of the string case. Nested bundles are scanned one
                // level deeper.
                if (obj instanceof Bundle) {
                    scanBundle(depth + 1, (Bundle) obj);
                }
            }
        }
    }
}
