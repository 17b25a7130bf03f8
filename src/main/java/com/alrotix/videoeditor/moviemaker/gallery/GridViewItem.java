package com.alrotix.videoeditor.moviemaker.gallery;

import android.content.Context;

/**
 * One cell of the album grid: an album (isDirectory, with its name and photo count) or a photo.
 * imageIdForThumb is the MediaStore id of the photo shown; selectedItemCount counts the picks of
 * that photo.
 */
public class GridViewItem {
    public String name;
    public String count;
    public boolean isDirectory;
    public int imageIdForThumb;
    public int orientation;
    public int selectedItemCount = 0;

    public GridViewItem(Context context, String name, String count, boolean isDirectory, int imageIdForThumb, int orientation) {
        this.name = name;
        this.count = count;
        this.isDirectory = isDirectory;
        this.imageIdForThumb = imageIdForThumb;
        this.orientation = orientation;
    }
}
