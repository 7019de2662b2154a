package unnamed;

import android.app.Application;
import android.view.ActionMode;
import android.view.MenuItem;

import io.github.libxposed.api.XposedInterface;
import io.github.quadarex.taplusbridge.runtime.BridgeTransport;
import io.github.quadarex.taplusbridge.runtime.RuntimeClient;

import java.lang.ref.WeakReference;

/**
 * Hooker whose kind picks the job. Kind 0 (onStartPick, cancelTask, onDestroy of the host's service,
 * "recognition-retain-clear"): the retained recognition menu ends. Kind 7 (Application.onCreate in the host, "runtime-connect"):
 * once the host app is created, bridge calls may fall back to the system runtime
 * (BridgeTransport.install) and the host binds it (RuntimeClient.connect). Kind 6
 * (MenuItemImpl.invoke in a scoped app, "source-selection-menu"): a browser or translate item that
 * a selection callback took over (TranslateHelper.itemTags) is handled by that callback, so it
 * works also where the menu invokes items without the callback.
 */
public final class DispatchHook implements XposedInterface.Hooker {
    public final int kind;

    public DispatchHook(int kind) {
        this.kind = kind;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) throws Throwable {
        switch (kind) {
            case 7: {
                Object result = chain.proceed();
                if (chain.getThisObject() instanceof Application application) {
                    BridgeTransport.install();
                    RuntimeClient.connect(application, null);
                }
                return result;
            }
            case 6: {
                if (chain.getThisObject() instanceof MenuItem item) {
                    WeakReference<TranslateActionModeCallback> tag;
                    synchronized (TranslateHelper.itemTags) {
                        tag = TranslateHelper.itemTags.get(item);
                    }
                    TranslateActionModeCallback callback = tag == null ? null : tag.get();
                    if (callback != null && callback.handleItemClick((ActionMode) callback.actionModeRef.get(), item)) return true;
                }
                return chain.proceed();
            }
            case 0:
                // A new pick, a cancel or the end of the service ends the retained recognition
                // menu (TaplusHooker kind 0).
                synchronized (RecognitionRetention.RETENTION_LOCK) {
                    RecognitionRetention.retentionSnapshot = null;
                }
                return chain.proceed();
            default:
                return chain.proceed();
        }
    }
}
