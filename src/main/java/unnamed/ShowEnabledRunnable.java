package unnamed;

/** On the main thread: the bridge's lens_config answer turns the panel's Lens action on or off. */
public final class ShowEnabledRunnable implements Runnable {
    public final LensPanel panel;
    public final boolean enabled;

    public ShowEnabledRunnable(LensPanel panel, boolean enabled) {
        this.panel = panel;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        panel.panelQueued = false;
        panel.lensModeActive = enabled;
        panel.triggerText.setText(enabled ? "识图" : panel.originalTriggerText);
    }
}
