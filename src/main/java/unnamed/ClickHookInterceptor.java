/*
 * Intercepts a hooked call on a view and, after letting the call run, replaces the view's click
 * and long-click listeners with wrappers. This happens only when the first argument is a click
 * listener of one exact class. A thread-local ClickContext gates the whole path: without one, or
 * when the receiver, argument or listener tag doesn't qualify, the original call simply proceeds.
 * Tags naming translation, or tags accepted by the reflective check method, also keep the original
 * behaviour. The constructor supplies the reflective fields and methods, so one instance serves
 * every interception.
 */
package unnamed;

import android.view.View;

import io.github.libxposed.api.XposedInterface;
import io.github.quadarex.taplusbridge.hook.TaplusModule;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Xposed hooker that replaces a view's click listener with wrappers for
 * single click and long click.
 */
public final class ClickHookInterceptor implements XposedInterface.Hooker {
    /**
     * Per-thread ClickContext. intercept acts only while the current thread has one set, and it
     * reads the gesture settings from it.
     */
    public final ThreadLocal threadLocalContext;
    public final Class viewClass;
    public final Class listenerClass;
    /**
     * Read from the listener to obtain its tag object; a null tag leaves the call untouched.
     */
    public final Field listenerTagField;
    /**
     * Method on the tag, called with no arguments, whose result is cast to String.
     */
    public final Method tagGetterMethod;
    /**
     * Static method taking the tag string; a Boolean.TRUE result keeps the original listener.
     */
    public final Method checkMethod;
    /**
     * Handed to each ConditionalCheck together with the view and the context.
     */
    public final Field callbackField;
    public final TaplusModule module;

    public ClickHookInterceptor(ThreadLocal tl, Class viewCls, Class listenerCls,
                                Field tagField, Method tagMethod, Method checkMethod,
                                Field callbackField, TaplusModule module) {
        this.threadLocalContext = tl;
        this.viewClass = viewCls;
        this.listenerClass = listenerCls;
        this.listenerTagField = tagField;
        this.tagGetterMethod = tagMethod;
        this.checkMethod = checkMethod;
        this.callbackField = callbackField;
        this.module = module;
    }

    public final Object intercept(XposedInterface.Chain chain) {
        try {
            ClickContext clickContext = (ClickContext) this.threadLocalContext.get();
            if (clickContext != null) {
                Object thisObj = chain.getThisObject();
                // The listener's runtime class must equal listenerClass exactly, so subclasses and
                // other listeners pass straight through.
                if (!(thisObj instanceof View) ||
                        !this.viewClass.isInstance(thisObj) ||
                        chain.getArg(0) == null ||
                        chain.getArg(0).getClass() != this.listenerClass) {
                    return chain.proceed();
                } else {
                    View view = (View) thisObj;
                    View.OnClickListener listener = (View.OnClickListener) chain.getArg(0);
                    Object tag = this.listenerTagField.get(listener);
                    if (tag == null) {
                        return chain.proceed();
                    } else {
                        // Passing null as the varargs array calls the getter with no arguments;
                        // the result must be a String or null, or the cast throws.
                        String tagValue = (String) this.tagGetterMethod.invoke(tag, null);
                        Pattern pattern = PackageNames.PACKAGE_PATTERN;
                        // Translation-related tags keep their original listener
                        if (tagValue != null) {
                            // Locale.ROOT makes the uppercase mapping independent of the device
                            // locale, so "translate" matches TRANSLATE under any default locale.
                            String upperTag = tagValue.toUpperCase(Locale.ROOT);
                            switch (upperTag) {
                                case "TRANSLATE":
                                case "EN_2_CH_PARA":
                                case "EN_2_CH_WORD":
                                case "TRANSLATION":
                                    return chain.proceed();
                            }
                        }
                        if (tagValue != null) {
                            // Called with a null receiver, so the method must be static. Any
                            // result other than Boolean.TRUE, including null, falls through to
                            // wrapping.
                            Object checkResult = this.checkMethod.invoke(null, tagValue);
                            if (Boolean.TRUE.equals(checkResult)) {
                                return chain.proceed();
                            }
                        }

                        // The original call runs before any wrapping, and its return value is what
                        // intercept returns.
                        Object result = chain.proceed();
                        ConditionalCheck conditional = new ConditionalCheck(view, clickContext, this.callbackField, 0);
                        GestureSettings settings = clickContext.gestures;
                        ClickHook hook = new ClickHook(this.module, 0);
                        // Variants 0 and 1 share the same tag, listener, check and hook.
                        // swapGestures decides which one serves single click and which serves long
                        // click.
                        ClickWrapper leftClickWrapper = new ClickWrapper(tag, listener, conditional, hook, 0);
                        ClickWrapper rightClickWrapper = new ClickWrapper(tag, listener, conditional, hook, 1);
                        // Views that are already long-clickable keep whatever the original call
                        // set. View.setOnLongClickListener marks a view long-clickable, so a view
                        // that has been wrapped skips this branch on a later pass.
                        if (!view.isLongClickable()) {
                            // Determine which click wrapper to use for single vs long click
                            ClickWrapper singleClickWrapper;
                            ClickWrapper longClickWrapper;
                            if (settings.swapGestures) {
                                singleClickWrapper = rightClickWrapper;
                                longClickWrapper = leftClickWrapper;
                            } else {
                                singleClickWrapper = leftClickWrapper;
                                longClickWrapper = rightClickWrapper;
                            }
                            // Wrap the listener: single click via ClickDispatch,
                            // long click via ConditionalLongClickListener
                            view.setOnClickListener(new ClickDispatch(2, conditional, singleClickWrapper));
                            view.setOnLongClickListener(new ConditionalLongClickListener(conditional, longClickWrapper));
                        }

                        return result;
                    }
                }
            } else {
                return chain.proceed();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions from reflection and the chain unchanged
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased at runtime, so the cast is unchecked and the original throwable propagates
        // without wrapping. The RuntimeException return type lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
