/*
 * Gives every item the same offsets, horizontalSpace px on its right and verticalSpace px below
 * it, with no space on its left or top.
 */
package com.alrotix.videoeditor.moviemaker.gallerynew.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves horizontalSpace px right of each item and verticalSpace px below it.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpace;
    private int verticalSpace;

    public SpacesItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applied to every item alike, including those in the last column and the last row.
        outRect.right = horizontalSpace;
        outRect.bottom = verticalSpace;
    }
}
