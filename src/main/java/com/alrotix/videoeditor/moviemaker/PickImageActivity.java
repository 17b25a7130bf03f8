/*
 * Runs an image picker: a ViewPager holding GalleryPickerFragment and a horizontal strip of the
 * photos picked so far. The public addImage and removeImage keep mSelectedImages, the strip
 * adapter and the empty-state message in step, while the "Selected N image(s)" counter reads the
 * fragment adapter's own selection. Next copies the selection in the background into a temp
 * folder. Each photo is decoded at half size, rotated by its EXIF orientation and saved as a JPEG,
 * then SortAndEditActivity starts with the list under ARRAY_IMAGE.
 */
package com.alrotix.videoeditor.moviemaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alrotix.ads.FBHelper;
import com.alrotix.libs.asyntask.IDoBackGround;
import com.alrotix.videoeditor.moviemaker.gallerynew.adapter.SelectPhotoAdapter;
import com.alrotix.videoeditor.moviemaker.gallerynew.adapter.SpacesItemDecoration;
import com.alrotix.videoeditor.moviemaker.gallerynew.adapter.ViewPagerAdapter;
import com.alrotix.videoeditor.moviemaker.gallerynew.enums.SourceType;
import com.alrotix.videoeditor.moviemaker.gallerynew.fragment.GalleryPickerFragment;
import com.alrotix.videoeditor.moviemaker.gallerynew.model.Image;
import com.alrotix.videoeditor.moviemaker.gallerynew.ui.ToolbarView;
import com.alrotix.videoeditor.moviemaker.ultil.BitmapUtil;
import com.alrotix.videoeditor.moviemaker.ultil.FileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class PickImageActivity extends BaseAppCompat implements ToolbarView.OnClickNextListener, ToolbarView.OnClickTitleListener, ToolbarView.OnClickBackListener {


    /**
     * Set in onCreate before initViews, because getListFragment uses it as the tab label.
     */
    String _tabGallery = "";

    /**
     * getListFragment checks only Gallery, so the pager ends up with a single page.
     */
    private HashSet<SourceType> mSourceTypeSet = new HashSet<>();
    ViewPager mMainViewPager;
    TabLayout mMainTabLayout;
    ToolbarView mMainToolbar;
    private GalleryPickerFragment mGalleryPickerFragment;
    public static final String ARRAY_IMAGE = "ARRAY_IMAGE";
    TextView mSelectedImageEmptyMessage;
    /**
     * Photos in the order they were picked; the strip adapter is fed this same list.
     */
    public ArrayList<Image> mSelectedImages = new ArrayList<>();
    private SelectPhotoAdapter adapter_selectedPhoto;
    TextView tv_selected_title;
    RecyclerView selectedPhotos;
    Button btnClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_pick_image);

        _tabGallery = getResources().getString(R.string.tab_gallery);

        // The set and the fragment must be ready before initViews, which reads both.
        mSourceTypeSet.add(SourceType.Gallery);
        mSourceTypeSet.add(SourceType.Photo);
        mSourceTypeSet.add(SourceType.Video);
        mGalleryPickerFragment = new GalleryPickerFragment();
        initViews();
    }

    private void initViews() {
        mSelectedImageEmptyMessage = findViewById(R.id.selected_photos_empty);
        tv_selected_title = findViewById(R.id.tv_selected_title);
        // Shows "Selected 0 image(s)" before anything is picked.
        setTextFontAndColor(0);
        selectedPhotos = findViewById(R.id.rc_selected_photos);
        mMainTabLayout = findViewById(R.id.mMainTabLayout);
        mMainViewPager = findViewById(R.id.mMainViewPager);
        mMainToolbar = findViewById(R.id.mMainToolbar);
        btnClear = findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeAllImage();
            }
        });
        mMainToolbar.setOnClickBackMenuListener(this).setOnClickTitleListener(this).setOnClickNextListener(this);
        mMainToolbar.setTitle(getString(R.string.pick_images_activity));

        // getListFragment also adds the tab to mMainTabLayout, so the tab layout has to be looked
        // up first, as it is above.
        ViewPagerAdapter mMainPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), getListFragment());
        mMainViewPager.setAdapter(mMainPagerAdapter);

        mMainTabLayout.addOnTabSelectedListener(getViewPagerOnTabSelectedListener());
        // The tab bar is hidden, but its listener still drives the toolbar title and the Next
        // button.
        mMainTabLayout.setVisibility(View.GONE);

        // Keeps the tab selection following swipes on the pager.
        mMainViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mMainTabLayout));

        mMainViewPager.setCurrentItem(0);


        // Horizontal strip with 5dp gaps between items; setHasFixedSize lets RecyclerView skip
        // re-measuring when items change.
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this);
        horizontalLayoutManagaer.setOrientation(RecyclerView.HORIZONTAL);
        selectedPhotos.setLayoutManager(horizontalLayoutManagaer);
        selectedPhotos.addItemDecoration(new SpacesItemDecoration(dpToPx(this, 5), 0));
        selectedPhotos.setHasFixedSize(true);
        adapter_selectedPhoto = new SelectPhotoAdapter(this, R.mipmap.icon_delete);
        adapter_selectedPhoto.updateItems(mSelectedImages);
        selectedPhotos.setAdapter(adapter_selectedPhoto);
        FBHelper.getInstance().loadBanner(this);
    }


    /**
     * super moves the pager to the tab; the toolbar title then becomes the tab text, and Next is
     * shown only for the first tab.
     */
    private TabLayout.ViewPagerOnTabSelectedListener getViewPagerOnTabSelectedListener() {
        return new TabLayout.ViewPagerOnTabSelectedListener(mMainViewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                displayTitleByTab(tab);
                initNextButtonByTab(tab.getPosition());
            }
        };
    }

    private ArrayList<Fragment> getListFragment() {
        ArrayList<Fragment> listFragment = new ArrayList<>();
        if (mSourceTypeSet.contains(SourceType.Gallery)) {
            listFragment.add(mGalleryPickerFragment);
            mMainTabLayout.addTab(mMainTabLayout.newTab().setText(_tabGallery));
        }
        return listFragment;
    }


    private void displayTitleByTab(TabLayout.Tab tab) {
        if (tab.getText() != null) {
            String strTitle = tab.getText().toString();
            mMainToolbar.setTitle(strTitle);
        }
    }


    /**
     * The list is changed on the caller's thread, and the UI refresh is posted to the UI thread.
     * The strip then scrolls to the last item, for example index 2 when three photos are picked.
     */
    public void addImage(final Image image) {
        mSelectedImages.add(image);
        PickImageActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               if(mSelectedImages.size()>=1){
                   mSelectedImageEmptyMessage.setVisibility(View.GONE);
               }
                adapter_selectedPhoto.updateItems(mSelectedImages);
                selectedPhotos.smoothScrollToPosition(adapter_selectedPhoto.getItemCount() - 1);

            }
        });
    }

    /**
     * Removing by object also unselects the photo in the gallery adapter, skipping images whose id
     * is -1, and refreshes the counter.
     */
    public void removeImage(Image image) {
        mSelectedImages.remove(image);
        adapter_selectedPhoto.updateItems(mSelectedImages);
        if(mSelectedImages.size() == 0){
            mSelectedImageEmptyMessage.setVisibility(View.VISIBLE);
        }
        if(image.getId() != -1){
            mGalleryPickerFragment.imageAdapter.removeSelectedImage(image);
        }
        updateTitle();
    }
    /**
     * Removing by position touches only the list, the strip and the empty message; the gallery
     * selection and counter are left as they are.
     */
    public void removeImage(int position) {
        mSelectedImages.remove(position);
        adapter_selectedPhoto.updateItems(mSelectedImages);
        if(mSelectedImages.size() == 0){
            mSelectedImageEmptyMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the list, the strip, every gallery selection and the counter, which drops back to 0.
     */
    private void removeAllImage() {
        mSelectedImages.clear();
        adapter_selectedPhoto.updateItems(mSelectedImages);
        mGalleryPickerFragment.imageAdapter.removeAllSelectedSingleClick();
        mSelectedImageEmptyMessage.setVisibility(View.VISIBLE);
        updateTitle();
    }

    /**
     * Only index 0 shows Next; with a single gallery page that is the only index that occurs.
     */
    private void initNextButtonByTab(int indexTab) {
        switch (indexTab) {
            case 0:
                mMainToolbar.showNext();
                break;
            case 1:
                mMainToolbar.hideNext();
                break;
            case 2:
                mMainToolbar.hideNext();
                break;
            default:
                mMainToolbar.hideNext();
                break;
        }
    }

    /**
     * Counts the gallery adapter's selection rather than mSelectedImages; for example two selected
     * give "Selected 2 image(s)" with the 2 bold in the accent color.
     */
    public void updateTitle() {
        if (mGalleryPickerFragment.imageAdapter.getSelectedImages().isEmpty()) {
            setTextFontAndColor(0);
        } else {
            setTextFontAndColor(mGalleryPickerFragment.imageAdapter.getSelectedImages().size());
        }
    }

    private void setTextFontAndColor(int count) {
        int defaultColor = ContextCompat.getColor(this, R.color.textColorPrimary);
        // Alpha is masked off and RGB is printed as six hex digits, so 0xFF212121 becomes
        // "#212121" for the font tag.
        String hexDefaultColor = String.format("#%06X", (0xFFFFFF & defaultColor));
        int secondColor = ContextCompat.getColor(this, R.color.colorAccent);
        String hexSecondColor = String.format("#%06X", (0xFFFFFF & secondColor));
        String content = "<font color='" + hexDefaultColor + "'>Selected </font><b><font color='" + hexSecondColor + "'>" + count + "</font></b><font color='" + hexDefaultColor + "'> image(s)</font>";
        // The two-argument Html.fromHtml exists from API 24 (N); older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_selected_title.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv_selected_title.setText(Html.fromHtml(content));
        }
    }

    /**
     * Shows a loading message, then does the decoding and saving off the UI thread.
     */
    private void copyFileImage(ArrayList<Image> mSelectedImages) {
        showLoading(getString(R.string.str_create_images));
        doBackGround(new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isOnBackground) {
                // The temp folder is emptied first so files from an earlier run can't mix with
                // this batch.
                FileUtil.deleteFileInDir(FileUtil.getImageInputTMP());
                if (mSelectedImages != null && mSelectedImages.size() > 0) {
                    for (int i = 0; i < mSelectedImages.size(); i++) {
                        String path_old = mSelectedImages.get(i).getPath();
                        if (path_old != null) {
                            // Named by loop index with a leading dot, e.g. "/.0.jpg", "/.1.jpg".
                            String path_new = FileUtil.getImageInputTMP() + "/." + i + ".jpg";
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            // Sample size 2 halves each side, so a 4000x3000 photo decodes as
                            // 2000x1500, a quarter of the pixels.
                            options.inSampleSize = 2;
                            Bitmap bmPicture = BitmapFactory.decodeFile(path_old, options);
                            // A photo that can't be decoded is left out of the list handed on, and
                            // the next photo takes its file index.
                            if (bmPicture == null) {
                                mSelectedImages.remove(i--);
                                continue;
                            }

                            Matrix matrix = new Matrix();

                            // Only EXIF rotations of 90, 180 and 270 are applied; any other
                            // orientation, or a failed EXIF read, leaves the identity matrix and
                            // saves the photo as decoded.
                            try {
                                ExifInterface exif = new ExifInterface(path_old);
                                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                                switch (orientation) {
                                    case ExifInterface.ORIENTATION_ROTATE_90:
                                        matrix.postRotate(90);
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_180:
                                        matrix.postRotate(180);
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_270:
                                        matrix.postRotate(270);
                                        break;
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Filtering is on for the rotated copy; for 90 and 270 its width and
                            // height are swapped relative to the decoded bitmap.
                            Bitmap bitmap = Bitmap.createBitmap(bmPicture, 0, 0, bmPicture.getWidth(), bmPicture.getHeight(), matrix, true);
                            BitmapUtil.saveBitmapToLocal(path_new, bitmap);

                            // The decoded bitmap is recycled only after the rotated copy has been
                            // saved.
                            bmPicture.recycle();
                            // The list is a copy, but its Image objects are the same ones as in
                            // the selection, so pathNew is set on those too.
                            mSelectedImages.get(i).setPathNew(path_new);

                        }
                    }

                }

            }

            @Override
            public void onCompleted() {
                dismissLoading();
                // Hands on the processed list, with undecodable photos already dropped.
                nextSortAndEditActivity(mSelectedImages);

            }
        });
    }

    private void nextSortAndEditActivity(ArrayList<Image> mSelectedImages) {

        Intent intent = new Intent(this, SortAndEditActivity.class);
        // putParcelableArrayListExtra requires Image to be Parcelable; the next screen reads it
        // under ARRAY_IMAGE.
        intent.putParcelableArrayListExtra(ARRAY_IMAGE, mSelectedImages);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first returns to page 0. On page 0 the screen closes when folder mode is off or
        // folders are already shown; otherwise the fragment gets setFolderAdapter(null) and the
        // screen stays open.
        if (mMainViewPager.getCurrentItem() != 0) {
            mMainViewPager.setCurrentItem(0);
        } else if (!mGalleryPickerFragment.config.isFolderMode() || mGalleryPickerFragment.isDisplayingFolderView()) {
            super.onBackPressed();
        } else {
            mGalleryPickerFragment.setFolderAdapter(null);
        }
    }

    @Override
    public void onClickBack() {
        onBackPressed();
    }

    @Override
    public void onClickNext() {

        // At least one photo must be picked; otherwise a centered toast is shown and nothing
        // starts.
        if (mSelectedImages.size() > 0) {
            // A copy, so a photo left out in the copy step stays in the selection shown here.
            copyFileImage(new ArrayList<>(mSelectedImages));
        } else {
            showToastCenter(getString(R.string.strMinPhotoCount));
        }


    }

    @Override
    public void onClickTitle() {
        // Tapping the title acts the same as back.
        onBackPressed();
    }
}
