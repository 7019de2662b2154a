/*
 * Serializable mutable flag whose toString yields "true" or "false".
 */
package unnamed;

import java.io.Serializable;

public final class ToggleState
        implements Serializable {
    public boolean enabled;

    @Override
    public String toString() {
        return String.valueOf(this.enabled);
    }
}
