/*
 * Keeps planning requests in private shared preferences under random one-time tokens so they can
 * be recovered later. issue prunes dead entries, refuses once 32 live ones remain, and stores the
 * issue time plus the intents as URI strings in JSON. consume deletes the entry before decoding
 * it, so each ticket is redeemed at most once and only within the 30-second TTL. The static lock
 * serialises issue and consume across all instances in the process.
 */
package io.github.quadarex.taplusbridge.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.Map;

import org.json.JSONObject;

final class TicketStore {
    /**
     * Static because every instance opens the same preferences file.
     */
    private static final Object LOCK = new Object();
    private final SharedPreferences preferences;

    TicketStore(Context context) {
        preferences = context.getSharedPreferences("launch_tickets", Context.MODE_PRIVATE);
    }

    String issue(Bundle input) {
        synchronized (LOCK) {
            long now = System.currentTimeMillis();
            SharedPreferences.Editor editor = preferences.edit();
            int live = 0;
            // Expired or unreadable entries are staged for removal in the same editor, so the
            // removals are committed only together with the new ticket.
            for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                Bundle bundle = decode(entry.getValue().toString(), now);
                if (bundle == null) editor.remove(entry.getKey());
                else live++;
            }
            if (live >= TicketPolicy.CAPACITY) return null;
            // 32 random bytes in unpadded URL-safe Base64 give exactly 43 characters, the shape
            // consume checks for.
            byte[] random = new byte[32];
            new SecureRandom().nextBytes(random);
            String ticket = Base64.encodeToString(random,
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            try {
                JSONObject value = new JSONObject();
                value.put("issued", now);
                Intent original = input.getParcelable("original");
                Intent candidate = input.getParcelable("candidate");
                // toUri(0) turns each intent into a string that decode rebuilds with parseUri.
                if (original != null) value.put("original", original.toUri(0));
                if (candidate != null) value.put("candidate", candidate.toUri(0));
                // org.json drops a key whose value is null, so a missing url or source is simply
                // absent from the stored JSON.
                value.put("url", input.getString("url"));
                value.put("source", input.getString("source"));
                // A failed commit or any exception during serialisation yields null, so no ticket
                // is returned for an unsaved entry.
                if (!editor.putString(ticket, value.toString()).commit()) return null;
            } catch (Exception unused) {
                return null;
            }
            return ticket;
        }
    }

    Bundle consume(String ticket) {
        // The format check runs before taking the lock, so malformed tickets never touch storage.
        if (ticket == null || !ticket.matches("[A-Za-z0-9_-]{43}")) return null;
        synchronized (LOCK) {
            String value = preferences.getString(ticket, null);
            // The entry is removed even when it has expired; if the removal cannot be committed,
            // null is returned so a ticket that still exists is never redeemed.
            if (!preferences.edit().remove(ticket).commit()) return null;
            return value == null ? null : decode(value, System.currentTimeMillis());
        }
    }

    /**
     * Returns null for expired or malformed JSON, or an intent URI that fails to parse; keys
     * missing from the JSON are left out of the bundle.
     */
    private static Bundle decode(String value, long now) {
        try {
            JSONObject object = new JSONObject(value);
            if (!TicketPolicy.live(object.getLong("issued"), now)) return null;
            Bundle bundle = new Bundle();
            if (object.has("original")) {
                bundle.putParcelable("original", Intent.parseUri(object.getString("original"), 0));
            }
            if (object.has("candidate")) {
                bundle.putParcelable("candidate", Intent.parseUri(object.getString("candidate"), 0));
            }
            if (object.has("url")) bundle.putString("url", object.getString("url"));
            if (object.has("source")) bundle.putString("source", object.getString("source"));
            return bundle;
        } catch (Exception unused) {
            return null;
        }
    }
}
