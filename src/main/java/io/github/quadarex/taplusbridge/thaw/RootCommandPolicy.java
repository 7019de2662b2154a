/*
 * Checks a package name and builds the root shell command that re-enables and unhides that package
 * for one Android user.
 */
package io.github.quadarex.taplusbridge.thaw;

import java.util.regex.Pattern;

final class RootCommandPolicy {
  private static final Pattern PACKAGE_NAME =
      Pattern.compile("[A-Za-z][A-Za-z0-9_]*(?:\\.[A-Za-z][A-Za-z0-9_]*)+");

  private RootCommandPolicy() {}

  static boolean validPackage(String value) {
    // Requires at least two dot-separated segments, each starting with a letter, which keeps
    // spaces, quotes and shell operators out of the command.
    return value != null && value.length() <= 255 && PACKAGE_NAME.matcher(value).matches();
  }

  static String enableCommand(String packageName, int userId) {
    if (!validPackage(packageName) || userId < 0) {
      throw new IllegalArgumentException("Invalid package or Android user");
    }
    // With the checks above passed, the target looks like " --user 0 com.example.app".
    String target = " --user " + userId + " " + packageName;
    // `enable` re-enables a disabled package; `unhide` clears an explicit hidden
    // state.
    return "pm enable" + target + " && pm unhide" + target;
  }
}
