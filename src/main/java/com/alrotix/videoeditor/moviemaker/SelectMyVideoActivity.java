/*
 * Lists the videos in the My Videos folder in a two-column grid and builds a new video from the
 * ones tapped. The Config.ISMERGE extra sets the mode in onCreate. Merge keeps an ordered pick
 * list; on Next it scales every pick in parallel ffmpeg runs and joins the results once the last
 * run succeeds. Cut keeps one pick and trims it between the seconds typed in two fields. Both
 * paths end in done, which opens PreviewVideoActivity on the output path.
 */
package com.alrotix.videoeditor.moviemaker;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrotix.libs.asyntask.IDoBackGround;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.alrotix.videoeditor.moviemaker.gallerynew.ui.ToolbarView;
import com.alrotix.videoeditor.moviemaker.mystudio.ItemClickSupport;
import com.alrotix.videoeditor.moviemaker.mystudio.MyVideoAdapter;
import com.alrotix.videoeditor.moviemaker.mystudio.VideoEntity;
import com.alrotix.videoeditor.moviemaker.mystudio.VideoUtil;
import com.alrotix.videoeditor.moviemaker.ultil.FFmpegCmdUtil;
import com.alrotix.videoeditor.moviemaker.ultil.FileUtil;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Picks videos from My Videos. With Config.ISMERGE true, two or more picked in order are brought
 * to one size and format, all at once, and joined; with false, one picked video is cut from the
 * start to the end second. The result goes to My Videos and opens in the preview.
 */
