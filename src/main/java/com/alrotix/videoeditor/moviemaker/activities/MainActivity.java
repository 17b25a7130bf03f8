/*
 * The app's home screen. onCreate copies the application's ad entries, minus this app's own
 * package, into two lists: every entry goes into adsList and those flagged isapp also go into
 * adsListBanner. It then checks storage permission and builds the views. initPagerTop runs
 * adsListBanner as a pager that a Handler-posted Runnable advances every five seconds.
 * initTabsBottom shows adsList as a horizontal icon strip. Button and menu clicks open the
 * gallery, studio or video-selection screens, or call the base class's store helpers. Back press
 * shows a confirm dialog that can finish the activity.
 */
package com.alrotix.videoeditor.moviemaker.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.alrotix.libs.ConfigLibs;
import com.alrotix.libs.json.AdsObject;
import com.alrotix.videoeditor.moviemaker.BaseAppCompat;
import com.alrotix.videoeditor.moviemaker.Config;
import com.alrotix.videoeditor.moviemaker.MyApplication;
import com.alrotix.videoeditor.moviemaker.R;
import com.alrotix.videoeditor.moviemaker.SelectMyVideoActivity;
import com.alrotix.videoeditor.moviemaker.StudioVideoActivity;
import com.alrotix.videoeditor.moviemaker.ads.AdsAdapter;
import com.alrotix.videoeditor.moviemaker.dialog.ConfirmDialogAds;
import com.alrotix.videoeditor.moviemaker.dialog.IConfirm;
import com.alrotix.videoeditor.moviemaker.mystudio.ItemClickSupport;
import com.alrotix.videoeditor.moviemaker.pagerview.ImageSlideAdapter;
import com.alrotix.videoeditor.moviemaker.pagerview.LinePageIndicator;
import com.alrotix.videoeditor.moviemaker.ultil.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends BaseAppCompat implements View.OnClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Milliseconds between automatic banner page changes, used for the first post and every
     * repost.
     */
    private static final long ANIM_VIEWPAGER_DELAY = 5000;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage permission
     * answer.
     */
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 222;
    private ViewPager mViewPager;
    private Handler handler;
    private Runnable animateViewPager;
    /**
     * Every ad entry except this app's own; shuffled once in initTabsBottom and then indexed by
     * click position.
     */
    private List<AdsObject> adsList = new ArrayList<>();
    /**
     * Only entries whose isapp flag is set; these feed the top pager.
     */
    private List<AdsObject> adsListBanner = new ArrayList<>();
    /**
     * Read by the banner runnable: once true, the next run neither moves the page nor reposts
     * itself, so the loop ends.
     */
    boolean stopSliding = false;
    /**
     * Created once in initView and reused by every back press.
     */
    private ConfirmDialogAds mConfirmDialogAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar));
        }
        // The cast requires the manifest's application class to be MyApplication.
        MyApplication mMyApplication = (MyApplication) getApplicationContext();
        List<AdsObject> adsData = mMyApplication.getAdsList();
        // Both lists must be filled before initView runs, because initPagerTop and initTabsBottom
        // read them.
        if (adsData.size() > 0) {
            for (AdsObject adsObject : adsData) {
                // Skip this app's own entry
                if (adsObject.getPackagename().equals(getPackageName())) continue;
                if (adsObject.isapp()) {
                    adsListBanner.add(adsObject);
                }
                adsList.add(adsObject);

            }
        }
        // Runs before initView; when permission is missing, the request answers asynchronously in
        // onRequestPermissionsResult.
        checkStoragePermision();
        initView();
    }

    private void initView() {

        RelativeLayout llTop = findViewById(R.id.llTop);
        // Height is the screen width scaled by 500/1024 in integer math. For example, 1080 px
        // gives 540000 / 1024 = 527. The same value is applied to llBottom below.
        int mPixel = ConfigLibs.SCREENWIDTH * 500 / 1024;
        android.view.ViewGroup.LayoutParams mLp = llTop.getLayoutParams();
        // The params object is changed in place; this happens in onCreate before the first layout
        // pass, which then uses the new height.
        mLp.height = mPixel;

        LinearLayout btnPhotoVideo = findViewById(R.id.btnPhotoVideo);
        // Null-checked, so a layout without this view just skips it; btnRate and btnMore below are
        // not checked and must exist.
        if (btnPhotoVideo != null) {
            btnPhotoVideo.setOnClickListener(this);
        }

        LinearLayout btnMyStudio = findViewById(R.id.btnMyStudio);
        if (btnMyStudio != null) {
            btnMyStudio.setOnClickListener(this);
        }

        LinearLayout llBottom = findViewById(R.id.llBottom);
        android.view.ViewGroup.LayoutParams mlp = llBottom.getLayoutParams();
        mlp.height = mPixel;

        LinearLayout btnRate = findViewById(R.id.btnRate);
        btnRate.setOnClickListener(this);

        RelativeLayout btnMore = findViewById(R.id.btnMore);
        btnMore.setOnClickListener(this);


        LinearLayout btnVideoMerge = findViewById(R.id.btnVideoMerge);
        if (btnVideoMerge != null) {
            btnVideoMerge.setOnClickListener(this);
        }

        RelativeLayout btnVideoCutter = findViewById(R.id.btnVideoCutter);
        if (btnVideoCutter != null) {
            btnVideoCutter.setOnClickListener(this);
        }

        initPagerTop();
        initTabsBottom();
        mConfirmDialogAds = new ConfirmDialogAds(this);
        mConfirmDialogAds.isExit(true);
    }

    private void initPagerTop() {
        mViewPager = findViewById(R.id.viewpagerImage);
        LinePageIndicator linePageIndicator = findViewById(R.id.indicator);
        linePageIndicator.setVisibility(View.VISIBLE);
        // A single banner hides the indicator. No banners hides the pager and includeMain and
        // never creates the handler.
        if (adsListBanner.size() > 0) {
            if (adsListBanner.size() == 1) {
                linePageIndicator.setVisibility(View.GONE);
            }
            mViewPager.setAdapter(new ImageSlideAdapter(this, adsListBanner));
            linePageIndicator.setViewPager(mViewPager);
            // Must come before postDelayed, because runnable is what creates handler and
            // animateViewPager.
            runnable(adsListBanner.size());
            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
        } else {
            linePageIndicator.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            findViewById(R.id.includeMain).setVisibility(View.GONE);
        }

    }

    private void initTabsBottom() {

        RelativeLayout llBanerApp = findViewById(R.id.llBanerApp);
        // One icon cell (a fifth of the screen width) plus room for the text. For example, 1080 px
        // gives 216 plus the text size in pixels.
        llBanerApp.getLayoutParams().height = ConfigLibs.SCREENWIDTH / 5 + getResources().getDimensionPixelSize(R.dimen.txtMallSize);

        RecyclerView recyclerAds = findViewById(R.id.recycler_ads);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Shuffled before the adapter is built. AdsAdapter keeps this same list object, so the
        // position passed to the click listener indexes the entry that was drawn.
        Collections.shuffle(adsList);
        AdsAdapter mAdsAdapter = new AdsAdapter(this, adsList, ConfigLibs.SCREENWIDTH / 5);
        recyclerAds.setLayoutManager(layoutManager);
        recyclerAds.setItemAnimator(new DefaultItemAnimator());
        recyclerAds.setAdapter(mAdsAdapter);
        // A tap on a row opens the store detail for that row's package name.
        ItemClickSupport.addTo(recyclerAds).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                showDetailApp(adsList.get(position).getPackagename());
            }
        });
    }

    /**
     * Replaces the handler and runnable, capturing size so the pager can wrap. With size 3 the
     * pages run 0, 1, 2, 0 and so on.
     */
    public void runnable(final int size) {
        handler = new Handler();
        // Advances the banner pager one page at a time, wrapping to the first page
        animateViewPager = new Runnable() {
            public void run() {
                if (!stopSliding) {
                    // The last index is size - 1. With size 3, being on item 2 sends the pager
                    // back to 0.
                    if (mViewPager.getCurrentItem() == size - 1) {
                        mViewPager.setCurrentItem(0);
                    } else {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    }
                    // Reposts itself, so the loop keeps going until stopSliding is set or
                    // onDestroy removes the callback.
                    handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through and do nothing. Merge and cutter open the same screen and
        // differ only in the flag passed.
        switch (v.getId()) {
            case R.id.btnPhotoVideo:
                openGalleryActivity();
                break;
            case R.id.btnMyStudio:
                openStudioActivity();
                break;
            case R.id.btnRate:
                showDetailApp(getPackageName());
                break;
            case R.id.btnMore:
                showMoreApps();
                break;
            case R.id.btnVideoMerge:
                openSelectVideoActivity(true);
                break;
            case R.id.btnVideoCutter:
                openSelectVideoActivity(false);
                break;

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_rate:
                showDetailApp(getPackageName());
                break;
            case R.id.action_more:
                showMoreApps();
                break;
            case R.id.action_share:
                shareApp(getString(R.string.app_name), getPackageName());
                break;
        }
        // The handled cases still fall through to super, and its return value is what the system
        // gets.
        return super.onOptionsItemSelected(item);
    }

    public void checkStoragePermision() {

        // Below Android M permissions are granted at install, so it goes straight to folder
        // creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && MainActivity.this
                .checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestStorePermission();
        } else {
            createFolderLoadData();
        }
    }

    public void requestStorePermission() {
        // True when the user has already refused once without choosing never to be asked again.
        // The explanation dialog is shown first, and only its positive button makes the request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            final MainActivity mActivity = this;
            new MaterialStyledDialog.Builder(this)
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
                            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Cancelling only closes the dialog, so createFolderLoadData is not
                            // reached on this path.
                            dialog.dismiss();
                        }
                    })
                    .show();
            // Stops the direct request below from firing while the explanation dialog is open.
            return;
        }

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_READ_EXTERNAL_STORAGE) {
            // Exactly one permission was requested. An empty result array, as from a cancelled
            // request, falls through to the warning.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createFolderLoadData();
            } else {
                showDialogWarn(R.string.request_permission_storage);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void createFolderLoadData() {
        // Folder creation runs off the main thread and reports nothing back. Each call starts a
        // new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.createVideoFolders();
            }
        }).start();
    }

    private void openGalleryActivity() {
        Intent mIntent = new Intent(this, GalleryActivity.class);
        startActivity(mIntent);
    }

    private void openSelectVideoActivity(boolean isMerge) {
        Intent mIntent = new Intent(this, SelectMyVideoActivity.class);
        // The flag is true from the merge button and false from the cutter button.
        mIntent.putExtra(Config.ISMERGE, isMerge);
        startActivity(mIntent);
    }

    private void openStudioActivity() {
        startActivity(new Intent(this, StudioVideoActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Ends the banner loop, which would otherwise keep this screen alive.
        if (handler != null) {
            // handler stays null when there were no banner entries, because initPagerTop then
            // never calls runnable.
            handler.removeCallbacks(animateViewPager);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Only onDone closes the activity; onFinish is left empty, so that outcome keeps the home
        // screen open.
        IConfirm mIConfirm = new IConfirm() {
            @Override
            public void onDone() {
                finish();
            }

            @Override
            public void onFinish() {

            }
        };

        // The listener is set again before every show, replacing the previous one.
        mConfirmDialogAds.setmIConfirm(mIConfirm);
        mConfirmDialogAds.show();
    }

}
