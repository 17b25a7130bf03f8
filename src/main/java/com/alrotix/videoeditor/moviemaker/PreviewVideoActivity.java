/*
 * Shows a saved video in an embedded player and offers buttons to share it. onCreate reads the
 * video path from the launching intent, sizes the player box, starts playback and wires the four
 * share buttons. Each share action does nothing when no path arrived. The lifecycle methods keep
 * playback in step with the screen: onPause records where a playing video stopped, onResume seeks
 * back and restarts, and back presses and onDestroy release the player.
 */
package com.alrotix.videoeditor.moviemaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrotix.ads.FBHelper;
import com.alrotix.libs.ConfigLibs;
import com.alrotix.videoeditor.moviemaker.gallerynew.ui.ToolbarView;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

public class PreviewVideoActivity extends BaseAppCompat implements
        View.OnClickListener, ToolbarView.OnClickBackListener, ToolbarView.OnClickTitleListener {

    private UniversalVideoView mVideoView;
    /**
     * Set only by onPause while the video is playing, and stays 0 until then, so onResume seeks
     * only after a real pause.
     */
    private int mSeekPosition;
    private static final String TAG = PreviewVideoActivity.class.getSimpleName();
    private String pathVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ConfigLibs.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview_video);
        ToolbarView mToolbar = findViewById(R.id.mMainToolbar);
        mToolbar.setOnClickBackMenuListener(this).setOnClickTitleListener(this);
        mToolbar.setTitle(getString(R.string.preview_activity_name));
        mToolbar.hideNext();
        RelativeLayout rlPlayer = findViewById(R.id.rlPlayerVideo);
        // Makes the player a square of half the screen width on each side; a SCREENWIDTH of 1080
        // gives a 540 by 540 box.
        rlPlayer.getLayoutParams().height = ConfigLibs.SCREENWIDTH / 2;
        rlPlayer.getLayoutParams().width = ConfigLibs.SCREENWIDTH / 2;
        Intent intent = getIntent();
        if (intent != null) {
            // The extra can still be null, in which case initPlayer gets null and every share
            // button below does nothing.
            pathVideo = intent.getStringExtra(Config.SENT_PATH);
            initPlayer(pathVideo);
            TextView tvPath = findViewById(R.id.tvPath);
            // The label shows the save folder built from Config constants, not the path that was
            // received.
            tvPath.setText(getString(R.string.video_save_des) + Config.PATH_FOLDER
                    + Config.PATH_VIDEO + "/");
        }
        findViewById(R.id.btnShareFace).setOnClickListener(this);
        findViewById(R.id.btnShareInsta).setOnClickListener(this);
        findViewById(R.id.btnShareYoutube).setOnClickListener(this);
        findViewById(R.id.btnShareMore).setOnClickListener(this);
        FBHelper.getInstance().loadNative(this);
        showDialogRateRadom(1);

    }

    /**
     * Called only from onCreate, so mVideoView stays null when there is no intent, which every
     * lifecycle null check allows for. The controller is attached before the path is set and
     * playback starts.
     */
    private void initPlayer(String videoUrl) {
        mVideoView = findViewById(R.id.videoView);
        final UniversalMediaController mediaController = findViewById(R.id.media_controller);
        mVideoView.setMediaController(mediaController);
        mVideoView.setVideoPath(videoUrl);
        mVideoView.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnShareFace:
                if (pathVideo != null) {
                    // The share link is ConfigLibs.linkPlay followed by this app's package name,
                    // and the last argument picks the target service.
                    sentVideoShare(pathVideo, getString(R.string.app_name),
                            ConfigLibs.linkPlay + getPackageName(),Config.FACE);
                }
                break;
            case R.id.btnShareInsta:
                if (pathVideo != null) {
                    sentVideoShare(pathVideo, getString(R.string.app_name),
                            ConfigLibs.linkPlay + getPackageName(),Config.INSTA);
                }
                break;
            case R.id.btnShareYoutube:
                if (pathVideo != null) {
                    sentVideoShare(pathVideo, getString(R.string.app_name),
                            ConfigLibs.linkPlay + getPackageName(),Config.YOUTU);
                }
                break;
            case R.id.btnShareMore:
                if (pathVideo != null) {
                    shareImageAndText(pathVideo, getString(R.string.app_name),
                            ConfigLibs.linkPlay + getPackageName());
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null && mSeekPosition > 0) {
            mVideoView.seekTo(mSeekPosition);
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A video the user paused by hand keeps its earlier saved position rather than a new one.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            mVideoView.closePlayer();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The player is closed here and again in onDestroy when the activity finishes.
        if (mVideoView != null) {
            mVideoView.closePlayer();
        }
        super.onBackPressed();
    }

    @Override
    public void onClickBack() {
        // Both toolbar taps go through onBackPressed so the player is closed the same way.
        onBackPressed();
    }

    @Override
    public void onClickTitle() {
        onBackPressed();
    }
}
