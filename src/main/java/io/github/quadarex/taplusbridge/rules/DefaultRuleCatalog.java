package io.github.quadarex.taplusbridge.rules;

import android.content.Context;

import java.io.ByteArrayOutputStream;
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

  public static byte[] seedManifest(Context context) throws IOException {
    return read(context, MANIFEST, 16 * 1024);
  }

  public static byte[] seedSnapshot(Context context) throws IOException {
    return read(context, SNAPSHOT, 1024 * 1024);
  }

  /** Stops reading one byte past the cap instead of loading an oversized asset. */
  private static byte[] read(Context context, String path, int maxBytes) throws IOException {
    try (InputStream in = context.getAssets().open(path);
         ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(maxBytes, 16 * 1024))) {
      byte[] buffer = new byte[4096];
      int read;
      while ((read = in.read(buffer)) != -1) {
        if (read > maxBytes - out.size()) throw new IOException("bundled-asset-too-large");
        out.write(buffer, 0, read);
      }
      return out.toByteArray();
    }
  }
}
