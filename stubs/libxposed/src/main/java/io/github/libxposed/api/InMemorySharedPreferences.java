// Stand-in for libxposed API 102, written for this project's callers; not the real library.
package io.github.libxposed.api;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * SharedPreferences kept in memory; the store behind remote preferences on both the module side
 * (XposedInterface.getRemotePreferences) and the app side (XposedService.getRemotePreferences).
 * As on Android, listeners are held weakly, putting null removes a key, clear() is applied before
 * the edits of the same commit, and a wrongly typed read throws ClassCastException. Listeners are
 * called on the committing thread once the commit is visible, with a null key first when the
 * commit included clear(), then once per key whose value changed.
 */
public final class InMemorySharedPreferences implements SharedPreferences {
    private static final Object REMOVED = new Object();

    private final Object lock = new Object();
    private final Map<String, Object> values = new HashMap<>();
    private final Map<OnSharedPreferenceChangeListener, Boolean> listeners = new WeakHashMap<>();

    private Object read(String key) {
        synchronized (lock) {
            return values.get(key);
        }
    }

    @Override
    public Map<String, ?> getAll() {
        synchronized (lock) {
            Map<String, Object> copy = new HashMap<>();
            for (Map.Entry<String, Object> entry : values.entrySet()) copy.put(entry.getKey(), copyValue(entry.getValue()));
            return copy;
        }
    }

    @Override
    public String getString(String key, String defValue) {
        Object value = read(key);
        return value != null ? (String) value : defValue;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Set<String> getStringSet(String key, Set<String> defValues) {
        Object value = read(key);
        return value != null ? new HashSet<>((Set<String>) value) : defValues;
    }

    @Override
    public int getInt(String key, int defValue) {
        Object value = read(key);
        return value != null ? (Integer) value : defValue;
    }

    @Override
    public long getLong(String key, long defValue) {
        Object value = read(key);
        return value != null ? (Long) value : defValue;
    }

    @Override
    public float getFloat(String key, float defValue) {
        Object value = read(key);
        return value != null ? (Float) value : defValue;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        Object value = read(key);
        return value != null ? (Boolean) value : defValue;
    }

    @Override
    public boolean contains(String key) {
        synchronized (lock) {
            return values.containsKey(key);
        }
    }

    @Override
    public Editor edit() {
        return new EditorImpl();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        if (listener == null) return;
        synchronized (lock) {
            listeners.put(listener, Boolean.TRUE);
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        if (listener == null) return;
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    private static Object copyValue(Object value) {
        return value instanceof Set<?> set ? new HashSet<>(set) : value;
    }

    private final class EditorImpl implements Editor {
        private final Map<String, Object> pending = new LinkedHashMap<>();
        private boolean clear;

        private synchronized Editor put(String key, Object value) {
            pending.put(key, value == null ? REMOVED : value);
            return this;
        }

        @Override
        public Editor putString(String key, String value) {
            return put(key, value);
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            return put(key, values == null ? null : new HashSet<>(values));
        }

        @Override
        public Editor putInt(String key, int value) {
            return put(key, value);
        }

        @Override
        public Editor putLong(String key, long value) {
            return put(key, value);
        }

        @Override
        public Editor putFloat(String key, float value) {
            return put(key, value);
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            return put(key, value);
        }

        @Override
        public Editor remove(String key) {
            return put(key, null);
        }

        @Override
        public synchronized Editor clear() {
            clear = true;
            return this;
        }

        @Override
        public boolean commit() {
            Map<String, Object> edits;
            boolean cleared;
            synchronized (this) {
                edits = new LinkedHashMap<>(pending);
                cleared = clear;
                pending.clear();
                clear = false;
            }
            List<String> changed = new ArrayList<>();
            List<OnSharedPreferenceChangeListener> targets;
            synchronized (lock) {
                if (cleared) values.clear();
                for (Map.Entry<String, Object> edit : edits.entrySet()) {
                    String key = edit.getKey();
                    Object value = edit.getValue();
                    if (value == REMOVED) {
                        if (values.containsKey(key)) {
                            values.remove(key);
                            changed.add(key);
                        }
                    } else if (!Objects.equals(values.get(key), value)) {
                        values.put(key, value);
                        changed.add(key);
                    }
                }
                targets = new ArrayList<>(listeners.keySet());
            }
            for (OnSharedPreferenceChangeListener listener : targets) {
                if (cleared) listener.onSharedPreferenceChanged(InMemorySharedPreferences.this, null);
                for (String key : changed) listener.onSharedPreferenceChanged(InMemorySharedPreferences.this, key);
            }
            return true;
        }

        @Override
        public void apply() {
            commit();
        }
    }
}
