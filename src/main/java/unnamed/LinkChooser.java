/*
 * Turns a list of link choices into an Intent for a chooser activity, guarded by a short-lived
 * random token. buildChooserIntent validates the list and resolves the routing config for the
 * calling source. It then prunes expired entries from pendingRequests and, when fewer than 16
 * remain, stores the request under a fresh token whose removal is scheduled 30 seconds later on
 * the main looper. Validation failures and other runtime exceptions yield null instead of
 * propagating.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class LinkChooser {
    /**
     * Maps token to request state in insertion order; buildChooserIntent changes it only while
     * holding the class lock.
     */
    public static final LinkedHashMap<String, CachedRequestState> pendingRequests = new LinkedHashMap<>();

    /**
     * s is an optional package name and b marks a clipboard source; resolveSession decides whether
     * the pair is accepted.
     */
    public static synchronized Intent buildChooserIntent(final Context context, final ArrayList list, final String s,
            final boolean b) {
        final List choiceUrls;
        try {
            choiceUrls = validateChoices(list);
            final RoutingConfig session = resolveSession(context, s, b);
            if (session == null) {
                return null;
            }
            final long elapsedRealtime = SystemClock.elapsedRealtime();
            // Drop expired requests, then hand out a random one-time token for the chooser.
            LinkChooser.pendingRequests.entrySet().removeIf(new ExpiryPredicate(2, elapsedRealtime));
            // At most 16 live tokens; when the map is full the request is refused with null
            // instead of evicting an older one.
            if (LinkChooser.pendingRequests.size() < 16) {
                final byte[] array = new byte[32];
                new SecureRandom().nextBytes(array);
                // 32 random bytes encode to a 43-character URL-safe string with no padding or line
                // breaks, usable as an Intent extra.
                final String encodeToString = Base64.encodeToString(array, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                LinkChooser.pendingRequests.put(encodeToString,
                        new CachedRequestState(elapsedRealtime, choiceUrls, s, b, session.configHash,
                                ActivityLeaseTracker.acquireLease(30000L)));
                // The 30-second delay matches the lease taken for the entry, so an unused token
                // lapses on its own.
                new Handler(Looper.getMainLooper()).postDelayed(new ExpiryRunnable(encodeToString, 4), 30000L);
                return new Intent().setComponent(
                        new ComponentName("io.github.quadarex.taplusbridge", "io.github.quadarex.taplusbridge.links.LinkChoiceActivity"))
                        .putExtra("token", encodeToString).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return null;
        }
        catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Accepts only a non-empty List of at most 64 Strings, each passing isValidLink with limit
     * 8192, whose lengths plus one separator between each total at most 131072. Anything else
     * throws IllegalArgumentException. Example: ["a","bb"] totals 1 + (2 + 1) = 4. Duplicates are
     * dropped, first order kept, and the result is unmodifiable.
     */
    public static List validateChoices(final Object o) {
        if (o instanceof List) {
            final List list = (List) o;
            if (!list.isEmpty() && list.size() <= 64) {
                final LinkedHashSet<String> set = new LinkedHashSet<String>();
                int length = 0;
                final Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    final Object next = iterator.next();
                    if (!(next instanceof String) || !MagnetLinks.isValidLink((String) next, 8192)) {
                        throw new IllegalArgumentException("invalid_link_choices");
                    }
                    final String s = (String) next;
                    length += s.length() + ((length == 0) ? 0 : 1);
                    if (length > 131072) {
                        throw new IllegalArgumentException("invalid_link_choices");
                    }
                    set.add(s);
                }
                final ArrayList list2 = new ArrayList(set.size());
                final Iterator iterator2 = set.iterator();
                while (iterator2.hasNext()) {
                    list2.add(iterator2.next());
                }
                return Collections.unmodifiableList(list2);
            }
        }
        throw new IllegalArgumentException("invalid_link_choices");
    }

    /**
     * Returns the parsed config only when every gate passes, otherwise null: s, if given, must be
     * a valid package name allowed by sourceScope; b and s must not both be set; the config must
     * be enabled with recognition on; and b requires the clipboard channel.
     */
    public static RoutingConfig resolveSession(final Context context, final String s, final boolean b) {
        if (s != null && !PackageNames.isValidPackageName(s)) {
            return null;
        }
        if (b && s != null) {
            return null;
        }
        try {
            final RoutingConfig parse = RoutingConfig.parse((String) PreferenceStore.synchronizedGet(new ConfigSupplier(0, context)));
            if (!parse.enabled || !parse.recognition) {
                return null;
            }
            if (b && !parse.recognitionChannels.isEnabled(CaptureSource.CLIPBOARD)) {
                return null;
            }
            if (s != null && !parse.sourceScope.isAllowed(s)) {
                return null;
            }
            return parse;
        }
        catch (RuntimeException ex) {
            return null;
        }
    }
}
