/*
 * Loads the photo named by the Config.SENT_PATH extra and fits it into a square as wide as the
 * screen. The user picks a frame from a horizontal list, shown in imgFrame, and adds stickers from
 * a grid as ImageViews over the photo that are dragged by translation. On save, the frame and
 * every sticker are drawn onto a copy of the photo at photo resolution by dividing their screen
 * positions by scale.
 */
package com.alrotix.videoeditor.moviemaker;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrotix.libs.ConfigLibs;
import com.alrotix.libs.asyntask.IDoBackGround;
import com.alrotix.videoeditor.moviemaker.edit.adapter.ResourceAdapter;
import com.alrotix.videoeditor.moviemaker.edit.adapter.StickerGridAdapter;
import com.alrotix.videoeditor.moviemaker.gallerynew.ui.ToolbarView;
import com.alrotix.videoeditor.moviemaker.mystudio.ItemClickSupport;
import com.alrotix.videoeditor.moviemaker.ultil.BitmapUtil;
import com.alrotix.videoeditor.moviemaker.ultil.ResourceUltil;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the photo at Config.SENT_PATH: a frame over it and stickers that can be dragged on it.
 * Save writes the result back to the same path and returns RESULT_OK; back returns RESULT_CANCELED
 * and leaves the file as it was.
 */
public class EditPhotoActivity extends BaseAppCompat implements ToolbarView.OnClickBackListener, ToolbarView.OnClickNextListener {
    private String path;
    private Bitmap photo;
    /**
     * Screen px per photo px.
     */
    private float scale;
    private FrameLayout flPhoto;
    private ImageView imgFrame;
    /**
     * 0 means no frame; save draws a frame only when this is nonzero.
     */
    private int frameRes = 0;
    /**
     * Kept in the order added, which is also the order save draws them, so later stickers end up
     * on top.
     */
    private List<ImageView> stickers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_photo);
        ToolbarView toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setOnClickBackMenuListener(this).setOnClickNextListener(this);
        toolbar.setTitle(getString(R.string.edit_photo_activity));
        toolbar.setNextTitle(getString(R.string.strSave));

        path = getIntent().getStringExtra(Config.SENT_PATH);
        photo = BitmapUtil.decodePath(path);
        // Relies on ConfigLibs.init having filled SCREENWIDTH earlier; the editor area is made a
        // square of that side.
        int side = ConfigLibs.SCREENWIDTH;
        findViewById(R.id.flEditor).getLayoutParams().height = side;
        // Fits the whole photo in the square: with a side of 1080 and a 2160x1440 photo, scale =
        // min(0.5, 0.75) = 0.5 and flPhoto becomes 1080x720.
        scale = Math.min((float) side / photo.getWidth(), (float) side / photo.getHeight());
        flPhoto = findViewById(R.id.flPhoto);
        flPhoto.getLayoutParams().width = Math.round(photo.getWidth() * scale);
        flPhoto.getLayoutParams().height = Math.round(photo.getHeight() * scale);
        ((ImageView) findViewById(R.id.imgPhoto)).setImageBitmap(photo);
        imgFrame = findViewById(R.id.imgFrame);

        // Only the first frame group is offered.
        final int[] frames = ResourceUltil.listFrameIcon().get(0).getListimages();
        RecyclerView recyclerFrames = findViewById(R.id.recyclerFrames);
        recyclerFrames.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerFrames.setAdapter(new ResourceAdapter(this, frames, dp(64)));
        ItemClickSupport.addTo(recyclerFrames).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The first entry is "no frame".
                frameRes = position == 0 ? 0 : frames[position];
                // Resource 0 clears the frame image.
                imgFrame.setImageResource(frameRes);
            }
        });

        final int[] stickerIds = ResourceUltil.listSticker();
        GridView gridStickers = findViewById(R.id.gridStickers);
        gridStickers.setAdapter(new StickerGridAdapter(this, stickerIds, dp(64)));
        gridStickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addSticker(stickerIds[position]);
            }
        });
    }

    /**
     * Puts the sticker in the middle of the photo, a quarter of its width in size.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addSticker(int res) {
        ImageView sticker = new ImageView(this);
        sticker.setImageResource(res);
        sticker.setScaleType(ImageView.ScaleType.FIT_XY);
        // The tag keeps the resource id so that save can redraw the sticker from its drawable at
        // photo size.
        sticker.setTag(res);
        int width = flPhoto.getLayoutParams().width;
        int height = flPhoto.getLayoutParams().height;
        int size = width / 4;
        // TOP|START makes the margins offsets from the photo's top-left corner, the same origin
        // that save uses.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START);
        params.leftMargin = (width - size) / 2;
        // With flPhoto at 1080x720, the sticker is 270 px square at leftMargin 405 and topMargin
        // 225.
        params.topMargin = (height - size) / 2;
        sticker.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY, startX, startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen coordinates are used because the view's own coordinates shift as it
                // is translated.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = v.getTranslationX();
                    startY = v.getTranslationY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // Dragging changes only the translation, so the margins stay at the start
                    // position and save adds the two.
                    v.setTranslationX(startX + event.getRawX() - downX);
                    v.setTranslationY(startY + event.getRawY() - downY);
                }
                // Returning true claims the gesture, so MOVE events keep arriving.
                return true;
            }
        });
        flPhoto.addView(sticker, params);
        stickers.add(sticker);
    }

    private void drawResource(Canvas canvas, int res, float left, float top, float right, float bottom) {
        Drawable drawable = ContextCompat.getDrawable(this, res);
        drawable.setBounds(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
        drawable.draw(canvas);
    }

    @Override
    public void onClickNext() {
        doBackGround(new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isCancel) {
                // Works on a mutable ARGB_8888 copy, so the photo shown on screen is unchanged.
                Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(result);
                if (frameRes != 0) {
                    // The frame drawable is stretched over the whole photo.
                    drawResource(canvas, frameRes, 0, 0, result.getWidth(), result.getHeight());
                }
                for (ImageView sticker : stickers) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sticker.getLayoutParams();
                    // Continuing the example with a scale of 0.5, a sticker that was never dragged
                    // lands at left 810 and top 450, sized 540x540 photo pixels.
                    float left = (params.leftMargin + sticker.getTranslationX()) / scale;
                    float top = (params.topMargin + sticker.getTranslationY()) / scale;
                    drawResource(canvas, (Integer) sticker.getTag(), left, top, left + params.width / scale, top + params.height / scale);
                }
                // Overwrites the source file, the path that the caller passed in.
                BitmapUtil.saveBitmapToLocal(path, result);
            }

            @Override
            public void onCompleted() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClickBack() {
        onBackPressed();
    }
}
