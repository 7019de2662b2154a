package unnamed;

import android.app.Application;

import io.github.libxposed.api.XposedInterface;
import io.github.quadarex.taplusbridge.runtime.BridgeTransport;
import io.github.quadarex.taplusbridge.runtime.RuntimeClient;

/**
 * Hooker of the host process whose kind picks the job. Kind 7 (Application.onCreate in the host,
 * "runtime-connect"): once the host app is created, bridge calls may fall back to the system
 * runtime (BridgeTransport.install) and the host binds it (RuntimeClient.connect).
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
            default:
                return chain.proceed();
        }
    }
}
