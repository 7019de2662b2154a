/*
 * Makes a PlatformHelper subclass Serializable without adding any members.
 */
package unnamed;

import java.io.Serializable;

public final class SerializableHolder extends PlatformHelper implements Serializable {
}
