package unnamed

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import java.security.SecureRandom
import org.json.JSONArray
import org.json.JSONObject

/**
 * The launch tickets that TransitActivity redeems, in prefs "launch_tickets": the ticket members of
 * TaggedHolder, whose kind 0 held these prefs.
 */
class LaunchTickets(context: Context) {
    val value: SharedPreferences = context.getSharedPreferences("launch_tickets", Context.MODE_PRIVATE)

    /**
     * LOCK is shared by all instances, so pruning and adding tickets never interleave.
     */
    fun storeTicket(bundle: Bundle): String? = synchronized(LOCK) {
        val now = System.currentTimeMillis()
        val prefs = this.value
        val editor = prefs.edit()
        var kept = 0
        // expired or unreadable tickets are removed, the rest are counted
        for ((key, value) in prefs.all) {
            if (parseTicket(value!!.toString(), now) == null) {
                editor.remove(key)
            } else {
                kept++
            }
        }

        // At 32 live tickets this returns null, and the pending removals are dropped as well
        // because nothing is committed.
        if (kept >= 32) {
            return null
        }
        // 32 random bytes in unpadded URL-safe Base64 give a 43-character ticket.
        val bytes = ByteArray(32)
        SecureRandom().nextBytes(bytes)
        val ticket = android.util.Base64.encodeToString(
            bytes,
            android.util.Base64.NO_PADDING or android.util.Base64.NO_WRAP or android.util.Base64.URL_SAFE
        )
        val committed = try {
            val json = JSONObject().apply {
                put("issued", now)
                if (bundle.containsKey("links")) {
                    if (bundle.containsKey("url") || bundle.containsKey("candidate")) {
                        // Links cannot be combined with url or candidate, and this return leaves
                        // storeTicket without committing anything.
                        return null
                    }

                    put("links", JSONArray(LinkChooser.validateChoices(bundle.get("links"))))
                }
                val original = bundle.getParcelable<Intent>("original")
                val candidate = bundle.getParcelable<Intent>("candidate")
                if (original != null) {
                    put("original", original.toUri(0))
                }

                if (candidate != null) {
                    put("candidate", candidate.toUri(0))
                }

                put("url", bundle.getString("url"))
                put("source", bundle.getString("source"))
            }
            // commit writes synchronously, and a false result makes the method return null.
            editor.putString(ticket, json.toString()).commit()
        } catch (e: Exception) {
            return null
        }

        return if (committed) {
            ticket
        } else {
            null
        }
    }

    companion object {
        @JvmField
        val LOCK = Any()

        // A ticket is valid for 30 seconds after it was issued.
        @JvmStatic
        fun parseTicket(json: String, now: Long): Bundle? {
            try {
                val obj = JSONObject(json)
                if ((now < obj.getLong("issued")) || ((now - obj.getLong("issued")) >= 30000L)) {
                    return null
                }

                val bundle = Bundle()
                if (obj.has("original")) {
                    val intent = Intent.parseUri(obj.getString("original"), 0)
                    bundle.putParcelable("original", intent)
                }

                if (obj.has("candidate")) {
                    val intent2 = Intent.parseUri(obj.getString("candidate"), 0)
                    bundle.putParcelable("candidate", intent2)
                }

                if (obj.has("url")) {
                    bundle.putString("url", obj.getString("url"))
                }
                if (obj.has("source")) {
                    bundle.putString("source", obj.getString("source"))
                }

                // Links are accepted only without url and candidate, and only with 1 to 64
                // entries.
                if (obj.has("links")) {
                    if (!obj.has("url") && !obj.has("candidate")) {
                        val links = obj.getJSONArray("links")
                        if ((links.length() == 0) || (links.length() > 64)) {
                            return null
                        }

                        @Suppress("UNCHECKED_CAST")
                        bundle.putStringArrayList("links",
                            ArrayList(LinkChooser.validateChoices(
                                List(links.length()) {
                                    links.get(it)
                                }
                            ) as List<String>
                        ))
                    } else return null
                }
                return bundle
            } catch (exception: Exception) {
                return null
            }
        }
    }
}
