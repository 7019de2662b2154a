/*
 * Turns Android drag-and-drop ClipData into a payload of text, a block of link text, a list of
 * extra links and at most one image, which is saved as a PNG in the cache "drag" directory.
 * fromClipData walks the clip items and fills two builders through appendSection, keeps one
 * content image URI, and then copies, downscales and re-encodes that image under size, time and
 * cancellation limits. getLinks merges the URLs found in text and linkText with the links list.
 * withAddedLinks and rebuildWithSelection derive new payloads from an existing one, and close
 * deletes the image file.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

public final class DropPayload implements AutoCloseable {
  public final String text;
  public final String source;
  public final File image;
  public final String mimeType;
  public final int width;
  public final int height;
  public final String linkText;
  /**
   * Holds only non-null entries, copied by the constructor into an unmodifiable list; later
   * changes to the caller's list do not reach it.
   */
  public final List links;

  public DropPayload(String text, String source, File imageFile, String mimeType, int width, int height, String linkText) {
    this(text, source, imageFile, mimeType, width, height, linkText, Collections.emptyList());
  }

  public DropPayload(String text, String source, File imageFile, String mimeType, int width, int height, String linkText, List links) {
    this.text = text;
    this.source = source;
    this.image = imageFile;
    this.mimeType = mimeType;
    this.width = width;
    this.height = height;
    this.linkText = linkText;
    ArrayList<Object> copy = new ArrayList<>(links.size());
    for (Object link : links) {
      // A null entry throws NullPointerException, so a payload is never built with null links.
      copy.add(Objects.requireNonNull(link));
    }
    this.links = Collections.unmodifiableList(copy);
  }

  /**
   * Order is URLs from text, then URLs from linkText, then links; a duplicate keeps its first
   * position, so text "a" with links [a, b] gives [a, b].
   */
  public final List getLinks() {
    LinkedHashSet<String> merged = new LinkedHashSet<>(LinkExtractor.extractUrls(text));
    merged.addAll(LinkExtractor.extractUrls(linkText));
    merged.addAll(links);
    ArrayList<String> copy = new ArrayList<>(merged.size());
    for (String link : merged) {
      copy.add(Objects.requireNonNull(link));
    }
    return Collections.unmodifiableList(copy);
  }

  public final DropPayload withAddedLinks(String separator, ArrayList incomingLinks) {
    // The incoming list is checked as a whole before any merging, so an invalid list throws
    // IllegalArgumentException and no payload is built.
    if (!isValidLinks(incomingLinks)) {
      throw new IllegalArgumentException("drag_links");
    }
    LinkedHashSet<String> mergedLinks = new LinkedHashSet<>(links);
    mergedLinks.addAll(LinkExtractor.extractUrls(separator));
    mergedLinks.addAll(incomingLinks);
    ArrayList<String> copy = new ArrayList<>(mergedLinks.size());
    for (String link : mergedLinks) {
      copy.add(Objects.requireNonNull(link));
    }
    List<String> normalized = Collections.unmodifiableList(copy);
    // The result shares this payload's image File, so calling close on either one deletes the file
    // for both.
    return new DropPayload(text, source, image, mimeType, width, height, linkText, normalized);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public static boolean isValidLinks(Object incomingLinks) {
    // Accepts only a List of at most 64 entries, each a String of at most 8 KiB characters that
    // MagnetLinks accepts.
    if (!(incomingLinks instanceof List<?> links) || links.size() > 64) return false;
    long total = 0;
    for (Object item : links) {
      if (!(item instanceof String link) || link.length() > 8 * 1024
          || !MagnetLinks.isValidLink(link, 8 * 1024)) return false;
      // Counts the length as if the links were joined by newlines, one separator after the first
      // link: lengths 10 and 20 give 10, then 31.
      total += link.length() + (total == 0 ? 0 : 1);
      if (total > 128 * 1024) return false;
    }
    return true;
  }

  /**
   * Throws IOException when the package name is invalid, the clip is null, its description lists
   * no text, HTML, URI-list or image type, or it has fewer than 1 or more than 16 items. A payload
   * with an image owns a cache file that the caller must close.
   */
  public static DropPayload fromClipData(Context context, ClipData data, String currentPackage, CancellationSignal cancellationSignal)
      throws IOException {
    if (!PackageNames.isValidPackageName(currentPackage) || data == null
        || !isSupportedDescription(data.getDescription()) || data.getItemCount() < 1 || data.getItemCount() > 16) {
      throw new IOException("拖拽内容不受支持");
    }
    StringBuilder text = new StringBuilder();
    StringBuilder links = new StringBuilder();
    // Deduplicates only span URLs; links added to the builder from HTML, intents and extras are
    // not checked against it.
    AbstractCollection<String> validLinks = new LinkedHashSet<>();
    Uri imageUri = null;
    for (int index = 0; index < data.getItemCount(); index += 1) {
      // Checking at the start of each item lets a cancel stop the loop between items with
      // OperationCanceledException.
      cancellationSignal.throwIfCanceled();
      ClipData.Item item = data.getItemAt(index);
      CharSequence itemText = item.getText();
      String html = item.getHtmlText();
      if (itemText != null) {
        appendSection(text, itemText);
        if (itemText instanceof Spanned spanned) {
          URLSpan[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);
          // At most the first 64 spans of an item are read, and each URL is added only the first
          // time it is seen.
          for (int spanIndex = 0; spanIndex < Math.min(spans.length, 64); spanIndex += 1) {
            String uriLink = spans[spanIndex].getURL();
            if (MagnetLinks.isValidLink(uriLink, 8 * 1024) && validLinks.add(uriLink)) {
              appendSection(links, uriLink);
            }
          }
        }
      } else if (html != null) {
        if (html.length() > 128 * 1024) {
          throw new IOException("拖拽文字过长");
        }
        appendSection(text, Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
      }
      // The raw HTML markup goes into the link text so that getLinks can later extract URLs from
      // it.
      if (html != null) appendSection(links, html);
      Intent intent = item.getIntent();
      if (intent != null) {
        String uri = intent.getDataString();
        if (MagnetLinks.isValidLink(uri, 8 * 1024)) {
          appendSection(links, uri);
          if (itemText == null && html == null) appendSection(text, uri);
        }
        // An EXTRA_TEXT that is not a String, or is over 128 KiB characters, is skipped without
        // error.
        Object extraText = intent.hasExtra(Intent.EXTRA_TEXT) ? intent.getExtras().get(Intent.EXTRA_TEXT) : null;
        if (extraText instanceof String && ((String) extraText).length() <= 128 * 1024) {
          for (String extractedLink : (List<String>) LinkExtractor.extractUrls((String) extraText)) {
            if (!MagnetLinks.isValidLink(extractedLink, 8 * 1024)) continue;
            appendSection(links, extractedLink);
            // Fills text only while the whole text builder is still empty, so at most the first
            // valid extracted link becomes text.
            if (itemText == null && html == null && text.length() == 0) appendSection(text, extractedLink);
          }
        }
      }
      Uri uri = item.getUri();
      if (uri != null) {
        // The image type is checked on the clip-wide description, so in a clip that lists any
        // image type every content URI is taken as the image, and a second one throws.
        if ("content".equalsIgnoreCase(uri.getScheme())
            && data.getDescription().hasMimeType("image/*")) {
          if (imageUri != null) {
            throw new IOException("一次仅支持拖入一张图片");
          }
          imageUri = uri;
        } else if (MagnetLinks.isValidLink(uri.toString(), 8 * 1024)) {
          appendSection(text, uri.toString());
        } else if (itemText == null && html == null) {
          throw new IOException("仅支持可读取的本地图片、网页、磁力或 ed2k 链接");
        }
      }
    }
    boolean allowNative = new PreferenceStore(context).getRecognitionChannels()
        .isEnabled(CaptureSource.NATIVE);
    // With the native channel off, all text and links are dropped and only the image is used;
    // without an image the drop fails.
    if (!allowNative) {
      text.setLength(0);
      links.setLength(0);
      if (imageUri == null) {
        throw new IOException("原生文字与卡片识别已关闭，本次拖入内容没有可用图片");
      }
    }
    boolean blank = true;
    String combinedText = text.toString();
    // Scans by code point, so text made only of whitespace counts as blank and is rejected below
    // when there is no image.
    for (int index = 0; index < combinedText.length();) {
      int codePoint = combinedText.codePointAt(index);
      if (!Character.isWhitespace(codePoint)) {
        blank = false;
        break;
      }
      index += Character.charCount(codePoint);
    }
    DropPayload payload;
    if (imageUri == null) {
      if (blank) {
        throw new IOException("拖拽内容没有可用的文字或图片");
      }
      payload = new DropPayload(text.toString(), currentPackage, null, "text/plain", 0, 0,
          links.toString());
    } else {
      Bitmap bitmap = null;
      File outputFile = null;
      File directory = new File(context.getCacheDir(), "drag");
      if (!directory.isDirectory() && !directory.mkdirs()) {
        throw new IOException("无法保存拖拽图片");
      }
      // Stale files are removed before a new temp file is created, so abandoned copies do not
      // build up.
      deleteStaleFiles(directory);
      File inputFile = File.createTempFile("incoming-", ".img", directory);
      // The copy must finish within 10 seconds of elapsed time; the limit is checked after each
      // read.
      long deadline = SystemClock.elapsedRealtime() + 10_000;
      try {
        try {
          String imageMimeType = context.getContentResolver().getType(imageUri);
          if (imageMimeType != null && !imageMimeType.startsWith("image/")) {
            throw new IOException("拖入内容不是图片");
          }
          try (AssetFileDescriptor descriptor = context.getContentResolver()
              .openAssetFileDescriptor(imageUri, "r", cancellationSignal)) {
            // Rejects a declared length over 8 MiB; an unknown length of -1 passes here and the
            // copy loop enforces the limit instead.
            if (descriptor == null || descriptor.getLength() > 8L * 1024 * 1024) {
              throw new IOException("图片超过 8 MB 或不可读取");
            }
            // Closing the descriptor on cancel makes a blocked read fail instead of waiting.
            cancellationSignal.setOnCancelListener(() -> {
              try {
                descriptor.close();
              } catch (IOException ignored) {
              }
            });
            try {
              try (InputStream input = descriptor.createInputStream();
                  FileOutputStream output = new FileOutputStream(inputFile)) {
                byte[] buffer = new byte[8 * 1024];
                long total = 0;
                for (int read; (read = input.read(buffer)) != -1;) {
                  cancellationSignal.throwIfCanceled();
                  // Comparing read with the remaining room avoids overflow: with total 100 bytes
                  // short of 8 MiB, a read of 8192 throws.
                  if (SystemClock.elapsedRealtime() > deadline
                      || read > 8L * 1024 * 1024 - total) throw new IOException("图片超过 8 MB 或读取超时");
                  output.write(buffer, 0, read);
                  total += read;
                }
                if (total == 0) throw new IOException("图片为空");
              }
            } finally {
              // Cleared so that a later cancel no longer touches this descriptor.
              cancellationSignal.setOnCancelListener(null);
            }
          }
          cancellationSignal.throwIfCanceled();
          BitmapFactory.Options bounds = new BitmapFactory.Options();
          bounds.inJustDecodeBounds = true;
          // Reads only the header dimensions, with no pixel memory allocated.
          BitmapFactory.decodeFile(inputFile.getPath(), bounds);
          if (bounds.outWidth <= 0 || bounds.outHeight <= 0
              || bounds.outWidth > 32_768 || bounds.outHeight > 32_768) {
            throw new IOException("图片格式或尺寸不受支持");
          }
          BitmapFactory.Options decode = new BitmapFactory.Options();
          decode.inPreferredConfig = Bitmap.Config.ARGB_8888;
          decode.inSampleSize = 1;
          // Double the sample size until the decoded image fits 2000 px per side and 3 megapixels.
          while ((bounds.outWidth + decode.inSampleSize - 1) / decode.inSampleSize > 2_000
              || (bounds.outHeight + decode.inSampleSize - 1) / decode.inSampleSize > 2_000
              || ((long) ((bounds.outWidth + decode.inSampleSize - 1) / decode.inSampleSize)
                  * ((bounds.outHeight + decode.inSampleSize - 1) / decode.inSampleSize) > 3_000_000
                  )) {
            // Uses ceiling division: 6000×4000 is 3000×2000 at sample size 2, still too wide, and
            // 1500×1000 at 4, which fits.
            decode.inSampleSize *= 2;
          }
          bitmap = BitmapFactory.decodeFile(inputFile.getPath(), decode);
          if (bitmap == null) throw new IOException("无法解码拖拽图片");
          cancellationSignal.throwIfCanceled();
          // The image is re-encoded as PNG, so the payload type is image/png whatever the source
          // type was.
          outputFile = File.createTempFile("image-", ".png", directory);
          try (FileOutputStream output = new FileOutputStream(outputFile)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
              throw new IOException("无法保存拖拽图片");
            }
          }
          if (outputFile.length() <= 0 || outputFile.length() > 8L * 1024 * 1024) {
            throw new IOException("处理后的图片超过 8 MB");
          }
          payload = new DropPayload(text.toString(), currentPackage, outputFile, "image/png",
              bitmap.getWidth(), bitmap.getHeight(), links.toString());
        } catch (OperationCanceledException error) {
          // Cancellation passes through unwrapped so the caller can tell it apart from read
          // failures.
          throw error;
        } catch (RuntimeException error) {
          // Other runtime errors, such as a SecurityException from the provider, are turned into
          // IOException.
          throw new IOException("无法读取拖拽图片，请检查来源应用授权", error);
        }
      } catch (Throwable error) {
        // On any failure both temp files are deleted and the bitmap freed before the error is
        // rethrown.
        inputFile.delete();
        if (outputFile != null) outputFile.delete();
        if (bitmap != null) bitmap.recycle();
        throw error;
      }
      // On success only the raw copy is deleted; the PNG stays and now belongs to the payload.
      inputFile.delete();
      bitmap.recycle();
    }
    // getLinks also parses text and linkText, so the logged count includes URLs found in HTML and
    // text.
    int linkCount = payload.getLinks().size();
    if (allowNative && linkCount > 0) {
      Log.i("TaplusBridge",
          new StringBuilder("recognition source stage=links channel=native found=").append(linkCount)
              .append(" added=").append(linkCount).append(" total=").append(linkCount).toString());
    }
    return payload;
  }

  /**
   * Rebuilds from the user's choices: deduplicated non-blank texts, then valid selected links,
   * with the image kept only when requested and present.
   */
  public final DropPayload rebuildWithSelection(ArrayList<String> texts, ArrayList<String> selectedLinks,
      boolean includeImage) throws IOException {
    File fileToSend = image;
    if (includeImage && fileToSend == null) {
      throw new IOException("本轮没有可用的图片");
    }
    StringBuilder payloadText = new StringBuilder();
    LinkedHashSet<String> textSet = new LinkedHashSet<>();
    for (String item : texts) {
      boolean containsContent = false;
      if (item != null) {
        for (int position = 0; position < item.length();) {
          int codePoint = item.codePointAt(position);
          if (!Character.isWhitespace(codePoint)) {
            containsContent = true;
            break;
          }
          position += Character.charCount(codePoint);
        }
        // Duplicates are found by trimmed value, but the first occurrence is appended untrimmed.
        if (containsContent && textSet.add(item.trim())) appendSection(payloadText, item);
      }
    }
    // A selected link already present in the chosen text is not appended again.
    LinkedHashSet<String> displayedLinks = new LinkedHashSet<>(LinkExtractor.extractUrls(payloadText.toString()));
    for (String link : selectedLinks) {
      // One invalid selected link fails the whole rebuild.
      if (!MagnetLinks.isValidLink(link, 8 * 1024)) {
        throw new IOException("所选内容不是有效的网页、磁力或 ed2k 链接");
      }
      if (displayedLinks.add(link)) appendSection(payloadText, link);
    }
    if (payloadText.length() == 0 && !includeImage) {
      throw new IOException("请至少选择一项可用内容");
    }
    // The result has an empty linkText and no extra links; when the image is included it shares
    // the same File, so closing either payload deletes it.
    return new DropPayload(payloadText.toString(), source, includeImage ? fileToSend : null,
        includeImage ? mimeType : "text/plain", includeImage ? width : 0,
        includeImage ? height : 0, "");
  }

  /**
   * Deletes only files named like the incoming-/image- temp files that are older than ten minutes;
   * an unreadable directory is skipped.
   */
  public static void deleteStaleFiles(File directory) {
    File[] children = directory.listFiles();
    if (children == null) return;
    long threshold = System.currentTimeMillis() - 600_000L;
    for (File child : children) {
      if (child.isFile() && child.getName().matches("(?:incoming-|image-)[A-Za-z0-9_-]+\\.(?:img|png)")
          && child.lastModified() < threshold) child.delete();
    }
  }

  @Override
  public void close() {
    if (image != null) image.delete();
  }

  public static boolean isSupportedDescription(ClipDescription description) {
    return description != null && (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
        || description.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)
        || description.hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST) || description.hasMimeType("image/*"));
  }

  public static void appendSection(StringBuilder text, CharSequence value) throws IOException {
    // An empty value adds nothing, not even a separator.
    if (value.length() == 0) return;
    // The newline separator counts toward the 128 KiB limit: 131071 characters plus one more needs
    // 131073 and throws.
    if (value.length() > 128 * 1024 || text.length() + value.length()
        + (text.length() == 0 ? 0 : 1) > 128 * 1024) {
      throw new IOException("拖拽文字过长");
    }
    if (text.length() != 0) text.append('\n');
    text.append(value);
  }
}
