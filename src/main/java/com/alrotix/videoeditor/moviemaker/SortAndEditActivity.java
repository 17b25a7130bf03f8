/*
 * Lets the user reorder, delete and re-edit the picked images before a video is built, then writes
 * them out as numbered square JPEGs. The image list comes from the launching intent. Drag
 * callbacks swap entries in the activity's list, and the drop handler hands that list back to the
 * grid adapter. Tapping an item opens the photo editor for a result, and on return the adapter is
 * refreshed from the same list. The next action renders every image in the background behind a
 * progress dialog, then starts the video screen with the duration picked from a fixed table.
 */
package com.alrotix.videoeditor.moviemaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.alrotix.ads.FBHelper;
import com.alrotix.libs.ConfigLibs;
import com.alrotix.libs.asyntask.IDoBackGround;
import com.alrotix.libs.util.Logger;
import com.alrotix.videoeditor.moviemaker.dragdrop.DynamicGridView;
import com.alrotix.videoeditor.moviemaker.dragdrop.DynamicPreviewAdapter;
import com.alrotix.videoeditor.moviemaker.gallerynew.model.Image;
import com.alrotix.videoeditor.moviemaker.gallerynew.ui.ToolbarView;
import com.alrotix.videoeditor.moviemaker.ultil.BitmapUtil;
import com.alrotix.videoeditor.moviemaker.ultil.FileUtil;

import java.util.ArrayList;
import java.util.Collections;

