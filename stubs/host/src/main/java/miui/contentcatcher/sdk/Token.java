// Stand-in for the host app's miui.contentcatcher.sdk.Token: only the members this module's hooks look up; not the real class.
package miui.contentcatcher.sdk;

/**
 * The app a catcher result came from. The hooks need the (String, String, String, int) constructor
 * and the getters of package and activity (the recognition menu retention).
 */
public class Token {
    public final String packageName;
    public final String activityName;
    public final String token;
    public final int versionCode;

    public Token(String packageName, String activityName, String token, int versionCode) {
        this.packageName = packageName;
        this.activityName = activityName;
        this.token = token;
        this.versionCode = versionCode;
    }

    public String getPkgName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }
}
