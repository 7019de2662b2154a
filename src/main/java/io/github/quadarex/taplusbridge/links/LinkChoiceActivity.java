/*
 * Lets the user pick from a set of detected links after a one-time token is redeemed for a cached
 * request. onCreate builds a LinkPayload session, either reused from the retained instance or
 * rebuilt from LinkChooser.pendingRequests, and every later step checks that session again through
 * ensureValid. Links are split into two kinds, and links of the second kind are grouped by the
 * package that LaunchPlanner plans for them. dispatchLink sends a request straight to its target,
 * or to TransitActivity through a ticket, and finish marks the session as spent.
 */
package io.github.quadarex.taplusbridge.links;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import io.github.quadarex.taplusbridge.R;
import io.github.quadarex.taplusbridge.bridge.LaunchPlanner;
import io.github.quadarex.taplusbridge.rules.RuleRepository;
import io.github.quadarex.taplusbridge.ui.TransitActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.ActionConsumer;
import unnamed.CachedRequestState;
import unnamed.ChoiceClickListener;
import unnamed.DialogCloseListener;
import unnamed.EphemeralLinks;
import unnamed.LaunchTickets;
import unnamed.LinkChooser;
import unnamed.LinkPayload;
import unnamed.MagnetLinks;
import unnamed.PreferenceStore;
import unnamed.SelectionConsumer;
import unnamed.UiHelpers;

