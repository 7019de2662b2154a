/*
 * On a frame callback, schedules a ProfileInstallTask built from the context and 2 on an async
 * Handler for the main looper, after a randomized delay. The ProfileInstallerInitializer passed to
 * the constructor is not stored.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;

public final class DelayedProfileInstaller
        implements Choreographer.FrameCallback
{

    public final Context context;

    public DelayedProfileInstaller(ProfileInstallerInitializer profileinstallerinitializer, Context context)
    {
        this.context = context;
    }

    @Override
    public final void doFrame(long l)
    {
        Handler handler = Handler.createAsync(Looper.getMainLooper());
        // Math.max(1000, 1) is 1000, so nextInt yields 0 to 999 and the delay falls between 5000
        // and 5999 ms.
        int i = Math.max(1000, 1);
        i = (new Random()).nextInt(i);
        handler.postDelayed(new ProfileInstallTask(context, 2), i + 5000);
    }
}
