/*
 * Draws nothing until setViewPager gives it a pager that has an adapter. From then on, each draw
 * reads the page count and the current item straight from the pager. The page-change listener only
 * invalidates, so the highlight moves to the selected page.
 */
package com.alrotix.videoeditor.moviemaker.pagerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alrotix.videoeditor.moviemaker.R;

/**
 * A row of short lines, one per page of the pager, the current page's line in the accent colour.
 */
public class LinePageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4 dp wide, and each line is drawn with this width.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float line = 16 * getResources().getDisplayMetrics().density;
        float gap = line / 2;
        // Centres the row of lines. With 3 pages at density 1, each line is 16 px and each gap 8
        // px, 64 px in all, so on a 200 px wide view the first line starts at x = 68.
        float left = (getWidth() - count * line - (count - 1) * gap) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? ContextCompat.getColor(getContext(), R.color.colorAccent) : Color.LTGRAY);
            float x = left + i * (line + gap);
            canvas.drawLine(x, y, x + line, y, paint);
        }
    }
}
