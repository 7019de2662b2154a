/*
 * Read-only provider that never serves a lens image: every read path calls rejectExpired, which
 * always throws. getType and query catch that and return null, while openFile lets the exception
 * reach the client, and every write method throws UnsupportedOperationException.
 */
package io.github.quadarex.taplusbridge.lens;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

public final class LensImageProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Either way the result is null; the call only runs the shared expiry check.
        try {
            rejectExpired();
        } catch (FileNotFoundException error) {
            return null;
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            rejectExpired();
        } catch (FileNotFoundException error) {
            return null;
        }
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is checked first, so a write mode fails with read_only rather than with the
        // expiry error.
        if (!"r".equals(mode)) {
            throw new FileNotFoundException("read_only");
        }
        rejectExpired();
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read_only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read_only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read_only");
    }

    // No image is ever served; every lookup reports it as expired.
    public static synchronized void rejectExpired() throws FileNotFoundException {
        throw new FileNotFoundException("expired_lens_image");
    }
}
