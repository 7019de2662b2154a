package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import io.github.libxposed.api.XposedInterface;

import java.util.function.Supplier;

/**
 * Routes the host's translation to the user's translator: kind 0 hooks the expanded text card's
 * doTranslate (the words selected in its segment adapter), kind 1 the static
 * AiWindowUtilsKt.startAiWindow(Context, String). When the bridge's translation_prepare gives an
 * intent it is started and the host's own translation is skipped; otherwise the host goes on.
 * source supplies the app the recognition came from.
 */
public final class TranslationHook implements XposedInterface.Hooker {
    public final Supplier<?> source;
    public final int kind;

    public TranslationHook(Supplier<?> source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) throws Throwable {
        Context context;
        String text;
        if (kind == 0) {
            if (!(chain.getThisObject() instanceof View card)) return chain.proceed();
            context = card.getContext();
            text = UiHelpers.getSelectedWords(card);
        } else {
            if (!(chain.getArg(0) instanceof Context host) || !(chain.getArg(1) instanceof String words)) return chain.proceed();
            context = host;
            text = words;
        }
        Intent translation = UiHelpers.buildTranslationIntent(context, text, (String) source.get());
        if (translation == null) return chain.proceed();
        context.startActivity(translation);
        return null;
    }
}
