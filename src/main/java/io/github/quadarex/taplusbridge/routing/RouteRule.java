package io.github.quadarex.taplusbridge.routing;

import io.github.quadarex.taplusbridge.rules.RuleSchema;

import java.util.Locale;

/**
 * One manual host route in the form the settings code uses. Construction throws
 * IllegalArgumentException for any invalid field, so every instance holds checked values.
 */
public record RouteRule(String host, String targetPackage, String sourcePackage, boolean enabled,
    boolean convert) {

  /** The host is lowercased and must then be a bare domain; the source may be "*". */
  public RouteRule {
    if (host != null) host = host.toLowerCase(Locale.ROOT);
    if (host == null || !host.equals(RuleSchema.normalizeHostOrUrl(host))) {
      throw new IllegalArgumentException("链接域名无效");
    }
    if (!validPackage(targetPackage)) throw new IllegalArgumentException("目标应用包名无效");
    if (!"*".equals(sourcePackage) && !validPackage(sourcePackage)) {
      throw new IllegalArgumentException("来源应为应用包名或 *");
    }
  }

  /** A full package name; the "*" wildcard is not a package. */
  public static boolean validPackage(String value) {
    return value != null && !"*".equals(value) && RuleSchema.isValidRulePackage(value);
  }
}
