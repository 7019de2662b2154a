/*
 * Holds the session's captured package only if it is a valid package name, and withholds it from
 * recommendations when the installed handoff was requested programmatically.
 */
package io.github.quadarex.taplusbridge.hook;

public final class SessionSource {
    private volatile String current;

    public void clear() {
        current = null;
    }

    public void captured(String packageName) {
        current = HostPolicy.validPackage(packageName) ? packageName : null;
    }

    public String forRecommendation(boolean installedHandoffWasRequestedProgrammatically) {
        return installedHandoffWasRequestedProgrammatically ? null : current;
    }
}
