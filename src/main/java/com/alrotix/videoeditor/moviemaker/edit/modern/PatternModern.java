package com.alrotix.videoeditor.moviemaker.edit.modern;

/**
 * One group of overlay drawables (frames or effects); the first entry is the "none" choice.
 */
public class PatternModern {
    private int[] listimages;

    public PatternModern(int[] listimages) {
        this.listimages = listimages;
    }

    public int[] getListimages() {
        return listimages;
    }
}
