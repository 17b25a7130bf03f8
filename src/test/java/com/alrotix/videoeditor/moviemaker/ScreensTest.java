/*
 * Drives the menu, studio, preview and about screens, each test building its own activity with
 * Robolectric. started clicks a view and reports the next started intent as a short class name, or
 * as action and data when the intent has no component. video writes a generated red clip into the
 * app's video folder with a chosen modification time. It also registers the clip's duration with
 * the metadata shadow so list rows can show it. Between them the tests cover the menu's navigation
 * and exit dialog, the studio list order, sharing and the rating prompt, the empty studio, and the
 * about screen.
 */
package com.alrotix.videoeditor.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alrotix.videoeditor.moviemaker.ultil.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The menu, the studio, the preview with its share buttons, and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only the intent
     * started by its own click.
     */
    private static String started(Activity activity, int clickId) {
        activity.findViewById(clickId).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An explicit intent gives a name such as ".PickImageActivity", relative to the package;
        // an implicit one gives the action, a space, then the data URI.
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction() + " " + intent.getData();
    }

    private static File video(String name, int seconds, long modified) throws Exception {
        File file = new File(FileUtil.getMyVideo(), name);
        TestSupport.color("red", "64x64", seconds, file.getPath());
        // The studio orders its list by this time, newest first.
        file.setLastModified(modified);
        // The duration is keyed by the file's Uri and given in milliseconds: 3 seconds becomes
        // "3000", shown as "0:03".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        return file;
    }

    @Test
    public void menuMakesFoldersOpensEachScreenAndExits() throws Exception {
        // Both storage permissions are granted before start so the menu can create its folders.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().visible().get();
        File videos = new File(Environment.getExternalStorageDirectory() + Config.PATH_FOLDER + Config.PATH_VIDEO);
        // The menu's folder creation finishes only after the menu has been built, so the test
        // waits for it.
        TestSupport.waitFor(videos::isDirectory);
        assertEquals(".PickImageActivity", started(menu, R.id.btnPhotoVideo));
        assertEquals(".StudioVideoActivity", started(menu, R.id.btnMyVideo));
        assertEquals(".AboutActivity", started(menu, R.id.btnAbout));
        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/developer?id=AlroTix", started(menu, R.id.btnMoreApp));

        // Back opens a confirmation dialog; its btnSave confirms the exit, after which the menu is
        // finishing.
        menu.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void studioListsVideosNewestFirst() throws Exception {
        video("old.mp4", 2, 1000000);
        File newest = video("new.mp4", 3, 2000000);
        // A file that is not a video is left out, so the list holds exactly two rows.
        new File(FileUtil.getMyVideo(), "notes.txt").createNewFile();
        StudioVideoActivity studio = Robolectric.buildActivity(StudioVideoActivity.class).setup().visible().get();
        RecyclerView list = studio.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        assertEquals("new.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("0:03", ((TextView) list.getChildAt(0).findViewById(R.id.tvDuration)).getText().toString());
        assertEquals("old.mp4", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());

        list.getChildAt(0).performClick();
        // Tapping a row sends that file's absolute path under Config.SENT_PATH.
        assertEquals(newest.getAbsolutePath(), shadowOf(studio).getNextStartedActivity().getStringExtra(Config.SENT_PATH));
    }

    @Test
    public void previewPlaysSharesAndAsksForRatingUntilRated() throws Exception {
        String path = video("clip.mp4", 1, 1000).getPath();
        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class,
                new Intent().putExtra(Config.SENT_PATH, path)).setup().visible().get();
        assertEquals(path, shadowOf((VideoView) preview.findViewById(R.id.videoView)).getVideoPath());
        // The saved-path line shows the folder relative to external storage, not the full path.
        assertEquals("Saved in: /AlroTix/MovieMaker/MyVideos/", ((TextView) preview.findViewById(R.id.tvPath)).getText().toString());

        preview.findViewById(R.id.btnShareMore).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content URI from the app's file provider authority, not a file
        // URI.
        assertEquals("content://com.alrotix.videoeditor.moviemaker.provider", stream.getScheme() + "://" + stream.getAuthority());
        // Instagram is not installed: its store page opens instead.
        assertEquals("android.intent.action.VIEW market://details?id=com.instagram.android", started(preview, R.id.btnShareInsta));
        // With no store app either, the tap leaves the screen as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw when nothing can handle the intent, so
        // this tap checks that the failure is caught.
        preview.findViewById(R.id.btnShareYoutube).performClick();
        assertTrue(!preview.isFinishing());

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button above marks the app as rated; reset clears recorded dialogs so the
        // null check sees only the second preview, which no longer asks.
        ShadowDialog.reset();
        Robolectric.buildActivity(PreviewVideoActivity.class, new Intent().putExtra(Config.SENT_PATH, path)).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void emptyStudioOffersToCreate() throws Exception {
        // Emptying the video folder makes the studio show its no-video layout.
        FileUtil.deleteFileInDir(FileUtil.getMyVideo());
        StudioVideoActivity studio = Robolectric.buildActivity(StudioVideoActivity.class).setup().visible().get();
        TestSupport.waitFor(() -> studio.findViewById(R.id.ll_no_video).getVisibility() == View.VISIBLE);
        assertEquals(".PickImageActivity", started(studio, R.id.btn_create));
        // Create starts the picker and also finishes the studio.
        assertTrue(studio.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndPolicy() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The text is "Version " followed by the app's version name.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals("android.intent.action.VIEW " + Config.POLICY_URL, started(about, R.id.tvPolicy));
    }
}
