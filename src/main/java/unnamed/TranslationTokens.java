/*
 * Issues single-use tokens that let the bridge's translation activity pick up selected text later.
 * createIntent checks the text and source, resolves settings, stores a pending entry with a JSON
 * snapshot of those settings, and returns an intent carrying the token. fetchTranslation consumes
 * the token once, then re-resolves settings and rejects the request if they changed. All access to
 * the shared map goes through the two synchronized methods, and entries live for 30 seconds.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.LinkedHashMap;

/** Short-lived translation requests bound to resolved source/settings snapshot. */
public abstract class TranslationTokens {
    /**
     * Maps each token string to its PendingTranslation; only the synchronized methods read or
     * change it.
     */
    public static final LinkedHashMap tokens = new LinkedHashMap();
    public static synchronized Intent createIntent(Context context, String text, String source) {
        if (text == null) {
            return null;
        }
        // Only text with at least one non-whitespace code point is accepted
        boolean hasVisibleText = false;
        for (int offset = 0; offset < text.length(); ) {
            int codePoint = text.codePointAt(offset);
            if (!Character.isWhitespace(codePoint)) {
                hasVisibleText = true;
                break;
            }
            offset += Character.charCount(codePoint);
        }
        // The length limit counts UTF-16 chars, not code points; a null source is allowed, but a
        // non-null one must pass the package-name check.
        if (!hasVisibleText || text.length() > 32768
                || source != null && !PackageNames.isValidPackageName(source)) {
            return null;
        }
        TranslationConfig settings = resolveSettings(context, source);
        if (settings == null) {
            return null;
        }
        if (settings.mode == TranslatorSource.APP) {
            try {
                // The built intent is discarded; this call only proves that APP-mode settings can
                // produce an intent before a token is issued.
                TranslateIntents.buildTranslateIntent(settings, context, text);
            } catch (RuntimeException ex) {
                return null;
            }
        }
        long now = SystemClock.elapsedRealtime();
        // Expired entries are pruned before the size check, so stale tokens do not count toward
        // the cap of 16 live entries.
        tokens.entrySet().removeIf(new ExpiryPredicate(5, now));
        if (tokens.size() >= 16) {
            return null;
        }
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        // 32 random bytes encode to 43 URL-safe characters without padding (256 bits / 6 bits per
        // char, rounded up), which is exactly the pattern fetchTranslation accepts.
        String token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        tokens.put(token, new PendingTranslation(now, text, source, settings.toJson(),
            ActivityLeaseTracker.acquireLease(30000L)));
        // The delayed task on the main looper expires the entry even if it is never fetched.
        new Handler(Looper.getMainLooper()).postDelayed(new ExpiryRunnable(token, 5),
            30000L);
        return new Intent()
            .setComponent(new ComponentName(
                "io.github.quadarex.taplusbridge",
                "io.github.quadarex.taplusbridge.translation.TranslationActivity"))
            .putExtra("token", token)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static synchronized Bundle fetchTranslation(Context transla, String taskName) {
        if (taskName == null || !taskName.matches("[A-Za-z0-9_-]{43}")) {
            return null;
        }
        // Removing before any check makes each token usable once; the lease is closed even when
        // the entry turns out stale or rejected.
        PendingTranslation task = (PendingTranslation) tokens.remove(taskName);
        if (task != null) {
            task.resource.close();
        }
        long now = SystemClock.elapsedRealtime();
        // The entry's age must lie in [0, 30000) ms; for example, one created at 10000 is accepted
        // at 39999 and rejected at 40000.
        boolean fresh = task != null && now >= task.createdAt
            && now - task.createdAt < 30000L;
        if (!fresh) {
            return null;
        }
        TranslationConfig current = resolveSettings(transla, task.source);
        // Any change to the enabled flag, source scope or translation settings since the token was
        // issued makes the snapshot differ and rejects the fetch.
        if (current == null || !current.toJson().equals(task.configJson)) {
            return null;
        }
        Bundle result = new Bundle();
        result.putString("text", task.text);
        if (task.source != null) {
            result.putString("source", task.source);
        }
        return result;
    }

    /**
     * Returns null when the bridge is disabled, when a managed scope excludes a non-null source,
     * when NATIVE mode is selected, or when validation or any other step throws a
     * RuntimeException.
     */
    public static TranslationConfig resolveSettings(Context context, String source) {
        try {
            PreferenceStore store = new PreferenceStore(context);
            if (!store.isEnabled()) {
                return null;
            }
            SourceScope effective = store.getSourceScope();
            if (source != null && effective.managed && !effective.isAllowed(source)) {
                return null;
            }
            SharedPreferences prefs = context.getSharedPreferences(
                "translation_private", Context.MODE_PRIVATE);
            TranslationConfig settings;
            if (!prefs.contains("settings")) {
                settings = TranslationConfig.defaultConfig();
            } else {
                try {
                    settings = TranslationConfig.fromJson(prefs.getString("settings", null));
                } catch (RuntimeException invalid) {
                    settings = TranslationConfig.defaultConfig();
                }
            }
            if (settings.mode == TranslatorSource.NATIVE) {
                return null;
            }
            settings.validate();
            return settings;
        } catch (RuntimeException ex) {
            return null;
        }
    }
}
