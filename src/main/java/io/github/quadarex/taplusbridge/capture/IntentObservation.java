/*
 * Summarizes an Intent sent to a supported component by checking whether its data URI or extras
 * carry http or https URLs, without keeping the URLs in the result. inspect rejects unsupported
 * components first, then adds the data URI and recursively scans the extras with scan, collecting
 * into one ScanState. That state holds the identity-visited bundles, deduplicated URLs, node
 * count, presence bits and unreadable flag, and inspect folds it into an Observation. Scanning is
 * bounded by MAX_URLS, MAX_DEPTH and MAX_NODES.
 */
package io.github.quadarex.taplusbridge.capture;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public final class IntentObservation {
  public enum Outcome {
    URL_FOUND,
    NO_URL,
    UNREADABLE_PAYLOAD,
    UNSUPPORTED_COMPONENT
  }

  public enum UrlOrigin {
    DATA,
    RAW_URL,
    URL,
    TEXT,
    NESTED,
    NONE
  }

  public static final int MAX_URLS = 8;
  public static final int MAX_DEPTH = 4;
  public static final int MAX_NODES = 64;
  public static final int MAX_URL_LENGTH = 8192;
  /**
   * Presence bits record which fields exist at the top level, whether or not they held a valid
   * URL; nested bundles set only NESTED_PRESENT.
   */
  public static final int DATA_PRESENT = 0x01;
  public static final int RAW_URL_PRESENT = 0x02;
  public static final int URL_PRESENT = 0x04;
  public static final int TEXT_PRESENT = 0x08;
  public static final int NESTED_PRESENT = 0x10;
  /**
   * These three arrays are parallel, so index i names a key, its presence bit and its origin;
   * their order is also the read order within each bundle.
   */
  private static final String[] URL_FIELDS = {"rawUrl", "url", Intent.EXTRA_TEXT};
  private static final int[] URL_FIELD_BITS = {RAW_URL_PRESENT, URL_PRESENT, TEXT_PRESENT};
  private static final UrlOrigin[] URL_ORIGINS = {UrlOrigin.RAW_URL, UrlOrigin.URL, UrlOrigin.TEXT};
  /**
   * Keys whose Bundle values are scanned recursively, in this order, after the URL keys of the
   * same bundle.
   */
  private static final String[] NESTED_FIELDS = {
    "extras", "bundle", "data", "params", "intent_extras", "webview_params"
  };

  private IntentObservation() {}

  public static boolean isSupportedComponent(ComponentName component) {
    return component != null && supported(component.getPackageName(), component.getClassName());
  }

  public static Observation inspect(Intent intent) {
    ComponentName component = null;
    try {
      // A throwing getComponent is treated like an unsupported target rather than a read failure.
      component = intent == null ? null : intent.getComponent();
    } catch (RuntimeException e) {
      return unsupported();
    }
    // Past this check the component is non-null, which the Observation built below relies on.
    if (!isSupportedComponent(component)) return unsupported();
    ScanState state = new ScanState();
    try {
      // The data URI is added before any extra, so when it is a valid URL the origin is DATA.
      Uri data = intent.getData();
      if (data != null) {
        state.presence |= DATA_PRESENT;
        state.add(data.toString(), UrlOrigin.DATA);
      }
    } catch (RuntimeException e) {
      // A read failure only sets the flag; scanning continues so the presence bits and URLs stay
      // as complete as possible.
      state.unreadable = true;
    }
    try {
      scan(intent.getExtras(), 0, state);
    } catch (RuntimeException e) {
      state.unreadable = true;
    }
    Outcome outcome =
        state.unreadable
            ? Outcome.UNREADABLE_PAYLOAD
            : state.urls.isEmpty() ? Outcome.NO_URL : Outcome.URL_FOUND;
    return new Observation(
        component.getPackageName(),
        component.getClassName(),
        outcome,
        !state.urls.isEmpty(),
        state.urls.size(),
        state.urls.isEmpty() ? UrlOrigin.NONE : state.origin,
        state.presence);
  }

  private static Observation unsupported() {
    return new Observation(null, null, Outcome.UNSUPPORTED_COMPONENT, false, 0, UrlOrigin.NONE, 0);
  }

  private static boolean supported(String packageName, String className) {
    // The package name is passed both as the first and the second argument.
    return CaptureLease.expectedDestination(packageName, packageName, className);
  }
  private static void scan(Bundle bundle, int depth, ScanState state) {
    // The identity set skips a bundle instance already seen, so a bundle reachable twice or
    // through a cycle is scanned only once.
    if (bundle == null || state.urls.size() >= MAX_URLS || !state.visited.add(bundle)) return;
    // Depths 0 to 4 are scanned; reaching depth 5 marks the payload unreadable instead of silently
    // stopping.
    if (depth > MAX_DEPTH) {
      state.unreadable = true;
      return;
    }
    for (int i = 0; i < URL_FIELDS.length; i++) {
      if (state.urls.size() >= MAX_URLS) return;
      try {
        if (bundle.containsKey(URL_FIELDS[i])) {
          if (depth == 0) {
            state.presence |= URL_FIELD_BITS[i];
          }
          // Each present key costs one node; the 65th read fails, marks the payload unreadable and
          // ends this bundle.
          if (!state.consumeNode()) return;
          Object value = bundle.get(URL_FIELDS[i]);
          if (value instanceof String) {
            // Only String values count, and any URL found below the top level is labeled NESTED
            // whatever its key.
            state.add((String) value, depth == 0 ? URL_ORIGINS[i] : UrlOrigin.NESTED);
          }
        }
      } catch (RuntimeException e) {
        state.unreadable = true;
      }
    }
    for (String field : NESTED_FIELDS) {
      if (state.urls.size() >= MAX_URLS) return;
      // The node limit is checked before recursing, so a full budget stops the walk without
      // reading more keys.
      if (state.nodes >= MAX_NODES) {
        state.unreadable = true;
        return;
      }
      try {
        if (bundle.containsKey(field)) {
          if (!state.consumeNode()) return;
          Object value = bundle.get(field);
          if (value instanceof Bundle) {
            if (depth == 0) {
              state.presence |= NESTED_PRESENT;
            }
            scan((Bundle) value, depth + 1, state);
          }
        }
      } catch (RuntimeException e) {
        state.unreadable = true;
      }
    }
  }

  public static boolean validHttpUrl(String value) {
    if (value == null || value.isEmpty() || value.length() > MAX_URL_LENGTH) return false;
    for (int index = 0; index < value.length(); index++) {
      char character = value.charAt(index);
      if (character <= 0x20 || Character.isISOControl(character)) return false;
      // A percent escape decoding to a control byte, %00 to %1F or %7F, is rejected; an incomplete
      // escape at the end is left to the URI parser.
      if (character == '%' && index + 2 < value.length()) {
        int left = Character.digit(value.charAt(index + 1), 16);
        int right = Character.digit(value.charAt(index + 2), 16);
        int decoded = left >= 0 && right >= 0 ? left * 16 + right : -1;
        if (decoded >= 0 && (decoded < 0x20 || decoded == 0x7f)) return false;
      }
      // A high surrogate must be followed by a low one, which is skipped with index; a lone low
      // surrogate fails.
      if (Character.isHighSurrogate(character)) {
        if (index + 1 >= value.length() || !Character.isLowSurrogate(value.charAt(++index))) {
          return false;
        }
      } else if (Character.isLowSurrogate(character)) {
        return false;
      }
    }
    try {
      URI uri = new URI(value);
      String scheme = uri.getScheme();
      return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
          && !uri.isOpaque()
          && uri.getRawUserInfo() == null
          && uri.getHost() != null
          && uri.getRawAuthority() != null
          && !uri.getRawAuthority().endsWith(":")
          && uri.getPort() != 0
          && uri.getPort() <= 65535
          && validHost(uri.getHost());
    } catch (URISyntaxException e) {
      return false;
    }
  }

  private static boolean validHost(String host) {
    String normalized = host.toLowerCase(Locale.ROOT);
    // A bracketed IPv6 literal is accepted as long as it has no zone suffix introduced by '%'.
    if (normalized.startsWith("[") && normalized.endsWith("]")) {
      return normalized.indexOf('%') < 0;
    }
    if (normalized.isEmpty() || normalized.length() > 253 || normalized.startsWith(".") || normalized.endsWith(".")) {
      return false;
    }
    // The limit -1 keeps empty labels, so "a..b" fails; each label is 1 to 63 letters, digits or
    // inner hyphens.
    for (String label : normalized.split("\\.", -1)) {
      if (label.isEmpty()
          || label.length() > 63
          || !label.matches("[a-z0-9](?:[a-z0-9-]*[a-z0-9])?")) {
        return false;
      }
    }
    return true;
  }

  private static final class ScanState {
    final Set<Bundle> visited = Collections.newSetFromMap(new IdentityHashMap<>());
    final Set<String> urls = new LinkedHashSet<>();
    /**
     * Only the origin of the first URL accepted into the set is kept; later URLs never change it.
     */
    UrlOrigin origin = UrlOrigin.NONE;
    int nodes;
    int presence;
    boolean unreadable;

    boolean consumeNode() {
      nodes++;
      if (nodes <= MAX_NODES) return true;
      unreadable = true;
      return false;
    }

    void add(String value, UrlOrigin nextOrigin) {
      // Invalid strings and duplicates are dropped silently, and the LinkedHashSet keeps the
      // remaining URLs in the order found.
      if (urls.size() >= MAX_URLS || !validHttpUrl(value) || !urls.add(value)) return;
      if (origin == UrlOrigin.NONE) {
        origin = nextOrigin;
      }
    }
  }

  public record Observation(
      String componentPackage,
      String componentClass,
      Outcome outcome,
      boolean urlFound,
      int urlCount,
      UrlOrigin urlOrigin,
      int fieldPresence) {
    @Override
    public String toString() {
      // The text holds no URL, only the component, or "unsupported" when the stored names fail the
      // same check inspect uses.
      String component =
          supported(componentPackage, componentClass)
              ? componentPackage + "/" + componentClass
              : "unsupported";
      return "IntentObservation{component="
          + component
          + ", outcome="
          + outcome
          + ", urlFound="
          + urlFound
          + ", urlCount="
          + urlCount
          + ", urlOrigin="
          + urlOrigin
          + ", fieldPresence="
          + fieldPresence
          + "}";
    }
  }
}
