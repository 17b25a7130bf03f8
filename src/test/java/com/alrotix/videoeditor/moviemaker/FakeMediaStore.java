/*
 * Provides a ContentProvider for authority "media" that answers queries from two static in-memory
 * tables, images and songs. Each row maps column names to values. install clears both tables and
 * registers the provider, so it has to run before image or song and before any screen queries.
 * query picks the table from the URI path, keeps one row when the last segment is a numeric id,
 * and copies the requested columns in order into a MatrixCursor. Inserts, updates, deletes and
 * type lookups change nothing.
 */
package com.alrotix.videoeditor.moviemaker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The device's MediaStore (authority "media") for the tests: the images and songs they register. */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static, so the rows are shared by every provider instance and survive between tests until
     * install clears them.
     */
    private static final List<Map<String, Object>> images = new ArrayList<>();
    private static final List<Map<String, Object>> songs = new ArrayList<>();

    public static void install() {
        images.clear();
        songs.clear();
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
    }

    public static void image(long id, String path, String bucket) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(MediaStore.Images.Media._ID, id);
        row.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
        row.put(MediaStore.Images.Media.DATA, path);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        // The bucket id comes from the name's hashCode, so images registered under the same name
        // share an id. Both "Trips" rows get "Trips".hashCode().
        row.put(MediaStore.Images.Media.BUCKET_ID, bucket.hashCode());
        row.put(MediaStore.Images.Media.ORIENTATION, 0);
        images.add(row);
    }

    public static void song(long id, String title, String artist, String path, long durationMs) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(MediaStore.Audio.Media._ID, id);
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.ARTIST, artist);
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, new File(path).getName());
        row.put(MediaStore.Audio.Media.DATA, path);
        row.put(MediaStore.Audio.Media.DURATION, durationMs);
        songs.add(row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // As on current platforms, a selection may not carry other clauses.
        if (selection != null && selection.toUpperCase().contains("GROUP BY")) {
            throw new IllegalArgumentException("Invalid token GROUP in " + selection);
        }
        // Any path without "/audio/" is answered from the image table, whatever media type it
        // names.
        List<Map<String, Object>> rows = uri.getPath().contains("/audio/") ? songs : images;
        String last = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            // A last segment of "3" keeps only the row whose _id is 3. A non-numeric last segment
            // keeps every row. Selection arguments and sort order are otherwise ignored, so rows
            // come back in registration order.
            if (last.matches("\\d+") && !last.equals(String.valueOf(row.get("_id")))) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A requested column the row lacks comes back as null.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
