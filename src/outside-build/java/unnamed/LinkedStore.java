/*
 * Clearable holder whose map iterates keys in first-insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class LinkedStore extends ClearableHolder {
	public final LinkedHashMap entries = new LinkedHashMap();
}
