/*
 * Lets the user browse device images grouped by album, pick up to 50 of them, copy the picks to a
 * temporary folder and hand the copies to SortAndEditActivity. loadGalleryFolders queries
 * MediaStore once, groups the rows into Album entries by bucket id, and appends one extra Album at
 * the end whose gridItems are the album tiles; each real album gets one grid item per image. The
 * grid starts on that last tile list, isOnBucket records whether tiles or an album's images are
 * shown, and back goes from images to tiles before it finishes. selectedImageIdList and
 * selectedImageOrientationList stay in step with the footer's thumbnail rows, index for index, and
 * nothing stops the same image being picked twice.
 */
package com.alrotix.videoeditor.moviemaker.activities;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.alrotix.libs.ConfigLibs;
import com.alrotix.libs.asyntask.IDoBackGround;
import com.alrotix.videoeditor.moviemaker.BaseAppCompat;
import com.alrotix.videoeditor.moviemaker.R;
import com.alrotix.videoeditor.moviemaker.SortAndEditActivity;
import com.alrotix.videoeditor.moviemaker.gallery.Album;
import com.alrotix.videoeditor.moviemaker.gallery.GridViewItem;
import com.alrotix.videoeditor.moviemaker.gallery.MyGridAdapter;
import com.alrotix.videoeditor.moviemaker.gallerynew.model.Image;
import com.alrotix.videoeditor.moviemaker.ultil.FileUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class GalleryActivity extends BaseAppCompat implements AdapterView.OnItemClickListener, View.OnClickListener {

	public static final String ARRAY_IMAGE = "ARRAY_IMAGE";

	private static final String	TAG = "GalleryActivity";
	/**
	 * Upper bound on footer thumbnails, checked in onItemClick against the footer's child count.
	 */
	public final static int		COLLAGE_IMAGE_LIMIT = 50;

	private List<Album> albumList;
	private MyGridAdapter adapter;
	/**
	 * Index into albumList of the album being shown, not a MediaStore bucket id.
	 */
	private int selectedBucketId;

	private GridView mGridView;
	
	private boolean collageSingleMode = false;

	/**
	 * Entry i matches the i-th child of llListImageSelect; removal in onClick uses the child index
	 * to drop both entries, so all three must change together.
	 */
	private List<Integer> selectedImageIdList = new ArrayList<Integer>();

	private List<Integer> selectedImageOrientationList = new ArrayList<Integer>();

	private LinearLayout llListImageSelect;

	private HorizontalScrollView hzFooter;

	private Toolbar toolbar;
	private TextView txtCount;
	/**
	 * Mirrors the number of picks for the "Done(n)" label; incremented per pick and decremented
	 * per delete.
	 */
	private int countImageSelects = 0;
	/**
	 * True while album tiles are shown, false while one album's images are shown.
	 */
	private boolean isOnBucket = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ConfigLibs.init(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gallery_activity);
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_chevron_left_black_50dp);
		}
		toolbar.setTitle(getResources().getString(R.string.strAlbumSelect));
		initView();

	}

	private void initView() {

		LinearLayout footer = findViewById(R.id.footer);
		// The footer is a quarter of the screen width tall, e.g. 270 px on a 1080 px wide screen.
		footer.getLayoutParams().height = ConfigLibs.SCREENWIDTH / 4;
		llListImageSelect = findViewById(R.id.llListImageSelect);
		LinearLayout llBtnNext = findViewById(R.id.llBtnNext);
		llBtnNext.setOnClickListener(this);
		txtCount = findViewById(R.id.txtCount);
		txtCount.setText("Done(" + countImageSelects + ")");
		hzFooter = findViewById(R.id.hzFooter);

		loadGalleryFolders();
		setGridAdapter();
	}

	private void loadGalleryFolders() {
		albumList = new ArrayList<Album>();
		List<Integer> bucketIdList = new ArrayList<Integer>();

		ContentResolver cr = getContentResolver();
		Uri uri = Media.EXTERNAL_CONTENT_URI;
		String[] projection = { Media._ID, Media.BUCKET_DISPLAY_NAME, Media.BUCKET_ID, Media._ID, Media.ORIENTATION };
		String selection = null;
		// Newest-modified first, so each album's first row, used as its thumbnail, is its most
		// recently modified image, and albums are ordered by their newest image.
		Cursor cursor = cr.query(uri, projection, selection, null, Media.DATE_MODIFIED + " DESC");

		if (cursor != null) {
			int displayNameCol = cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
			int bucketIdCol = cursor.getColumnIndex(Media.BUCKET_ID);
			int idForThumbCol = cursor.getColumnIndex(Media._ID);
			int orientationColumn = cursor.getColumnIndex(Media.ORIENTATION);
			while (cursor.moveToNext()) {
				Album album = new Album();
				album.ID = cursor.getInt(bucketIdCol);

				// bucketIdList holds album ids in the same order as albumList, so indexOf gives
				// the album's position; each row does a linear search over the albums seen so far.
				if (bucketIdList.contains(album.ID)) {
					int orderNum = bucketIdList.indexOf(album.ID);
					Album album_ = albumList.get(orderNum);
					album_.imageIdList.add(cursor.getInt(idForThumbCol));
					album_.orientationList.add(cursor.getInt(orientationColumn));
					continue;
				}
				String name = cursor.getString(displayNameCol);
				bucketIdList.add(album.ID);
				album.name = name;
				album.imageIdForThumb = cursor.getInt(idForThumbCol);
				album.imageIdList.add(album.imageIdForThumb);
				albumList.add(album);
				album.orientationList.add(cursor.getInt(orientationColumn));

			}
			List<GridViewItem> gridItems = new ArrayList<GridViewItem>();

			for (int i = 0; i < albumList.size(); i++) {
				// Each album tile shows its name, its image count as text, and the orientation of
				// its first image.
				gridItems.add(new GridViewItem(this, albumList.get(i).name, albumList.get(i).imageIdList.size() + "", true, albumList.get(i).imageIdForThumb,
						albumList.get(i).orientationList.get(0)));
			}

			// Add home
			albumList.add(new Album());
			// The home entry is appended after all real albums, so albumList.size() - 1 always
			// refers to it and tile position i maps to albumList index i.
			albumList.get(albumList.size() - 1).gridItems = gridItems;

			// Stops before the home entry, which already holds the tile list.
			for (int i = 0; i < albumList.size() - 1; i++) {
				albumList.get(i).gridItems = createGridItemsOnClick(i);
			}

			cursor.close();
		}
	}

	/**
	 * Builds one unlabelled item per image in imageIdList order, so a grid position equals the
	 * index into that album's imageIdList and orientationList.
	 */
	private List<GridViewItem> createGridItemsOnClick(int index) {
		List<GridViewItem> gridItems = new ArrayList<GridViewItem>();

		Album album = albumList.get(index);
		List<Integer> imageIdList = album.imageIdList;
		List<Integer> orientationList = album.orientationList;

		for (int i = 0; i < imageIdList.size(); i++) {
			GridViewItem gridItem = new GridViewItem(this, "", "", false, imageIdList.get(i), orientationList.get(i));
			gridItems.add(gridItem);
		}

		return gridItems;
	}

	private void setGridAdapter() {
		mGridView = this.findViewById(R.id.gridView);
		// Three columns share the screen width less four dp of margin; if dp(1.0F) were 3 px on a
		// 1080 px screen, each column would be 1068 / 3 = 356 px.
		final int screenWidth = ConfigLibs.SCREENWIDTH - 4 * dp(1.0F);
		int columnNum = 3;
		final int columnWidth = screenWidth / columnNum;
		mGridView.setNumColumns(columnNum);
		mGridView.setColumnWidth(columnWidth);
		// The grid opens on the home entry's album tiles.
		adapter = new MyGridAdapter(this, albumList.get(albumList.size() - 1).gridItems, columnWidth);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.llBtnNext:
			photosSelectFinished();
			break;

		case R.id.imgeDel:
			// The delete icon sits two levels below its footer row, so the grandparent is the row
			// and its index among the footer's children is the selection index.
			View rowView = (View) v.getParent().getParent();
			ViewGroup container = ((ViewGroup) rowView.getParent());
			int index = container.indexOfChild(rowView);
			llListImageSelect.removeView(rowView);
			// index is an int, so List.remove(int) removes by position and returns the stored
			// image id.
			int imageId = selectedImageIdList.remove(index);
			selectedImageOrientationList.remove(index);
			// Finds the grid item holding this image so its selection badge can be decremented; a
			// null result skips the counter and label update.
			Point point = findItemById(imageId);
			if (point != null) {
				albumList.get(point.x).gridItems.get(point.y).selectedItemCount--;
				countImageSelects -= 1;
				txtCount.setText("Done(" + countImageSelects + ")");

				int selectedItemCount = albumList.get(point.x).gridItems.get(point.y).selectedItemCount;
				// The on-screen badge is updated only when that album's list is the one displayed
				// and the item lies within the visible range.
				if (albumList.get(point.x).gridItems == adapter.items && mGridView.getFirstVisiblePosition() <= point.y && point.y <= mGridView.getLastVisiblePosition()) {
					// Grid children are indexed from the first visible position
					int childIndex = point.y - mGridView.getFirstVisiblePosition();
					if (mGridView.getChildAt(childIndex) != null) {
						TextView tvSelectedItemCount = mGridView.getChildAt(childIndex).findViewById(R.id.tvSelectedItemCount);
						tvSelectedItemCount.setText(String.valueOf(selectedItemCount));
						if (selectedItemCount <= 0 && tvSelectedItemCount.getVisibility() == View.VISIBLE) {
							tvSelectedItemCount.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns true when it finishes the activity and false when it only goes back to the tiles.
	 */
	private boolean backtrace() {
		if (isOnBucket) {
			finish();
			return true;
		} else {
			adapter.items = albumList.get(albumList.size() - 1).gridItems;
			adapter.notifyDataSetChanged();
			mGridView.smoothScrollToPosition(0);
			isOnBucket = true;
			toolbar.setTitle(getString(R.string.strAlbumSelect));
		}
		return false;
	}

	/**
	 * Searches every real album, skipping the home entry, and returns the album index as x and the
	 * item position as y of the first item whose image id matches, or null if none matches.
	 */
	private Point findItemById(long id) {
		for (int i = 0; i < albumList.size() - 1; i++) {
			List<GridViewItem> list = albumList.get(i).gridItems;
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).imageIdForThumb == id)
					return new Point(i, j);
			}
		}
		return null;
	}

	private void photosSelectFinished() {
		int len = selectedImageIdList.size();
		// At least one pick is required before copying starts.
		if (len == 0) {
			Toast.makeText(this, getString(R.string.strMinPhotoCount), Toast.LENGTH_SHORT).show();
			return;
		}

		long[] selectedImageIds = new long[len];
		for (int i = 0; i < len; i++)
			selectedImageIds[i] = selectedImageIdList.get(i);

		int[] selectedImageOrientations = new int[len];
		for (int i = 0; i < len; i++)
			selectedImageOrientations[i] = selectedImageOrientationList.get(i);
		// Ids are passed in selection order, which becomes the order of the copied files.
		copyFileImage(selectedImageIds);
	}

	private void copyFileImage(final long[] idImageGalleries) {
		showLoading(getString(R.string.str_create_images));
		final ArrayList<String> pathImageGallery = new ArrayList<>();
		doBackGround(new IDoBackGround() {

			@Override
			public void onDoBackGround(boolean isCancel) {
				// The temporary folder is emptied first so copies from an earlier run are not
				// mixed into this one.
				FileUtil.deleteFileInDir(FileUtil.getImageInputTMP());
				if (idImageGalleries != null && idImageGalleries.length > 0) {
					for (int i = 0; i < idImageGalleries.length; i++) {
						Uri originalUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(idImageGalleries[i]));
						String fullPath = FileUtil.getRealPathFromURI(GalleryActivity.this, originalUri);
						if (fullPath != null) {
							// Copies are hidden files named by selection index, e.g. the third
							// pick becomes ".2.jpg"; images whose path cannot be resolved are
							// skipped, leaving gaps in the numbering and a shorter list.
							String pathFile = FileUtil.getImageInputTMP() + "/" + "." + i + ".jpg";
							FileUtil.copyFile(fullPath, pathFile);
							pathImageGallery.add(pathFile);
						}
					}
				}
			}

			@Override
			public void onCompleted() {
				dismissLoading();
				// Runs after the background copy, so the editor receives only the files that were
				// copied.
				nextDragGridActivity(pathImageGallery);
			}

		});

	}

	private void nextDragGridActivity(ArrayList<String> pathImageGallery) {
		Intent startEditScreen = new Intent(this, SortAndEditActivity.class);
		ArrayList<Image> images = new ArrayList<Image>();
		for (String path : pathImageGallery) {
			// Each copy becomes an Image with id -1 and both its path and new path set to the
			// copied file.
			Image image = new Image(-1, path);
			image.setPathNew(path);
			images.add(image);
		}
		startEditScreen.putParcelableArrayListExtra(ARRAY_IMAGE, images);
		startActivity(startEditScreen);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isOnBucket) {
			// On the tile screen the clicked position is an album index, because tiles follow
			// albumList order.
			adapter.items = albumList.get(position).gridItems;
			adapter.notifyDataSetChanged();
			mGridView.smoothScrollToPosition(0);
			isOnBucket = false;
			selectedBucketId = position;
			toolbar.setTitle(albumList.get(position).name);
		} else {
			// The limit counts footer rows, which match the selection list one for one.
			if (llListImageSelect.getChildCount() >= COLLAGE_IMAGE_LIMIT) {
				showToastCenter(String.format(getString(R.string.strMaxPhotoCount), COLLAGE_IMAGE_LIMIT));
				return;
			}

			View rowView = View.inflate(this, R.layout.gallery_footer_item, null);
			ImageView imgeDel = rowView.findViewById(R.id.imgeDel);
			imgeDel.setOnClickListener(this);
			ImageView imgSelect = rowView.findViewById(R.id.imgSelect);
			// In an album's view the position indexes that album's imageIdList.
			int imageId = albumList.get(selectedBucketId).imageIdList.get(position);
			Uri originalUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(imageId));
			String fullPath = FileUtil.getRealPathFromURI(this, originalUri);
			// Returns before anything is added, so the selection lists and footer rows stay in
			// step.
			if (fullPath == null) {
				showToast(getString(R.string.strImageNotAvailable));
				return;
			}
			Glide.with(this).load(fullPath).into(imgSelect);

			selectedImageIdList.add(imageId);
			selectedImageOrientationList.add(albumList.get(selectedBucketId).orientationList.get(position));
			llListImageSelect.addView(rowView);

			// The 100 ms delay lets the footer lay out the new row before scrolling to its right
			// end.
			hzFooter.postDelayed(new Runnable() {
				@Override
				public void run() {
					hzFooter.fullScroll(View.FOCUS_RIGHT);
				}

			}, 100);

			// adapter.items is the open album's gridItems, the same objects findItemById searches,
			// so deleting a pick decrements this counter.
			adapter.items.get(position).selectedItemCount++;
			TextView tvSelectedItemCount = view.findViewById(R.id.tvSelectedItemCount);
			tvSelectedItemCount.setText(adapter.items.get(position).selectedItemCount + "");
			if (tvSelectedItemCount.getVisibility() == View.INVISIBLE) {
				tvSelectedItemCount.setVisibility(View.VISIBLE);
			}

			if (collageSingleMode) {
				photosSelectFinished();
				collageSingleMode = false;
			}

			// The count is raised here, after the footer row is added, so the label matches the
			// number of footer rows.
			countImageSelects += 1;
			txtCount.setText("Done(" + countImageSelects + ")");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar's home arrow follows the same path as the back key.
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The default back handling is not called; the activity finishes only through backtrace on
		// the tile screen.
		backtrace();
	}
}
