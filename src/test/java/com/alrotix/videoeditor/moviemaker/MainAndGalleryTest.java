/*
 * Tests two screens. MainActivity is checked through main(), which puts an ad feed on
 * MyApplication, grants storage read permission and builds the visible screen. Each boolean
 * argument sets one feed entry's isapp flag. The banner pager, its indicator, the app strip and
 * the buttons are then checked through the intents that click captures. The gallery tests share
 * the fields gallery and grid, which openAlbum sets and pick and done read, so openAlbum must run
 * first in each of them.
 */
package com.alrotix.videoeditor.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alrotix.libs.json.AdsObject;
import com.alrotix.videoeditor.moviemaker.activities.GalleryActivity;
import com.alrotix.videoeditor.moviemaker.activities.MainActivity;
import com.alrotix.videoeditor.moviemaker.gallerynew.model.Image;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The second home screen (banner, app strip, buttons) and its album picker. */
@RunWith(RobolectricTestRunner.class)
public class MainAndGalleryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static MainActivity main(boolean... apps) {
        ArrayList<AdsObject> feed = new ArrayList<>();
        for (int i = 0; i < apps.length; i++) {
            // main(true, true, false) produces App0, App1 and App2 with packages com.app0,
            // com.app1 and com.app2, flagged true, true and false.
            feed.add(new AdsObject().setName("App" + i).setPackagename("com.app" + i).setIcon("").setIsapp(apps[i]));
        }
        ((MyApplication) RuntimeEnvironment.getApplication()).setAdsList(feed);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    private static Intent click(Activity activity, View view) {
        view.performClick();
        // getNextStartedActivity removes the intent it returns, so each click sees only the
        // activity it started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void bannerStripAndButtons() throws Exception {
        MainActivity activity = main(true, true, false);
        ViewPager pager = activity.findViewById(R.id.viewpagerImage);
        // Two entries are flagged true and the pager has two pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indicator).getVisibility());
        // Five seconds of main-looper time must move the banner from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());

        RecyclerView strip = activity.findViewById(R.id.recycler_ads);
        // The strip holds all three entries, whatever their flag.
        TestSupport.waitFor(() -> strip.getChildCount() == 3);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            names.add(((TextView) strip.getChildAt(i).findViewById(R.id.tvAppName)).getText().toString());
        }
        // Compared as a set, because the strip's order is not fixed.
        assertEquals(Set.of("App0", "App1", "App2"), names);
        String first = ((TextView) strip.getChildAt(0).findViewById(R.id.tvAppName)).getText().toString();
        // Each package is "com." plus the lower-cased name, so App0 must open the market page for
        // com.app0.
        assertEquals("market://details?id=com." + first.toLowerCase(), click(activity, strip.getChildAt(0)).getDataString());

