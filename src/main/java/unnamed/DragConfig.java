/*
 * Holds an immutable, validated drag-gesture setup: an on/off flag, an action for each of four
 * swipe directions, a list of share targets and two delays in milliseconds. The constructor is the
 * one gate. fromJson parses and type-checks a JSON object and then passes the values to it, and
 * defaultConfig calls it directly, so each instance has passed the same range and membership
 * checks. toJson writes the schema-3 form, which fromJson accepts back. Every failure on these
 * paths comes out as the single IllegalArgumentException made by invalidConfig, not as a JSON or
 * null-pointer error.
 */
package unnamed;

import android.content.ComponentName;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DragConfig {
    /**
     * Action names a direction may map to; the constructor rejects any direction target not in
     * this list.
     */
    public static final List ACTIONS = Collections.unmodifiableList(new ArrayList(Arrays.asList("none", "portal", "share", "browser", "rules", "lens", "translate", "copy")));
    /**
     * fromJson walks these keys to require a string under each, and targetFor switches on the same
     * four names.
     */
    public static final List DIRECTIONS = Collections.unmodifiableList(new ArrayList(Arrays.asList("up", "down", "left", "right")));
    public final boolean enabled;
    public final int dragDelay;
    public final int recognitionDelay;
    public final String upTarget;
    public final String downTarget;
    public final String leftTarget;
    public final String rightTarget;
    public final boolean shareOnlySelected;
    public final List shareTargets;

    /**
     * Preconditions are all four targets non-null and in ACTIONS, shareTargets non-null with at
     * most 128 entries, and both delays within 100 to 10000 inclusive; anything else throws. For
     * example, a recognitionDelay of 99 or 10001 fails, while 100 and 10000 pass.
     */
    public DragConfig(boolean enabled, String upTarget, String downTarget, String leftTarget, String rightTarget, boolean shareOnlySelected, List shareTargets, int recognitionDelay, int dragDelay) {
        if (upTarget == null || downTarget == null || leftTarget == null || rightTarget == null) {
            throw invalidConfig();
        }
        List list = ACTIONS;
        if (list.contains(upTarget) && list.contains(downTarget) && list.contains(leftTarget) && list.contains(rightTarget) && shareTargets != null && shareTargets.size() <= 128 && recognitionDelay >= 100 && recognitionDelay <= 10000 && dragDelay >= 100 && dragDelay <= 10000) {
            this.enabled = enabled;
            this.upTarget = upTarget;
            this.downTarget = downTarget;
            this.leftTarget = leftTarget;
            this.rightTarget = rightTarget;
            this.shareOnlySelected = shareOnlySelected;
            this.recognitionDelay = recognitionDelay;
            this.dragDelay = dragDelay;
            // The LinkedHashSet drops duplicates but keeps first-seen order, and it compares the
            // flattened forms, so two inputs that parse to the same component collapse into one
            // entry.
            LinkedHashSet linkedHashSet = new LinkedHashSet();
            Iterator it = shareTargets.iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                // unflattenFromString gives null for a string it cannot split into package and
                // class, and the next check turns that into a rejection.
                ComponentName componentNameUnflattenFromString = str == null ? null : ComponentName.unflattenFromString(str);
                // Each entry must be non-null, at most 768 characters long, parse as a component
                // whose package passes PackageNames.isAllowedPackageName, and have a class name
                // built from Java identifier characters. A single bad entry rejects the whole
                // config.
                if (str == null || str.length() > 768 || componentNameUnflattenFromString == null || !PackageNames.isAllowedPackageName(componentNameUnflattenFromString.getPackageName()) || !componentNameUnflattenFromString.getClassName().matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
                    throw invalidConfig();
                }
                // The normalized flattened form is stored, not the raw input string.
                linkedHashSet.add(componentNameUnflattenFromString.flattenToString());
            }
            this.shareTargets = Collections.unmodifiableList(new ArrayList(linkedHashSet));
            return;
        }
        throw invalidConfig();
    }

    public static DragConfig defaultConfig() {
        // Starts disabled, with up, down, left and right mapped to portal, share, lens and
        // translate, no share targets, and both delays at 2000 ms.
        return new DragConfig(false, "portal", "share", "lens", "translate", false, Collections.emptyList(), 2000, 2000);
    }

    /**
     * Returns the exception rather than throwing it, so callers write throw invalidConfig(). Every
     * validation failure shares this one message.
     */
    public static IllegalArgumentException invalidConfig() {
        return new IllegalArgumentException("拖拽配置无效，请重新设置");
    }

    public static DragConfig fromJson(String json) {
        // These defaults stay in effect for schemas 1 and 2, which have no delay keys.
        int i = 2000;
        int i2 = 2000;
        try {
            // The limit applies to the UTF-8 byte length, not the char count, and is the same
            // 64000 that toJson enforces.
            if (json != null && json.getBytes(StandardCharsets.UTF_8).length <= 64000) {
                JSONObject jSONObject = new JSONObject(json);
                Object objValueOf = jSONObject.get("schema");
                // get throws JSONException when the key is missing, and the catch below turns that
                // into invalidConfig.
                if (!(objValueOf instanceof Integer)) {
                    throw invalidConfig();
                }
                int iIntValue = ((Integer) objValueOf).intValue();
                // Schemas 1 and 2 carry no delays and fall back to the defaults
                if ((iIntValue != 1 || jSONObject.length() != 8) && (iIntValue != 2 || jSONObject.length() != 9 || !(jSONObject.get("captureDelay") instanceof Integer))) {
                    // The key count must match exactly: 8 keys for schema 1, 9 for schema 2
                    // (including an integer captureDelay that is otherwise unused), and 10 for
                    // schema 3. An extra or unknown key therefore rejects the input.
                    if (iIntValue != 3 || jSONObject.length() != 10) {
                        throw invalidConfig();
                    }
                    Object objValueOf2 = jSONObject.get("recognitionDelay");
                    if (!(objValueOf2 instanceof Integer)) {
                        throw invalidConfig();
                    }
                    // Only the type is checked here; the constructor enforces the 100 to 10000
                    // range.
                    i = ((Integer) objValueOf2).intValue();
                    Object objValueOf3 = jSONObject.get("dragDelay");
                    if (!(objValueOf3 instanceof Integer)) {
                        throw invalidConfig();
                    }
                    i2 = ((Integer) objValueOf3).intValue();
                }
                Object objValueOf4 = jSONObject.get("enabled");
                Object objValueOf5;
                if (!(objValueOf4 instanceof Boolean) || !((objValueOf5 = jSONObject.get("shareOnlySelected")) instanceof Boolean)) {
                    throw invalidConfig();
                }
                boolean zBooleanValue = ((Boolean) objValueOf4).booleanValue();
                boolean zBooleanValue2 = ((Boolean) objValueOf5).booleanValue();
                Iterator it = DIRECTIONS.iterator();
                while (it.hasNext()) {
                    // A missing key throws and a non-string value is rejected; whether the value
                    // is in ACTIONS is left to the constructor.
                    if (!(jSONObject.get((String) it.next()) instanceof String)) {
                        throw invalidConfig();
                    }
                }
                JSONArray jSONArray = jSONObject.getJSONArray("shareTargets");
                // An oversized array is rejected before any element is copied; the constructor
                // checks the same 128 limit again.
                if (jSONArray.length() > 128) {
                    throw invalidConfig();
                }
                ArrayList arrayList = new ArrayList();
                for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                    Object obj = jSONArray.get(i3);
                    // JSON null and non-string elements are both rejected here, so the constructor
                    // never sees a null entry from this path.
                    if (!(obj instanceof String)) {
                        throw invalidConfig();
                    }
                    arrayList.add((String) obj);
                }
                return new DragConfig(zBooleanValue, jSONObject.getString("up"), jSONObject.getString("down"), jSONObject.getString("left"), jSONObject.getString("right"), zBooleanValue2, arrayList, i, i2);
            }
            throw invalidConfig();
        } catch (JSONException | RuntimeException e) {
            throw invalidConfig();
        }
    }

    /**
     * Null or any unknown name, such as "diagonal", maps to "none".
     */
    public final String targetFor(String direction) {
        if (direction == null) {
            return "none";
        }
        switch (direction) {
            case "up":
                return this.upTarget;
            case "down":
                return this.downTarget;
            case "left":
                return this.leftTarget;
            case "right":
                return this.rightTarget;
            default:
                return "none";
        }
    }

    public final String toJson() {
        try {
            JSONObject jSONObject = new JSONObject();
            // Always writes schema 3 with exactly the ten keys that fromJson requires for that
            // schema.
            jSONObject.put("schema", 3);
            jSONObject.put("enabled", this.enabled);
            jSONObject.put("up", this.upTarget);
            jSONObject.put("down", this.downTarget);
            jSONObject.put("left", this.leftTarget);
            jSONObject.put("right", this.rightTarget);
            jSONObject.put("shareOnlySelected", this.shareOnlySelected);
            jSONObject.put("shareTargets", new JSONArray((Collection) this.shareTargets));
            jSONObject.put("recognitionDelay", this.recognitionDelay);
            jSONObject.put("dragDelay", this.dragDelay);
            String string = jSONObject.toString();
            // 128 targets of up to 768 characters each can pass the 64000-byte limit. Such a
            // config fails here, so nothing is written that fromJson would then refuse.
            if (string.getBytes(StandardCharsets.UTF_8).length <= 64000) {
                return string;
            }
            throw invalidConfig();
        } catch (JSONException e) {
            throw invalidConfig();
        }
    }
}