public class SortAndEditActivity extends BaseAppCompat implements View.OnClickListener, ToolbarView.OnClickBackListener, ToolbarView.OnClickTitleListener, ToolbarView.OnClickNextListener {
    /**
     * Request code that lets onActivityResult tell the photo editor's result apart from others.
     */
    public final int EDIT_RESULT = 245;
    ToolbarView mMainToolbar;
    private static final String TAG = SortAndEditActivity.class.getName();
    private DynamicGridView gridView;
    private DynamicPreviewAdapter mDynamicPreviewAdapter;
    private ArrayList<Image> listPath = new ArrayList<>();
    /**
     * Index used both into durationconfig (the value sent to the video screen) and into the
     * duration_config strings shown as the label; the default 2 selects 1f.
     */
    private int durationPostion = 2;
    private TextView tvTime;
    public static String SENT_DURATION = "SENT_DURATION";
    /**
     * The dialog's selected index is used directly as an index here, so the duration_config string
     * array must not have more than these ten entries; it needs at least nine, because a single
     * image jumps to index 8.
     */
    private float[] durationconfig = {0.1f, 0.5f, 1f, 1.5f, 2f, 2.5f, 3f, 4f, 5f, 10f};
    private String[] mListDuration;
    private boolean isSave = false;
    private MaterialDialog materialDialog;
    private ProgressBar progressBar;
    private TextView txtPercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        com.alrotix.libs.ConfigLibs.init(this);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_draggridview);
        mMainToolbar = findViewById(R.id.mMainToolbar);
        mMainToolbar
                .setOnClickBackMenuListener(this)
                .setOnClickTitleListener(this)
                .setOnClickNextListener(this);
        mMainToolbar.setTitle(getString(R.string.rearrange_activity_name));

        mListDuration = getResources().getStringArray(R.array.duration_config);

        LinearLayout bottom = findViewById(R.id.bottom_function);
        ViewGroup.LayoutParams params = bottom.getLayoutParams();
        // The bottom bar's height is a sixth of the screen width, for example 1080 / 6 = 180 px.
        params.height = ConfigLibs.SCREENWIDTH / 6;

        LinearLayout btnSwap = findViewById(R.id.btnSwap);
        LinearLayout btnDelete = findViewById(R.id.btnDelete);
        LinearLayout btnTime = findViewById(R.id.btnTime);

        btnSwap.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnTime.setOnClickListener(this);

        tvTime = findViewById(R.id.tvTime);

        // Three columns with four 1dp gaps; for example, with a width of 1080 and dp(1) = 3, each
        // cell is (1080 - 12) / 3 = 356 px.
        int itemWidth = (ConfigLibs.SCREENWIDTH - 4 * dp(1.0F)) / 3;
        showToastCenter(getString(R.string.drag_photos_des));
        Intent intent = getIntent();
        if (intent != null) {
            Logger.e(TAG, "mDynamicPreviewAdapter = " + mDynamicPreviewAdapter);
            Glide.get(this).clearMemory();
            // Replaces the empty initial list with the images passed in by the picker.
            listPath = intent.getParcelableArrayListExtra(PickImageActivity.ARRAY_IMAGE);

            // A lone image defaults to index 8 (10f in durationconfig), and the label is updated
            // to match.
            if (listPath.size() == 1) {
                durationPostion = 8;
                tvTime.setText("Time(" + mListDuration[durationPostion] + ")");
            }


            mDynamicPreviewAdapter = new DynamicPreviewAdapter(this, listPath, 3, itemWidth);
            gridView = findViewById(R.id.dynamic_grid);
            gridView.setNumColumns(3);
            gridView.setAdapter(mDynamicPreviewAdapter);
            // Ending the drag leaves edit mode and gives the reordered list back to the adapter,
            // so the grid redraws in the new order.
            gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
                @Override
                public void onActionDrop() {
                    Logger.e(TAG, "stopEditMode");
                    gridView.stopEditMode();
                    mDynamicPreviewAdapter.setPathList(listPath);
                    mDynamicPreviewAdapter.notifyDataSetChanged();
                }
            });
            gridView.setOnDragListener(new DynamicGridView.OnDragListener() {

                @Override
                public void onDragStarted(int position) {
                    Logger.e(TAG, "onDragStarted: position = " + position);
                }


                @Override
                public void onDragPositionsChanged(int oldPosition, int newPosition) {
                    Logger.e(TAG, "onDragPositionsChanged: oldPosition = " + oldPosition + ", newPosition = " + newPosition);

                    // Swaps each time the dragged cell crosses another, so listPath keeps the
                    // on-screen order; equal entries are not swapped.
                    if (!listPath.get(oldPosition).equals(listPath.get(newPosition)))
                        Collections.swap(listPath, oldPosition, newPosition);
                }
            });

            // Delete mode is cleared first so it never shows during a drag, then the drag starts
            // at the pressed cell.
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    mDynamicPreviewAdapter.setIsDelete(false);
                    mDynamicPreviewAdapter.notifyDataSetChanged();
                    gridView.startEditMode(position);
                    return true;
                }
            });

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position maps straight into listPath, which the drag swaps keep in grid
                    // order.
                    editPhoto(listPath.get(position).getPathNew());
                }
            });


        }
        FBHelper.getInstance().loadBanner(this);
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves drag mode; a back press outside drag mode closes the
        // screen.
        if (gridView.isEditMode()) {
            gridView.stopEditMode();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles drag mode and always turns delete mode off, so the two modes never overlap.
            case R.id.btnSwap:
                mDynamicPreviewAdapter.setIsDelete(false);
                mDynamicPreviewAdapter.notifyDataSetChanged();
                if (gridView.isEditMode()) {
                    gridView.stopEditMode();


                } else {
                    gridView.startEditMode();
                }
                break;

            case R.id.btnDelete:
                // Leaves drag mode before flipping the adapter's delete flag, so the delete toggle
                // works from either state.
                if (gridView.isEditMode()) {
                    gridView.stopEditMode();
                }

                if (mDynamicPreviewAdapter.isDelete()) {
                    mDynamicPreviewAdapter.setIsDelete(false);
                } else {
                    mDynamicPreviewAdapter.setIsDelete(true);
                }

                mDynamicPreviewAdapter.notifyDataSetChanged();


                break;

            case R.id.btnTime:
                showDiaLogDuration();
                break;
        }
    }


    public void editPhoto(String path) {
        Logger.e("filePath = " + path);
        Intent intent = new Intent(this, EditPhotoActivity.class);
        intent.putExtra(Config.SENT_PATH, path);
        startActivityForResult(intent, EDIT_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == EDIT_RESULT) {
                // After a successful edit, the adapter is reloaded from listPath so the grid shows
                // the current images.
                mDynamicPreviewAdapter.set(listPath);
                Log.e(TAG, "RESULT_OK");
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == EDIT_RESULT)
                Log.e(TAG, "RESULT_CANCELED");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty list does nothing and shows no dialog; otherwise the dialog cannot be dismissed
     * until the export completes.
     */
    private void showDialogExportImage(final ArrayList<Image> pathImageGallery) {
        if (pathImageGallery.size() > 0) {
            materialDialog = new MaterialDialog.Builder(this)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .title(R.string.strTitleTextDialog)
                    .titleColor(ContextCompat.getColor(this, R.color.textColorPrimary))
                    .contentColor(ContextCompat.getColor(this, R.color.textColorPrimary))
                    .customView(R.layout.dialog_download, false)
                    .show();

            View customView = materialDialog.getCustomView();
            if (customView != null) {
                final int size = pathImageGallery.size();
                txtPercent = customView.findViewById(R.id.txtPercent);
                progressBar = customView.findViewById(R.id.progressBar);
                progressBar.setMax(size);
                txtPercent.setText("0/" + size);
                doBackGround(new IDoBackGround() {
                    @Override
                    public void onDoBackGround(boolean needTitle) {
                        // Clears the input directory first so files from an earlier, larger export
                        // don't remain alongside the new ones.
                        FileUtil.deleteFileInDir(FileUtil.getImageInput());
                        for (int i = 1; i <= size; i++) {
                            // The loop counter starts at 1 for the progress display, while file
                            // names are zero-based; for example, the third image (i = 3) is
                            // written as ".2.jpg" and shows as 3/size.
                            String path = FileUtil.getImageInput() + "/." + (i - 1) + ".jpg";
                            Bitmap b = BitmapUtil.initBitmapSquare(pathImageGallery.get(i - 1).getPathNew(), ConfigLibs.SCREENWIDTH);
                            // When a bitmap can't be built, its file is skipped and progress is
                            // not advanced, leaving a gap in the numbering.
                            if (b != null) {
                                BitmapUtil.saveBitmapToLocal(path, b);
                                setPercent(i, size);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        isSave = true;
                        materialDialog.dismiss();
                        // Uses the duration index that is current when the export finishes.
                        startVideoMakerActivity(durationconfig[durationPostion]);
                    }
                });
            }
        }
    }

    /**
     * Removes the first entry equal to the one at this position, then gives the shortened list
     * back to the adapter.
     */
    public void deleteItemImage(int position) {
        listPath.remove(listPath.get(position));
        mDynamicPreviewAdapter.setPathList(listPath);
        mDynamicPreviewAdapter.set(listPath);

    }

    private void setPercent(final int i, final int total) {
        // setPercent is called from the background work, so the update is posted to the UI thread
        // through the view.
        txtPercent.post(new Runnable() {

            @Override
            public void run() {
                progressBar.setProgress(i);
                txtPercent.setText(i + "/" + total);
            }
        });
    }

    private void showDiaLogDuration() {
        new MaterialDialog.Builder(this)
                .title(R.string.tittle_change_duration)
                .items(R.array.duration_config)
                .itemsCallbackSingleChoice(durationPostion, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // alwaysCallSingleChoiceCallback makes this run on every tap; the pick
                        // is only marked here and taken on OK.
                        return true;
                    }
                })
                .alwaysCallSingleChoiceCallback()
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // The index is read only on OK, so Cancel leaves durationPostion and the
                        // label unchanged.
                        durationPostion = dialog.getSelectedIndex();
                        tvTime.setText("Time(" + mListDuration[durationPostion] + ")");
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        })
                .show();

    }

    private void startVideoMakerActivity(float duration) {
        Intent i = new Intent(this, VideoMakerActivity.class);
        // The duration is sent as a float extra under SENT_DURATION.
        i.putExtra(SENT_DURATION, duration);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClickBack() {
        onBackPressed();
    }

    @Override
    public void onClickTitle() {
    }

    @Override
    public void onClickNext() {
        // Exports the list in its current on-screen order after any drags and deletions.
        showDialogExportImage(listPath);
    }
}
