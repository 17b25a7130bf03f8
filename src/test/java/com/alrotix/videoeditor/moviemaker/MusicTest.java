/*
 * Seeds a fake media store with two generated two-second AAC songs and registers each with
 * Robolectric's media player shadow so it reports 2000 ms. It then opens MusicActivity and waits
 * until its list shows both rows. The tests click rows, the bottom bar and the apply button. They
 * read back the controller's playing song and paused state, and the result code the activity sets.
 */
package com.alrotix.videoeditor.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.alrotix.videoeditor.moviemaker.music.MediaController;
import com.alrotix.videoeditor.moviemaker.music.SongDetail;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Choosing a song in MusicActivity from the device's songs. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * A fresh directory per test, so the generated song files never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private org.robolectric.android.controller.ActivityController<MusicActivity> controller;
    private MusicActivity activity;
    private ListView list;
    /**
     * Fetched once when the test object is built; every assertion on the playing song or the pause
     * state reads this object after the activity's clicks.
     */
    private final MediaController player = MediaController.getInstance();

    @Before
    public void setUp() throws Exception {
        // Must run before the songs are added and before the activity is built, because the
        // activity's list is filled from this store.
        FakeMediaStore.install();
        for (int i = 1; i <= 2; i++) {
            String path = tmp.getRoot() + "/song" + i + ".m4a";
            // ffmpeg builds the audio from a sine source lasting 2 seconds and encodes it as AAC.
            TestSupport.run("ffmpeg", "-f", "lavfi", "-i", "sine=d=2", "-c:a", "aac", path);
            // Without this the shadow player knows nothing about the path; 2000 is the duration in
            // milliseconds and 0 the preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
            // Media ids 101 and 102, titles "Song 1" and "Song 2", and a duration of 2000 that the
            // row shows as "0:02".
            FakeMediaStore.song(100 + i, "Song " + i, "Artist " + i, path, 2000);
        }
        controller = Robolectric.buildActivity(MusicActivity.class).setup().visible();
        activity = controller.get();
        list = activity.findViewById(R.id.recycler_allSongs);
        // The tests index rows 0 and 1 directly, so both must be laid out first.
        TestSupport.waitFor(() -> list.getChildCount() == 2);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedSongPlaysPausesAndIsChosen() throws Exception {
        // Row 1 is Song 2: its 2000 ms duration is formatted as "0:02", then " | ", then the
        // artist.
        assertEquals("0:02 | Artist 2", ((TextView) list.getChildAt(1).findViewById(R.id.inflate_allsong_textsongArtisName_duration)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals("Song 2", player.getPlayingSongDetail().getTitle());
        assertFalse(player.isAudioPaused());
        assertEquals("Song 2", text(R.id.txt_playesongname));
        assertEquals("Artist 2", text(R.id.txt_songartistname));

        // A second tap on the row that is already playing pauses it instead of restarting it.
        list.getChildAt(1).performClick();
        assertTrue(player.isAudioPaused());

        // Apply still returns RESULT_OK while paused, and the controller keeps Song 2 with its
        // file path and its duration as the string "2000".
        activity.findViewById(R.id.btnApply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SongDetail chosen = player.getPlayingSongDetail();
        assertEquals(tmp.getRoot() + "/song2.m4a", chosen.getPath());
        assertEquals("2000", chosen.getDurationLong());
    }

    @Test
    public void bottomBarTogglesAndBackCancels() throws Exception {
        list.getChildAt(0).performClick();
        // The first tap on the bottom-bar button pauses and switches its description to "Play";
        // the second resumes the same song.
        activity.findViewById(R.id.bottombar_play).performClick();
        assertTrue(player.isAudioPaused());
        assertEquals("Play", activity.findViewById(R.id.bottombar_play).getContentDescription());
        activity.findViewById(R.id.bottombar_play).performClick();
        assertFalse(player.isAudioPaused());
        assertEquals("Song 1", player.getPlayingSongDetail().getTitle());

        // Back returns RESULT_CANCELED, and pausing the activity through its lifecycle also pauses
        // the audio.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        controller.pause();
        assertTrue(player.isAudioPaused());
    }
}
