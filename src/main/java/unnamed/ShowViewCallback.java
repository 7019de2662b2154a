package unnamed;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;

import io.github.libxposed.api.XposedInterface;
import io.github.quadarex.taplusbridge.runtime.BridgeTransport;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Kind 1, on the result panel's initRecommendCards: while the host gives its cards their click
 * listeners, opening holds the panel's ClickContext, so the setOnClickListener hook wraps them. A
 * clipboard panel, or one for which the bridge gives no result-window settings, keeps the host's
 * listeners.
 */
public final class ShowViewCallback implements XposedInterface.Hooker {
    public final Field clipboardField;
    public final ThreadLocal opening;
    public final Field contextField;
    public final Map panels;
    public final int kind;

    public ShowViewCallback(Field clipboardField, ThreadLocal opening, Field contextField, Map panels, int kind) {
        this.clipboardField = clipboardField;
        this.opening = opening;
        this.contextField = contextField;
        this.panels = panels;
        this.kind = kind;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) {
        Object panel = chain.getThisObject();
        GestureSettings gestures = null;
        try {
            if (!clipboardField.getBoolean(panel)) {
                BaseBundle reply = BridgeTransport.call((Context) contextField.get(panel), "result_window_settings", Bundle.EMPTY);
                String settings = reply == null ? null : reply.getString("settings");
                if (settings != null) gestures = GestureSettings.fromJson(settings);
            }
        } catch (IllegalAccessException | RuntimeException unavailable) {
            gestures = null;
        }
        if (gestures == null) return chain.proceed();
        ClickContext.State state;
        synchronized (panels) {
            state = (ClickContext.State) panels.get(panel);
            if (state == null) {
                state = new ClickContext.State();
                panels.put(panel, state);
            }
        }
        Object previous = opening.get();
        opening.set(new ClickContext(panel, state, gestures));
        try {
            return chain.proceed();
        } finally {
            if (previous == null) opening.remove();
            else opening.set(previous);
        }
    }
}
