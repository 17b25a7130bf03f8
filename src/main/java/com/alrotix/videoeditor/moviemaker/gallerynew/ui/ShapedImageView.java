/*
 * Clips the canvas to a rounded rectangle that follows the view's current size, then lets the
 * normal image drawing run inside that clip.
 */
package com.alrotix.videoeditor.moviemaker.gallerynew.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view with rounded corners.
 */
public class ShapedImageView extends AppCompatImageView {
    private final Path clip = new Path();

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is 8 dp in pixels; at density 2.0 it is 16 px.
        float radius = 8 * getResources().getDisplayMetrics().density;
        // The path is reused across draws, so it is cleared before this frame's rectangle is
        // added.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
