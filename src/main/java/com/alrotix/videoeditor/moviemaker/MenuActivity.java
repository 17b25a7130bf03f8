/*
 * Runs the app's home menu. On creation it sets up the toolbar, checks write-storage permission
 * and builds the button and recommendation views. Once that permission is granted, or on pre-M
 * devices, it creates the video folders on a background thread. The gallery and studio buttons
 * open their screens only while isStoragePermision reports true; otherwise they run the permission
 * flow again. Back presses go through a shared confirm dialog that finishes the activity only when
 * confirmed.
 */
package com.alrotix.videoeditor.moviemaker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.alrotix.ads.FBHelper;
import com.alrotix.libs.ConfigLibs;
import com.alrotix.libs.json.AdsObject;
import com.alrotix.videoeditor.moviemaker.ads.AdsAdapter;
import com.alrotix.videoeditor.moviemaker.dialog.ConfirmDialogAds;
import com.alrotix.videoeditor.moviemaker.dialog.IConfirm;
import com.alrotix.videoeditor.moviemaker.ultil.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuActivity extends BaseAppCompat implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
     * so the storage result is told apart from other requests.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 222;


    /**
     * Created once in initView and reused by every back press, so onBackPressed depends on
     * onCreate having already run initView.
     */
    private ConfirmDialogAds mConfirmDialogAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // Copies the toolbar's own title into the custom TextView; the default title is then
        // hidden below so the text does not appear twice.
        toolbarTitle.setText(toolbar.getTitle());
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        setStatusBarTranslucent(true);
        // The check runs before the views are built; any dialog or system prompt it opens answers
        // later through onRequestPermissionsResult.
        checkStoragePermision();
        initView();
    }

    private void initView() {
        mConfirmDialogAds = new ConfirmDialogAds(this);
        mConfirmDialogAds.isExit(true);

        findViewById(R.id.btnPhotoVideo).setOnClickListener(this);
        findViewById(R.id.btnMoreApp).setOnClickListener(this);
        findViewById(R.id.btnMyVideo).setOnClickListener(this);
        findViewById(R.id.btnAbout).setOnClickListener(this);

        ImageView imvGift = findViewById(R.id.imvGift);
        Glide.with(this).load(R.drawable.gif_home_top_adbtn)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imvGift);
        imvGift.setOnClickListener(this);

        ArrayList<AdsObject> listAds = ((MyApplication) getApplicationContext()).getAdsList();
        // Reverses the application's list in place only when it has entries; an empty list instead
        // hides the recommendation card.
        if (listAds.size() > 0) {
            Collections.reverse(listAds);
        } else {
            findViewById(R.id.cvRecomment).setVisibility(View.GONE);
        }

        initRecommend(listAds);
        FBHelper.getInstance().loadNative(this);
    }

    private void initRecommend(ArrayList<AdsObject> apkList) {
        // Removes only the first entry whose package matches this app. The break right after
        // remove stops the for-each iterator from advancing over the changed list, which would
        // throw ConcurrentModificationException.
        for (AdsObject adsObject : apkList) {
            if (adsObject.getPackagename().equals(getPackageName())) {
                apkList.remove(adsObject);
                break;
            }
        }

        RecyclerView rycApp = findViewById(R.id.recycler_apps);
        RecyclerView.LayoutManager mLayoutManager;

        rycApp.setHasFixedSize(true);
        rycApp.setNestedScrollingEnabled(false);
        // The manager is declared as the base type, so it is cast to LinearLayoutManager to make
        // the list scroll horizontally.
        mLayoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.HORIZONTAL);

        // Undoes the reverse done in initView, so a non-empty list keeps its original order:
        // [A,B,C] becomes [C,B,A], then [A,B,C] again after this app's own entry is removed.
        Collections.reverse(apkList);
        // Show at most five recommended apps
        List<AdsObject> appObjectList = apkList.subList(0, Math.min(5, apkList.size()));
        // Each item gets a quarter of the screen width through integer division; for example, 1080
        // / 4 gives 270.
        AdsAdapter suggestedAdapter = new AdsAdapter(this, appObjectList, ConfigLibs.SCREENWIDTH / 4);
        rycApp.setLayoutManager(mLayoutManager);
        rycApp.setItemAnimator(new DefaultItemAnimator());
        rycApp.setAdapter(suggestedAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAbout:
                startActivity(new Intent(MenuActivity.this, AboutActivity.class));
                break;
            case R.id.btnPhotoVideo:
                openGalleryActivity();
                break;
            case R.id.btnMoreApp:
                showMoreApps();
                break;
            case R.id.btnMyVideo:
                openStudioActivity();
                break;
        }
    }

    private void openGalleryActivity() {
        // Without the permission, this only prompts again, and the user must tap the button once
        // more after granting.
        if (isStoragePermision()) {
            startActivity(new Intent(MenuActivity.this, PickImageActivity.class));
        } else {
            checkStoragePermision();
        }
    }

    private void openStudioActivity() {
        if (isStoragePermision()) {
            startActivity(new Intent(MenuActivity.this, StudioVideoActivity.class));
        } else {
            checkStoragePermision();
        }
    }

    public void checkStoragePermision() {
        // Runtime permissions only exist from API 23 (M); below that, storage access is granted at
        // install, so folders are created straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                createFolderLoadData();
            } else {
                requestStorePermission();
            }
        } else {
            createFolderLoadData();
        }
    }

    public void requestStorePermission() {
        // True after an earlier denial without "don't ask again". The rationale dialog then asks
        // first; OK sends the real request and Cancel just closes without requesting.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            final Activity mActivity = MenuActivity.this;
            MaterialStyledDialog dialog = new MaterialStyledDialog.Builder(this)
                    .setTitle(R.string.storage)
                    .setDescription(R.string.request_permission_storage)
                    .setHeaderColor(R.color.colorAccent)
                    .withDarkerOverlay(true)
                    .withIconAnimation(true)
                    .setIcon(R.drawable.image)
                    .setPositiveText(R.string.ok)
                    .setNegativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            ActivityCompat.requestPermissions(mActivity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();

        } else {
            // Covers the first request. After a permanent denial, the system returns a denied
            // result without showing a prompt, which leads to the warning.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                // The length check also rejects an empty result array, which Android delivers when
                // the request is interrupted, so that case shows the warning instead of indexing
                // past the end.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createFolderLoadData();
                } else {
                    showDialogWarn(R.string.request_permission_storage);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void createFolderLoadData() {
        // Folder creation is file I/O, so it runs off the UI thread. Nothing waits for it to
        // finish or reports its outcome.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.createVideoFolders();
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Only onDone closes the screen; onFinish is empty, so that path leaves the activity open.
        IConfirm mIConfirm = new IConfirm() {
            @Override
            public void onDone() {
                MenuActivity.this.finish();
            }

            @Override
            public void onFinish() {

            }
        };

        mConfirmDialogAds.setmIConfirm(mIConfirm);
        // super.onBackPressed is not called, so back never closes the activity directly; it closes
        // only through the dialog's onDone.
        mConfirmDialogAds.show();
    }
}
