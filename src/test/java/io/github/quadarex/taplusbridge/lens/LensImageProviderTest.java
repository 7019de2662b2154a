package io.github.quadarex.taplusbridge.lens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class LensImageProviderTest {
  @Test
  public void refusesEveryImageAsExpiredAndEveryWrite() {
    Robolectric.setupContentProvider(LensImageProvider.class, "io.github.quadarex.taplusbridge.lens.images");
    ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();
    Uri image = Uri.parse("content://io.github.quadarex.taplusbridge.lens.images/abc/image.png");

    assertEquals("expired_lens_image",
        assertThrows(FileNotFoundException.class, () -> resolver.openFileDescriptor(image, "r")).getMessage());
    assertEquals("read_only",
        assertThrows(FileNotFoundException.class, () -> resolver.openFileDescriptor(image, "w")).getMessage());
    assertNull(resolver.query(image, null, null, null, null));
    assertNull(resolver.getType(image));
    assertThrows(UnsupportedOperationException.class, () -> resolver.delete(image, null, null));
  }
}