        Intent merge = click(activity, activity.findViewById(R.id.btnVideoMerge));
        assertEquals(SelectMyVideoActivity.class.getName(), merge.getComponent().getClassName());
        assertTrue(merge.getBooleanExtra(Config.ISMERGE, false));
        // Defaulting to true means the assertion passes only if the cutter button puts false
        // explicitly.
        assertEquals(false, click(activity, activity.findViewById(R.id.btnVideoCutter)).getBooleanExtra(Config.ISMERGE, true));
        assertEquals(GalleryActivity.class.getName(), click(activity, activity.findViewById(R.id.btnPhotoVideo)).getComponent().getClassName());
        assertEquals(StudioVideoActivity.class.getName(), click(activity, activity.findViewById(R.id.btnMyStudio)).getComponent().getClassName());
        assertEquals("market://details?id=com.alrotix.videoeditor.moviemaker", click(activity, activity.findViewById(R.id.btnRate)).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=AlroTix", click(activity, activity.findViewById(R.id.btnMore)).getDataString());

        // Once the screen is gone, its banner no longer turns.
        ActivityController<MainActivity> gone = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager gonePager = gone.get().findViewById(R.id.viewpagerImage);
        gone.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, gonePager.getCurrentItem());
    }

    @Test
    public void bannerWithOneOrNoApp() {
        // With one app entry the indicator is hidden.
        assertEquals(View.GONE, main(true, false).findViewById(R.id.indicator).getVisibility());
        MainActivity none = main(false);
        // With no app entry the banner area is hidden, but the strip still lists the single
        // non-app entry.
        assertEquals(View.GONE, none.findViewById(R.id.includeMain).getVisibility());
        assertEquals(1, ((RecyclerView) none.findViewById(R.id.recycler_ads)).getAdapter().getItemCount());
    }

    private GalleryActivity gallery;
    private GridView grid;

    private void openAlbum() throws Exception {
        FakeMediaStore.install();
        // Two images go in "Trips" and one in "Home", which gives the two album cells awaited
        // below.
        FakeMediaStore.image(1, TestSupport.color("red", "80x60", 0, tmp.getRoot() + "/a.jpg"), "Trips");
        FakeMediaStore.image(2, TestSupport.color("blue", "60x80", 0, tmp.getRoot() + "/b.jpg"), "Trips");
        FakeMediaStore.image(3, TestSupport.color("lime", "50x50", 0, tmp.getRoot() + "/c.jpg"), "Home");
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().visible().get();
        grid = gallery.findViewById(R.id.gridView);
        TestSupport.waitFor(() -> grid.getChildCount() == 2);
        // Opening the first album. The wait that follows ends when the first cell's name label is
        // hidden.
        pick(0);
        TestSupport.waitFor(() -> grid.getChildAt(0).findViewById(R.id.tvGridName).getVisibility() == View.GONE);
    }

    private void pick(int position) throws Exception {
        grid.performItemClick(grid.getChildAt(position), position, position);
        TestSupport.waitFor(() -> true);
    }

    private String done() {
        // The Done label shows the number of picks, as in "Done(2)".
        return ((TextView) gallery.findViewById(R.id.txtCount)).getText().toString();
    }

    @Test
    public void picksFromAnAlbumGoToTheSortScreen() throws Exception {
        openAlbum();
        pick(0);
        pick(1);
        assertEquals("Done(2)", done());
        gallery.findViewById(R.id.llBtnNext).performClick();
        // peek waits without consuming the intent, so the get below still receives it.
        TestSupport.waitFor(() -> shadowOf(gallery).peekNextStartedActivity() != null);
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(SortAndEditActivity.class.getName(), next.getComponent().getClassName());
        List<Image> images = next.getParcelableArrayListExtra(GalleryActivity.ARRAY_IMAGE);
        assertEquals(2, images.size());
        for (Image image : images) {
            // Each picked image must have a non-empty file at pathNew before the sort screen gets
            // it.
            assertTrue(new File(image.getPathNew()).length() > 0);
        }
    }

    @Test
    public void footerRemovalAndEmptyDone() throws Exception {
        openAlbum();
        // With nothing picked, Next shows the strMinPhotoCount toast instead of starting a screen.
        gallery.findViewById(R.id.llBtnNext).performClick();
        assertEquals(gallery.getString(R.string.strMinPhotoCount), ShadowToast.getTextOfLatestToast());

        pick(0);
        pick(1);
        // The first photo is picked twice, so the footer holds three entries and that photo's
        // count reads "2".
        pick(0);
        assertEquals("2", ((TextView) grid.getChildAt(0).findViewById(R.id.tvSelectedItemCount)).getText().toString());
        LinearLayout footer = gallery.findViewById(R.id.llListImageSelect);
        // Removing the first footer entry leaves two entries and Done(2), and drops the first
        // photo's count from 2 to 1.
        footer.getChildAt(0).findViewById(R.id.imgeDel).performClick();
        assertEquals(2, footer.getChildCount());
        assertEquals("Done(2)", done());
        assertEquals("1", ((TextView) grid.getChildAt(0).findViewById(R.id.tvSelectedItemCount)).getText().toString());
    }
}
