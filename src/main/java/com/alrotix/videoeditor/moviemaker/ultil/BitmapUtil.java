/*
 * Decodes photos from files and writes bitmaps back as JPEG. initBitmapSquare first reads only the
 * image size, then picks a power-of-two sample size so that the decoded photo is not much larger
 * than the target. It then scales the photo to fit and draws it into a square.
 */
package com.alrotix.videoeditor.moviemaker.ultil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    private static final String TAG = BitmapUtil.class.getSimpleName();

    /**
     * Writes the bitmap as a JPEG, making the parent folder when needed.
     */
    public static boolean saveBitmapToLocal(String path, Bitmap bitmap) {
        File file = new File(path);
        // mkdirs does nothing when the folder already exists. Its result is not checked, so a
        // failure shows up as the IOException from opening the stream.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality is 95. The method returns compress's own success flag, and the stream is
                // closed in finally either way.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "saveBitmapToLocal: " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns null when BitmapFactory cannot decode the file.
     */
    public static Bitmap decodePath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The photo at path scaled to fit a size x size square, centred on black; null when the file
     * can't be decoded. For example, 800x400 in 720 is drawn at 720x360, 180 px from the top.
     */
    public static Bitmap initBitmapSquare(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A width or height of 0 or less means the file could not be read as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        // The sample size doubles while halving once more would still leave the longest side at
        // least size. For 4000 px and size 720: 2000 and 1000 pass, 500 does not, so inSampleSize
        // stays 4 and the photo decodes at about 1000 px.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        if (photo == null) {
            return null;
        }
        // The smaller ratio makes both sides fit. A photo smaller than size is scaled up.
        float scale = Math.min((float) size / photo.getWidth(), (float) size / photo.getHeight());
        int width = Math.round(photo.getWidth() * scale);
        int height = Math.round(photo.getHeight() * scale);
        Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        canvas.drawColor(Color.BLACK);
        // The leftover space is halved with integer division, so any odd leftover pixel ends up on
        // the right or bottom.
        int left = (size - width) / 2;
        int top = (size - height) / 2;
        // FILTER_BITMAP_FLAG smooths the scaled photo.
        canvas.drawBitmap(photo, null, new Rect(left, top, left + width, top + height), new Paint(Paint.FILTER_BITMAP_FLAG));
        // The decoded photo is no longer needed once it has been drawn into the square.
        photo.recycle();
        return square;
    }
}
