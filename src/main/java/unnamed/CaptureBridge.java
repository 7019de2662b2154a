package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;

import io.github.quadarex.taplusbridge.bridge.BridgeProvider;

import java.security.SecureRandom;

/**
 * The capture and probe leases the bridge provider hands to the host (capture_arm, probe_arm) and
 * that system_server then takes, reports on or checks by nonce. One lease stands at a time; arming
 * replaces it. A capture is taken at most once, within 2.5 s of arming.
 */
public abstract class CaptureBridge {
    /** A lease: its nonce, the source app and uid, when it was armed, whether taken, whether a probe. */
    record Lease(String nonce, String source, int sourceUid, long issued, boolean taken, boolean probe) {
    }

    static Lease lease;

    public static Bundle armProbe(Context context, String source) {
        return arm(context, source, true);
    }

    public static Bundle armCapture(Context context, String source) {
        return arm(context, source, false);
    }

    /** Every switch that is off and every source that may not be captured gives the same "disabled". */
    static synchronized Bundle arm(Context context, String source, boolean probe) {
        PreferenceStore settings = new PreferenceStore(context);
        if (!settings.isEnabled() || !settings.isCaptureEnabled() || !settings.isRecognitionEnabled()
                || probe && !settings.isScopeLinkProbe() || !ComponentMatcher.isCaptureSource(source)) {
            return BridgeProvider.errorBundle("disabled");
        }
        try {
            int sourceUid = context.getPackageManager().getApplicationInfo(source, 0).uid;
            // Only apps of user 0 are captured.
            if (sourceUid / 100000 != 0) return BridgeProvider.errorBundle("invalid_request");
            byte[] random = new byte[32];
            new SecureRandom().nextBytes(random);
            String nonce = Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            lease = new Lease(nonce, source, sourceUid, SystemClock.elapsedRealtime(), false, probe);
            Bundle result = new Bundle();
            result.putString("nonce", nonce);
            result.putInt("user", 0);
            return result;
        } catch (PackageManager.NameNotFoundException missing) {
            return BridgeProvider.errorBundle("source_missing");
        }
    }

    /** Ends the lease with this nonce and tells system_server, which may be watching for it. */
    public static synchronized boolean cancelCapture(Context context, String nonce) {
        if (lease == null || !lease.nonce.equals(nonce)) return false;
        lease = null;
        context.sendBroadcast(new Intent("io.github.quadarex.taplusbridge.CAPTURE_CANCEL")
                .setPackage("android")
                .putExtra("nonce", nonce)
                .putExtra("user", 0));
        return true;
    }

    /** The capture lease with this nonce, once and within 2.5 s of arming; otherwise an empty bundle. */
    public static synchronized Bundle takeCapture(Context context, String nonce) {
        Lease active = lease;
        long age = SystemClock.elapsedRealtime() - (active == null ? 0 : active.issued);
        if (active == null || active.probe || active.taken || !active.nonce.equals(nonce)
                || age < 0 || age >= 2500L || !captureOn(context)) {
            return Bundle.EMPTY;
        }
        lease = new Lease(active.nonce, active.source, active.sourceUid, active.issued, true, false);
        Bundle result = new Bundle();
        result.putString("source", active.source);
        result.putInt("source_uid", active.sourceUid);
        result.putInt("user", 0);
        return result;
    }

    /** A report ends a taken capture; its time is kept in prefs status. */
    public static synchronized boolean saveCaptureReport(Context context, Bundle report) {
        Lease active = lease;
        if (report == null || active == null || !active.taken || !active.nonce.equals(report.getString("nonce"))) {
            return false;
        }
        lease = null;
        return context.getSharedPreferences("status", Context.MODE_PRIVATE).edit()
                .putLong("capture_at", System.currentTimeMillis()).commit();
    }

    /** Whether the probe armed with this nonce for user 0 still stands under the current settings. */
    public static synchronized boolean isProbeValid(Context context, String nonce, int user) {
        Lease active = lease;
        return user == 0 && active != null && active.probe && active.nonce.equals(nonce) && captureOn(context)
                && new PreferenceStore(context).isScopeLinkProbe();
    }

    /** A status of the standing probe; its time is kept in prefs status. */
    public static synchronized boolean saveProbeStatus(Context context, Bundle status) {
        Lease active = lease;
        if (status == null || active == null || !active.probe || !active.nonce.equals(status.getString("nonce"))) {
            return false;
        }
        return context.getSharedPreferences("status", Context.MODE_PRIVATE).edit()
                .putLong("probe_at", System.currentTimeMillis()).commit();
    }

    static boolean captureOn(Context context) {
        PreferenceStore settings = new PreferenceStore(context);
        return settings.isEnabled() && settings.isCaptureEnabled() && settings.isRecognitionEnabled();
    }
}
