/*
 * Consumer whose action is picked by mode. Modes 0 to 4 write one setting into the given
 * SharedPreferences.Editor, mode 5 reports the first true flag's index to an IntConsumer, and mode
 * 6 forwards a throwable to a hook installer. Any other mode removes the given key from a HashMap
 * payload. The editor is only filled in here; commit or apply happens elsewhere.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

public final class PreferenceWriter implements Consumer {
    public final int mode;
    public final Object payload;

    public PreferenceWriter(final int mode, final Object payload) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final void accept(final Object o) {
        final int mode = this.mode;
        final Object payload = this.payload;
        switch (mode) {
            default: {
                final HashMap hashMap = (HashMap)payload;
                hashMap.remove((String)o);
                return;
            }
            case 5: {
                final IntConsumer intConsumer = (IntConsumer)payload;
                final boolean[] array = (boolean[])o;
                final int length = array.length;
                int i = 0;
                // Index of the first set flag, or -1 when none is set.
                while (true) {
                    // Example: [false, true, true] reports 1; an empty or all-false array reports
                    // -1.
                    if (i >= length) {
                        i = -1;
                        break;
                    }
                    if (array[i]) {
                        break;
                    }
                    ++i;
                }
                intConsumer.accept(i);
                return;
            }
            case 4: {
                final RecognitionChannels recognitionChannels = (RecognitionChannels)payload;
                ((SharedPreferences.Editor)o).putString("recognition_channels", recognitionChannels.toJson());
                return;
            }
            case 3: {
                final String s = (String)payload;
                ((SharedPreferences.Editor)o).putString("source_scope", s);
                return;
            }
            case 2: {
                final DragConfig dragConfig = (DragConfig)payload;
                ((SharedPreferences.Editor)o).putString("drag_settings", dragConfig.toJson());
                return;
            }
            case 1: {
                final GestureSettings gestureSettings = (GestureSettings)payload;
                ((SharedPreferences.Editor)o).putString("recognition_result_window", gestureSettings.toJson());
                return;
            }
            case 0: {
                // The setting is stored as the payload's name() string, not as JSON like the other
                // settings.
                final SettingsSnapshot settingsSnapshot2 = (SettingsSnapshot)payload;
                ((SharedPreferences.Editor)o).putString("engine", settingsSnapshot2.name());
                return;
            }
            case 6: {
                final RecognitionHookInstaller recognitionHookInstaller = (RecognitionHookInstaller)payload;
                recognitionHookInstaller.reportFailure((Throwable)o);
                return;
            }
        }
    }
}
