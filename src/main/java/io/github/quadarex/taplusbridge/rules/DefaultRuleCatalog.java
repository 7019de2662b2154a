package io.github.quadarex.taplusbridge.rules;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Raw bytes of the bundled offline seed. A missing asset throws IOException; RuleRepository then
 * records that the baseline is unavailable.
 */
public final class DefaultRuleCatalog {
  private static final String MANIFEST = "icebridge-rules/manifest.json";
  private static final String SNAPSHOT = "icebridge-rules/revisions/rules-000001.json";

  private DefaultRuleCatalog() {}

  public static byte[] seedManifest(Context context) throws IOException { return read(context, MANIFEST); }

  public static byte[] seedSnapshot(Context context) throws IOException { return read(context, SNAPSHOT); }

  /** RuleRepository's decodeUtf8 holds the bytes to its size caps. */
  private static byte[] read(Context context, String path) throws IOException {
    try (InputStream in = context.getAssets().open(path)) { return in.readAllBytes(); }
  }
}
