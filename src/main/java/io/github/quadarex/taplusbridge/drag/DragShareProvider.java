/*
 * Serves PNG images from the app's cache drag folder to other apps as read-only content URIs. Each
 * image is a SharedPreferences entry keyed by a UUID, whose JSON value names the file and its
 * creation times. loadValidEntries reads these entries, drops bad ones or ones older than ten
 * minutes, and deletes their files. findEntry checks the URI's exact shape and returns the entry
 * named by its first segment; getType, query and openFile all rely on it. Lookups and pruning run
 * under the class lock, and each client call holds an ActivityLeaseTracker lease until it returns.
 */
package io.github.quadarex.taplusbridge.drag;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityLeaseTracker;
import unnamed.CancellableResource;
import unnamed.DragImageEntry;

public final class DragShareProvider extends ContentProvider {
    /**
     * Prunes stale entries once at startup, under the same class lock that findEntry uses. It then
     * asks the tracker, if an instance exists yet, to schedule its release.
     */
    @Override
    public boolean onCreate() {
        synchronized (DragShareProvider.class) {
            loadValidEntries(getContext());
        }
        ActivityLeaseTracker lease = ActivityLeaseTracker.instance;
        if (lease != null) {
            lease.scheduleRelease();
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        try (CancellableResource ignored = ActivityLeaseTracker.startLease(0L)) {
            findEntry(uri);
            return "image/png";
        } catch (FileNotFoundException error) {
            return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try (CancellableResource ignored = ActivityLeaseTracker.startLease(0L)) {
            DragImageEntry entry = findEntry(uri);
            // With no projection, the cursor reports the name and size. A requested column the
            // code does not know stays null, so the projection {DISPLAY_NAME, "x"} gives the row
            // {"image.png", null}.
            String[] columns = projection == null ? new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE} : projection;
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) {
                    // Every image is named image.png to the client, whatever its stored file name.
                    values[i] = "image.png";
                } else if (OpenableColumns.SIZE.equals(columns[i])) {
                    values[i] = entry.file.length();
                }
            }
            cursor.addRow(values);
            return cursor;
        } catch (FileNotFoundException error) {
            return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (CancellableResource ignored = ActivityLeaseTracker.startLease(0L)) {
            if (!"r".equals(mode)) {
                throw new FileNotFoundException("read_only");
            }
            // Lookup and open share one lock, so another locked pruning pass cannot delete the
            // file between the check and the open.
            synchronized (DragShareProvider.class) {
                DragImageEntry entry = findEntry(uri);
                return ParcelFileDescriptor.open(entry.file, ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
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

    // Only content://<authority>/<id>/image.png without query or fragment is accepted.
    public final DragImageEntry findEntry(Uri uri) throws FileNotFoundException {
        synchronized (DragShareProvider.class) {
            if (uri == null ||
                    !"content".equals(uri.getScheme()) ||
                    !"io.github.quadarex.taplusbridge.drag.images".equals(uri.getAuthority()) ||
                    uri.getPathSegments().size() != 2 ||
                    !"image.png".equals(uri.getLastPathSegment()) ||
                    uri.getQuery() != null ||
                    uri.getFragment() != null) {
                throw new FileNotFoundException("invalid_drag_uri");
            }
            // Entries are reloaded on every lookup, so expiry is checked at access time and
            // expired files are deleted as a side effect. An unknown id yields null.
            DragImageEntry entry = loadValidEntries(getContext()).get(uri.getPathSegments().get(0));
            try {
                // The file is checked again because it may have changed since the entries were
                // loaded. A failing canonical path lookup is reported as the same expiry.
                if (entry == null || !isSafeCacheFile(getContext(), entry.file) || !entry.file.isFile()) {
                    throw new FileNotFoundException("expired_drag_image");
                }
            } catch (IOException error) {
                throw new FileNotFoundException("expired_drag_image");
            }
            return entry;
        }
    }

    public static final int UNSET_FLAG = 0;

    // Reads the stored entries, drops invalid or expired ones and deletes their files.
    public static LinkedHashMap<String, DragImageEntry> loadValidEntries(Context context) {
        long elapsed = SystemClock.elapsedRealtime();
        long wall = System.currentTimeMillis();
        LinkedHashMap<String, DragImageEntry> valid = new LinkedHashMap<>();
        SharedPreferences preferences = context.getSharedPreferences("drag_share_images", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        boolean changed = false;
        for (Map.Entry<String, ?> item : preferences.getAll().entrySet()) {
            DragImageEntry entry = null;
            try {
                // Before any JSON parsing, keys must be lowercase UUID text and values must be
                // strings of at most 1024 chars.
                if (item.getKey().matches("[a-f0-9]{8}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{12}") &&
                        item.getValue() instanceof String &&
                        ((String) item.getValue()).length() <= 1024) {
                    JSONObject object = new JSONObject((String) item.getValue());
                    String fileName = object.getString("file");
                    if (fileName.matches("image-[A-Za-z0-9_-]+\\.png") &&
                            "image/png".equals(object.getString("mime"))) {
                        File file = new File(new File(context.getCacheDir().getCanonicalFile(), "drag"), fileName);
                        long wallTime = object.getLong("wall");
                        long elapsedTime = object.getLong("elapsed");
                        long order = object.getLong("order");
                        // An entry needs non-negative times, a positive order and a regular file
                        // of 1 to 8388608 bytes (8 MiB) inside the drag folder.
                        if (wallTime >= 0 && elapsedTime >= 0 && order > 0 &&
                                isSafeCacheFile(context, file) && file.isFile() &&
                                file.length() > 0 && file.length() <= 8388608L) {
                            entry = new DragImageEntry(file, wallTime, elapsedTime, order);
                        }
                    }
                }
            } catch (IOException | JSONException | RuntimeException ignored) {
                entry = null;
            }
            // An entry is kept only if it is younger than 600000 ms on both clocks. Example:
            // stored elapsed 5000000 with now 5400000 gives 400000 and passes; now 5700000 gives
            // 700000, and the entry is removed with its file. A stored time in the future also
            // fails, as after a reboot resets elapsedRealtime.
            if (entry != null && elapsed >= entry.elapsedTime &&
                    elapsed - entry.elapsedTime < 600000L &&
                    wall >= entry.wallTime && wall - entry.wallTime < 600000L) {
                valid.put(item.getKey(), entry);
            } else {
                editor.remove(item.getKey());
                changed = true;
                if (entry != null) {
                    entry.file.delete();
                }
            }
        }
        if (changed) {
            editor.commit();
        }
        return valid;
    }

    // The file must be a plain image file directly inside <cache>/drag, with no links in its path.
    public static boolean isSafeCacheFile(Context context, File file) throws IOException {
        File root = new File(context.getCacheDir().getCanonicalFile(), "drag");
        // If <cache>/drag is itself a link, its canonical form differs and no file is accepted.
        if (!root.equals(root.getCanonicalFile())) {
            return false;
        }
        // The parent check rejects files outside the folder. The full-path check rejects a file
        // that is itself a link, such as drag/image-a.png pointing elsewhere.
        return file.getName().matches("image-[A-Za-z0-9_-]+\\.png") &&
                file.getAbsoluteFile().getParentFile().getCanonicalFile().equals(root) &&
                file.getCanonicalFile().equals(new File(root, file.getName()));
    }
}
