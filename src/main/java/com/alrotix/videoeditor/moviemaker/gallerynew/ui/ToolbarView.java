/*
 * Inflates the toolbar layout into itself and routes taps on the back icon, the title and the next
 * label to three optional listeners. Each handler reads its listener field only when the tap
 * happens, so listeners can be set or replaced at any time, and a tap with no listener set does
 * nothing. setTitle and setNextTitle change the two labels' text, and showNext and hideNext switch
 * the next label between shown and collapsed.
 */
package com.alrotix.videoeditor.moviemaker.gallerynew.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrotix.videoeditor.moviemaker.R;

/**
 * The screens' title bar: a back arrow, the title and a "next" button, each reporting to its own
 * listener. The setters return the view so they can be chained.
 */
public class ToolbarView extends LinearLayout {
    public interface OnClickBackListener {
        void onClickBack();
    }

    public interface OnClickTitleListener {
        void onClickTitle();
    }

    public interface OnClickNextListener {
        void onClickNext();
    }

    private TextView tvTitle;
    private TextView tvNext;
    private OnClickBackListener onClickBackListener;
    private OnClickTitleListener onClickTitleListener;
    private OnClickNextListener onClickNextListener;

    public ToolbarView(Context context) {
        this(context, null);
    }

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.colorPrimary);
        // attachToRoot is true, so the inflated children become children of this LinearLayout and
        // the findViewById calls below can find them; those lookups must come after this line.
        LayoutInflater.from(context).inflate(R.layout.view_toolbar, this, true);
        tvTitle = findViewById(R.id.tvToolbarTitle);
        tvNext = findViewById(R.id.tvToolbarNext);
        findViewById(R.id.imgToolbarBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null check is made at click time, so a tap before setOnClickBackMenuListener
                // is called is ignored.
                if (onClickBackListener != null) {
                    onClickBackListener.onClickBack();
                }
            }
        });
        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickTitleListener != null) {
                    onClickTitleListener.onClickTitle();
                }
            }
        });
        tvNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickNextListener != null) {
                    onClickNextListener.onClickNext();
                }
            }
        });
    }

    public ToolbarView setOnClickBackMenuListener(OnClickBackListener listener) {
        onClickBackListener = listener;
        return this;
    }

    public ToolbarView setOnClickTitleListener(OnClickTitleListener listener) {
        onClickTitleListener = listener;
        return this;
    }

    public ToolbarView setOnClickNextListener(OnClickNextListener listener) {
        onClickNextListener = listener;
        return this;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setNextTitle(String title) {
        tvNext.setText(title);
    }

    public void showNext() {
        tvNext.setVisibility(VISIBLE);
    }

    public void hideNext() {
        // GONE rather than INVISIBLE, so the hidden label takes no room in the row.
        tvNext.setVisibility(GONE);
    }
}
