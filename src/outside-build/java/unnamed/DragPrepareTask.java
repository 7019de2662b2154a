/*
 * Prepares or dispatches a drag request for a DragGestureMonitor, and mode picks which. The
 * preparation path first checks that the request is still pending. It then confirms that the
 * content extension package is installed, enabled and of a supported version, and grants that
 * app's uid access for the request. Under the owner's lock it sets a token, marks recognition
 * ready, logs timing and starts the extension's text service with the token. Pending state is
 * checked under the owner's monitor each time, because the package lookup and the grant run
 * without it. Any other mode hands the request to owner.dispatch.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import io.github.libxposed.api.XposedModule;

import java.security.SecureRandom;
import java.util.Base64;

public final class DragPrepareTask implements Runnable {
    public final int mode;
    public final DragGestureMonitor owner;
    public final DragRequest request;

    public DragPrepareTask(DragGestureMonitor owner, DragRequest request, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                DragGestureMonitor owner = this.owner;
                DragRequest request = this.request;
                synchronized (owner) {
                    // Stops before any package lookup if the drag was finished or cancelled while
                    // this task waited.
                    if (!owner.isPending(request)) {
                        return;
                    }
                }
                try {
                    Context context = owner.environment.host.context;
                    // Throws NameNotFoundException when the package is absent, and the catch below
                    // turns that into a prepare_unavailable failure.
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.miui.contentextension", 0);
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    // A disabled app or an unsupported version ends the task without calling fail,
                    // so the request stays pending.
                    if (applicationInfo != null && applicationInfo.enabled
                            && TaplusVersion.isSupported(packageInfo.versionName, packageInfo.getLongVersionCode())) {
                        owner.permissions.allow(owner.config.source.packageName, request.id, packageInfo.applicationInfo.uid);
                        // Both checks are repeated because the request may have changed state
                        // during the unlocked lookup and grant.
                        if (!owner.isFinished(request)) {
                            synchronized (owner) {
                                if (owner.isPending(request)) {
                                    // A random token identifies this drag towards the content extension service.
                                    if (request.dragToken == null) {
                                        // 32 random bytes encode to 43 URL-safe characters without
                                        // padding; an existing token is kept, so a repeated run
                                        // sends the same one.
                                        byte[] bytes = new byte[32];
                                        new SecureRandom().nextBytes(bytes);
                                        request.dragToken = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
                                    }
                                    request.recognitionReady = true;
                                    XposedModule module = owner.module;
                                    if (module != null) {
                                        DragOrigin origin = request.origin;
                                        module.log(4, "TaplusBridge",
                                                "drag delivery stage=recognition_ready"
                                                + new DeliveryTiming(origin.downTime, origin.eventTime, request.startTime).describe(SystemClock.elapsedRealtime())
                                                + " boundary=system policy_identity=" + request.policy.identity);
                                    }
                                    Intent intent = new Intent("io.github.example.taplusbridge.PREPARE_LONG_PRESS_DRAG")
                                            .setComponent(new ComponentName("com.miui.contentextension",
                                            "com.miui.contentextension.services.TextContentExtensionService"));
                                    intent.putExtra("drag_token", request.dragToken);
                                    // A null return means the service could not be found, and the
                                    // request is then failed instead of being noted at the
                                    // prepare_requested stage.
                                    if (context.startService(intent) == null) {
                                        owner.fail(request, "prepare_service_unavailable");
                                    } else {
                                        owner.noteStage("prepare_requested");
                                    }
                                }
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException | ReflectiveOperationException | RuntimeException e) {
                    // Exceptions from the lookup, the grant or the service start fail the request
                    // under the owner's lock, just as the fail calls above do.
                    synchronized (owner) {
                        owner.fail(request, "prepare_unavailable");
                    }
                }
                return;
            }
            case 1:
                this.owner.dispatch(this.request);
                return;
            default:
                this.owner.dispatch(this.request);
                return;
        }
    }
}
