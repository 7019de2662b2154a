// Stand-in for the host app's com.miui.contentextension.data.http.HostConfig: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.data.http;

/** The host's server addresses; the stand-in's are placeholders that resolve nowhere. */
public final class HostConfig {
    private HostConfig() {
    }

    /** Static: the URL of service type. */
    public static String getUrl(int type) {
        return "https://host.invalid/api/" + type;
    }
}
