/*
 * Writes three generated clips into the video folder and registers each duration with the metadata
 * shadow. Their modification times are a million milliseconds apart, so the list orders them
 * yellow, cyan, red. open builds SelectMyVideoActivity in merge or cut mode through Config.ISMERGE
 * and waits for all three rows. next fills the start and end fields and presses Next. preview
 * waits for the started PreviewVideoActivity and returns its output path, which must lie in the
 * video folder.
 */
package com.alrotix.videoeditor.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alrotix.videoeditor.moviemaker.ultil.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** Merging videos and cutting one in SelectMyVideoActivity. */
@RunWith(RobolectricTestRunner.class)
public class SelectMyVideoTest {
    private SelectMyVideoActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Listed newest first: yellow (2 s, silent), cyan (3 s, with sound), red (6 s).
        String[][] videos = {{"yellow", "320x240", "2"}, {"cyan", "200x400", "3"}, {"red", "160x120", "6"}};
        for (int i = 0; i < videos.length; i++) {
            File file = new File(FileUtil.getMyVideo(), videos[i][0] + ".mp4");
            if (i == 1) {
                // Cyan gets an extra ffmpeg input, a 3-second sine tone encoded as AAC, so one
                // clip has sound and the others are silent.
                TestSupport.color(videos[i][0], videos[i][1], 3, file.getPath(), "-f", "lavfi", "-i", "sine=d=3", "-c:a", "aac");
            } else {
                TestSupport.color(videos[i][0], videos[i][1], Integer.parseInt(videos[i][2]), file.getPath());
            }
            // i = 0, 1, 2 give 3000000, 2000000 and 1000000, so yellow is newest and red oldest.
            file.setLastModified(3000000 - i * 1000000);
            // The seconds string gets "000" appended, so "2" becomes "2000" milliseconds.
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, videos[i][2] + "000");
        }
    }

    private void open(boolean merge) throws Exception {
        activity = Robolectric.buildActivity(SelectMyVideoActivity.class, new Intent().putExtra(Config.ISMERGE, merge)).setup().visible().get();
        list = activity.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> list.getChildCount() == 3);
    }

    private void next(String start, String end) {
        ((EditText) activity.findViewById(R.id.edtStart)).setText(start);
        ((EditText) activity.findViewById(R.id.edtEnd)).setText(end);
        activity.findViewById(R.id.tvToolbarNext).performClick();
    }

    private String preview() throws Exception {
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), intent.getComponent().getClassName());
        String path = intent.getStringExtra(Config.SENT_PATH);
        assertTrue(path.startsWith(FileUtil.getMyVideo()));
        return path;
    }

    @Test
    public void mergesThePicksInOrder() throws Exception {
        open(true);
        // Cyan (row 1) is tapped before yellow (row 0), so the output is cyan for 3 s and then
        // yellow for 2 s, 5 s in all. At 0.5 s the sampled pixel is cyan, and at 4 s it is yellow.
        list.getChildAt(1).performClick();
        list.getChildAt(0).performClick();
        // Merge mode ignores the empty start and end fields.
        next("", "");
        String merged = preview();
        assertEquals(5.0, TestSupport.duration(merged), 0.3);
        assertTrue(TestSupport.near(TestSupport.pixel(merged, 0.5, 360, 360), 0, 255, 255, 40));
        assertTrue(TestSupport.near(TestSupport.pixel(merged, 4, 360, 360), 255, 255, 0, 40));
    }

    @Test
    public void cutsFromStartToEnd() throws Exception {
        open(false);
        // Row 2 is the 6-second red clip; cutting from 1 to 4 leaves 3 seconds, within 0.3.
        list.getChildAt(2).performClick();
        next("1", "4");
        assertEquals(3.0, TestSupport.duration(preview()), 0.3);
    }

    @Test
    public void tooFewPicksAndWrongTimes() throws Exception {
        open(true);
        // One pick in merge mode is below the minimum and only raises a toast.
        list.getChildAt(0).performClick();
        next("", "");
        assertEquals(activity.getString(R.string.strMinVideoCount), ShadowToast.getTextOfLatestToast());

        open(false);
        list.getChildAt(2).performClick();
        // A start after the end gives the wrong-time toast. An end of 7 past the 6-second clip
        // raises a third toast, whose text is not checked, and no screen is started.
        next("4", "1");
        assertEquals(activity.getString(R.string.strWrongTime), ShadowToast.getTextOfLatestToast());
        next("1", "7");
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
