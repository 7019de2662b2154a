/*
 * Validates, stores and serializes a package-name allow/deny scope. A scope can be built directly
 * or parsed from JSON; both paths end in the constructor, so its checks are the single gate for
 * every instance. isAllowed applies the stored policy to one package name, and toJson writes the
 * same five keys that parse requires. Every rejection raises the same IllegalArgumentException
 * with message "source_scope_invalid". Mode 1 selects the blacklist, and any other nonzero mode
 * selects the whitelist.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SourceScope {
    public final boolean managed;
    public final int mode;
    public final Set blacklist;
    public final Set whitelist;

    /**
     * Rejects mode 0, null lists, and a combined list size above 4096. The sizes are summed as
     * longs so the sum cannot overflow. An unmanaged scope must use mode 1 with both lists empty.
     * The lists are validated before that check, so a bad name fails first either way.
     */
    public SourceScope(boolean managed, int mode, Collection blacklist, Collection whitelist) {
        int policy = mode;
        if (policy == 0) {
            throw invalidScope();
        } else if (blacklist == null || whitelist == null || ((long) blacklist.size()) + ((long) whitelist.size()) > 4096) {
            throw invalidScope();
        } else {
            this.managed = managed;
            this.mode = policy;
            this.blacklist = SourceScope.validatedSet(blacklist);
            this.whitelist = SourceScope.validatedSet(whitelist);
            if (!managed) {
                if (policy != 1 || !this.blacklist.isEmpty() || !this.whitelist.isEmpty()) {
                    throw invalidScope();
                }
            }
        }
    }

    /**
     * Rejects any invalid package name and any duplicate. The result iterates in sorted order,
     * because the sorted TreeSet is copied into a LinkedHashSet before being wrapped read-only.
     * For example, ["b","a"] yields [a, b], and ["a","a"] throws.
     */
    public static Set validatedSet(Collection<String> collection) {
        TreeSet treeSet = new TreeSet();
        for (String str : collection) {
            if (!PackageNames.isValidPackageName(str) || !treeSet.add(str)) {
                throw invalidScope();
            }
        }
        return Collections.unmodifiableSet(new LinkedHashSet(treeSet));
    }

    public static IllegalArgumentException invalidScope() {
        return new IllegalArgumentException("source_scope_invalid");
    }

    public static SourceScope parse(String str) {
        try {
            // The size cap counts UTF-8 bytes, not chars, and is checked before any JSON parsing.
            if (str == null || str.getBytes(StandardCharsets.UTF_8).length > 300000) {
                throw invalidScope();
            }
            JSONObject json = new JSONObject(str);
            Object schema = json.get("schema");
            Object managedValue = json.get("managed");
            Object modeValue = json.get("mode");
            // Exactly five keys are allowed, and schema must be the integer 1. A missing key
            // already fails in json.get, and that failure is turned into the common error by the
            // catch below.
            if (json.length() != 5 || !(schema instanceof Integer) || ((Integer) schema).intValue() != 1 || !(managedValue instanceof Boolean) || !(modeValue instanceof String)) {
                throw invalidScope();
            }
            JSONArray black = json.getJSONArray("blacklist");
            JSONArray white = json.getJSONArray("whitelist");
            // The combined size is checked here as well, before any element is parsed.
            if (((long) black.length()) + ((long) white.length()) > 4096) {
                throw invalidScope();
            }
            return new SourceScope(((Boolean) managedValue).booleanValue(), CommonUtils.policyFromName((String) modeValue), parseStringSet(black), parseStringSet(white));
        } catch (JSONException | RuntimeException e) {
            throw invalidScope();
        }
    }

    /**
     * Rejects non-string and duplicate entries only. Package-name validity is left to the
     * constructor.
     */
    public static LinkedHashSet parseStringSet(JSONArray array) throws JSONException {
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (!(value instanceof String) || !linkedHashSet.add((String) value)) {
                throw invalidScope();
            }
        }
        return linkedHashSet;
    }

    /**
     * Invalid names are always refused. An unmanaged scope allows every valid name. In mode 1 a
     * name passes unless it is blacklisted, and in other modes it passes only if it is
     * whitelisted.
     */
    public final boolean isAllowed(String str) {
        if (!PackageNames.isValidPackageName(str)) {
            return false;
        }
        if (!this.managed || (this.mode == 1 ? !this.blacklist.contains(str) : this.whitelist.contains(str))) {
            return true;
        }
        return false;
    }

    public final String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("schema", 1);
            json.put("managed", this.managed);
            json.put("mode", CommonUtils.policyName(this.mode));
            json.put("blacklist", new JSONArray((Collection) this.blacklist));
            json.put("whitelist", new JSONArray((Collection) this.whitelist));
            String result = json.toString();
            // The output keeps the same 300000-byte limit that parse enforces.
            if (result.getBytes(StandardCharsets.UTF_8).length <= 300000) {
                return result;
            }
            throw invalidScope();
        } catch (JSONException e) {
            throw invalidScope();
        }
    }
}
