/*
 * Finds the app's working folders on external storage and creates them on demand, and provides
 * small file helpers: deleting files, copying from a file or an asset, looking up a MediaStore
 * path and taking a name's extension. All six folder getters go through folder(), so every folder
 * is a child of the storage root plus Config.PATH_FOLDER. createVideoFolders only calls each
 * getter for that side effect. copyFile and copyFileAssets open the source and pass it to copy.
 * copy writes the source out and closes both streams. Either caller logs an IOException and
 * returns false.
 */
package com.alrotix.videoeditor.moviemaker.ultil;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.alrotix.videoeditor.moviemaker.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders live under external storage + Config.PATH_FOLDER. Each getter makes its folder
 * when it is missing, so a screen opened before createVideoFolders has finished still has it.
 */
public class FileUtil {
    /**
     * Log tag taken from the class's simple name, so it follows a rename.
     */
    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * The returned paths are discarded. Each call is made only so that its folder exists
     * afterwards.
     */
    public static void createVideoFolders() {
        getMyVideo();
        getImageBorder();
        getImageInput();
        getEffectFolder();
        getSlideVideo();
        getImageInputTMP();
    }

    private static String folder(String name) {
        // Plain string concatenation, so Config.PATH_FOLDER and each folder name must carry their
        // own separators.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Config.PATH_FOLDER + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getMyVideo() {
        return folder(Config.PATH_VIDEO);
    }

    public static String getImageBorder() {
        return folder(Config.PATH_FRAME);
    }

    public static String getImageInput() {
        return folder(Config.PATH_IMAGE_INPUT);
    }

    public static String getEffectFolder() {
        return folder(Config.PATH_VIDEO_EFFECT);
    }

    public static String getSlideVideo() {
        return folder(Config.PATH_VIDEO_TMP);
    }

    public static String getImageInputTMP() {
        return folder(Config.PATH_IMAGE_INPUT_TMP);
    }

    /**
     * Deletes the files directly inside dir; sub-folders are left alone.
     */
    public static void deleteFileInDir(String dir) {
        // listFiles returns null when the path is not a directory or cannot be read. The null
        // check turns that into a no-op.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only plain files are deleted, because File.delete cannot remove a non-empty
                // directory anyway. The result of each delete is ignored.
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    public static void deleteFile(String path) {
        // A null path is skipped. A path that does not exist makes delete return false, and that
        // result is ignored.
        if (path != null) {
            new File(path).delete();
        }
    }

    public static boolean copyFile(String source, String destination) {
        try {
            return copy(new FileInputStream(source), destination);
        } catch (IOException e) {
            Log.e(TAG, "copyFile: " + e.getMessage());
            return false;
        }
    }

    public static boolean copyFileAssets(Context context, String assetPath, String destination) {
        try {
            return copy(context.getAssets().open(assetPath), destination);
        } catch (IOException e) {
            Log.e(TAG, "copyFileAssets: " + e.getMessage());
            return false;
        }
    }

    /**
     * Both streams are closed in finally, so they are released even when a read or write throws.
     * The exception still reaches the caller, which turns it into false.
     */
    private static boolean copy(InputStream in, String destination) throws IOException {
        OutputStream out = new FileOutputStream(destination);
        try {
            // Copies in 8192-byte chunks. A 20000-byte source is read as 8192, 8192 and then 3616
            // bytes.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Only the first `read` bytes are written, because the last chunk usually fills
                // just part of the buffer.
                out.write(buffer, 0, read);
            }
            return true;
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * The file path MediaStore holds for a content URI, or null when it has none.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        // The projection holds the single DATA column, so index 0 below is that column.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor makes moveToFirst false, which gives null. The cursor is closed on
            // every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The text after the last dot, e.g. "song.mp3" gives "mp3"; "" when the name has no dot.
     */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        // "archive.tar.gz" gives "gz", "name." gives "", and ".hidden" gives "hidden". A null name
        // throws NullPointerException.
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