public class SelectMyVideoActivity extends BaseFfmpegApp implements ToolbarView.OnClickBackListener, ToolbarView.OnClickNextListener {
    private static final String TAG = SelectMyVideoActivity.class.getSimpleName();
    /**
     * Target size handed to FFmpegCmdUtil.cmdScaleVideo for every merge input.
     */
    public int sizeVideo = 720;
    private boolean isMerge;
    /**
     * Backing list of the grid; showVideos replaces it when loading finishes, and click positions
     * index into it.
     */
    private ArrayList<VideoEntity> videos = new ArrayList<>();
    /**
     * Picks in tap order. In merge mode this order becomes the join order; in cut mode it holds at
     * most one video.
     */
    private ArrayList<VideoEntity> picks = new ArrayList<>();
    private TextView tvPicked;
    /**
     * Count of successful scaling runs for the current merge; merge resets it and a failing run
     * sets it negative.
     */
    private int finishedRuns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_my_video);
        // Defaults to merge when the extra is absent.
        isMerge = getIntent().getBooleanExtra(Config.ISMERGE, true);
        ToolbarView toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setOnClickBackMenuListener(this).setOnClickNextListener(this);
        toolbar.setTitle(getString(isMerge ? R.string.video_merge : R.string.video_cutter));
        tvPicked = findViewById(R.id.tvPicked);
        tvPicked.setText(isMerge ? R.string.select_video_merge : R.string.select_video_cut);
        // The start and end fields sit inside llCut, so they are visible only in cut mode.
        findViewById(R.id.llCut).setVisibility(isMerge ? View.GONE : View.VISIBLE);
        waitForUIAction();
        // The grid gets no adapter, and so no cells to tap, until onCompleted calls showVideos, so
        // pick never runs on an unfilled list.
        loadVideos();
    }

    private void loadVideos() {
        doBackGround(new IDoBackGround() {
            private ArrayList<VideoEntity> list;

            @Override
            public void onDoBackGround(boolean isCancel) {
                list = VideoUtil.listVideos(SelectMyVideoActivity.this, FileUtil.getMyVideo());
            }

            @Override
            public void onCompleted() {
                showVideos(list);
            }
        });
    }

    private void showVideos(ArrayList<VideoEntity> list) {
        videos = list;
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new MyVideoAdapter(this, videos));
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                pick(videos.get(position));
            }
        });
    }

    /**
     * Merge: a tap adds the video to the end of the picks, or takes it out. Cut: the tapped video
     * is the one pick.
     */
    private void pick(VideoEntity video) {
        // Cut mode: the tapped video replaces whatever was picked.
        if (!isMerge) {
            picks.clear();
            picks.add(video);
        } else if (!picks.remove(video)) {
            picks.add(video);
        }
        // Rebuilds the numbered list from scratch. For example, picking a.mp4 then b.mp4 gives "1.
        // a.mp4" and "2. b.mp4" on two lines, and an empty pick list gives empty text.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < picks.size(); i++) {
            text.append(i == 0 ? "" : "\n").append(i + 1).append(". ").append(picks.get(i).getFileName());
        }
        tvPicked.setText(text);
    }

    @Override
    public void onClickNext() {
        if (isMerge) {
            if (picks.size() < 2) {
                showToastCenter(getString(R.string.strMinVideoCount));
            } else {
                // A copy is passed so that taps made while the runs are going do not change the
                // list the callbacks count against and index into.
                merge(new ArrayList<>(picks));
            }
        } else if (picks.isEmpty()) {
            showToastCenter(getString(R.string.strPickOneVideo));
        } else {
            cut(picks.get(0));
        }
    }

    /**
     * Reads a field as seconds; empty or non-numeric text gives -1, which the range check in cut
     * rejects.
     */
    private float readSeconds(int id) {
        try {
            return Float.parseFloat(((EditText) findViewById(id)).getText().toString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void cut(VideoEntity video) {
        float start = readSeconds(R.id.edtStart);
        float end = readSeconds(R.id.edtEnd);
        // Accepts only 0 <= start < end with end inside the video, whose duration is in
        // milliseconds. Example: start 2 and end 10 on a 9000 ms video give 10000 > 9000, so the
        // toast shows and nothing runs.
        if (start < 0 || end <= start || end * 1000 > video.getDuration()) {
            showToastCenter(getString(R.string.strWrongTime));
            return;
        }
        // The millisecond timestamp gives each cut a distinct file name.
        final String output = FileUtil.getMyVideo() + "/Cut" + System.currentTimeMillis() + ".mp4";
        // Length of the cut in milliseconds; for example, start 2.5 and end 10 give 7500.
        totalVideoDuration = Math.round((end - start) * 1000);
        showProgressDialog("Cutting video");
        setActive();
        // The command gets the start and the length, not the end, so 2.5 to 10 is passed as 2.5
        // and 7.5.
        executeAsync(new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                hideProgressDialog();
                done(returnCode, output);
            }
        }, FFmpegCmdUtil.cmdCutVideo(video.getFilePath(), start, end - start, output));
    }

    private void merge(final ArrayList<VideoEntity> list) {
        final String folder = FileUtil.getSlideVideo();
        final String output = FileUtil.getMyVideo() + "/Merge" + System.currentTimeMillis() + ".mp4";
        // Reset before any run starts, since every callback of this merge counts on it.
        finishedRuns = 0;
        showProgressDialog("Merging videos");
        setActiveCut();
        // All scaling runs start at once and may finish in any order. Run i writes
        // folder/.merge<i>.mp4, the same index join uses, so the joined order is the pick order.
        for (int i = 0; i < list.size(); i++) {
            executeAsync(new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode != RETURN_CODE_SUCCESS) {
                        // Counts below zero from here on, so the join never starts.
                        finishedRuns = -list.size();
                        hideProgressDialog();
                        Log.e(TAG, "Scaling failed with rc=" + returnCode);
                    } else if (++finishedRuns == list.size()) {
                        join(list.size(), folder, output);
                    }
                }
            }, FFmpegCmdUtil.cmdScaleVideo(list.get(i).getFilePath(), folder + "/.merge" + i + ".mp4", sizeVideo));
        }
    }

    private void join(int count, String folder, final String output) {
        // The list file goes into the slide folder, next to the scaled inputs.
        String listFile = folder + "/" + Config.NAME_FILE_LOOP;
        try {
            PrintWriter writer = new PrintWriter(listFile);
            for (int i = 0; i < count; i++) {
                // One line per scaled input, in index order, in ffmpeg concat list syntax, e.g.
                // file '<folder>/.merge0.mp4'.
                writer.println("file '" + folder + "/.merge" + i + ".mp4'");
            }
            writer.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "join: " + e.getMessage());
        }
        // The list file path is what FFmpegCmdUtil.cmdCreateLoopAudio receives, and its callback
        // finishes exactly as the one in cut does.
        executeAsync(new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                hideProgressDialog();
                done(returnCode, output);
            }
        }, FFmpegCmdUtil.cmdCreateLoopAudio(listFile, output));
    }

    /**
     * Shared end of both paths. Success opens the preview on the new file; any other return code
     * is only logged, and the caller has already hidden the dialog.
     */
    private void done(int returnCode, String output) {
        if (returnCode == RETURN_CODE_SUCCESS) {
            Intent intent = new Intent(this, PreviewVideoActivity.class);
            intent.putExtra(Config.SENT_PATH, output);
            startActivity(intent);
        } else {
            Log.e(TAG, "ffmpeg failed with rc=" + returnCode);
        }
    }

    @Override
    public void onClickBack() {
        finish();
    }
}
