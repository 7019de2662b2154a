/*
 * Supplies an Android Bundle of arguments through a single getter.
 */
package unnamed;

import android.os.Bundle;

public interface BundleProvider {
    Bundle getArguments();
}
