/*
 * Builds a slideshow video from the numbered images in the input folder with FFmpeg, lets the user
 * lay a frame image over it and add a song, then saves the result and opens a preview. Each FFmpeg
 * job goes through executeFFmpegAsync with a key. On success that key is posted to mHandler, whose
 * branch runs the next step: slide video to playback, looped audio to muxing, muxed video to
 * playback, framed video to preview. The fields outputSlideVideo, outputAudioVideo,
 * isAddAudioVideo and isFrameVideo together decide which temporary file feeds the next step and
 * the final save.
 */
package com.alrotix.videoeditor.moviemaker;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.alrotix.ads.AdCloseListener;
import com.alrotix.ads.FBHelper;
import com.alrotix.libs.ConfigLibs;
import com.alrotix.libs.asyntask.IDoBackGround;
import com.alrotix.libs.util.Logger;
import com.alrotix.videoeditor.moviemaker.dialog.ConfirmDialogAds;
import com.alrotix.videoeditor.moviemaker.dialog.IConfirm;
import com.alrotix.videoeditor.moviemaker.download.EffectAdapter;
import com.alrotix.videoeditor.moviemaker.edit.modern.PatternModern;
import com.alrotix.videoeditor.moviemaker.gallerynew.ui.ToolbarView;
import com.alrotix.videoeditor.moviemaker.music.MediaController;
import com.alrotix.videoeditor.moviemaker.music.SongDetail;
import com.alrotix.videoeditor.moviemaker.ultil.BitmapUtil;
import com.alrotix.videoeditor.moviemaker.ultil.FFmpegCmdUtil;
import com.alrotix.videoeditor.moviemaker.ultil.FileUtil;
import com.alrotix.videoeditor.moviemaker.ultil.ResourceUltil;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class VideoMakerActivity extends BaseFfmpegApp
		implements View.OnClickListener, ToolbarView.OnClickBackListener, ToolbarView.OnClickNextListener {
	private static final String TAG = VideoMakerActivity.class.getSimpleName();
	public static final int REQUEST_CODE_AUDIO = 3;
	/**
	 * Each key is passed to executeFFmpegAsync and reused as the handler message code, so a
	 * finished job can be matched to its pipeline step.
	 */
	private static final int KEY_CMD_MERGE_FILE = 110;
	private static final int KEY_CMD_CREATE_SLIDE_VIDEO = 111;
	private static final int KEY_CMD_ADD_AUDIO_VIDEO = 112;
	private static final int KEY_CMD_ADD_FRAME_VIDEO = 113;

	/**
	 * The values must match the tab positions added in initToolsView: 0 is Theme (frames), 1 is
	 * Music, 2 is Effect.
	 */
	private enum StateMenu {
		FRAME(0), MUSIC(1), EFFECT(2);
		public int value;

		StateMenu(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

	}

	/**
	 * This is half of the vertical space left after a square video area and two 50dp bars. Both
	 * recycler height calculations subtract it.
	 */
	private int heightMain = 0;
	private ProgressDialog progressDialog;
	private TabLayout tabsTools;
	private AppBarLayout appBarFrame;
	private LinearLayout llVideoMusic;
	private AppBarLayout appBarEffect;
	private UniversalVideoView mVideoView;
	private TextView tvCheckData;
	private String outputVideoMain;
	private String mainPath;
	/**
	 * Holds the slide-only video. It stays null until createSlideVideo runs, and it is the
	 * fallback source whenever no song has been added.
	 */
	private String outputSlideVideo = null;
	/**
	 * Holds the slide video with the song muxed in. Its path is fixed, so each new mux first
	 * deletes the previous file.
	 */
	private String outputAudioVideo = null;
	/**
	 * Holds the looped audio built by onMerge. The KEY_CMD_MERGE_FILE step swaps it into the
	 * song's path.
	 */
	private String audioMergePath = null;
	/**
	 * Holds the selected tab index, which changeFunctionStateMenu compares against the StateMenu
	 * values.
	 */
	private int currentState = 0;
	/**
	 * Starts empty and is set only by updateSourceFilter with a non-null path. createFrameToVideo
	 * burns this file into the saved video.
	 */
	private String frameCurrentPath = "";
	private Button btnMusicChange;
	private Button btnDeleteMusic;
	// music
	private ImageView img_bottom_slideone;
	private TextView txt_playesongname;
	private TextView txt_songartistname;
	private SongDetail mSongCurent;
	public int sizeVideo = 720;
	private ConfirmDialogAds mConfirmDialogAds;
	/**
	 * Becomes true once a save has produced its output. onBackPressed then lets the user leave
	 * instead of asking for a name.
	 */
	private boolean isSave = false;
	private ImageView mIvFrame;
	/**
	 * Bound to the main looper, so the player calls and activity launches that follow a finished
	 * FFmpeg job run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == KEY_CMD_ADD_AUDIO_VIDEO) {
				isAddAudioVideo = true;
				setupPlayer(outputAudioVideo);
			} else if (msg.what == KEY_CMD_ADD_FRAME_VIDEO) {
				isSave = true;
				openPreviewActivity(outputVideoMain);
			} else if (msg.what == KEY_CMD_MERGE_FILE) {
				// Points the song at the merged, looped audio, so createAudioVideo muxes audio
				// that is long enough rather than the short original track.
				mSongCurent.setPath(audioMergePath);
				createAudioVideo(outputSlideVideo);
			} else if (msg.what == KEY_CMD_CREATE_SLIDE_VIDEO) {
				// Stores the computed slide length so onActivityResult can compare a picked song's
				// duration against it.
				durationSlideVideo = totalVideoDuration;
				setupPlayer(outputSlideVideo);
			} else {
				Log.e(TAG, "Nothing!");
			}
		}
	};

	@Override
	public void onClickBack() {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ConfigLibs.init(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Logger.IS_SHOW_LOG = true;
		setContentView(R.layout.activity_video_maker);
		ToolbarView toolbarView = findViewById(R.id.mMainToolbar);
		toolbarView.setOnClickBackMenuListener(this).setOnClickNextListener(this);
		toolbarView.setTitle(getString(R.string.video_maker_name));
		toolbarView.setNextTitle(getString(R.string.strSave));
		int heightToolbar = dp(50);
		// Example: on a 1920x1080 screen where dp(50) returns 150, height = 1920 - (1080 + 150 +
		// 150) = 540, so heightMain = 270.
		int height = ConfigLibs.SCREENHEIGHT - (ConfigLibs.SCREENWIDTH + heightToolbar + heightToolbar);
		heightMain = height / 2;
		initView();
	}

	private void initView() {
		// The dialog cannot be cancelled, so the user waits for each FFmpeg job while it is
		// showing.
		progressDialog = new ProgressDialog(this, R.style.AppThemeDialog);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(null);
		appBarFrame = findViewById(R.id.appBarFrame);
		llVideoMusic = findViewById(R.id.llVideoMusic);
		appBarEffect = findViewById(R.id.appBarEffect);
		tvCheckData = findViewById(R.id.tvCheckData);
		tvCheckData.setOnClickListener(this);
		initToolsView();
		initMusicBarView();
		loadFrames();
		loadEffect();
		// Runs after the music bar and the lists are set up. It starts the first FFmpeg job,
		// creating the slide video, right away.
		initVideoView();
		mConfirmDialogAds = new ConfirmDialogAds(this);
		mConfirmDialogAds.isExit(true);
		FBHelper.getInstance().loadBanner(this);
		waitForUIAction();
	}

	private void initVideoView() {
		RelativeLayout rlVideoView = findViewById(R.id.rlVideoView);
		ViewGroup.LayoutParams params = rlVideoView.getLayoutParams();
		// Makes the player area square with side equal to the screen width. This matches the
		// SCREENWIDTH term in the height formulas.
		params.height = ConfigLibs.SCREENWIDTH;
		mIvFrame = findViewById(R.id.iv_video_border);
		initPlayer();
		// create slide video origin.
		createSlideVideo();
	}

	// video player
	private int mSeekPosition;

	private void initPlayer() {
		mVideoView = findViewById(R.id.videoView);
		UniversalMediaController mMediaController = findViewById(R.id.media_controller);
		mVideoView.setMediaController(mMediaController);
	}

	private void initToolsView() {
		tabsTools = findViewById(R.id.tabsToolsMenu);
		if (tabsTools != null) {
			// Tab settings.
			tabsTools.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary),
					ContextCompat.getColor(this, R.color.textColorPrimary));
			tabsTools.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorAccent));
			tabsTools.addTab(tabsTools.newTab().setIcon(R.mipmap.ic_frame_video_white));
			tabsTools.addTab(tabsTools.newTab().setIcon(R.mipmap.ic_music_white));
			tabsTools.addTab(tabsTools.newTab().setIcon(R.mipmap.ic_filter_white));
			// Custom labelled views replace the plain icons. The tabs are indexed 0 to 2 in the
			// order they were added, which must stay in line with StateMenu.
			TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_custom, null);
			textView.setText("Theme");
			textView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_frame_video_white, 0, 0);
			tabsTools.getTabAt(0).setCustomView(textView);

			TextView textView1 = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_custom, null);
			textView1.setText("Music");
			textView1.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_music_white, 0, 0);
			tabsTools.getTabAt(1).setCustomView(textView1);

			TextView textView2 = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_custom, null);
			textView2.setText("Effect");
			textView2.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_filter_white, 0, 0);
			tabsTools.getTabAt(2).setCustomView(textView2);
		}

		tabsTools.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Selecting a tab stores its index first, because changeFunctionStateMenu reads
				// currentState rather than the tab itself.
				currentState = tab.getPosition();
				changeFunctionStateMenu();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// Reselecting runs the same handler again, which brings that panel back to the
				// front.
				changeFunctionStateMenu();
			}
		});

	}

	/**
	 * Panels are never hidden here. The chosen one is made visible and raised with bringToFront,
	 * so it covers the others.
	 */
	private void changeFunctionStateMenu() {
		if (currentState == StateMenu.FRAME.getValue()) {
			tabsTools.getTabAt(currentState).setIcon(R.mipmap.ic_frame_video_white);
			showFrame();
		} else if (currentState == StateMenu.MUSIC.getValue()) {
			tabsTools.getTabAt(currentState).setIcon(R.mipmap.ic_music_white);
			showMusic();
		} else if (currentState == StateMenu.EFFECT.getValue()) {
			tabsTools.getTabAt(currentState).setIcon(R.mipmap.ic_filter_white);
			showEffect();
		}
	}

	private List<Integer> listFrame = new ArrayList<>();

	private void loadFrames() {
		listFrame.clear();
		// The first pattern from ResourceUltil.listFrameIcon() supplies the frame images.
		// loadEffect takes the second one. The list field is replaced, not filled.
		PatternModern patternModern = ResourceUltil.listFrameIcon().get(0);
		listFrame = ResourceUltil.asList(patternModern.getListimages());
		initFramesView();
	}

	private void initFramesView() {
		// A list with one entry or none builds no recycler, and tvCheckData stays on screen so the
		// user can tap it to reload.
		if (listFrame.size() > 1) {
			tvCheckData.setVisibility(View.GONE);
			int mHeightInActive = dp(50);
			Log.e(TAG, " ConfigLibs.getStatusBarHeight(this) = " + dp(ConfigLibs.getStatusBarHeight(this)));
			// Example: height 1920, dp(50) = 150, heightMain 270, width 1080, status bar 72 gives
			// 1920 - (300 + 270 + 1080 + 36) = 234 px for the row.
			int heightEdit = (ConfigLibs.SCREENHEIGHT) - (mHeightInActive * 2 + heightMain + ConfigLibs.SCREENWIDTH
					+ ConfigLibs.getStatusBarHeight(this) / 2);
			RecyclerView recycler_frame_video = findViewById(R.id.recycler_frame_video);
			ViewGroup.LayoutParams params = recycler_frame_video.getLayoutParams();
			params.height = heightEdit;
			LinearLayoutManager layoutManager = new LinearLayoutManager(this);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			// The adapter gets the list and the row height. The last flag is false for frames and
			// true for the effect list in initFilterView.
			EffectAdapter effectAdapter = new EffectAdapter(this, listFrame, heightEdit, false);
			recycler_frame_video.setLayoutManager(layoutManager);
			recycler_frame_video.setItemAnimator(new DefaultItemAnimator());
			recycler_frame_video.setAdapter(effectAdapter);
		}
	}

	private void initMusicBarView() {
		findViewById(R.id.rlAddMusic).setOnClickListener(this);
		btnMusicChange = findViewById(R.id.btnMusicChange);
		btnDeleteMusic = findViewById(R.id.btnDeleteMusic);
		btnDeleteMusic.setOnClickListener(this);
		// isAddAudioVideo is still false at creation, so the delete button stays hidden until a
		// song is loaded.
		if (!isAddAudioVideo) {
			btnDeleteMusic.setVisibility(View.GONE);
		}
		btnMusicChange.setOnClickListener(this);
		txt_playesongname = findViewById(R.id.txt_playesongname);
		txt_songartistname = findViewById(R.id.txt_songartistname);
		img_bottom_slideone = findViewById(R.id.img_bottom_slideone);
	}

	/**
	 * With a song, this shows its album art (a media-store URI built from the song id), title and
	 * artist, and swaps the change button for delete. With null, it only clears the two texts; the
	 * btnDeleteMusic branch of onClick swaps the buttons back.
	 */
	public void loadSongsDetails(SongDetail detail) {
		if (detail != null) {
			String songArt = "content://media/external/audio/media/" + detail.getId() + "/albumart";
			Glide.with(this).load(songArt).into(img_bottom_slideone);
			txt_playesongname.setText(detail.getTitle());
			txt_songartistname.setText(detail.getArtist());
			btnDeleteMusic.setVisibility(View.VISIBLE);
			btnMusicChange.setVisibility(View.GONE);
			// The flag is set as soon as the song is shown, before the audio mux has finished.
			isAddAudioVideo = true;
		} else {
			txt_playesongname.setText("");
			txt_songartistname.setText("");
		}
	}

	private List<Integer> listEffect = new ArrayList<>();

	private void loadEffect() {
		listEffect.clear();
		PatternModern patternModern = ResourceUltil.listFrameIcon().get(1);
		listEffect = ResourceUltil.asList(patternModern.getListimages());
		initFilterView();
	}

	/**
	 * A null path removes the overlay and restarts playback from the muxed video if a song was
	 * added, otherwise from the slide video. A path only shows the bitmap above the player; the
	 * frame is burned in later by createFrameToVideo at save time.
	 */
	public void updateSourceFilter(String frameCurrentPath) {
		if (frameCurrentPath == null) {
			mIvFrame.setImageResource(android.R.color.transparent);
			isFrameVideo = false;
			if (isAddAudioVideo) {
				setupPlayer(outputAudioVideo);
			} else {
				setupPlayer(outputSlideVideo);
			}
		} else {
			isFrameVideo = true;
			this.frameCurrentPath = frameCurrentPath;
			Bitmap bitmap = BitmapUtil.decodePath(frameCurrentPath);
			mIvFrame.setImageBitmap(bitmap);
		}
	}

	/**
	 * When true, checkPathVideoMain saves through the FFmpeg border step instead of a plain copy.
	 */
	private boolean isFrameVideo = false;

	private void initFilterView() {
		int mHeightInActive = dp(50);
		int heightEdit = (ConfigLibs.SCREENHEIGHT) - (mHeightInActive * 2 + heightMain + ConfigLibs.SCREENWIDTH
				+ ConfigLibs.getStatusBarHeight(this) / 2);
		RecyclerView recycler_filter_video = findViewById(R.id.recycler_filter_video);
		ViewGroup.LayoutParams params = recycler_filter_video.getLayoutParams();
		params.height = heightEdit;
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		EffectAdapter effectAdapter = new EffectAdapter(this, listEffect, heightEdit, true);
		recycler_filter_video.setLayoutManager(layoutManager);
		recycler_filter_video.setItemAnimator(new DefaultItemAnimator());
		recycler_filter_video.setAdapter(effectAdapter);
	}

	private void showFrame() {
		// Uses the same rule as initFramesView: more than one entry shows the panel, otherwise the
		// reload hint is shown.
		if (listFrame.size() > 1) {
			tvCheckData.setVisibility(View.GONE);
			appBarFrame.setVisibility(View.VISIBLE);
			appBarFrame.bringToFront();
		} else {
			tvCheckData.setVisibility(View.VISIBLE);
			tvCheckData.bringToFront();
		}
	}

	private void showMusic() {
		llVideoMusic.setVisibility(View.VISIBLE);
		llVideoMusic.bringToFront();
	}

	private void showEffect() {
		if (listEffect.size() > 1) {
			tvCheckData.setVisibility(View.GONE);
			appBarEffect.setVisibility(View.VISIBLE);
			appBarEffect.bringToFront();
		} else {
			tvCheckData.setVisibility(View.VISIBLE);
			tvCheckData.bringToFront();
		}
	}

	/// Add Music
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful audio-picker result with data is handled. The song itself is read from
		// MediaController's playing song, not from the Intent.
		if (data != null && resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_AUDIO) {
			SongDetail songDetail = MediaController.getInstance().getPlayingSongDetail();
			mSongCurent = songDetail;
			if (mSongCurent != null) {
				loadSongsDetails(mSongCurent);
				// The duration arrives as a string. A value that cannot be parsed throws
				// NumberFormatException here.
				long durationSong = Long.parseLong(mSongCurent.getDurationLong());
				if (durationSong < durationSlideVideo) {
					// Example: slide 10000 ms, song 3000 ms gives i = 3, and the loop adds 4
					// copies (j = 0 to 3), or 12000 ms. The extra copy covers what integer
					// division drops.
					int i = (int) (durationSlideVideo / durationSong);
					ArrayList<String> strings = new ArrayList<>();
					for (int j = 0; j <= i; j++) {
						strings.add(mSongCurent.getPath());
					}
					onMerge(strings, mSongCurent.getDisplay_name());
				} else {
					// A song at least as long as the slideshow is muxed directly, with no merge
					// step.
					createAudioVideo(outputSlideVideo);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private long durationSlideVideo = 0;
	private boolean isAddAudioVideo = false;

	// create slide video.
	private void createSlideVideo() {
		// Empties the slide folder first, removing any earlier temporary videos.
		FileUtil.deleteFileInDir(FileUtil.getSlideVideo());
		// getSizeOfSlide
		File directory = new File(FileUtil.getImageInput());
		// listFiles returns null if the folder is missing. That case is counted as zero slides.
		File[] files = directory.listFiles();
		int numOfSlide = 0;
		if (files != null)
			numOfSlide = files.length;
		Logger.e(TAG, "Size input frame: " + numOfSlide);
		// Each slide lasts this many seconds, and the default is 1 when the extra is absent.
		float duration = getIntent().getFloatExtra(SortAndEditActivity.SENT_DURATION, 1);
		if (duration == 1f) {
			// Example: 5 slides at 1 s gives 5000 ms. At 2 s the else branch gives 10000 + 0.1 * 5
			// * 1000 = 10500 ms.
			totalVideoDuration = (int) (numOfSlide * duration * 1000);
		} else {
			totalVideoDuration = (int) ((numOfSlide * duration) * 1000 + 0.1F * numOfSlide * 1000);
		}
		// start create slide
		outputSlideVideo = FileUtil.getSlideVideo() + "/" + ".slide_video_tmp.mp4";
		// a single slide => no transition needed
		if (numOfSlide == 1) {
			// A single image is read as .0.jpg. The multi-slide command instead uses the .%d.jpg
			// pattern, so inputs are expected to be numbered from that name.
			String cmd = FFmpegCmdUtil.cmdCreatVideoWith1Image(FileUtil.getImageInput() + "/.0.jpg", outputSlideVideo,
					duration, sizeVideo);
			executeFFmpegAsync(cmd, KEY_CMD_CREATE_SLIDE_VIDEO);
		} else {// more than 1 slide => use transition effect
			// Sets the cross-fade length, in seconds, passed to the slide command along with the
			// per-slide duration.
			float transitionDuration = 0.2f;
			String cmd = FFmpegCmdUtil.cmdCreateVideoFadeTest(duration, transitionDuration,
					FileUtil.getImageInput() + "/" + "." + "%d.jpg", outputSlideVideo, sizeVideo);
			executeFFmpegAsync(cmd, KEY_CMD_CREATE_SLIDE_VIDEO);
		}
	}

	public void createAudioVideo(String pathInput) {
		// Removes the previous muxed file before reusing the same fixed output name.
		FileUtil.deleteFile(outputAudioVideo);
		outputAudioVideo = FileUtil.getSlideVideo() + "/" + ".audio_video_tmp.mp4";
		// A path containing spaces is wrapped in double quotes, so it stays a single argument
		// inside the command string. This changes the song's stored path in place.
		if (mSongCurent.getPath().contains(" ")) {
			mSongCurent.setPath("\"" + mSongCurent.getPath() + "\"");
		}
		String cmd = FFmpegCmdUtil.cmdAddAudiotoVideo(pathInput, mSongCurent.getPath(), outputAudioVideo);
		executeFFmpegAsync(cmd, KEY_CMD_ADD_AUDIO_VIDEO);
	}

	/**
	 * Writes the final file straight into the user's video folder under the chosen name. Success
	 * goes through KEY_CMD_ADD_FRAME_VIDEO, which marks the work saved and opens the preview.
	 */
	public void createFrameToVideo(String input, String fileName) {
		outputVideoMain = FileUtil.getMyVideo() + "/" + fileName + ".mp4";
		Logger.e(TAG, "frameCurrentPath create = " + frameCurrentPath);
		String cmd = FFmpegCmdUtil.cmdAddBorderToVideo(input, frameCurrentPath, outputVideoMain);
		executeFFmpegAsync(cmd, KEY_CMD_ADD_FRAME_VIDEO);
	}

	/**
	 * Writes a concat list with one "file '<path>'" line per copy, then joins the copies into one
	 * audio file. A FileNotFoundException is only printed; the merge command still runs.
	 */
	private void onMerge(ArrayList<String> strings, String name) {
		FileUtil.deleteFile(FileUtil.getSlideVideo() + "/" + Config.NAME_FILE_LOOP);
		PrintWriter pwOut = null;
		try {
			pwOut = new PrintWriter(FileUtil.getSlideVideo() + "/" + Config.NAME_FILE_LOOP);
			for (int i = 0; i < strings.size(); i++) {
				pwOut.write("file '" + strings.get(i) + "'");
				pwOut.println();
			}
			pwOut.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (pwOut != null) {
				pwOut.close();
			}
		}
		// The merged file takes its extension from the song's display name, so it keeps the same
		// container type as the source.
		audioMergePath = FileUtil.getMyVideo() + "/" + ".mergefile." + FileUtil.getExtension(name);
		String cmdMerge = FFmpegCmdUtil.cmdCreateLoopAudio(FileUtil.getSlideVideo() + "/" + Config.NAME_FILE_LOOP,
				audioMergePath);
		executeFFmpegAsync(cmdMerge, KEY_CMD_MERGE_FILE);
	}

	/**
	 * Shows the progress dialog, then runs cmd in the background. The callback logs FFmpeg's last
	 * output, hides the dialog, and queues a UI action. Only a success return code posts the key
	 * to mHandler; a failure is just logged, so the pipeline stops at that step.
	 */
	public void executeFFmpegAsync(final String cmd, int key) {
		showProgressDialog("Encoding video");
		executeAsync(new ExecuteCallback() {
			@Override
			public void apply(final long executionId, final int returnCode) {
				com.arthenica.mobileffmpeg.Config.printLastCommandOutput(Log.ERROR);
				hideProgressDialog();
				addUIAction(new Callable<Object>() {
					@Override
					public Object call() {
						if (returnCode == RETURN_CODE_SUCCESS) {
							Log.e(TAG, "Encode completed successfully; playing video.");
							if (key == KEY_CMD_ADD_AUDIO_VIDEO) {
								mHandler.sendEmptyMessage(KEY_CMD_ADD_AUDIO_VIDEO);
							} else if (key == KEY_CMD_ADD_FRAME_VIDEO) {
								mHandler.sendEmptyMessage(KEY_CMD_ADD_FRAME_VIDEO);
							} else if (key == KEY_CMD_MERGE_FILE) {
								mHandler.sendEmptyMessage(KEY_CMD_MERGE_FILE);
							} else if (key == KEY_CMD_CREATE_SLIDE_VIDEO) {
								mHandler.sendEmptyMessage(KEY_CMD_CREATE_SLIDE_VIDEO);
							}
						} else {
							Log.e(TAG, String.format("Encode failed with rc=%d", returnCode));
						}
						return null;
					}
				});
			}
		}, cmd);
	}

	/**
	 * The player is pointed at the new file and started at once. Callers choose between the slide
	 * and muxed outputs.
	 */
	private void setupPlayer(String uri) {
		mVideoView.setVideoPath(uri);
		mVideoView.start();
	}

	/**
	 * Shows a modal dialog that cannot be cancelled, and its OK button finishes the activity.
	 */
	private void showUnsupportedExceptionDialog() {
		new MaterialDialog.Builder(this).title(getString(R.string.device_not_supported))
				.content(getString(R.string.device_not_supported_message)).cancelable(false).positiveText(R.string.ok)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						finish();
					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlAddMusic:
			gotoPickMusic();
			break;
		case R.id.tvCheckData:
			// Tapping the hint reloads both lists and rebuilds their recyclers when they now hold
			// more than one entry.
			loadEffect();
			loadFrames();
			break;
		case R.id.btnMusicChange:
			gotoPickMusic();
			break;
		case R.id.btnDeleteMusic:
			btnDeleteMusic.setVisibility(View.GONE);
			btnMusicChange.setVisibility(View.VISIBLE);
			loadSongsDetails(null);
			// Removing the song only points the player back at the slide video and clears the
			// flag. The muxed file stays on disk until the next mux deletes it.
			mVideoView.setVideoPath(outputSlideVideo);
			isAddAudioVideo = false;
			break;
		default:
			break;
		}

	}

	private void gotoPickMusic() {
		Intent intent = new Intent(this, MusicActivity.class);
		startActivityForResult(intent, REQUEST_CODE_AUDIO);
	}

	@Override
	protected void onResume() {
		setActive();
		super.onResume();
		// Seeks only when onPause recorded a position beyond the start.
		if (mVideoView != null && mSeekPosition > 0) {
			mVideoView.seekTo(mSeekPosition);
			mVideoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView != null) {
			mSeekPosition = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
	}

	/**
	 * With a frame, this burns it over the muxed video if a song was added, otherwise over the
	 * slide video. Without a frame, it copies the chosen file on a background thread and opens the
	 * preview once the copy finishes. Both paths set isSave.
	 */
	private void checkPathVideoMain(String name) {
		if (isFrameVideo) {
			if (isAddAudioVideo) {
				createFrameToVideo(outputAudioVideo, name);
			} else {
				createFrameToVideo(outputSlideVideo, name);
			}
		} else {// no frame applied: copy the current video
			showLoading(getString(R.string.str_create_complete));
			doBackGround(new IDoBackGround() {
				@Override
				public void onDoBackGround(boolean isMainThread) {
					if (isAddAudioVideo) {
						mainPath = outputAudioVideo;
					} else {
						mainPath = outputSlideVideo;
					}
					FileUtil.copyFile(mainPath, FileUtil.getMyVideo() + "/" + name + ".mp4");
				}

				@Override
				public void onCompleted() {
					isSave = true;
					dismissLoading();
					openPreviewActivity(FileUtil.getMyVideo() + "/" + name + ".mp4");
				}
			});
		}
	}

	private void openPreviewActivity(final String pathVideo) {
		// The preview starts only from the ad's close callback, so it opens after the interstitial
		// has been dismissed.
		FBHelper.getInstance().showInterstitialAd(new AdCloseListener() {
			@Override
			public void onAdClosed() {
				// continue open preview activity
				Intent intent = new Intent(VideoMakerActivity.this, PreviewVideoActivity.class);
				intent.putExtra(Config.SENT_PATH, pathVideo);
				startActivity(intent);
			}
		});

	}

	/**
	 * Reads the duration in milliseconds from the file's metadata. If the key is absent,
	 * extractMetadata returns null and parseLong throws.
	 */
	public long getDurationVideo(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(this, Uri.fromFile(new File(path)));
		String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		try {
			retriever.release();
		} catch (IOException e) {
			Log.e(TAG, "release: " + e.getMessage());
		}
		long timeInmillisec = Long.parseLong(time);
		return timeInmillisec;
	}

	@Override
	public void onClickNext() {
		showDialogRenameFile();
	}

	// show Dialog input names file.
	private void showDialogRenameFile() {
		// Names are limited to 30 characters. Empty input becomes the app name without spaces plus
		// the current millis, and all spaces are removed. A name that already exists shows a toast
		// and reopens the dialog.
		new MaterialDialog.Builder(this).content(R.string.type_name_video).inputRangeRes(0, 30, R.color.colorAccent)
				.negativeText(R.string.cancel)
				.input(getString(R.string.app_name), null, new MaterialDialog.InputCallback() {
					@Override
					public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
						String nameInput = "";
						if (input.length() == 0) {
							nameInput = getString(R.string.app_name).replace(" ", "") + System.currentTimeMillis();
						} else {
							nameInput = input.toString().replace(" ", "");
						}
						File videoFile = new File(FileUtil.getMyVideo() + "/" + nameInput + ".mp4");
						if (videoFile.exists()) {
							showToastCenter(getString(R.string.type_name_exited));
							showDialogRenameFile();
						} else {
							checkPathVideoMain(nameInput);
						}
					}
				}).onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
						materialDialog.dismiss();
					}
				}).show();
	}

	@Override
	public void onBackPressed() {

		// onDone finishes if the work is saved, and otherwise opens the name dialog so the user
		// can save first. onFinish always closes the player and leaves.
		IConfirm iConfirm = new IConfirm() {
			@Override
			public void onDone() {
				if (isSave) {
					if (mVideoView != null)
						mVideoView.closePlayer();
					finish();
				} else {
					showDialogRenameFile();
				}
			}

			@Override
			public void onFinish() {
				if (mVideoView != null)
					mVideoView.closePlayer();
				finish();
			}

		};
		// The dialog's exit mode follows isSave, so it is set again each time before showing.
		if (isSave) {
			mConfirmDialogAds.isExit(true);
		} else {
			mConfirmDialogAds.isExit(false);
		}
		mConfirmDialogAds.setmIConfirm(iConfirm);
		mConfirmDialogAds.show();
	}

	@Override
	protected void onDestroy() {
		// Releases the player before the activity is destroyed.
		if (mVideoView != null)
			mVideoView.closePlayer();
		super.onDestroy();
	}
}