public final class LinkChoiceActivity extends ComponentActivity {
    /**
     * Kept across configuration changes through the retained instance; null means there is no
     * usable request, and finish flags it as spent.
     */
    public LinkPayload session;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it takes effect for this activity's
        // window.
        setTheme(R.style.TransitTheme);
        super.onCreate(savedInstanceState);
        session = (LinkPayload) getLastCustomNonConfigurationInstance();
        // A token is redeemed only on a fresh launch with nothing retained. After a rotation the
        // retained session is reused. After process recreation (savedInstanceState set, nothing
        // retained) session stays null and the invalid message is shown.
        if (session == null && savedInstanceState == null) {
            final var token = getIntent().getStringExtra("token");
            final Bundle restored;
            synchronized (LinkChooser.class) {
                // The token must be exactly 43 characters from the URL-safe Base64 alphabet.
                // Removing it from pendingRequests under the LinkChooser lock makes it single-use,
                // so a second launch with the same token gets null.
                restored = token != null && Pattern.compile("[A-Za-z0-9_-]{43}").matcher(token).matches() ? restoreSnapshot(LinkChooser.pendingRequests.remove(token)) : null;
            }
            if (restored != null) {
                // If the LinkPayload constructor throws a RuntimeException, session stays null and
                // the validity check below reports it.
                try {
                    session = new LinkPayload(restored);
                } catch (RuntimeException ignored) {
                }
            }
        }
        if (!isSessionValid()) {
            showMessage("\u94fe\u63a5\u9009\u62e9\u5df2\u5931\u6548\uff0c\u8bf7\u56de\u5230\u4f20\u9001\u95e8\u91cd\u65b0\u8bc6\u522b\u3002");
            return;
        }
        chooseLinkKind();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Checked on every resume because time passes and settings may change while the activity
        // is in the background. A null session was already reported in onCreate, so it is skipped
        // here.
        if (session != null && !isSessionValid()) {
            showMessage("\u914d\u7f6e\u5df2\u66f4\u6539\u6216\u7b49\u5f85\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u8bc6\u522b\u3002");
        }
    }

    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        return session;
    }

    @Override
    public final void finish() {
        // Setting isPreloaded makes isSessionValid false, so any later call on this session is
        // refused, even one on a session retained across a restart.
        if (session != null) session.isPreloaded = true;
        super.finish();
    }

    // 取出的请求只在 30 秒内、且配置未变时有效
    private Bundle restoreSnapshot(CachedRequestState snapshot) {
        // The payload is closed before any check, so it is released whether the snapshot is
        // accepted or rejected.
        if (snapshot != null) snapshot.payload.close();
        var now = SystemClock.elapsedRealtime();
        // Rejects a clock reading earlier than the stored time, and any age of 30000 ms or more.
        // For a snapshot stored at 1000, a reading of 30999 passes and 31000 fails.
        if (snapshot == null || now < snapshot.timestampMillis || now - snapshot.timestampMillis >= 30_000L) return null;
        var signature = LinkChooser.resolveSession(this, snapshot.text, snapshot.enabled);
        // The configuration hash is recomputed from the stored text and flag, and it must equal
        // the hash captured with the request.
        if (snapshot.source == null || signature == null || !snapshot.source.equals(signature.configHash)) return null;
        var bundle = new Bundle();
        // snapshot.text becomes the "source" key and snapshot.source becomes the "identity" key;
        // the "source" key is left out when there is no text.
        bundle.putStringArrayList("links", new ArrayList<>(snapshot.items));
        if (snapshot.text != null) bundle.putString("source", snapshot.text);
        bundle.putBoolean("clipboard", snapshot.enabled);
        bundle.putString("identity", snapshot.source);
        return bundle;
    }

    public final void chooseLinkKind() {
        if (!ensureValid()) return;
        var magnets = new ArrayList<String>();
        var ed2ks = new ArrayList<String>();
        // Links that pass MagnetLinks.isValidHttpUrl with a limit of 8192 go to magnets; all
        // others go to ed2ks.
        for (var link : session.links) {
            (MagnetLinks.isValidHttpUrl(link, 8192) ? magnets : ed2ks).add(link);
        }
        // A kind selector is needed only when both lists have entries; each label carries its
        // list's size.
        if (!magnets.isEmpty() && !ed2ks.isEmpty()) {
            UiHelpers.showTargetSelector(this, "\u9009\u62e9\u94fe\u63a5\u7c7b\u578b", List.of("\u7f51\u9875\u94fe\u63a5\uff08" + magnets.size() + " \u6761\uff09", "\u78c1\u529b\u4e0e ed2k\uff08" + ed2ks.size() + " \u6761\uff09"), new ChoiceClickListener(this, magnets, ed2ks, 2));
        } else if (!ed2ks.isEmpty()) {
            groupLinksByTarget(ed2ks);
        } else if (ensureValid()) {
            UiHelpers.showTargetSelector(this, "\u9009\u62e9\u8981\u6253\u5f00\u7684\u7f51\u9875", magnets, new SelectionConsumer(this, magnets, 2));
        }
    }

    public final void groupLinksByTarget(ArrayList<String> links) {
        if (!ensureValid()) return;
        // Flags and effective rules are read once, so every link is planned against the same
        // configuration.
        var flags = new PreferenceStore(this);
        var enabled = flags.isEnabled();
        var nativeEnabled = flags.isNativeEnabled();
        var rules = new RuleRepository(this).effectiveRules();
        var groups = new LinkedHashMap<String, List<String>>();
        for (var link : links) {
            var request = new Bundle();
            request.putString("url", link);
            request.putString("source", session.source);
            // Each probe request carries the session source and is marked ephemeral.
            request.putBoolean("ephemeral", true);
            var target = LaunchPlanner.planWithRules(this, request, enabled, nativeEnabled, rules).plan();
            // Links with no plan share the empty-string key. LinkedHashMap keeps groups in
            // first-seen order, so packages and labels below line up by index.
            groups.computeIfAbsent(target == null ? "" : target.targetPackage(), __ -> new ArrayList<>()).add(link);
        }
        var packages = new ArrayList<>(groups.keySet());
        // With a single group, even one where nothing matched, the selector is skipped.
        if (packages.size() == 1) {
            confirmAddLinks(packages.get(0), groups.get(packages.get(0)));
            return;
        }
        var labels = new ArrayList<String>();
        for (var pkg : packages) {
            // If the package lookup fails, the label falls back to the raw package name.
            var label = pkg;
            try {
                if (pkg.isEmpty()) label = "\u672a\u5339\u914d\u5230\u552f\u4e00\u89c4\u5219";
                else label = getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(pkg, 0)).toString();
            } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            }
            // Each label gets its group's link count appended; a package with 3 links shows its
            // label followed by 3.
            labels.add(label + "\uff08" + groups.get(pkg).size() + " \u6761\uff09");
        }
        UiHelpers.showTargetSelector(this, "\u6309\u89c4\u5219\u76ee\u6807\u5206\u7ec4", labels, new ChoiceClickListener(this, packages, groups, 3));
    }

    public final void confirmAddLinks(String packageName, List<String> links) {
        if (!ensureValid()) return;
        // Labels are resolved as in groupLinksByTarget: an empty package gets a fixed label, and a
        // failed lookup keeps the package name.
        var targetLabel = packageName;
        try {
            if (packageName.isEmpty()) targetLabel = "\u672a\u5339\u914d\u5230\u552f\u4e00\u89c4\u5219";
            else targetLabel = getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
        }
        UiHelpers.showTargetDialog(this, "\u9009\u62e9\u8981\u6dfb\u52a0\u7684\u94fe\u63a5", "\u9ed8\u8ba4\u5168\u9009\uff0c\u53ef\u53d6\u6d88\u4e0d\u9700\u8981\u7684\u9879\u76ee\u3002\u76ee\u6807\uff1a" + targetLabel, "\u6309\u89c4\u5219\u6dfb\u52a0", links, new ActionConsumer(this, links, packageName, 3), true);
    }

    public final void dispatchLink(Bundle request, LaunchPlanner.Plan target) {
        if (!ensureValid()) return;
        try {
            // directIfReady returns an intent when the target can be launched now. Validity is
            // checked again after that call, before anything is started.
            var intent = LaunchPlanner.directIfReady(this, target);
            if (!ensureValid()) return;
            if (intent != null) startActivity(intent);
            else {
                final String ticket;
                // A ticket is made only when LaunchPlanner.plan finds a plan for the request.
                // Ephemeral requests go to EphemeralLinks; all others go to LaunchTickets.
                if (LaunchPlanner.plan(this, request) != null)
                    ticket = request.getBoolean("ephemeral") ? EphemeralLinks.stashBundle(request) : new LaunchTickets(this).storeTicket(request);
                else ticket = null;
                // Without a ticket the activity stays open to show the message instead of
                // finishing.
                if (ticket == null) {
                    showMessage("\u65e0\u6cd5\u521b\u5efa\u6d41\u8f6c\u8bf7\u6c42\uff0c\u8bf7\u91cd\u65b0\u8bc6\u522b\u3002");
                    return;
                }
                startActivity(new Intent(this, TransitActivity.class).putExtra("token", ticket));
            }
            // Reached only after a successful start, so the session is marked spent only when
            // something was launched.
            finish();
        } catch (RuntimeException e) {
            // A launch failure such as ActivityNotFoundException, which is a RuntimeException,
            // leaves both the activity and the session open.
            showMessage("\u76ee\u6807\u5e94\u7528\u65e0\u6cd5\u5904\u7406\u8be5\u94fe\u63a5\uff0c\u8bf7\u68c0\u67e5\u5e94\u7528\u548c\u89c4\u5219\u3002");
        }
    }

    /**
     * Callers stop when this returns false, because the message dialog has already been shown.
     */
    public final boolean ensureValid() {
        if (isSessionValid()) return true;
        showMessage("\u914d\u7f6e\u5df2\u66f4\u6539\u6216\u7b49\u5f85\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u8bc6\u522b\u3002");
        return false;
    }

    /**
     * Reads session without a null check, so it must run only after a successful validity check;
     * suggestions are copied into a new list.
     */
    public final Bundle buildBundle() {
        var bundle = new Bundle();
        bundle.putStringArrayList("links", new ArrayList<>(session.suggestions));
        bundle.putString("source", session.source);
        bundle.putBoolean("ephemeral", true);
        return bundle;
    }

    public final void copyLinks() {
        if (!ensureValid()) return;
        var clipboard = getSystemService(ClipboardManager.class);
        if (clipboard == null) {
            showMessage("\u526a\u8d34\u677f\u5f53\u524d\u4e0d\u53ef\u7528\u3002");
            return;
        }
        // Suggestions are joined one per line, so a and b become "a\nb".
        clipboard.setPrimaryClip(ClipData.newPlainText("\u5df2\u9009\u94fe\u63a5", String.join("\n", session.suggestions)));
        Toast.makeText(this, "\u5df2\u590d\u5236 " + session.suggestions.size() + " \u6761\u94fe\u63a5", Toast.LENGTH_SHORT).show();
        // Finishing after the copy marks the session spent.
        finish();
    }

    public final void showMessage(String message) {
        // Messages reuse the selector with a single option, which a DialogCloseListener handles.
        UiHelpers.showTargetSelector(this, message, List.of("\u5173\u95ed"), new DialogCloseListener(this, 0));
    }

    // 会话在 5 分钟内、且配置未变时有效
    public final boolean isSessionValid() {
        var now = SystemClock.elapsedRealtime();
        // For the five-minute window, a session stamped at 10000 is valid at 309999 and invalid at
        // 310000; a reading earlier than the stamp is also rejected.
        if (session == null || session.isPreloaded || now < session.timestamp || now - session.timestamp >= 300_000L) return false;
        // The configuration hash is recomputed on every call, so a settings change invalidates the
        // session at its next check.
        var signature = LinkChooser.resolveSession(this, session.source, session.clipboard);
        return session.identity != null && signature != null && session.identity.equals(signature.configHash);
    }
}
