/*
 * Drives VideoMakerActivity under Robolectric, with real ffmpeg runs behind it. open() fills the
 * image input folder with single-colour pictures, starts the activity with a per-photo duration
 * and waits until the video view plays the rendered slideshow. addSong() makes a tone with ffmpeg,
 * sets it as the chosen song and fakes the music screen's result, then waits for the mixed video.
 * save() names the output in the dialog, and preview() waits for PreviewVideoActivity and returns
 * the saved path. The tests then check durations, streams, pixel colours and file names with
 * ffprobe and ffmpeg.
 */
package com.alrotix.videoeditor.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alrotix.videoeditor.moviemaker.music.MediaController;
import com.alrotix.videoeditor.moviemaker.music.SongDetail;
import com.alrotix.videoeditor.moviemaker.ultil.FileUtil;
import com.universalvideoview.UniversalVideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/** Making the slideshow in VideoMakerActivity: photos to video, music, frame, save under a name. */
@RunWith(RobolectricTestRunner.class)
public class VideoMakerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private VideoMakerActivity activity;
    private UniversalVideoView player;

    private void open(float seconds, String... colors) throws Exception {
        // Empties the input folder first, so it holds only the colours given here when the
        // activity starts.
        FileUtil.deleteFileInDir(FileUtil.getImageInput());
        for (int i = 0; i < colors.length; i++) {
            // Seconds of 0 makes one still frame per colour, named "/.0.jpg", "/.1.jpg" and so on
            // in the order given.
            TestSupport.color(colors[i], "120x120", 0, FileUtil.getImageInput() + "/." + i + ".jpg");
        }
        activity = Robolectric.buildActivity(VideoMakerActivity.class,
                new Intent().putExtra(SortAndEditActivity.SENT_DURATION, seconds)).setup().visible().get();
        player = activity.findViewById(R.id.videoView);
        // The activity renders in the background, so this runs the main looper until the player is
        // handed the slideshow file, for up to 90 s.
        TestSupport.waitFor(() -> playing().endsWith(".slide_video_tmp.mp4"));
    }

    private String playing() {
        // The shadow has no path before any video is set; an empty string keeps the endsWith
        // checks from failing on null.
        String path = shadowOf(player).getVideoPath();
        return path == null ? "" : path;
    }

    /** A song made with ffmpeg, chosen in the music screen. */
    private void addSong(String name, int seconds) throws Exception {
        String path = tmp.getRoot() + "/" + name;
        TestSupport.run("ffmpeg", "-f", "lavfi", "-i", "sine=d=" + seconds, "-c:a", "aac", path);
        // Registers the song with Robolectric's media player, with its length in milliseconds (2 s
        // gives 2000) and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        SongDetail song = new SongDetail(seconds, "Song", "Artist", name, path, String.valueOf(seconds * 1000));
        ArrayList<SongDetail> songs = new ArrayList<>();
        songs.add(song);
        // The result sent back below carries no extras, so the song reaches the activity only
        // through this shared MediaController state.
        MediaController.getInstance().setPlaylist(songs, song, 0, -1);
        activity.findViewById(R.id.rlAddMusic).performClick();
        // The click only records the start of the music screen; the test takes that Intent and
        // returns RESULT_OK to the activity at once.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        TestSupport.waitFor(() -> playing().endsWith(".audio_video_tmp.mp4"));
    }

    private void save(String name) {
        activity.findViewById(R.id.tvToolbarNext).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private String preview() throws Exception {
        // Saving runs ffmpeg in the background. Peeking leaves the started Intent in place, and
        // the next line takes it.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(Config.SENT_PATH);
    }

    @Test
    public void slideshowWithLoopedSongAndFrameIsSaved() throws Exception {
        open(2f, "red", "lime", "blue");
        String slide = FileUtil.getSlideVideo() + "/.slide_video_tmp.mp4";
        // Three photos at 2 s each make 6 s; the 0.3 s allows for encoder rounding.
        assertEquals(6.0, TestSupport.duration(slide), 0.3);

        // A 2 s song under a 6 s video is repeated four times first.
        addSong("song.m4a", 2);
        // The loop file in the slide folder holds one line per repeat of the song.
        assertEquals(4, Files.readAllLines(Paths.get(FileUtil.getSlideVideo(), Config.NAME_FILE_LOOP)).size());
        assertEquals("video,audio", TestSupport.streams(playing()));

        RecyclerView frames = activity.findViewById(R.id.recycler_frame_video);
        // The frame list fills asynchronously, so it must show at least two items before the
        // second is clicked.
        TestSupport.waitFor(() -> frames.getChildCount() > 1);
        frames.getChildAt(1).findViewById(R.id.llMainFilter).performClick();
        ImageView border = activity.findViewById(R.id.iv_video_border);
        TestSupport.waitFor(() -> border.getDrawable() != null);

        save("My Trip");
        String saved = preview();
        // The space is dropped from "My Trip" in the saved name.
        assertEquals(FileUtil.getMyVideo() + "/MyTrip.mp4", saved);
        assertEquals("video,audio", TestSupport.streams(saved));
        // Pure red would fail here, since green 57 is more than 40 away from 0, so this checks
        // that the chosen frame covers the left edge. At 3 s the centre shows lime, the second
        // photo's 2–4 s slot.
        assertTrue(TestSupport.near(TestSupport.pixel(saved, 1, 10, 360), 229, 57, 53, 40));
        assertTrue(TestSupport.near(TestSupport.pixel(saved, 3, 360, 360), 0, 255, 0, 40));

        save("My Trip");
        // A second save under an existing name shows only this toast.
        assertEquals(activity.getString(R.string.type_name_exited), ShadowToast.getTextOfLatestToast());

        // Back after the framed save offers to leave, not to save again.
        activity.onBackPressed();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.txtTittle);
        assertEquals(activity.getString(R.string.exit_warning), title.getText().toString());
    }

    @Test
    public void onePhotoLongSongAndDefaultName() throws Exception {
        open(5f, "yellow");
        assertEquals(5.0, TestSupport.duration(FileUtil.getSlideVideo() + "/.slide_video_tmp.mp4"), 0.3);

        // A song longer than the video is not looped; a name with a space is quoted for ffmpeg.
        new File(FileUtil.getSlideVideo(), Config.NAME_FILE_LOOP).delete();
        addSong("long song.m4a", 8);
        assertFalse(new File(FileUtil.getSlideVideo(), Config.NAME_FILE_LOOP).exists());
        // The 8 s song does not lengthen the 5 s video.
        assertEquals(5.0, TestSupport.duration(playing()), 0.3);

        // An empty name falls back to "PhotoVideoMaker" followed by digits.
        save("");
        String saved = preview();
        assertTrue(saved, new File(saved).getName().matches("PhotoVideoMaker\\d+\\.mp4"));
        assertEquals("video,audio", TestSupport.streams(saved));
    }
}
