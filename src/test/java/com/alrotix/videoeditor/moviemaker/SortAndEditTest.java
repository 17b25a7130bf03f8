/*
 * Builds SortAndEditActivity from generated solid-colour photos whose new path is their source
 * path, and waits until the grid shows them all. The tests drive drag and drop with raw touch
 * events, the per-cell delete, the duration dialog and Next. export checks that Next starts
 * VideoMakerActivity and that the input folder holds one square image per remaining photo. Each
 * image must measure ConfigLibs.SCREENWIDTH on a side and have the expected centre colour, in
 * order. export then returns the duration sent on. A further test rebinds a grid cell to another
 * photo to check that a slow earlier load does not overwrite it.
 */
package com.alrotix.videoeditor.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alrotix.libs.ConfigLibs;
import com.alrotix.videoeditor.moviemaker.dragdrop.DynamicGridView;
import com.alrotix.videoeditor.moviemaker.gallerynew.model.Image;
import com.alrotix.videoeditor.moviemaker.ultil.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/** Sorting, deleting, timing and exporting the picked photos in SortAndEditActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SortAndEditTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SortAndEditActivity activity;
    private GridView grid;

    /**
     * Arguments come in colour and size pairs; i steps by 2, so the images get ids 0, 2, 4 and
     * files p0, p2, p4.
     */
    private void open(String... photos) throws Exception {
        ArrayList<Image> images = new ArrayList<>();
        for (int i = 0; i < photos.length; i += 2) {
            Image image = new Image(i, TestSupport.color(photos[i], photos[i + 1], 0, tmp.getRoot() + "/p" + i + ".jpg"));
            // The new path must be set for the screen to read a file; here it is the generated
            // source itself.
            image.setPathNew(image.getPath());
            images.add(image);
        }
        Intent intent = new Intent().putParcelableArrayListExtra(PickImageActivity.ARRAY_IMAGE, images);
        activity = Robolectric.buildActivity(SortAndEditActivity.class, intent).setup().visible().get();
        grid = activity.findViewById(R.id.dynamic_grid);
        TestSupport.waitFor(() -> grid.getChildCount() == images.size());
    }

    private void touch(int action, View cell) {
        long now = SystemClock.uptimeMillis();
        // Each event lands at the centre of the cell's bounds in grid coordinates, with equal down
        // and event times and no meta state.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0));
    }

    /** Time, a tap on the item-th duration, then the given button. */
    private void chooseDuration(int item, DialogAction button) throws Exception {
        activity.findViewById(R.id.btnTime).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's list is laid out later, so the test waits until the item-th row exists.
        TestSupport.waitFor(() -> dialog.getRecyclerView().getChildCount() > item);
        dialog.getRecyclerView().getChildAt(item).performClick();
        dialog.getActionButton(button).performClick();
    }

    /** Next, then the exported photos' centre colours and the duration sent on. */
    private float export(int... colors) throws Exception {
        activity.findViewById(R.id.tvToolbarNext).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoMakerActivity.class.getName(), next.getComponent().getClassName());
        // The file count must equal the number of colours, so a leftover copy of a deleted photo
        // fails the test.
        assertEquals(colors.length, new File(FileUtil.getImageInput()).list().length);
        for (int i = 0; i < colors.length; i++) {
            Bitmap square = BitmapFactory.decodeFile(FileUtil.getImageInput() + "/." + i + ".jpg");
            assertEquals(ConfigLibs.SCREENWIDTH, square.getWidth());
            assertEquals(ConfigLibs.SCREENWIDTH, square.getHeight());
            int pixel = square.getPixel(square.getWidth() / 2, square.getHeight() / 2);
            // Each channel may differ by under 40 to allow for JPEG loss; on failure the message
            // is the pixel in hex.
            assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(colors[i])) < 40
                    && Math.abs(Color.green(pixel) - Color.green(colors[i])) < 40 && Math.abs(Color.blue(pixel) - Color.blue(colors[i])) < 40);
        }
        // Returns -1 if the extra is absent.
        return next.getFloatExtra(SortAndEditActivity.SENT_DURATION, -1);
    }

    @Test
    public void dragDeleteTimeAndExport() throws Exception {
        open("red", "400x200", "lime", "200x300", "blue", "300x300");

        // Swap turns on drag mode; dragging cell 2 (blue) onto cell 0 and releasing makes the
        // order blue, red, lime and ends edit mode.
        activity.findViewById(R.id.btnSwap).performClick();
        touch(MotionEvent.ACTION_DOWN, grid.getChildAt(2));
        touch(MotionEvent.ACTION_MOVE, grid.getChildAt(0));
        touch(MotionEvent.ACTION_UP, grid.getChildAt(0));
        assertTrue(!((DynamicGridView) grid).isEditMode());

        activity.findViewById(R.id.btnDelete).performClick();
        // The delete marks appear after the Delete button is pressed, so the test waits before
        // tapping the second cell's mark, which removes red.
        TestSupport.waitFor(() -> grid.getChildAt(1).findViewById(R.id.imgeDelDrop).getVisibility() == View.VISIBLE);
        grid.getChildAt(1).findViewById(R.id.imgeDelDrop).performClick();
        TestSupport.waitFor(() -> grid.getChildCount() == 2);
        // Positions are renumbered from 1 after the delete, so the second remaining cell shows
        // "2".
        assertEquals("2", ((TextView) grid.getChildAt(1).findViewById(R.id.posImage)).getText().toString());

        // The fifth row of the duration list, confirmed with OK, sets 2 seconds, shown as
        // "Time(2s)".
        chooseDuration(4, DialogAction.POSITIVE);
        assertEquals("Time(2s)", ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());

        // Another pick, then Cancel: the 2 s chosen with OK stays.
        chooseDuration(0, DialogAction.NEGATIVE);
        assertEquals("Time(2s)", ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());

        // The blue photo was dragged to the front; the red one, then second, was deleted.
        assertEquals(2.0f, export(Color.BLUE, Color.GREEN), 0);
    }

    @Test
    public void aReusedCellShowsOnlyItsNewPhoto() throws Exception {
        // The 6000x6000 red photo takes far longer to load than the 60x60 blue one.
        open("red", "6000x6000", "blue", "60x60");
        // The grid's own loads end first, so the two below run side by side.
        for (int i = 0; i < 2; i++) {
            ImageView shown = grid.getChildAt(i).findViewById(R.id.item_img);
            TestSupport.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
        }
        BaseAdapter adapter = (BaseAdapter) grid.getAdapter();
        // A null convertView builds a fresh cell for red; passing that cell back for position 1
        // rebinds it to blue while red's load may still be running.
        View cell = adapter.getView(0, null, grid);
        adapter.getView(1, cell, grid);
        ImageView image = cell.findViewById(R.id.item_img);
        TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // Long enough for the large red photo's load, started first, to end.
        long until = System.currentTimeMillis() + 3000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The centre must be blue, with a blue channel over 200 and a red channel under 60, not
        // the red photo that finished loading later.
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 200 && Color.red(pixel) < 60);
    }

    @Test
    public void onePhotoDefaultsToFiveSeconds() throws Exception {
        open("red", "300x200");
        // With one photo the time defaults to 5 seconds, and export sends 5.0.
        assertEquals("Time(5s)", ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());
        assertEquals(5.0f, export(Color.RED), 0);
    }
}
