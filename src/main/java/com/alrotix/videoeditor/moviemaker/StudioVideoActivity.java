/*
 * Lists the videos found in the app's output folder as a two-column grid and opens a preview when
 * one is tapped. onCreate wires the toolbar and create button, then getMyvideos scans the folder
 * on a worker thread, building a VideoEntity per readable file with its modification time and
 * duration. The worker sorts the list and posts a message to a main-looper handler, which either
 * builds the grid in initView or shows the empty-state layout, so views are only touched on the UI
 * thread. listMyVideos is written by the worker and later read by the adapter and by
 * openPreviewActivity.
 */
package com.alrotix.videoeditor.moviemaker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrotix.ads.FBHelper;
import com.alrotix.libs.ConfigLibs;
import com.alrotix.libs.util.Logger;
import com.alrotix.videoeditor.moviemaker.gallerynew.ui.ToolbarView;
import com.alrotix.videoeditor.moviemaker.mystudio.ItemClickSupport;
import com.alrotix.videoeditor.moviemaker.mystudio.MyVideoAdapter;
import com.alrotix.videoeditor.moviemaker.mystudio.VideoEntity;
import com.alrotix.videoeditor.moviemaker.mystudio.VideoUtil;
import com.alrotix.videoeditor.moviemaker.ultil.FileUtil;

import java.io.File;
import java.util.ArrayList;

public class StudioVideoActivity extends BaseAppCompat implements View.OnClickListener, ToolbarView.OnClickBackListener, ToolbarView.OnClickTitleListener{

	private static final String TAG = StudioVideoActivity.class.getSimpleName();
	ToolbarView mMainToolbar;
	private RecyclerView recyclerViewVideo;
	private ArrayList<VideoEntity> listMyVideos;
	private LinearLayout ll_no_video;

	/**
	 * Message codes posted from the scanning thread; success means at least one file yielded a
	 * video entry.
	 */
	private static final int WHAT_GET_ALL_MY_VIDEO_SUCCESS = 100;
	private static final int WHAT_GET_ALL_MY_VIDEO_FAILURE = 101;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case WHAT_GET_ALL_MY_VIDEO_FAILURE:
					showNoVideo();
					break;

				case WHAT_GET_ALL_MY_VIDEO_SUCCESS:
					initView();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ConfigLibs.init(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.studio_activity);

		mMainToolbar = findViewById(R.id.mMainToolbar);
		mMainToolbar.setOnClickBackMenuListener(this).setOnClickTitleListener(this);
		mMainToolbar.setTitle(getString(R.string.studio_activity_name));
		mMainToolbar.hideNext();

		recyclerViewVideo = findViewById(R.id.recycler_view);
		ll_no_video = findViewById(R.id.ll_no_video);

		Button btnCreate = findViewById(R.id.btn_create);
		btnCreate.setOnClickListener(this);
		FBHelper.getInstance().loadBanner(this);

