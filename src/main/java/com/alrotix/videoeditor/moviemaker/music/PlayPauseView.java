/*
 * Keeps one boolean that Play and Pause set. Each of them also sets the accessibility description
 * to the action a tap would take, then requests a redraw. onDraw picks the shape from the flag and
 * sizes it as fractions of the view, so it scales to any size.
 */
package com.alrotix.videoeditor.moviemaker.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alrotix.videoeditor.moviemaker.R;

/**
 * The bottom bar's play/pause button: two bars while playing (a tap pauses), a triangle while
 * paused (a tap plays).
 */
public class PlayPauseView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean playing = false;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        setContentDescription("Play");
    }

    public void Play() {
        playing = true;
        setContentDescription("Pause");
        invalidate();
    }

    public void Pause() {
        playing = false;
        setContentDescription("Play");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        if (playing) {
            // The bars span 25–42% and 58–75% of the width and 20–80% of the height. On a 100x100
            // view that gives two bars 17 px wide and 60 px tall, 16 px apart.
            canvas.drawRect(w * 0.25f, h * 0.2f, w * 0.42f, h * 0.8f, paint);
            canvas.drawRect(w * 0.58f, h * 0.2f, w * 0.75f, h * 0.8f, paint);
        } else {
            // The path is reused, so it is reset before each triangle is drawn.
            path.reset();
            path.moveTo(w * 0.3f, h * 0.2f);
            path.lineTo(w * 0.8f, h * 0.5f);
            path.lineTo(w * 0.3f, h * 0.8f);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
