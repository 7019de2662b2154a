package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import io.github.quadarex.taplusbridge.bridge.BridgeProvider;
import io.github.quadarex.taplusbridge.capture.CaptureLease;

/** The fallbacks and source checks of the bridge provider's routing and capture methods. */
public abstract class ComponentMatcher {
    /**
     * A web link that no rule takes (no_match) goes to the browser chosen in settings: resolve
     * previews that browser with browser_fallback, prepare opens the link in it. Null when there is
     * no such link or no browser was chosen; {reason: browser_unavailable} when the chosen one cannot
     * open links now.
     */
    public static Bundle prepareFallback(Context context, String method, Bundle request, String reason) {
        String url = request == null ? null : request.getString("url");
        if (!"no_match".equals(reason) || !MagnetLinks.isValidHttpUrl(url, 8192)) return null;
        Bundle browser = TargetQueries.queryTarget(context, "browser", request.getString("source"));
        if (!browser.getBoolean("configured")) return null;
        if (!browser.getBoolean("available")) return BridgeProvider.errorBundle("browser_unavailable");
        Bundle result = new Bundle();
        if ("resolve".equals(method)) {
            result.putString("target", browser.getString("target"));
            result.putString("title", browser.getString("title"));
            result.putParcelable("icon", browser.getParcelable("icon"));
            result.putBoolean("browser_fallback", true);
            return result;
        }
        result.putParcelable("direct", new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setPackage(browser.getString("target"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return result;
    }

    /** A source app whose share cards may be captured (CaptureLease). */
    public static boolean isCaptureSource(String source) {
        return CaptureLease.allowedSource(source);
    }
}
