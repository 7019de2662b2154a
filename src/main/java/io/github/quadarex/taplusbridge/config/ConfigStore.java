/*
 * Reads and writes the app's settings in the private "config" SharedPreferences, committing every
 * change synchronously. The constructor first removes legacy keys. Routing rules are not stored
 * here: they are read from and written to RuleRepository's manual rules and converted between
 * LinkRuleEntry and RouteRule.
 */
package io.github.quadarex.taplusbridge.config;

import android.content.Context;
import android.content.SharedPreferences;

import io.github.quadarex.taplusbridge.routing.RouteRule;
import io.github.quadarex.taplusbridge.rules.LinkRuleEntry;
import io.github.quadarex.taplusbridge.rules.RuleRepository;
import io.github.quadarex.taplusbridge.thaw.ThawEngine;

import java.util.ArrayList;
import java.util.List;

public final class ConfigStore {
  private final Context context;
  private final SharedPreferences prefs;

  public ConfigStore(Context context) {
    // The application context is used when there is one, so the store does not keep a
    // shorter-lived context alive.
    this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    prefs = this.context.getSharedPreferences("config", Context.MODE_PRIVATE);
    if (prefs.contains("generic_target")) prefs.edit().remove("generic_target").commit();
    // The old rule keys are removed and rule_system is set to 1 in one commit, only when either
    // old key is still there.
    if (prefs.contains("rules") || prefs.contains("seed_version")) {
      prefs.edit().remove("rules").remove("seed_version").putInt("rule_system", 1).commit();
    }
  }

  public boolean enabled() {
    // Each toggle defaults to true, so a fresh install has every feature on.
    return prefs.getBoolean("enabled", true);
  }

  public void setEnabled(boolean enabled) {
    prefs.edit().putBoolean("enabled", enabled).commit();
  }

  public boolean nativeEnabled() {
    return prefs.getBoolean("native", true);
  }

  public void setNativeEnabled(boolean enabled) {
    prefs.edit().putBoolean("native", enabled).commit();
  }

  public boolean recognitionEnabled() {
    return prefs.getBoolean("recognition", true);
  }

  public void setRecognitionEnabled(boolean enabled) {
    prefs.edit().putBoolean("recognition", enabled).commit();
  }

  public boolean captureEnabled() {
    return prefs.getBoolean("capture", true);
  }

  public void setCaptureEnabled(boolean enabled) {
    prefs.edit().putBoolean("capture", enabled).commit();
  }

  public boolean independentEnabled() {
    return prefs.getBoolean("independent_runtime", true);
  }

  public void setIndependentEnabled(boolean enabled) {
    prefs.edit().putBoolean("independent_runtime", enabled).commit();
  }

  public ThawEngine.Mode mode() {
    String stored = "ROOT";
    try {
      stored = prefs.getString("engine", "ROOT");
    } catch (RuntimeException ignored) {
    }
    // Any stored value other than ROOT or SHIZUKU is rewritten as ROOT; if the read itself throws,
    // stored stays "ROOT" and nothing is rewritten.
    String value = "ROOT".equals(stored) || "SHIZUKU".equals(stored) ? stored : "ROOT";
    if (!value.equals(stored)) {
      prefs.edit().putString("engine", value).commit();
    }
    try {
      return ThawEngine.Mode.valueOf(value);
    } catch (IllegalArgumentException e) {
      return ThawEngine.Mode.ROOT;
    }
  }

  public void setMode(ThawEngine.Mode mode) {
    prefs.edit().putString("engine", mode.name()).commit();
  }

  public List<RouteRule> rules() {
    List<RouteRule> out = new ArrayList<>();
    // Each manual rule becomes a RouteRule whose fourth argument is always true and whose last
    // flag comes from hasFixedUrlConversion.
    for (LinkRuleEntry rule : new RuleRepository(context).manualRules()) {
      out.add(new RouteRule(rule.host, rule.targetPackage, rule.sourcePackage, true,
          rule.hasFixedUrlConversion()));
    }
    return out;
  }

  public void saveRules(List<RouteRule> rules) {
    List<LinkRuleEntry> entries = new ArrayList<>();
    for (RouteRule rule : rules) {
      // Every saved rule is typed "manual", and the convert flag maps to "fixed_deep_link" or
      // "none", mirroring how rules() reads it back.
      entries.add(new LinkRuleEntry(rule.sourcePackage(), rule.host(), rule.targetPackage(), "manual",
          rule.convert() ? "fixed_deep_link" : "none",
          ""));
    }
    // The whole manual rule set is replaced, so an empty list clears all manual rules.
    new RuleRepository(context).replaceManualRules(entries);
  }
}
