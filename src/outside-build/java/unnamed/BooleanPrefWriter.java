/*
 * Writes one boolean into the SharedPreferences.Editor passed to accept, choosing the preference
 * name by the integer key given at construction. Keys 0 to 6 map to fixed names, and any other key
 * writes "cloud_link_handoff". Only putBoolean is called; committing or applying the editor is
 * left to the caller.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.function.Consumer;

public final class BooleanPrefWriter implements Consumer {

	public final int key;

	public final boolean value;

	public BooleanPrefWriter(int key, boolean value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public final void accept(final Object object) {
		int key = this.key;
		boolean value = this.value;
		// Any argument that is not an editor fails here with ClassCastException.
		SharedPreferences.Editor editor = (SharedPreferences.Editor) object;
		switch (key) {
			case 0: {
				editor.putBoolean("capture", value);
				return;
			}
			case 1: {
				editor.putBoolean("scope_link_probe", value);
				return;
			}
			case 2: {
				editor.putBoolean("google_lens", value);
				return;
			}
			case 3: {
				editor.putBoolean("scope_capture_fallback", value);
				return;
			}
			case 4: {
				editor.putBoolean("recognition", value);
				return;
			}
			case 5: {
				editor.putBoolean("enabled", value);
				return;
			}
			case 6: {
				editor.putBoolean("native", value);
				return;
			}
			default: {
				editor.putBoolean("cloud_link_handoff", value);
			}
		}
	}

}
