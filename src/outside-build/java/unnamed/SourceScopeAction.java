/*
 * Callable whose execute runs one of three settings changes chosen by kind. Kind 0 toggles one
 * recognition source in the rule store's channel flags, saves them, broadcasts a change intent to
 * a fixed package and starts ConfigManager. Kind 1 sets a text state to null when enabled or to
 * the given text otherwise. Any other kind adds or removes a host in the persisted set of disabled
 * targets. The second constructor always builds kind 1.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.Set;

public final class SourceScopeAction implements Callable2 {
    public final int kind;
    public final boolean enabled;
    public final Object payload;
    public final Object setter;

    public SourceScopeAction(PageController controller, Object setter, boolean enabled, int kind) {
        this.kind = kind;
        this.payload = controller;
        this.setter = setter;
        this.enabled = enabled;
    }

    public SourceScopeAction(boolean enabled, String text, MutableState textInput) {
        this.kind = 1;
        this.enabled = enabled;
        this.payload = text;
        this.setter = textInput;
    }

    @Override
    public final Object execute() {
        final Object result;
        switch (this.kind) {
            case 0:
                PageController controller = ((PageController) this.payload);
                final CaptureSource source = ((CaptureSource) this.setter);
                final boolean enabled = this.enabled;
                // Both store-writing branches check the controller with guardClosed before reading
                // any store.
                controller.guardClosed();
                PreferenceStore store = controller.ruleStore;
                store.getClass();
                // Reading, changing and committing all happen under one static lock, so two
                // toggles cannot each save a copy that misses the other's change.
                synchronized (PreferenceStore.lock) {
                    // The flags are cloned and edited in the copy, with the source's ordinal
                    // choosing the slot to set.
                    boolean[] enabledArray = store.getRecognitionChannels().enabled.clone();
                    enabledArray[source.ordinal()] = enabled;

                    final RecognitionChannels channels = new RecognitionChannels(enabledArray);
                    // The new channels go to the store with a user-facing message for a failed
                    // save.
                    store.commitOrThrow(new PreferenceWriter(4, channels), "识别来源设置保存失败，请重试");
                }

                // The broadcast and the ConfigManager start run after the lock is released and the
                // save has been committed.
                Intent intent = new Intent("io.github.exampledev.taplusbridge.SOURCE_SCOPE_CHANGED").setPackage("com.miui.contentextension");
                store.context.sendBroadcast(intent);

                ConfigManager.start(controller.context);

                result = Unit.INSTANCE;
                break;
            case 1:
                ((MutableState) this.setter).setValue(this.enabled ? null : ((String) this.payload));
                result = Unit.INSTANCE;
                break;
            default:
                PageController pageController = ((PageController) this.payload);
                final String host = (String) this.setter;
                final boolean isEnabled = this.enabled;
                pageController.guardClosed();
                IceBridgeRuleStore store1 = pageController.ruleRepository;
                store1.getClass();

                // An unusable host is passed to throwIllegalArgument without touching the stored
                // set.
                if (IceBridgeRuleStore.isUsableHost(host)) {
                    synchronized (IceBridgeRuleStore.syncLock) {
                        // The stored set is copied into a LinkedHashSet, keeping insertion order.
                        // Enabling removes the host, and disabling adds it, where a duplicate has
                        // no effect.
                        Set<String> disabledSet = new LinkedHashSet<>(store1.getDisabledTargets());

                        if (isEnabled) {
                            disabledSet.remove(host);
                        } else {
                            disabledSet.add(host);
                        }

                        SharedPreferences.Editor editor = store1.prefs.edit();
                        // The new set replaces the stored one under the same lock, so the
                        // read-modify-write stays atomic with respect to other callers.
                        SharedPreferences.Editor newEditor = editor.putStringSet("disabled_targets", disabledSet);
                        store1.commitPrefs(newEditor);
                    }

                    result = Unit.INSTANCE;
                } else {
                    TransferFunction.throwIllegalArgument("目标应用包名无效");
                    result = null;
                }
                break;
        }
        return result;
    }
}
