/*
 * Pairs a folder name with a list of Image objects; getImages returns the live list, so whatever
 * is added to it becomes the folder's content.
 */
package com.alrotix.videoeditor.moviemaker.gallerynew.model;

import java.util.ArrayList;

/**
 * A MediaStore bucket and its photos, newest first.
 */
public class Folder {
    private String folderName;
    private ArrayList<Image> images = new ArrayList<>();

    public Folder(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public ArrayList<Image> getImages() {
        return images;
    }
}
