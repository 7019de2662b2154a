/*
 * Reads one setting from a PreferenceStore, and the kind given at construction decides which key
 * get() reads and how the stored value becomes a result. Boolean kinds pass a fixed default to
 * getBooleanOr. Kinds that hold JSON or an enum name parse the stored string and fall back to a
 * default on bad data, except source_scope, whose parse failure is rethrown. Kind 0 builds on kind
 * 2 by running a second loader through PreferenceStore.synchronizedGet. Kinds 7 and 11 check the
 * store's overlay map for these SharedPreferences before the preferences themselves.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;

import io.github.quadarex.taplusbridge.bridge.BridgeProvider;
import io.github.quadarex.taplusbridge.thaw.ThawEngine;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Supplier;

// 按 kind 读取单个设置项的 Supplier
public final class SettingsLoader implements Supplier {

    public final PreferenceStore prefs;
    /**
     * Selects the branch in get(): 0 to 12 each pick a specific key, and any other value, such as
     * 13 or -1, reads "enabled" with default true.
     */
    public final int kind;

    public SettingsLoader(PreferenceStore prefs, int kind) {
        this.kind = kind;
        this.prefs = prefs;
    }

    public final Object get() {
        switch (this.kind) {
            case 0: {
                int noFlags = BridgeProvider.NO_FLAGS;
                BaseBundle bundle;
                // The settings bundle is built only when both flags are on; otherwise the shared
                // Bundle.EMPTY is returned, so callers find no "settings" key.
                if (this.prefs.isEnabled() && this.prefs.isRecognitionEnabled()) {
                    bundle = new Bundle();
                    // The JSON comes from a kind-2 loader, so it carries the same fallback to
                    // GestureSettings(false, null) on missing or bad data.
                    bundle.putString("settings",
                            ((GestureSettings) PreferenceStore.synchronizedGet(new SettingsLoader(this.prefs, 2))).toJson());
                } else {
                    bundle = Bundle.EMPTY;
                }
                return bundle;
            }
            case 1: {
                try {
                    // A missing key yields the passed default true, but a RuntimeException during
                    // the read yields false instead.
                    return this.prefs.getBooleanOr("cloud_link_handoff", true);
                } catch (RuntimeException ignored) {
                    // 读失败时兜底为关
                    return false;
                }
            }
            case 2: {
                // 坏 JSON / 类型异常时兜底为默认值
                try {
                    String json = this.prefs.getStringOr("recognition_result_window", (String) null);
                    // A missing key gives the same default object as a parse failure.
                    return json != null ? GestureSettings.fromJson(json) : new GestureSettings(false, null);
                } catch (IllegalArgumentException | ClassCastException ignored) {
                    return new GestureSettings(false, null);
                }
            }
            case 3: {
                // Kinds 3 to 6 and the default branch have no catch, so a read failure propagates
                // to the caller.
                return this.prefs.getBooleanOr("recognition", true);
            }
            case 4: {
                return this.prefs.getBooleanOr("google_lens", true);
            }
            case 5: {
                return this.prefs.getBooleanOr("native", true);
            }
            case 6: {
                return this.prefs.getBooleanOr("capture", true);
            }
            case 7: {
                // 未保存过时返回空集合的默认作用域; 解析失败时上报并返回 null
                WeakHashMap overlays = PreferenceStore.overlays;
                SharedPreferences sharedPrefs = this.prefs.prefs;
                // When an overlay map exists for these SharedPreferences, presence is judged by
                // that map alone; for example, an overlay map without source_scope counts as fresh
                // even if the preferences hold the key.
                Map map = (Map) overlays.get(sharedPrefs);
                boolean fresh = map == null
                        ? !sharedPrefs.contains("source_scope")
                        : !map.containsKey("source_scope");
                SourceScope ss = null;
                if (fresh) {
                    Set empty = Collections.EMPTY_SET;
                    ss = new SourceScope(false, 1, empty, empty);
                } else {
                    try {
                        // Any RuntimeException from reading or parsing is rethrown as
                        // IllegalArgumentException("source_scope_invalid"), so this kind has no
                        // default on bad data.
                        ss = SourceScope.parse(this.prefs.getStringOr("source_scope", (String) null));
                    } catch (RuntimeException ignored) {
                        throw new IllegalArgumentException("source_scope_invalid");
                    }
                }
                return ss;
            }
            case 8: {
                try {
                    // Kinds 8 and 9 yield false both when the key is missing and when the read
                    // fails.
                    return this.prefs.getBooleanOr("scope_link_probe", false);
                } catch (RuntimeException ignored) {
                    return false;
                }
            }
            case 9: {
                try {
                    return this.prefs.getBooleanOr("scope_capture_fallback", false);
                } catch (RuntimeException ignored) {
                    return false;
                }
            }
            case 10: {
                try {
                    String json = this.prefs.getStringOr("drag_settings", (String) null);
                    return json != null ? DragConfig.fromJson(json) : DragConfig.defaultConfig();
                } catch (RuntimeException ignored) {
                    return DragConfig.defaultConfig();
                }
            }
            case 11: {
                // 未保存过时全部通道开启; 解析失败时全部关闭
                WeakHashMap overlays = PreferenceStore.overlays;
                SharedPreferences sharedPrefs = this.prefs.prefs;
                Map map = (Map) overlays.get(sharedPrefs);
                // Same overlay-first presence check as kind 7, here applied to
                // recognition_channels.
                boolean fresh = map == null
                        ? !sharedPrefs.contains("recognition_channels")
                        : !map.containsKey("recognition_channels");
                RecognitionChannels channels;
                if (fresh) {
                    // There is one flag per CaptureSource constant, so with three sources a fresh
                    // store gives [true, true, true]; the failure path builds a new array, which
                    // Java fills with false.
                    boolean[] enabled = new boolean[CaptureSource.values().length];
                    Arrays.fill(enabled, true);
                    channels = new RecognitionChannels(enabled);
                } else {
                    try {
                        channels = RecognitionChannels.fromJson(
                                this.prefs.getStringOr("recognition_channels", (String) null));
                    } catch (RuntimeException ignored) {
                        channels = new RecognitionChannels(new boolean[CaptureSource.values().length]);
                    }
                }
                return channels;
            }
            case 12: {
                String name = "ROOT";
                String stored = "ROOT";
                try {
                    // If the read throws, stored keeps "ROOT" and is used as it is, with no
                    // corrective commit.
                    stored = this.prefs.getStringOr("engine", "ROOT");
                } catch (RuntimeException ignored) {
                }
                // Only the exact strings "ROOT" and "SHIZUKU" pass; a stored "root" is rejected,
                // so "ROOT" is committed back and this call returns Mode.ROOT.
                if (!"ROOT".equals(stored) && !"SHIZUKU".equals(stored)) {
                    // 非法 engine 值时提交修正, 本次按 ROOT 读取
                    try {
                        this.prefs.commitOrThrow(editor -> editor.putString("engine", "ROOT"),
                                "\u89e3\u51bb\u901a\u9053\u8bbe\u7f6e\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                    } catch (IllegalStateException ignoredCommit) {
                        // 提交失败时忽略, 本次仍按 ROOT 读取
                    }
                } else {
                    name = stored;
                }
                try {
                    // If "SHIZUKU" is not a ThawEngine.Mode constant, the result falls back to ROOT.
                    return ThawEngine.Mode.valueOf(name);
                } catch (IllegalArgumentException ignored) {
                    return ThawEngine.Mode.ROOT;
                }
            }
            default: {
                return this.prefs.getBooleanOr("enabled", true);
            }
        }
    }
}
