package com.alrotix.videoeditor.moviemaker.gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * A MediaStore bucket: its photos' ids and orientations, kept parallel, and the grid cells shown
 * for it.
 */
public class Album {
    public int ID;
    public String name;
    public int imageIdForThumb;
    public List<Integer> imageIdList = new ArrayList<>();
    public List<Integer> orientationList = new ArrayList<>();
    public List<GridViewItem> gridItems = new ArrayList<>();
}
