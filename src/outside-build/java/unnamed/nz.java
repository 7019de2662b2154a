/*
 * Makes the window's status and navigation bars transparent and sets two flags on an insets
 * controller. The controller class is picked by SDK level: 35 and up, 30 to 34, or older.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class nz extends mz {
    @Override
    public void b(gy1 statusBarStyle, gy1 navigationBarStyle, Window window, View view, boolean z, boolean z2) {
        statusBarStyle.getClass();
        navigationBarStyle.getClass();
        window.getClass();
        view.getClass();
        i42.g(window);
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);
        f3.u(window);
        f3.z(window);
        u42 insetsController = Build.VERSION.SDK_INT >= 35 ? new bd2(window) : Build.VERSION.SDK_INT >= 30 ? new zc2(window) : new yc2(window);
        // Both inputs are negated before use, so z set to true passes false.
        insetsController.i(!z);
        insetsController.h(!z2);
    }
}
