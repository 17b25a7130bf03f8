package com.alrotix.libs.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spinning loading indicator: a regular polygon drawn either as triangles from the centre or as
 * kites (centre, edge midpoint, corner, edge midpoint). Each frame advances the rotation and
 * requests the next frame, so it spins while it is shown.
 */
public class GeometricProgressView extends View {

    public enum TYPE { TRIANGLE, KITE }

    /** One full turn takes this long. */
    private static final long TURN_MS = 2000;
    /** Each piece is shrunk toward its own centroid so the pieces stay apart. */
    private static final float PIECE_SCALE = 0.85f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int numberOfAngles = 6;
    private TYPE type = TYPE.TRIANGLE;

    public GeometricProgressView(Context context) {
        this(context, null);
    }

    public GeometricProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeometricProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Corners of the polygon; values below 3 are raised to 3. */
    public void setNumberOfAngles(int numberOfAngles) {
        this.numberOfAngles = Math.max(3, numberOfAngles);
        invalidate();
    }

    public void setType(TYPE type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w, h) / 2f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float rotation = (SystemClock.uptimeMillis() % TURN_MS) * 360f / TURN_MS;
        int n = numberOfAngles;
        float[] xs = new float[n];
        float[] ys = new float[n];
        for (int i = 0; i < n; i++) {
            double a = Math.toRadians(rotation - 90 + 360.0 * i / n);
            xs[i] = cx + (float) (radius * Math.cos(a));
            ys[i] = cy + (float) (radius * Math.sin(a));
        }
        for (int i = 0; i < n; i++) {
            int next = (i + 1) % n;
            int prev = (i + n - 1) % n;
            if (type == TYPE.KITE) {
                drawPiece(canvas, cx, cy, (xs[prev] + xs[i]) / 2f, (ys[prev] + ys[i]) / 2f,
                        xs[i], ys[i], (xs[i] + xs[next]) / 2f, (ys[i] + ys[next]) / 2f);
            } else {
                drawPiece(canvas, cx, cy, xs[i], ys[i], xs[next], ys[next]);
            }
        }
        postInvalidateOnAnimation();
    }

    /** Fills the polygon given as x,y pairs, shrunk toward its centroid by PIECE_SCALE. */
    private void drawPiece(Canvas canvas, float... p) {
        int count = p.length / 2;
        float mx = 0f;
        float my = 0f;
        for (int i = 0; i < count; i++) {
            mx += p[2 * i] / count;
            my += p[2 * i + 1] / count;
        }
        path.reset();
        for (int i = 0; i < count; i++) {
            float x = mx + (p[2 * i] - mx) * PIECE_SCALE;
            float y = my + (p[2 * i + 1] - my) * PIECE_SCALE;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
