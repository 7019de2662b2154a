package unnamed;

import android.view.View;

import io.github.libxposed.api.XposedInterface;

/**
 * PickController's hooker of TaplusRecommendBaseCard's binds ("recognition-card-<name>"): after the
 * host binds a recommendation (kind 1) or a named entity (kind 2), the card of a link that a rule
 * opens shows "在<App>打开" with the app's icon (CaptureSession.bindRecommend, bindNer); a device
 * card (kind 0) keeps the host's own icon.
 */
public final class CardHooker implements XposedInterface.Hooker {
    public final PickController controller;
    public final int kind;

    public CardHooker(PickController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) throws Throwable {
        PickController controller = this.controller;
        Object card = chain.getThisObject();
        if (!(card instanceof View view) || !controller.isSupportedHost(view.getContext())) return chain.proceed();
        CaptureSession session = controller.hostBridge;
        if (kind == 0) {
            session.clearIcon(card);
            return chain.proceed();
        }
        Object result = chain.proceed();
        try {
            if (kind == 1) session.bindRecommend(card, chain.getArg(0), controller.getScopeIdentity());
            else session.bindNer(card, chain.getArg(0));
        } catch (RuntimeException e) {
            controller.reportFailure(e);
        }
        return result;
    }
}