		// The scan starts last because the handler's callbacks use recyclerViewVideo and
		// ll_no_video, which must already be assigned.
		getMyvideos();

	}

	private void getMyvideos() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(FileUtil.getMyVideo());
					if (file.isDirectory()) {
						listMyVideos = new ArrayList<>();
						// File.list() returns null on an I/O error; the loop then throws and the
						// outer catch reports failure.
						String fileList[] = file.list();

						for (int i = 0; i < fileList.length; i++) {

							// Each file has its own try, so one unreadable file is skipped while
							// the rest still load; a file with no duration makes
							// Long.parseLong(null) throw and lands here.
							try {
								File filecurr = new File(file, fileList[i]);
								VideoEntity video = new VideoEntity();
								// The id is the index in the folder listing, so skipped files
								// leave gaps; if file 1 of three fails, the ids are 0 and 2.
								video.setId(i);
								long createTime = filecurr.lastModified();
								video.setCreateTime(createTime);
								Logger.d(TAG, "Create time: " + video.getCreateTime());
								video.setFilePath(filecurr.getAbsolutePath());
								video.setFileName(filecurr.getName());
								MediaMetadataRetriever retriever = new MediaMetadataRetriever();
								retriever.setDataSource(StudioVideoActivity.this, Uri.fromFile(filecurr));
								// The duration comes back as a millisecond count in string form.
								String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
								retriever.release();
								Logger.d(TAG, "Duration time: " + time);
								video.setDuration(Long.parseLong(time));
								listMyVideos.add(video);
							} catch (Exception e) {
								Logger.e(TAG, e.getMessage());
							}

						}
						// List order after sorting is the order of grid positions, which
						// openPreviewActivity uses as indexes.
						VideoUtil.sort(listMyVideos);

						if (listMyVideos.size() > 0) {
							handler.sendEmptyMessage(WHAT_GET_ALL_MY_VIDEO_SUCCESS);
						} else {
							handler.sendEmptyMessage(WHAT_GET_ALL_MY_VIDEO_FAILURE);
						}

					} else {
						handler.sendEmptyMessage(WHAT_GET_ALL_MY_VIDEO_FAILURE);
					}
				} catch (Exception e) {
					Logger.e(TAG, e.getMessage());
					handler.sendEmptyMessage(WHAT_GET_ALL_MY_VIDEO_FAILURE);
				}
			}
		});
		thread.start();
	}

	private void initView() {
		MyVideoAdapter videoAdapter = new MyVideoAdapter(this, listMyVideos);
		// Two columns, matching the span count given to the spacing decoration below.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
		recyclerViewVideo.setLayoutManager(gridLayoutManager);
		recyclerViewVideo.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
		recyclerViewVideo.setItemAnimator(new DefaultItemAnimator());
		recyclerViewVideo.setAdapter(videoAdapter);
		// The adapter shows listMyVideos in order, so a clicked position is a direct index into
		// that list.
		ItemClickSupport.addTo(recyclerViewVideo).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
			@Override
			public void onItemClicked(RecyclerView recyclerView, int position, View v) {
				openPreviewActivity(position);
			}
		});
	}

	@Override
	public void onClickBack() {
		onBackPressed();
	}

	@Override
	public void onClickTitle() {
		onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void showNoVideo() {
		ll_no_video.setVisibility(View.VISIBLE);
		recyclerViewVideo.setVisibility(View.GONE);

	}

	/**
	 * Spreads spacing so every item gets equal gaps. With spanCount 2, spacing 10 and includeEdge,
	 * column 0 gets left 10 and right 5 and column 1 gets left 5 and right 10, so outer edges are
	 * 10 and the middle gap is 5 + 5 = 10.
	 */
	public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

		private int spanCount;
		private int spacing;
		private boolean includeEdge;

		GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
			this.spanCount = spanCount;
			this.spacing = spacing;
			this.includeEdge = includeEdge;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int position = parent.getChildAdapterPosition(view); // item position
			int column = position % spanCount; // item column

			if (includeEdge) {
				outRect.left = spacing - column * spacing / spanCount;
				outRect.right = (column + 1) * spacing / spanCount;

				// Only the first row takes a top offset; lower rows are spaced by the bottom
				// offset of the row above.
				if (position < spanCount) { // top edge
					outRect.top = spacing;
				}
				outRect.bottom = spacing; // item bottom
			} else {
				// Without edges, spanCount 2 and spacing 10 give column 0 left 0 and right 5, and
				// column 1 left 5 and right 0.
				outRect.left = column * spacing / spanCount;
				outRect.right = spacing - (column + 1) * spacing / spanCount;
				if (position >= spanCount) {
					outRect.top = spacing; // item top
				}
			}
		}
	}

	private void openPreviewActivity(int i) {
		Logger.e(TAG, "path = " + listMyVideos.get(i).getFilePath());
		Intent intent = new Intent(StudioVideoActivity.this, PreviewVideoActivity.class);
		intent.putExtra(Config.SENT_PATH, listMyVideos.get(i).getFilePath());
		startActivity(intent);
	}

	/**
	 * Converts density-independent pixels to rounded device pixels; at density 2.0, 10 dp becomes
	 * 20 px.
	 */
	private int dpToPx(int dp) {
		Resources r = getResources();
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_create:
				Intent intent = new Intent(this, PickImageActivity.class);
				startActivity(intent);
				// The studio screen closes, so backing out of the picker does not come back here.
				finish();
			break;
		}
	}
}
