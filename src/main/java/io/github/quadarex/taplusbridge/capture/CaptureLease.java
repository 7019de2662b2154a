package io.github.quadarex.taplusbridge.capture;

import java.util.Map;
import java.util.Set;

/**
 * Decides which apps may arm a share-card capture and which of their components a captured intent
 * may be aimed at. Both tables are exact-match and fail closed: an unlisted package or class is
 * never allowed.
 */
public final class CaptureLease {
  /**
   * Source packages allowed to arm a capture. The program names none, so capture stays off.
   */
  private static final Set<String> SOURCES = Set.of();
  /** Supported destination classes, keyed by the source package that owns them. */
  private static final Map<String, Set<String>> DESTINATIONS = Map.of();

  private CaptureLease() {}

  public static boolean allowedSource(String packageName) {
    return packageName != null && SOURCES.contains(packageName);
  }

  /**
   * The component must belong to the expected source package itself, and its class must be listed
   * for that package.
   */
  public static boolean expectedDestination(
      String expectedPackage, String packageName, String className) {
    return allowedSource(expectedPackage)
        && expectedPackage.equals(packageName)
        && className != null
        && DESTINATIONS.getOrDefault(packageName, Set.of()).contains(className);
  }
}
