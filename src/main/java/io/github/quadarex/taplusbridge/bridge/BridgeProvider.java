/*
 * Answers ContentProvider.call requests by method name and returns each result as a Bundle, most
 * often with a "reason" key on failure or Bundle.EMPTY when a request is refused. call wraps every
 * dispatch in a lease from ActivityLeaseTracker, and dispatchCall checks the caller before doing
 * any work. It accepts the system uid for capture methods, this app's own uid for lens_config, and
 * the configured host package at a supported version and on the same Android user for the rest.
 * Each accepted request clears the binder identity while helpers run and restores it in a finally.
 * The only state held across calls is cardSession.
 */
package io.github.quadarex.taplusbridge.bridge;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.SystemClock;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import androidx.core.os.BundleCompat;

import unnamed.CaptureBridge;
import unnamed.RequestKeys;
import unnamed.SelectionActions;
import unnamed.TargetQueries;
import unnamed.TranslationTokens;
import unnamed.SettingsLoader;
import unnamed.SourceCardThaw;
import unnamed.CaptureSource;
import unnamed.DragTokens;
import unnamed.LaunchTickets;
import unnamed.PackageNames;
import unnamed.ComponentMatcher;
import unnamed.EphemeralLinks;
import unnamed.ConfigSupplier;
import unnamed.RoutingConfig;
import unnamed.LinkChooser;
import unnamed.DragRequestHandler;
import unnamed.DropPayload;
import unnamed.PreferenceStore;
import unnamed.ScopeCaptureUtils;
import unnamed.ActivityLeaseTracker;

/**
 * Only call does real work. query and getType return null, insert throws, and delete and update
 * report zero rows.
 */
public final class BridgeProvider extends ContentProvider {
    /**
     * Used as a plain zero: the getSharedPreferences mode, the lower clamp bound, icon bounds and
     * row counts.
     */
    public static final int NO_FLAGS = 0;
    /**
     * One instance per provider, so concurrent binder calls share it. A prepare with a card
     * receiver first calls cancelPending and then prepareCard on it.
     */
    public final SourceCardThaw cardSession = new SourceCardThaw();

    @Override // android.content.ContentProvider
    public final boolean onCreate() {
        // Returning true tells Android the provider loaded successfully.
        IceRuleRouting.registerPackageInvalidationReceiver(getContext(), null);
        return true;
    }

