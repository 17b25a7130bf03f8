/*
 * Callback that receives a newly chosen color as an int.
 */
package com.alrotix.videoeditor.moviemaker.edit.color;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
