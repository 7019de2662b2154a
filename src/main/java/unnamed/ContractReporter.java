package unnamed;

import android.util.Log;

/**
 * Reports a host member whose shape differs from the contract. The caller goes on without the
 * member (it returns null or installs nothing), so reporting never throws.
 */
public final class ContractReporter {
    private ContractReporter() {
    }

    public static void report(String contract) {
        Log.w("TaplusBridge", "host contract mismatch: " + contract);
    }
}
