// Stand-in for system_server's com.android.server.input.InputManagerService: only the members this module's hooks look up; not the real class.
package com.android.server.input;

import android.view.KeyEvent;

/** BridgeUtils.findInterceptKeyMethod wants interceptKeyBeforeQueueing(KeyEvent, int), instance, returning int. */
public class InputManagerService {
    /** The input reader asks this before queueing a key; every key goes to the user (ACTION_PASS_TO_USER = 1). */
    int interceptKeyBeforeQueueing(KeyEvent event, int policyFlags) {
        return 1;
    }
}
