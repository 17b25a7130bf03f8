/*
 * Seeds a fake media store with six photos in two folders. "Trips" holds four generated
 * solid-colour JPEGs, and "Home" holds one more plus a file of plain text. One Trips photo is
 * tagged with an EXIF rotation of 90 degrees. PickImageActivity starts on a list of folders, and
 * tapping a folder shows that folder's photos. Tapping photos adds them to a selected strip whose
 * title counts them. Next copies the picks into FileUtil's temporary input folder and starts
 * SortAndEditActivity with them. The tests check the copies' names, order and decoded sizes, the
 * dropping of the unreadable file, and the empty, clear and back paths.
 */
package com.alrotix.videoeditor.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrotix.videoeditor.moviemaker.gallerynew.fragment.GalleryPickerFragment;
import com.alrotix.videoeditor.moviemaker.gallerynew.model.Image;
import com.alrotix.videoeditor.moviemaker.ultil.FileUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Picking photos by folder in PickImageActivity and handing copies to the sort screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickImageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PickImageActivity activity;
    private RecyclerView gallery;

    @Before
    public void setUp() throws Exception {
        FakeMediaStore.install();
        // Granted before the activity starts so the gallery can load without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Each row is a colour, a WIDTHxHEIGHT size and a folder name; row i becomes media id i +
        // 1 and file p{i}.jpg.
        String[][] photos = {{"red", "400x200", "Trips"}, {"green", "200x200", "Trips"}, {"blue", "400x200", "Trips"},
                {"yellow", "300x100", "Trips"}, {"white", "100x100", "Home"}};
        for (int i = 0; i < photos.length; i++) {
            FakeMediaStore.image(i + 1, TestSupport.color(photos[i][0], photos[i][1], 0, tmp.getRoot() + "/p" + i + ".jpg"), photos[i][2]);
        }
        // A sixth photo in Home that no decoder can read.
        Files.write(tmp.getRoot().toPath().resolve("p5.jpg"), TestSupport.utf8("not a picture"));
        FakeMediaStore.image(6, tmp.getRoot() + "/p5.jpg", "Home");
        // p2 is the blue 400x200 photo; halved it is 200x100, and this tag makes its upright copy
        // 100x200.
        ExifInterface exif = new ExifInterface(tmp.getRoot() + "/p2.jpg");
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        activity = Robolectric.buildActivity(PickImageActivity.class).setup().visible().get();
        // The gallery is the root view of the first fragment, cast to RecyclerView.
        gallery = (RecyclerView) activity.getSupportFragmentManager().getFragments().get(0).getView();
        // At start the gallery lists the two folders, not photos.
        showing(2);
    }

    private void showing(int count) throws Exception {
        // Both counts are checked because a folder switch can change the adapter before the new
        // rows are laid out.
        TestSupport.waitFor(() -> gallery.getAdapter().getItemCount() == count && gallery.getChildCount() == count);
    }

    private void tap(int position) throws Exception {
        gallery.getChildAt(position).performClick();
        TestSupport.waitFor(() -> true);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.tv_selected_title)).getText().toString();
    }

    /**
     * With inJustDecodeBounds only the header is read, so this returns {width, height} without
     * allocating the pixels.
     */
    private static int[] size(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    @Test
    public void pickedPhotosAreCopiedUprightInOrderForTheSortScreen() throws Exception {
        // Folder 0 is Trips, since four photos follow; picks are red, green and blue.
        tap(0);
        showing(4);
        tap(0);
        tap(1);
        tap(2);
        assertEquals("Selected 3 image(s)", title());
        RecyclerView strip = activity.findViewById(R.id.rc_selected_photos);
        TestSupport.waitFor(() -> strip.getChildCount() == 3);
        // Removing the second strip entry drops green, leaving red and blue; yellow is then added,
        // so the copies are red, blue, yellow.
        strip.getChildAt(1).findViewById(R.id.imgDelete).performClick();
        assertEquals("Selected 2 image(s)", title());
        tap(3);

        activity.findViewById(R.id.tvToolbarNext).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SortAndEditActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<Image> images = next.getParcelableArrayListExtra(PickImageActivity.ARRAY_IMAGE);
        // Copies are named by position in the final selection, not by media id; the list is sorted
        // because File.list gives no order.
        String[] copies = new File(FileUtil.getImageInputTMP()).list();
        Arrays.sort(copies);
        assertEquals(Arrays.asList(".0.jpg", ".1.jpg", ".2.jpg"), Arrays.asList(copies));
        for (int i = 0; i < 3; i++) {
            assertEquals(FileUtil.getImageInputTMP() + "/." + i + ".jpg", images.get(i).getPathNew());
        }
        // Decoded at half size; the photo with EXIF orientation 90 is turned upright.
        assertTrue(Arrays.equals(new int[]{200, 100}, size(images.get(0).getPathNew())));
        // Blue 400x200 halves to 200x100, and the 90-degree turn swaps that to 100x200.
        assertTrue(Arrays.equals(new int[]{100, 200}, size(images.get(1).getPathNew())));
        // Yellow 300x100 halves to 150x50.
        assertTrue(Arrays.equals(new int[]{150, 50}, size(images.get(2).getPathNew())));
    }

    @Test
    public void anUnreadablePhotoIsLeftOut() throws Exception {
        // Folder 1 is Home, holding the white photo and the text file.
        tap(1);
        showing(2);
        // Both Home entries are picked and the title counts two. Only the readable white one is
        // copied, taking index 0 and decoding at 50x50, half of 100x100.
        tap(1);
        tap(0);
        activity.findViewById(R.id.tvToolbarNext).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ArrayList<Image> images = shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra(PickImageActivity.ARRAY_IMAGE);
        assertEquals(1, images.size());
        assertEquals(FileUtil.getImageInputTMP() + "/.0.jpg", images.get(0).getPathNew());
        assertTrue(Arrays.equals(new int[]{50, 50}, size(images.get(0).getPathNew())));
        assertEquals("Selected 2 image(s)", title());
    }

    @Test
    public void emptyNextClearAndBack() throws Exception {
        // Next with no picks shows the minimum-count toast and starts nothing.
        activity.findViewById(R.id.tvToolbarNext).performClick();
        assertEquals(activity.getString(R.string.strMinPhotoCount), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tap(1);
        showing(2);
        tap(0);
        assertEquals("Selected 1 image(s)", title());
        // Clear resets the title, shows the empty placeholder and also empties the fragment
        // adapter's selection.
        activity.findViewById(R.id.btn_clear).performClick();
        assertEquals("Selected 0 image(s)", title());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selected_photos_empty).getVisibility());
        assertTrue(((GalleryPickerFragment) activity.getSupportFragmentManager().getFragments().get(0)).imageAdapter.getSelectedImages().isEmpty());

        // The first Back leaves a folder and returns to the two-folder list without finishing; the
        // second finishes.
        activity.onBackPressed();
        showing(2);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
