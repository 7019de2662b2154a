package io.github.quadarex.taplusbridge.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Process-local, single-use tickets that expire after 30 s and are lost if the process dies.
 */
final class EphemeralTicketStore {
    private static final long TTL_MS = 30_000L;
    private static final int MAX_ENTRIES = 32;
    private static final Map<String, Entry> ENTRIES = new LinkedHashMap<>();

    private EphemeralTicketStore() {
    }

    static synchronized String issue(Bundle request) {
        long now = SystemClock.elapsedRealtime();
        // Expired entries are swept first, so only live tickets count toward the 32-entry limit.
        ENTRIES.entrySet().removeIf(entry -> !live(entry.getValue(), now));
        if (request == null || ENTRIES.size() >= MAX_ENTRIES) {
            return null;
        }
        byte[] random = new byte[32];
        new SecureRandom().nextBytes(random);
        // 32 random bytes encode to 43 URL-safe characters. consume routes on the "p_" prefix.
        String ticket = "p_" + Base64.encodeToString(
                random, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        Bundle copy = new Bundle(request);
        copy.remove("original");
        copy.putBoolean("ephemeral", true);
        Intent candidate = request.getParcelable("candidate");
        if (candidate != null) {
            copy.putParcelable("candidate", new Intent(candidate));
        }
        ENTRIES.put(ticket, new Entry(now, copy));
        return ticket;
    }

    static synchronized Bundle consume(String ticket) {
        // The entry is removed before the liveness check, so an expired ticket is discarded as
        // well.
        Entry entry = ticket == null ? null : ENTRIES.remove(ticket);
        return live(entry, SystemClock.elapsedRealtime())
                ? new Bundle(entry.request())
                : null;
    }

    private static boolean live(Entry entry, long now) {
        return entry != null
                && now >= entry.issued()
                && now - entry.issued() < TTL_MS;
    }

    private record Entry(long issued, Bundle request) {
    }
}
