/*
 * Wraps a bind call on a view. Any nonzero mode logs whether the view's context is a supported
 * host, naming the event bind_recommend for mode 1 and bind_ner otherwise. For a supported host,
 * the icon is cleared before the original call. After the call, mode 1 binds a recommendation with
 * the scope identity and mode 2 binds NER, each from the first argument. A RuntimeException there
 * goes to reportFailure, and the original result is returned either way.
 */
package unnamed;

import android.view.View;

import io.github.libxposed.api.XposedInterface;

public final class BindTrackingHooker implements XposedInterface.Hooker {
    public final RecognitionHookInstaller owner;
    public final int mode;

    public BindTrackingHooker(RecognitionHookInstaller installer, int i) {
        this.owner = installer;
        this.mode = i;
    }

    public final Object intercept(XposedInterface.Chain chain) {
        ScopeRecognizer scopeRecognizer = this.owner.hostBridge;
        Object thisObject = chain.getThisObject();
        boolean isSupportedHost = thisObject instanceof View && this.owner.isSupportedHost(((View)thisObject).getContext());

        int i = this.mode;
        if(i != 0) {
            scopeRecognizer.logEvent(i == 1 ? "bind_recommend" : "bind_ner", isSupportedHost ? "reached" : "unsupported", null, 0, 0, null, null);
        }

        if(isSupportedHost) {
            scopeRecognizer.clearIcon(thisObject);
        }

        Object response = chain.proceed();
        if(isSupportedHost) {
            try {
                if(i == 1) {
                    Object object = chain.getArg(0);
                    String str = this.owner.getScopeIdentity();

                    scopeRecognizer.bindRecommend(thisObject, object, str);
                } else if(i == 2) {
                    scopeRecognizer.bindNer(thisObject, chain.getArg(0));
                }
            } catch(RuntimeException error) {
                this.owner.reportFailure(error);
            }
        }
        return response;
    }
}
