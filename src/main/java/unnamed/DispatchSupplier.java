package unnamed;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * One Callable serving many branches: caseId picks the branch in call(), and arg0 to arg2 hold
 * that branch's captured values, whose types differ per case. Only case 13 (TranslationActivity's
 * settings check) is built; the other cases wait in DispatchSupplier.2.java for the screens and
 * Compose internals they serve and throw UnsupportedOperationException until then.
 */
public final class DispatchSupplier implements Callable {
    public final int caseId;
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;

    @Override
    public final Object call() {
        boolean z = false;
        Object obj = this.arg2;
        Object obj2 = this.arg1;
        Object obj3 = this.arg0;
        switch (this.caseId) {
            case 13: {
                Context context = (Context) obj3;
                TranslationConfig config = (TranslationConfig) obj2;
                String configKey = (String) obj;
                TranslationConfig targetConfig = TranslationTokens.resolveSettings(context, configKey);
                // True only when settings exist for configKey and their JSON equals config's JSON.
                // Missing settings give false, since z is still false here.
                return Boolean.valueOf((targetConfig != null && targetConfig.toJson().equals(config.toJson())) ? true : z);
            }
            default:
                throw new UnsupportedOperationException("case " + this.caseId);
        }
    }

    /**
     * General constructor: caseId selects the branch in call().
     */
    public DispatchSupplier(Object obj, Object obj2, Object obj3, int i) {
        this.caseId = i;
        this.arg0 = obj;
        this.arg1 = obj2;
        this.arg2 = obj3;
    }
}
