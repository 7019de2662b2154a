// Stand-in for the host app's com.miui.contentextension.App: only the members this module's hooks look up; not the real class.
package com.miui.contentextension;

import android.app.Application;

public class App extends Application {
    private static App sInstance;

    /** Static, returns App (SourceScopeHooks, PickController). */
    public static App getInstance() {
        return sInstance;
    }

    /** Declared here, instance, void (hook "source-scope-create"). */
    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
