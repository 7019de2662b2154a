package unnamed;

import android.app.ActivityOptions;
import android.content.Intent;

import io.github.libxposed.api.XposedInterface;

/**
 * The host's launch of a result card that ResultWindowHooks.interceptLaunch prepared for a freeform
 * window. Kind 1, on AppsUtils.startActivity(Context, Intent): the launch of the session's own
 * resolved intent runs with its options in LAUNCH. Kind 2, on ReflectUtil.callObjectMethod: during
 * that launch, the windowing mode the host asks for becomes 5 (freeform). Kind 3, on
 * ActivityOptions.toBundle: during that launch, the options get the session's bounds, and the
 * holder is marked serialized once the bundle is made.
 */
public final class ResultWindowCallbacks implements XposedInterface.Hooker {
    static final ThreadLocal<ProvidedValueHolder> LAUNCH = new ThreadLocal<>();

    public final int kind;

    public ResultWindowCallbacks(int kind) {
        this.kind = kind;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) {
        switch (kind) {
            case 1: {
                ClickableViewState session = (ClickableViewState) ResultWindowHooks.SESSION_HOLDER.get();
                ProvidedValueHolder options = session == null ? null : session.pendingHandler;
                // Only the session's own context launching the intent interceptLaunch returned.
                if (options == null || options.serialized || session.context != chain.getArg(0)
                        || !(chain.getArg(1) instanceof Intent) || !((Intent) chain.getArg(1)).filterEquals(options.intent)) {
                    return chain.proceed();
                }
                LAUNCH.set(options);
                try {
                    return chain.proceed();
                } finally {
                    LAUNCH.remove();
                }
            }
            case 2: {
                Object[] args = chain.getArgs().toArray();
                if (LAUNCH.get() != null && args[0] instanceof ActivityOptions
                        && "setLaunchWindowingMode".equals(args[1]) && args[3] instanceof Object[]
                        && ((Object[]) args[3]).length == 1) {
                    args[3] = new Object[] {5};
                    return chain.proceed(args);
                }
                return chain.proceed();
            }
            default: {
                ProvidedValueHolder options = LAUNCH.get();
                if (options == null || options.serialized || !(chain.getThisObject() instanceof ActivityOptions)) {
                    return chain.proceed();
                }
                if (options.bounds != null) ((ActivityOptions) chain.getThisObject()).setLaunchBounds(options.bounds);
                Object bundle = chain.proceed();
                options.serialized = true;
                return bundle;
            }
        }
    }
}
