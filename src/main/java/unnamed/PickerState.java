package unnamed;

import android.content.Context;
import android.os.Bundle;

import io.github.quadarex.taplusbridge.runtime.BridgeTransport;

/**
 * The recognition channels the bridge answers for the host ("recognition_channels"): channels is
 * the user's choice; switchedOff(source) tells the hooks that the host's own path for that channel
 * is switched off, so the module completes it in the host's place (HookDispatcher4,
 * TextMethodHooker).
 * While recognition is off or the bridge does not answer, every channel reads off and nothing is
 * taken over, so the host runs as it would without the module.
 */
public final class PickerState {
    public final boolean active;
    public final RecognitionChannels channels;

    public PickerState(boolean active, RecognitionChannels channels) {
        this.active = active;
        this.channels = channels;
    }

    public boolean switchedOff(CaptureSource source) {
        return active && !channels.isEnabled(source);
    }

    public static PickerState read(Context context) {
        try {
            Bundle answer = context == null ? null : BridgeTransport.call(context, "recognition_channels", Bundle.EMPTY);
            if (answer != null && answer.getBoolean("active") && answer.get("channels") instanceof String channels) {
                return new PickerState(true, RecognitionChannels.fromJson(channels));
            }
        } catch (RuntimeException unavailable) {
            // read as off below
        }
        return new PickerState(false, new RecognitionChannels(new boolean[CaptureSource.values().length]));
    }
}
