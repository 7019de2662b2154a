// Stand-in for system_server's com.android.server.wm.ActivityTaskManagerService: only the members this module's hooks look up; not the real class.
package com.android.server.wm;

import android.app.IApplicationThread;
import android.app.ProfilerInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;

/**
 * The activity start path the system-side hooks wrap (HookDispatcher5's default kind reads
 * arguments 1 callingPackage, 3 intent, 5 resultTo, 7 requestCode, 10 bOptions, 11 userId and
 * may return 0 without starting).
 */
public class ActivityTaskManagerService {
    final Context mContext;

    public ActivityTaskManagerService(Context context) {
        mContext = context;
    }

    /** Instance, returns int: starts intent for userId and returns 0 (START_SUCCESS). */
    public final int startActivityAsUser(IApplicationThread caller, String callingPackage, String callingFeatureId,
            Intent intent, String resolvedType, IBinder resultTo, String resultWho, int requestCode,
            int startFlags, ProfilerInfo profilerInfo, Bundle bOptions, int userId) {
        mContext.startActivityAsUser(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), bOptions,
                UserHandle.of(userId));
        return 0;
    }
}
