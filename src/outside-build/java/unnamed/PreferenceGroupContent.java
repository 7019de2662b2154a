/*
 * Content block that renders a preference group from its stored title, summary, items, enabled
 * flag, key and change callback. It also passes a remembered reference to the owner's finish() as
 * an extra callback.
 */
package unnamed;

import java.util.List;
import java.util.function.Consumer;

public final class PreferenceGroupContent implements u50 {
    public final boolean enabled;
    public final List items;
    public final String key;
    public final BaseActivity owner;
    public final Consumer onChange;
    public final String summary;
    public final String title;

    @Override
    public final Object f(Object obj, Object obj2, Object obj3) {
        int intValue = (Integer) obj3;
        l60 composer = (l60) obj2;
        ((k31) obj).getClass();
        // Rendering is skipped through composer.Q when composer.N declines. The second argument is
        // false only when bits 0 and 4 of the flags read exactly 16: flags 16 give false, flags 17
        // give true.
        if (composer.N(intValue & 1, (intValue & 17) != 16)) {
            boolean changed = composer.h(this.owner);
            Object rememberedValue = composer.K();
            // Remember a reference to the owner's finish() so it is only recreated when the owner changes.
            if (changed || rememberedValue == wl.a) {
                rememberedValue = new FinishReference(0, this.owner, BaseActivity.class, "finish", "finish()V", 0, 0, 3);
                composer.g0(rememberedValue);
            }
            DeepLinkUtils.PreferenceGroup(this.title, this.summary, this.items, this.enabled, this.key, (e50) ((e60) rememberedValue), this.onChange, composer, 0);
        } else {
            composer.Q();
        }
        return z82.a;
    }

    /**
     * Parameters arrive in the order owner, title, summary, key, items, callback, enabled, which
     * differs from the field order.
     */
    public PreferenceGroupContent(BaseActivity baseActivity, String str, String str2, String str3, List list, Consumer consumer, boolean z) {
        this.title = str;
        this.summary = str2;
        this.items = list;
        this.enabled = z;
        this.key = str3;
        this.owner = baseActivity;
        this.onChange = consumer;
    }
}
