package io.github.quadarex.taplusbridge.rules;

import java.util.Objects;

/**
 * One immutable host rule. Values are kept exactly as given, so an entry is only known to be valid
 * after RuleSchema.requireValid has returned it.
 */
public final class LinkRuleEntry {
  /** Package that opened the link, or "*" for any source app. */
  public final String sourcePackage;
  public final String host;
  public final String targetPackage;
  /** Origin of the rule: "manual", "online" or "built_in". */
  public final String source;
  /** "none" or "fixed_deep_link". */
  public final String urlConversion;
  public final String note;

  public LinkRuleEntry(String sourcePackage, String host, String targetPackage, String source,
      String urlConversion, String note) {
    this.sourcePackage = sourcePackage;
    this.host = host;
    this.targetPackage = targetPackage;
    this.source = source;
    this.urlConversion = urlConversion;
    this.note = note;
  }

  public boolean hasFixedUrlConversion() { return "fixed_deep_link".equals(urlConversion); }

  /** The note for the editor; a missing note reads as "". */
  public String getDisplayNote() { return note == null ? "" : note; }

  /** Every field takes part, so the same rule from two origins is not equal. */
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof LinkRuleEntry)) return false;
    LinkRuleEntry entry = (LinkRuleEntry) other;
    return Objects.equals(sourcePackage, entry.sourcePackage) && Objects.equals(host, entry.host)
        && Objects.equals(targetPackage, entry.targetPackage) && Objects.equals(source, entry.source)
        && Objects.equals(urlConversion, entry.urlConversion) && Objects.equals(note, entry.note);
  }

  @Override
  public int hashCode() {
    return Objects.hash(sourcePackage, host, targetPackage, source, urlConversion, note);
  }
}
