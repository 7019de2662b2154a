package unnamed;

import android.view.View;

import io.github.libxposed.api.XposedInterface;

/**
 * The Lens action's hooks in the host, by kind: 0 the expanded image card's refresh and
 * updateLayout (the card's Lens panel checks its image and the bridge's lens_config); 1 the card's
 * onClick (a tap on the 识图 action, while Lens is on, uploads the image instead of the host's own
 * object recognition); 2 the service's onStartPick, cancelTask and onDestroy, and 3 its static
 * setBitmap (a new pick or image ends every panel's Lens session).
 */
public final class LensHooker implements XposedInterface.Hooker {
    public final LensHookManager manager;
    public final int kind;

    public LensHooker(LensHookManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) {
        Object[] ran = null;
        try {
            switch (kind) {
                case 0: {
                    Object result = chain.proceed();
                    ran = new Object[] {result};
                    View card = (View) chain.getThisObject();
                    if (manager.isMiuiExtensionInstalled(card.getContext())) {
                        LensPanel panel = manager.findOrCreate(card);
                        if (panel != null) panel.refreshBitmap();
                    }
                    return result;
                }
                case 1: {
                    LensPanel panel = manager.findOrCreate((View) chain.getThisObject());
                    if (panel == null || chain.getArg(0) != panel.triggerText || !panel.lensModeActive) return chain.proceed();
                    panel.startLensUpload();
                    return null;
                }
                case 2:
                    manager.notifyListeners();
                    return chain.proceed();
                default: {
                    Object result = chain.proceed();
                    ran = new Object[] {result};
                    manager.notifyListeners();
                    return result;
                }
            }
        } catch (IllegalAccessException unreadable) {
            return ran != null ? ran[0] : chain.proceed();
        }
    }
}
