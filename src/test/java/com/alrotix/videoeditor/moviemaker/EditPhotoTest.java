/*
 * Runs two photo-editing flows on a 300x200 gray JPEG that TestSupport.color writes into a
 * temporary folder. NATIVE graphics mode makes bitmaps real, so pixel values can be read. The
 * first test goes from the sort screen's grid into EditPhotoActivity through the intent it starts.
 * It applies the fourth frame and the second sticker, saves, and checks pixels in the saved file
 * and in the redrawn grid cell. The second test opens the editor directly, picks a frame and backs
 * out. It then compares the file bytes. isColor checks one pixel's RGB through TestSupport.near
 * with a tolerance of 40, since JPEG is lossy.
 */
package com.alrotix.videoeditor.moviemaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrotix.videoeditor.moviemaker.gallerynew.model.Image;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/** Editing one photo of the sort screen: a frame and a sticker, saved over the file; back leaves it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPhotoTest {
    /**
     * A new folder is created for each test and deleted afterwards, so the photo never outlives
     * the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static boolean isColor(Bitmap bitmap, int x, int y, int r, int g, int b) {
        int p = bitmap.getPixel(x, y);
        return TestSupport.near(new int[]{Color.red(p), Color.green(p), Color.blue(p)}, r, g, b, 40);
    }

    @Test
    public void frameAndStickerAreSavedOverThePhoto() throws Exception {
        String path = TestSupport.color("gray", "300x200", 0, tmp.getRoot() + "/photo.jpg");
        Image image = new Image(1, path);
        // pathNew is set to the original path, so the editor's save overwrites the file the
        // assertions decode.
        image.setPathNew(path);
        ArrayList<Image> images = new ArrayList<>();
        images.add(image);
        SortAndEditActivity sort = Robolectric.buildActivity(SortAndEditActivity.class,
                new Intent().putParcelableArrayListExtra(PickImageActivity.ARRAY_IMAGE, images)).setup().visible().get();
        GridView grid = sort.findViewById(R.id.dynamic_grid);
        ImageView cell = grid.getChildAt(0).findViewById(R.id.item_img);
        // Waits for the cell's bitmap to load before clicking, so the click acts on a bound cell.
        TestSupport.waitFor(() -> cell.getDrawable() instanceof BitmapDrawable);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent editIntent = shadowOf(sort).getNextStartedActivity();
        // The editor receives the photo only through Config.SENT_PATH.
        assertEquals(path, editIntent.getStringExtra(Config.SENT_PATH));

        EditPhotoActivity edit = Robolectric.buildActivity(EditPhotoActivity.class, editIntent).setup().visible().get();
        RecyclerView frames = edit.findViewById(R.id.recyclerFrames);
        GridView stickers = edit.findViewById(R.id.gridStickers);
        // The counts 4 and 3 equal the sizes of ResourceUltil's frame and sticker lists. Waiting
        // for both ensures the children clicked next exist.
        TestSupport.waitFor(() -> frames.getChildCount() == 4 && stickers.getChildCount() == 3);
        frames.getChildAt(3).performClick();
        stickers.performItemClick(stickers.getChildAt(1), 1, 1);
        edit.findViewById(R.id.tvToolbarNext).performClick();
        // Saving runs asynchronously, so the test waits until the editor finishes before reading
        // its result.
        TestSupport.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        Bitmap saved = BitmapFactory.decodeFile(path);
        // The 300x200 photo's centre is (150,100). Pixel (4,100) lies on the left edge where the
        // frame is drawn, and (60,100) lies between the edge and the sticker.
        assertTrue("blue frame", isColor(saved, 4, 100, 30, 136, 229));
        assertTrue("green sticker", isColor(saved, 150, 100, 67, 160, 71));
        assertTrue("photo", isColor(saved, 60, 100, 128, 128, 128));
        // The sort grid's cell is redrawn from the edited file.
        shadowOf(sort).receiveResult(editIntent, Activity.RESULT_OK, null);
        // The cell view is fetched again because the grid may rebind its children after the
        // result.
        ImageView redrawn = grid.getChildAt(0).findViewById(R.id.item_img);
        TestSupport.waitFor(() -> redrawn.getDrawable() instanceof BitmapDrawable
                && isColor(((BitmapDrawable) redrawn.getDrawable()).getBitmap(), 1, 50, 30, 136, 229));
    }

    @Test
    public void backLeavesThePhotoAsItWas() throws Exception {
        String path = TestSupport.color("gray", "300x200", 0, tmp.getRoot() + "/photo.jpg");
        byte[] before = Files.readAllBytes(Paths.get(path));
        EditPhotoActivity edit = Robolectric.buildActivity(EditPhotoActivity.class,
                new Intent().putExtra(Config.SENT_PATH, path)).setup().visible().get();
        RecyclerView frames = edit.findViewById(R.id.recyclerFrames);
        TestSupport.waitFor(() -> frames.getChildCount() == 4);
        frames.getChildAt(1).performClick();
        // Backing out must report RESULT_CANCELED and leave the file byte-for-byte unchanged, even
        // though a frame was picked.
        edit.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        assertArrayEquals(before, Files.readAllBytes(Paths.get(path)));
    }
}
