package unnamed;

import android.content.Context;
import android.content.Intent;

import io.github.libxposed.api.XposedInterface;
import io.github.quadarex.taplusbridge.hook.TaplusModule;

/**
 * Xposed hooker whose kind picks the behaviour. Every path except a retained recognition menu ends
 * in chain.proceed(). Kind 0 (the retained recognition menu) stays in
 * src/outside-build/java/unnamed/TaplusHooker.java until its hook is built.
 */
public final class TaplusHooker implements XposedInterface.Hooker {

    public final int kind;
    public final TaplusModule module;
    public TaplusHooker(TaplusModule owner, int kind) {
        this.kind = kind;
        this.module = owner;
    }

    @Override
    public final Object intercept(XposedInterface.Chain chain) throws Throwable {

        int kind = this.kind;
        TaplusModule module = this.module;
        switch (kind) {
            // Kinds 1 and 3 and unknown kinds clear the held source before proceeding.
            case 1:
                module.sourceHolder.clear();
                return chain.proceed();
            case 2: {
                int sentinel = TaplusModule.SENTINEL;
                // Only the outermost call (depth 0) rewrites the result. The finally restores the
                // depth even when proceed throws.
                int depth = ((Integer) module.sessionDepth.get()).intValue();
                module.sessionDepth.set(Integer.valueOf(depth + 1));
                try {
                    Object result = chain.proceed();
                    // Only a "URL" call whose first argument is a Context and whose result is an
                    // Intent goes on to be rewritten.
                    if (depth != 0 || !"URL".equals(chain.getArg(1))) {
                        return result;
                    }
                    Object context = chain.getArg(0);
                    if (!(context instanceof Context)) {
                        return result;
                    }
                    Context source = (Context) context;
                    Object intent = result;
                    if (!(intent instanceof Intent)) {
                        return result;
                    }
                    Intent link = (Intent) intent;
                    try {
                        // Only VIEW intents from supported hosts are replaced by the launched
                        // source intent.
                        return !module.isHostSupported(source) || !"android.intent.action.VIEW".equals(link.getAction())
                                ? result
                                : TaplusModule.launchSourceIntent(source, link, null, link.getDataString(), null, false, false);
                    } catch (Throwable e) {
                        // The failure is logged at most once, via compareAndSet, and the
                        // unmodified intent is returned.
                        if (module.probeStarted.compareAndSet(false, true)) {
                            module.log(
                                    5,
                                    "TaplusBridge",
                                    "Bridge unavailable; original intent preserved: " + e.getClass().getSimpleName());
                        }
                        return result;
                    }
                } finally {
                    module.setSessionDepth(depth);
                }
            }

            case 3:
                module.sourceHolder.clear();
                return chain.proceed();
            case 4:
                int sentinel = TaplusModule.SENTINEL;
                Object intent = chain.getArg(0);
                // Only intents carrying clipboard_data clear the held source.
                if (intent instanceof Intent && ((Intent) intent).hasExtra("clipboard_data")) {

                    module.sourceHolder.clear();
                }
                return chain.proceed();
            default:
                module.sourceHolder.clear();
                return chain.proceed();
        }
    }
}
