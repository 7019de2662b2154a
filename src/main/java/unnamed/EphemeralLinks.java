/*
 * Holds copies of bundles in a shared static map under random tokens. stashBundle purges expired
 * entries, validates and copies the bundle, stores the copy with its creation time and a lease,
 * and schedules its removal on the main looper.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public abstract class EphemeralLinks {
	public static final LinkedHashMap<String, TripleKey> pendingLinks = new LinkedHashMap<>();

	/**
	 * Stores a copy of the bundle under a random token that expires after 30 seconds.
	 */
	public static synchronized String stashBundle(Bundle bundle) {
		long now = SystemClock.elapsedRealtime();
		LinkedHashMap links = pendingLinks;
		// Purging first keeps expired entries out of the 32-entry cap.
		links.entrySet().removeIf(new ExpiryPredicate(0, now));

		boolean accepted;
		if (bundle != null && links.size() < 32) {
			accepted = true;
		} else {
			accepted = false;
		}

		if (!accepted) {
			return null;
		} else {
			ArrayList linkList = null;
			if (bundle.containsKey("links")) {
				try {
					// A link list rules out url and candidate keys; that case, or a validation
					// that throws, returns null.
					if (bundle.containsKey("url") || bundle.containsKey("candidate")) {
						return null;
					}

					linkList = new ArrayList(LinkChooser.validateChoices(bundle.get("links")));
				} catch (RuntimeException e) {
					return null;
				}
			}

			byte[] randomBytes = new byte[32];
			(new SecureRandom()).nextBytes(randomBytes);
			StringBuilder builder = new StringBuilder();
			builder.append("p_");
			// 32 random bytes encode to 43 unpadded Base64 characters, so each token is 45
			// characters long.
			builder.append(Base64.encodeToString(randomBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
			String token = builder.toString();
			Bundle copy = new Bundle(bundle);
			copy.remove("original");
			copy.putBoolean("ephemeral", true);
			if (linkList != null) {
				copy.putStringArrayList("links", linkList);
			}

			Intent candidate = bundle.getParcelable("candidate");
			if (candidate != null) {
				// The intent is copied so that later changes to the caller's intent don't reach
				// the stored one.
				copy.putParcelable("candidate", new Intent(candidate));
			}

			links.put(token, new TripleKey(now, copy,
					ActivityLeaseTracker.acquireLease(30000L)));
			(new Handler(Looper.getMainLooper())).postDelayed(new ExpiryRunnable(token, 2), 30000L);
			return token;
		}
	}
}