    @Override // android.content.ContentProvider
    public final Bundle call(String str, String str2, Bundle bundle) {
        // Same as try-with-resources: the lease is opened before dispatch and closed on both the
        // normal and the exception path.
        try {
            AutoCloseable startLease = ActivityLeaseTracker.startLease(0L);
            Bundle call;
            try {
                call = dispatchCall(str, str2, bundle);
            } catch (Throwable th) {
                try {
                    // If closing fails while a dispatch exception is already pending, the close
                    // failure is attached as suppressed so the original is what propagates.
                    startLease.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
            // On the normal path, a failure from close here goes to the outer catch and is
            // rethrown as is.
            startLease.close();
            return call;
        } catch (Throwable th) {
            // sneakyThrow always throws, so this throw never executes; it only lets checked
            // throwables leave call without being declared or wrapped.
            throw sneakyThrow(th);
        }
    }

    /**
     * str is the method name, str2 the arg and bundle the extras. Branches are tested in order:
     * selection_actions, own-uid lens_config, the system-uid group, then the host group. Anything
     * else, or a null context, gives Bundle.EMPTY.
     */
    public final Bundle dispatchCall(String str, String str2, Bundle bundle) {
        ResultReceiver extractResultReceiver;
        long createRecognitionRequestToken;
        PackageInfo packageInfo;
        Context context = getContext();
        if ("selection_actions".equals(str)) {
            // Any caller may ask, but only with no arg. The uid is read before
            // clearCallingIdentity, because after it getCallingUid reports this app's own uid.
            if (context != null && str2 == null) {
                int callingUid = Binder.getCallingUid();
                long clearCallingIdentity = Binder.clearCallingIdentity();
                try {
                    return SelectionActions.resolveSourceBundle(context, callingUid, bundle);
                } catch (RuntimeException unused) {
                    // Any runtime failure in the resolver becomes an empty result rather than an
                    // exception in the caller.
                    return Bundle.EMPTY;
                } finally {
                    Binder.restoreCallingIdentity(clearCallingIdentity);
                }
            }
            return Bundle.EMPTY;
        } else if (context != null && "lens_config".equals(str) && Binder.getCallingUid() == Process.myUid()) {
            Bundle bundle11 = new Bundle();
            bundle11.putBoolean("enabled", new PreferenceStore(context).isLensEnabled());
            return bundle11;
        } else if (context != null && ("capture_take".equals(str) || "capture_report".equals(str) || "probe_valid".equals(str) || ("probe_status".equals(str) && Binder.getCallingUid() == 1000))) {
            // Only the system uid may use these methods
            if (Binder.getCallingUid() != 1000) {
                // Reached for capture_take, capture_report or probe_valid from a non-system
                // caller. probe_status from such a caller never enters this branch, because its
                // clause also tests uid 1000, and is handled in the host branch instead.
                return Bundle.EMPTY;
            }
            // Clearing identity lets CaptureBridge run with this app's own permissions rather than
            // the system caller's.
            long clearCallingIdentity2 = Binder.clearCallingIdentity();
            try {
                try {
                    if ("probe_valid".equals(str)) {
                        Bundle bundle12 = new Bundle();
                        // A null bundle gives false without calling CaptureBridge; a missing
                        // "user" key defaults to -1.
                        bundle12.putBoolean("enabled", bundle != null && CaptureBridge.isProbeValid(context, bundle.getString("nonce"), bundle.getInt("user", -1)));
                        return bundle12;
                    } else if ("capture_take".equals(str)) {
                        return CaptureBridge.takeCapture(context, bundle == null ? null : bundle.getString("nonce"));
                    } else {
                        if ("probe_status".equals(str)) {
                            Bundle bundle13 = new Bundle();
                            bundle13.putBoolean("saved", CaptureBridge.saveProbeStatus(context, bundle));
                            return bundle13;
                        }
                        // The only method left here is capture_report.
                        Bundle bundle14 = new Bundle();
                        bundle14.putBoolean("saved", CaptureBridge.saveCaptureReport(context, bundle));
                        return bundle14;
                    }
                } catch (RuntimeException unused2) {
                    // The outer finally still restores the identity after this early return.
                    return Bundle.EMPTY;
                }
            } finally {
                Binder.restoreCallingIdentity(clearCallingIdentity2);
            }
        } else if (context != null && ("prepare".equals(str) || "resolve".equals(str) || "recognition_status".equals(str) || "recognition_visible".equals(str) || "recognition_menu_retain".equals(str) || "capture_available".equals(str) || "capture_arm".equals(str) || "probe_arm".equals(str) || "probe_status".equals(str) || "capture_cancel".equals(str) || "source_scope".equals(str) || "lens_config".equals(str) || "recognition_channels".equals(str) || "result_window_settings".equals(str) || "translation_prepare".equals(str) || "action_target".equals(str) || "link_choice_prepare".equals(str) || "drag_take".equals(str) || "drag_complete".equals(str) || "drag_import".equals(str))) {
            // Read before any identity clearing, as it is also compared with the host's uid
            // further down.
            int callingUid2 = Binder.getCallingUid();
            // The caller must run under the same Android user as this app
            if (callingUid2 / 100000 != Process.myUid() / 100000) {
                // Android user id is uid / 100000. For example, uid 1010123 is user 10, while an
                // app uid of 10123 is user 0, so that pair is refused.
                return Bundle.EMPTY;
            }
            // getPackagesForUid can return null. The caller must share a uid with the host
            // package, otherwise the result is EMPTY at the end of this branch.
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(callingUid2);
            if (packagesForUid != null && Arrays.asList(packagesForUid).contains("com.miui.contentextension")) {
                // From here on, every exit returns through the finally below, which restores the
                // identity.
                long clearCallingIdentity3 = Binder.clearCallingIdentity();
                try {
                    // If the host is not installed, getPackageInfo throws NameNotFoundException,
                    // which the catch below turns into "exception". This packageInfo is reused
                    // later to match the caller's uid.
                    packageInfo = context.getPackageManager().getPackageInfo("com.miui.contentextension", 0);
                    // An unsupported host version skips every method and ends at unsupported_host.
                    if (PackageNames.isSupportedVersion(packageInfo.versionName, packageInfo.getLongVersionCode())) {
                        if ("result_window_settings".equals(str)) {
                            // Accepted only with no arg and a non-null but empty bundle; any extra
                            // key gives EMPTY.
                            if (str2 == null && bundle != null && bundle.isEmpty()) {
                                PreferenceStore preferenceStore = new PreferenceStore(context);
                                return (Bundle) PreferenceStore.synchronizedGet(new SettingsLoader(preferenceStore, 0));
                            }
                            return Bundle.EMPTY;
                        } else if ("action_target".equals(str)) {
                            // Every key must belong to actionTargetKeys, so an unknown key refuses
                            // the request. kind must be browser or translate. source is optional,
                            // but if present it must be a String that passes isValidPackageName;
                            // when it is absent, getString passes null.
                            if (str2 == null && bundle != null && RequestKeys.actionTargetKeys().containsAll(bundle.keySet())) {
                                Object obj = bundle.get("kind");
                                if (obj instanceof String) {
                                    String str4 = (String) obj;
                                    if (("browser".equals(str4) || "translate".equals(str4)) && (!bundle.containsKey("source") || ((bundle.get("source") instanceof String) && PackageNames.isValidPackageName((String) bundle.get("source"))))) {
                                        return TargetQueries.queryTarget(context, str4, bundle.getString("source"));
                                    }
                                }
                            }
                            return Bundle.EMPTY;
                        } else if ("link_choice_prepare".equals(str)) {
                            // links must be a List of 1 to 64 entries, so 0 or 65 give EMPTY.
                            // clipboard must be a Boolean, source absent, null or a String, and
                            // all keys within linkChoiceKeys.
                            if (bundle != null && (bundle.get("links") instanceof List)) {
                                List list = (List) bundle.get("links");
                                if (!list.isEmpty() && list.size() <= 64 && (bundle.get("clipboard") instanceof Boolean)) {
                                    Boolean bool = (Boolean) bundle.get("clipboard");
                                    if ((!bundle.containsKey("source") || bundle.get("source") == null || (bundle.get("source") instanceof String)) && RequestKeys.linkChoiceKeys().containsAll(bundle.keySet())) {
                                        ArrayList arrayList = new ArrayList();
                                        Iterator it = list.iterator();
                                        while (it.hasNext()) {
                                            Object next = it.next();
                                            // A single non-String element refuses the whole
                                            // request.
                                            if (!(next instanceof String)) {
                                                return Bundle.EMPTY;
                                            }
                                            arrayList.add((String) next);
                                        }
                                        // A null chooser intent means nothing could be offered, so
                                        // EMPTY is returned; otherwise the intent travels under
                                        // "direct".
                                        Intent buildChooserIntent = LinkChooser.buildChooserIntent(context, arrayList, bundle.getString("source"), bool);
                                        if (buildChooserIntent == null) {
                                            return Bundle.EMPTY;
                                        }
                                        Bundle bundle15 = new Bundle();
                                        bundle15.putParcelable("direct", buildChooserIntent);
                                        return bundle15;
                                    }
                                }
                            }
                            return Bundle.EMPTY;
                        } else if ("translation_prepare".equals(str)) {
                            // text is required and must be a String; source may be absent or a
                            // String, and absent gives null.
                            if (bundle != null && (bundle.get("text") instanceof String)) {
                                String string = bundle.getString("text");
                                if (!bundle.containsKey("source") || (bundle.get("source") instanceof String)) {
                                    Intent createIntent = TranslationTokens.createIntent(context, string, bundle.getString("source"));
                                    if (createIntent == null) {
                                        return Bundle.EMPTY;
                                    }
                                    Bundle bundle16 = new Bundle();
                                    bundle16.putParcelable("direct", createIntent);
                                    return bundle16;
                                }
                            }
                            return Bundle.EMPTY;
                        } else if ("drag_import".equals(str)) {
                            // The raw bundle, possibly null, is passed on unchecked.
                            return DragRequestHandler.consumeDrag(context, bundle);
                        } else {
                            if ("drag_complete".equals(str)) {
                                PreferenceStore preferenceStore2 = new PreferenceStore(context);
                                // The bridge and drag must both be enabled and a bundle present;
                                // otherwise the result is invalid_request.
                                if (preferenceStore2.isEnabled() && preferenceStore2.getDragSettings().enabled && bundle != null) {
                                    Object obj2 = bundle.get("token");
                                    if (!(obj2 instanceof String)) {
                                        return errorBundle("invalid_request");
                                    }
                                    String str5 = (String) obj2;
                                    Object obj3 = bundle.get("text");
                                    if (!(obj3 instanceof String)) {
                                        return errorBundle("invalid_request");
                                    }
                                    String str6 = (String) obj3;
                                    // Caps text at 131072 chars: 131072 passes and 131073 is
                                    // refused.
                                    if (str6.length() > 131072) {
                                        return errorBundle("invalid_request");
                                    }
                                    // A missing links key counts as an empty list. isValidLinks
                                    // runs before the unchecked cast below, which relies on it.
                                    Object obj4 = bundle.containsKey("links") ? bundle.get("links") : Collections.EMPTY_LIST;
                                    if (!DropPayload.isValidLinks(obj4)) {
                                        return errorBundle("invalid_request");
                                    }
                                    ArrayList arrayList2 = new ArrayList();
                                    for (String str7 : (List<String>) obj4) {
                                        arrayList2.add(str7);
                                    }
                                    // A null token from DragTokens means the drag token was
                                    // unknown or spent, reported as drag_expired; otherwise the
                                    // new token goes back.
                                    String p = DragTokens.submitRecognitionResult(str5, str6, arrayList2);
                                    if (p == null) {
                                        return errorBundle("drag_expired");
                                    }
                                    Bundle bundle17 = new Bundle();
                                    bundle17.putString("token", p);
                                    return bundle17;
                                }
                                return errorBundle("invalid_request");
                            } else if ("drag_take".equals(str)) {
                                PreferenceStore preferenceStore3 = new PreferenceStore(context);
                                if (!preferenceStore3.isEnabled() || !preferenceStore3.getDragSettings().enabled) {
                                    return errorBundle("disabled");
                                }
                                // A null bundle or a missing token passes null into
                                // claimDragBundle.
                                Bundle Q = DragTokens.claimDragBundle(bundle == null ? null : bundle.getString("token"));
                                // claimDragBundle has already run, so a denied drag is not handed back.
                                // Its file descriptor is closed here so it is not left open.
                                if (Q != null && !preferenceStore3.getSourceScope().isAllowed(Q.getString("source"))) {
                                    Object obj5 = Q.get("fd");
                                    if (obj5 instanceof ParcelFileDescriptor) {
                                        ((ParcelFileDescriptor) obj5).close();
                                    }
                                    return errorBundle("source_denied");
                                }
                                // A null result from claimDragBundle and an unknown token both end as
                                // drag_expired.
                                return Q == null ? errorBundle("drag_expired") : Q;
                            } else if ("lens_config".equals(str)) {
                                // The lens flag for host callers; the own-uid case was answered
                                // earlier.
                                Bundle bundle18 = new Bundle();
                                bundle18.putBoolean("enabled", new PreferenceStore(context).isLensEnabled());
                                return bundle18;
                            } else if ("source_scope".equals(str)) {
                                Bundle bundle19 = new Bundle();
                                bundle19.putString("policy", new PreferenceStore(context).getSourceScope().toJson());
                                return bundle19;
                            } else if ("recognition_channels".equals(str)) {
                                // The config string is read under PreferenceStore.synchronizedGet
                                // and then parsed. "active" is true only when both enabled and
                                // recognition are set.
                                RoutingConfig c2 = RoutingConfig.parse((String) PreferenceStore.synchronizedGet(new ConfigSupplier(0, context)));
                                Bundle bundle20 = new Bundle();
                                bundle20.putString("channels", c2.recognitionChannels.toJson());
                                bundle20.putString("identity", c2.configHash);
                                bundle20.putBoolean("active", c2.enabled && c2.recognition);
                                return bundle20;
                            } else if ("probe_status".equals(str)) {
                                Bundle bundle21 = new Bundle();
                                // probe_status from a non-system host caller saves through the
                                // same call as the system branch.
                                bundle21.putBoolean("saved", CaptureBridge.saveProbeStatus(context, bundle));
                                return bundle21;
                            } else if ("capture_available".equals(str)) {
                                PreferenceStore preferenceStore4 = new PreferenceStore(context);
                                Bundle bundle22 = new Bundle();
                                boolean z = false;
                                // enabled needs API 33+, four preference flags, a bundle and a
                                // source that isCaptureSource accepts. recognition_delay is
                                // returned even when enabled is false.
                                if (Build.VERSION.SDK_INT >= 33 && preferenceStore4.isEnabled() && preferenceStore4.isCaptureEnabled() && preferenceStore4.isRecognitionEnabled() && preferenceStore4.isScopeLinkProbe() && bundle != null && ComponentMatcher.isCaptureSource(bundle.getString("source"))) {
                                    z = true;
                                }
                                bundle22.putBoolean("enabled", z);
                                bundle22.putInt("recognition_delay", preferenceStore4.getDragSettings().recognitionDelay);
                                return bundle22;
                            } else if ("probe_arm".equals(str)) {
                                PreferenceStore preferenceStore5 = new PreferenceStore(context);
                                // Checks run in order: recognition, then the scope link probe,
                                // then API 33, so each failure has its own reason.
                                if (!preferenceStore5.isRecognitionEnabled()) {
                                    return errorBundle("recognition_disabled");
                                }
                                if (!preferenceStore5.isScopeLinkProbe()) {
                                    return errorBundle("disabled");
                                }
                                return Build.VERSION.SDK_INT >= 33 ? CaptureBridge.armProbe(context, bundle == null ? null : bundle.getString("source")) : errorBundle("unsupported_system");
                            } else if ("capture_arm".equals(str)) {
                                // No preference checks are made here before arming; below API 33
                                // the result is unsupported_system.
                                return Build.VERSION.SDK_INT >= 33 ? CaptureBridge.armCapture(context, bundle == null ? null : bundle.getString("source")) : errorBundle("unsupported_system");
                            } else if ("capture_cancel".equals(str)) {
                                Bundle bundle23 = new Bundle();
                                // A null bundle passes a null nonce.
                                bundle23.putBoolean("cancelled", CaptureBridge.cancelCapture(context, bundle == null ? null : bundle.getString("nonce")));
                                return bundle23;
                            } else if ("recognition_visible".equals(str) || "recognition_menu_retain".equals(str)) {
                                // The host's recognition menu: recognition_visible reports it shown
                                // (source, shown_elapsed), recognition_menu_retain asks whether a
                                // content the catcher echoes while it shows keeps it (source,
                                // activity, shown_elapsed). Both need the bridge and recognition on, a
                                // user-0 host, a source in the source scope and a menu shown within
                                // the last 10 s (visible) or 30 s (retain).
                                boolean retain = "recognition_menu_retain".equals(str);
                                PreferenceStore preferenceStore6 = new PreferenceStore(context);
                                if (!preferenceStore6.isEnabled() || !preferenceStore6.isRecognitionEnabled()) {
                                    return errorBundle("disabled");
                                }
                                // shown_elapsed is compared on the same elapsedRealtime clock. For
                                // example, now 50000 and shown 45000 give an age of 5000, within
                                // 10000 for visible; shown 55000 is later than now and is refused.
                                long now = SystemClock.elapsedRealtime();
                                Object source = bundle == null ? null : bundle.get("source");
                                Object shown = bundle == null ? null : bundle.get("shown_elapsed");
                                Object activity = bundle == null ? null : bundle.get("activity");
                                // The exact size check means no keys beyond source and
                                // shown_elapsed (plus activity for retain). shown_elapsed must be
                                // a Long, so an Integer value fails.
                                if (callingUid2 / 100000 != 0 || bundle == null || bundle.size() != (retain ? 3 : 2)
                                        || !(source instanceof String) || !PackageNames.isAllowedPackageName((String) source)
                                        || !preferenceStore6.getSourceScope().isAllowed((String) source)
                                        || !(shown instanceof Long) || (Long) shown < 0L || (Long) shown > now
                                        || now - (Long) shown > (retain ? 30000L : 10000L)
                                        || retain && !(activity instanceof String && ((String) activity).length() <= 512
                                                && ScopeCaptureUtils.QUALIFIED_NAME_PATTERN.matcher((String) activity).matches())) {
                                    return errorBundle("invalid_request");
                                }
                                // A valid recognition_visible report gets an empty result; only
                                // retain answers with keep.
                                if (!retain) return Bundle.EMPTY;
                                // The host keeps a menu at most once, for an echo from the same app
                                // and activity while the same menu is intact (TaplusHooker kind 0).
                                Bundle keep = new Bundle();
                                keep.putBoolean("keep", true);
                                return keep;
                            } else if ("recognition_status".equals(str)) {
                                // Stores the wall-clock time and the link count clamped to 0..64:
                                // 100 becomes 64, -3 becomes 0, and a missing key reads as 0.
                                if (bundle == null) {
                                    return Bundle.EMPTY;
                                }
                                context.getSharedPreferences("status", 0).edit().putLong("recognition_at", System.currentTimeMillis()).putInt("recognition_links", Math.max(NO_FLAGS, Math.min(64, bundle.getInt("links")))).apply();
                                return Bundle.EMPTY;
                            } else if (bundle != null && bundle.getBoolean("local_recognition") && !new PreferenceStore(context).isRecognitionEnabled()) {
                                return errorBundle("recognition_disabled");
                            } else {
                                // A clipboard request is refused if it also names a source, or if
                                // the clipboard channel is disabled.
                                if (bundle != null && bundle.getBoolean("clipboard") && (bundle.getString("source") != null || !new PreferenceStore(context).getRecognitionChannels().isEnabled(CaptureSource.CLIPBOARD))) {
                                    return errorBundle("recognition_disabled");
                                }
                                // An explicit_target key is always refused.
                                if (bundle != null && bundle.containsKey("explicit_target")) {
                                    return errorBundle("invalid_request");
                                }
                                if (bundle != null && bundle.containsKey("recognition_card_receiver")) {
                                    // The card receiver is only for prepare with no arg, from user
                                    // 0.
                                    if (!"prepare".equals(str) || str2 != null || callingUid2 / 100000 != 0) {
                                        return errorBundle("invalid_request");
                                    }
                                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                                    // The caller's uid must equal the host app's uid from the
                                    // packageInfo read above. links is forbidden, and source must
                                    // be null or a String.
                                    if (applicationInfo == null || applicationInfo.uid != callingUid2 || bundle.containsKey("links") || !(bundle.get("source") == null || (bundle.get("source") instanceof String))) {
                                        return errorBundle("invalid_request");
                                    }
                                    // clipboard must be absent or exactly false, and the receiver
                                    // must be extractable; extraction only happens after the
                                    // clipboard test passes.
                                    if ((bundle.containsKey("clipboard") && !Boolean.FALSE.equals(bundle.get("clipboard"))) || (extractResultReceiver = extractResultReceiver(bundle)) == null) {
                                        return errorBundle("invalid_request");
                                    }
                                    // Any pending card request is cancelled first; the returned
                                    // value is handed to prepareCard later.
                                    createRecognitionRequestToken = this.cardSession.cancelPending();
                                } else {
                                    // Without a receiver, the token is 0 and no card session is
                                    // used.
                                    createRecognitionRequestToken = 0;
                                    extractResultReceiver = null;
                                }
                                // An ephemeral request works on a copy without original and
                                // candidate, so the caller's bundle is untouched, and it is later
                                // stashed in EphemeralLinks instead of a LaunchTickets ticket.
                                boolean z2 = bundle != null && bundle.getBoolean("ephemeral");
                                if (z2) {
                                    Bundle bundle24 = new Bundle(bundle);
                                    bundle24.remove("original");
                                    bundle24.remove("candidate");
                                    bundle = bundle24;
                                }
                                // The reason from planWithReason becomes the error text whenever
                                // no plan is found and no fallback applies.
                                LaunchPlanner.PlanningResult prepared = LaunchPlanner.planWithReason(context, bundle);
                                LaunchPlanner.Plan v2 = prepared.plan();
                                String str8 = prepared.reason();
                                if (v2 == null) {
                                    // With no plan, the fallback may still answer. A fallback
                                    // carrying "direct" counts as a recent request; a null
                                    // fallback returns the planner's reason.
                                    Bundle t = ComponentMatcher.prepareFallback(context, str, bundle, str8);
                                    if (t == null) {
                                        return errorBundle(str8);
                                    }
                                    if (t.containsKey("direct")) {
                                        recordRecentRequest(context);
                                    }
                                    return t;
                                } else if ("resolve".equals(str)) {
                                    // resolve only describes the target app; nothing is launched,
                                    // stored or recorded.
                                    return buildResolveBundle(context, v2);
                                } else {
                                    // For prepare, a ready direct intent wins; otherwise the card
                                    // path runs if a receiver was given, else a ticket is stored.
                                    Intent resolveLaunchIntent = LaunchPlanner.directIfReady(context, v2);
                                    if (resolveLaunchIntent != null) {
                                        Bundle bundle25 = new Bundle();
                                        bundle25.putParcelable("direct", resolveLaunchIntent);
                                        recordRecentRequest(context);
                                        return bundle25;
                                    } else if (extractResultReceiver != null) {
                                        // A non-null block reason stops the card before any
                                        // session work.
                                        String checkRecognitionBlock = SourceCardThaw.checkRecognitionBlock(context, bundle.getString("source"));
                                        if (checkRecognitionBlock != null) {
                                            return errorBundle(checkRecognitionBlock);
                                        }
                                        Bundle prepareCard = this.cardSession.prepareCard(context, bundle, v2, extractResultReceiver, callingUid2, createRecognitionRequestToken);
                                        // Only a pending thaw counts as a recent request.
                                        if (prepareCard.getBoolean("card_thaw_pending")) {
                                            recordRecentRequest(context);
                                        }
                                        return prepareCard;
                                    } else {
                                        // If no token could be stored, an empty bundle without
                                        // "token" is returned and nothing is recorded.
                                        String storeTicket = z2 ? EphemeralLinks.stashBundle(bundle) : new LaunchTickets(context).storeTicket(bundle);
                                        Bundle bundle26 = new Bundle();
                                        if (storeTicket != null) {
                                            bundle26.putString("token", storeTicket);
                                            recordRecentRequest(context);
                                        }
                                        return bundle26;
                                    }
                                }
                            }
                        }
                    }
                    // Reached only when the host version check fails.
                    return errorBundle("unsupported_host");
                } catch (Exception unused3) {
                    // Any Exception in the host branch, including NameNotFoundException from
                    // getPackageInfo or buildResolveBundle, gives the reason "exception".
                    return errorBundle("exception");
                } finally {
                    Binder.restoreCallingIdentity(clearCallingIdentity3);
                }
            }
            // The caller's uid does not include the host package.
            return Bundle.EMPTY;
        } else {
            // Unknown method, a null context, or a host method called without context.
            return Bundle.EMPTY;
        }
    }

    /**
     * On API 33 and above the receiver is read through BundleCompat's typed getter. Below that, an untyped get
     * is checked with instanceof, so a wrong type gives null. bundle must not be null.
     */
    public static ResultReceiver extractResultReceiver(Bundle bundle) {
        if (Build.VERSION.SDK_INT >= 33) {
            // The typed getter returns null when the stored value is not a ResultReceiver.
            return BundleCompat.getParcelable(bundle, "recognition_card_receiver", ResultReceiver.class);
        }
        Object obj = bundle.get("recognition_card_receiver");
        if (obj instanceof ResultReceiver) {
            return (ResultReceiver) obj;
        }
        return null;
    }

    public static Bundle errorBundle(String str) {
        // Errors carry only "reason", so callers tell them apart from success by that key.
        Bundle bundle = new Bundle();
        bundle.putString("reason", str);
        return bundle;
    }

    /**
     * Returns target, title and a 64x64 icon. A missing package throws NameNotFoundException to
     * the caller, while an icon failure only leaves "icon" out.
     */
    public static Bundle buildResolveBundle(Context context, LaunchPlanner.Plan appTarget) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        String str = appTarget.targetPackage();
        // 8704 = MATCH_UNINSTALLED_PACKAGES | MATCH_DISABLED_COMPONENTS
        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(str, 8704);
        Bundle bundle = new Bundle();
        bundle.putString("target", str);
        bundle.putString("title", packageManager.getApplicationLabel(applicationInfo).toString());
        try {
            Drawable applicationIcon = packageManager.getApplicationIcon(applicationInfo);
            // setBounds scales the drawable to fill the whole 64x64 ARGB bitmap before it is
            // drawn.
            Bitmap createBitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            applicationIcon.setBounds(NO_FLAGS, NO_FLAGS, 64, 64);
            applicationIcon.draw(new Canvas(createBitmap));
            bundle.putParcelable("icon", createBitmap);
        } catch (RuntimeException unused) {
        }
        return bundle;
    }

    public static void recordRecentRequest(Context context) {
        // Writes wall-clock millis to the same "status" file that recognition_status uses; apply
        // commits asynchronously.
        context.getSharedPreferences("status", NO_FLAGS).edit().putLong("last_request", System.currentTimeMillis()).apply();
    }

    @Override // android.content.ContentProvider
    public final Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        // No rows are served through query.
        return null;
    }

    @Override // android.content.ContentProvider
    public final String getType(Uri uri) {
        return null;
    }

    @Override // android.content.ContentProvider
    public final Uri insert(Uri uri, ContentValues contentValues) {
        // Inserts are refused outright, unlike delete and update, which just report 0.
        throw new UnsupportedOperationException();
    }

    @Override // android.content.ContentProvider
    public final int delete(Uri uri, String str, String[] strArr) {
        return NO_FLAGS;
    }

    @Override // android.content.ContentProvider
    public final int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        return NO_FLAGS;
    }

    // Rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }
}
