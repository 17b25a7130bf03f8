/*
 * Lists the device's photos in one RecyclerView that switches between two grids: folders in two
 * columns and one folder's photos in three. The folders are queried from MediaStore by
 * AsyncTaskLoader. A folder tap swaps in ImagePickerAdapter, whose selection persists across
 * folders. A photo tap toggles the photo: it is added to the adapter and to PickImageActivity, or,
 * if already selected, handed to the activity's removeImage. displayingFolderView records which
 * grid is shown, so a late load does not replace an open photo grid.
 */
package com.alrotix.videoeditor.moviemaker.gallerynew.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrotix.libs.asyntask.AsyncCallBack;
import com.alrotix.libs.asyntask.AsyncTaskLoader;
import com.alrotix.videoeditor.moviemaker.PickImageActivity;
import com.alrotix.videoeditor.moviemaker.R;
import com.alrotix.videoeditor.moviemaker.gallerynew.adapter.FolderPickerAdapter;
import com.alrotix.videoeditor.moviemaker.gallerynew.adapter.ImagePickerAdapter;
import com.alrotix.videoeditor.moviemaker.gallerynew.model.Folder;
import com.alrotix.videoeditor.moviemaker.gallerynew.model.Image;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The device's photos by folder (MediaStore images, newest first). A tap on a folder shows its
 * photos; a tap on a photo adds it to PickImageActivity's selection, a tap on a selected one
 * removes it.
 */
public class GalleryPickerFragment extends Fragment implements FolderPickerAdapter.OnFolderClickListener, ImagePickerAdapter.OnImageClickListener {

    /**
     * The picker always opens on the folders.
     */
    public static class PickerConfig {
        /**
         * Constant true; nothing in the fragment switches it.
         */
        public boolean isFolderMode() {
            return true;
        }
    }

    public PickerConfig config = new PickerConfig();
    /**
     * Public so its selection can be read and changed from outside, e.g. by the host activity.
     */
    public ImagePickerAdapter imageAdapter = new ImagePickerAdapter();
    private FolderPickerAdapter folderAdapter = new FolderPickerAdapter(this);
    private ArrayList<Folder> folders = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * True while the folder grid is in the RecyclerView; onFolderClick sets it false and
     * setFolderAdapter sets it true.
     */
    private boolean displayingFolderView = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is the RecyclerView itself, so the fragment's whole view is the grid.
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_gallery_picker, container, false);
        imageAdapter.setOnImageClickListener(this);
        // Shows the folder grid straight away; with null it binds the still-empty folder list
        // until loading finishes.
        setFolderAdapter(null);
        // Passes the application context to the loader instead of the fragment's own context.
        loadFolders(inflater.getContext().getApplicationContext());
        return recyclerView;
    }

    private void loadFolders(Context context) {
        new AsyncTaskLoader().execute(new AsyncCallBack(context) {
            private ArrayList<Folder> result;

            @Override
            public void workToDo() {
                result = queryFolders(this.context);
            }

            @Override
            public void onComplete() {
                // Binds only when the fragment is still attached and the folder grid is showing.
                // Otherwise it just stores the result, which the next setFolderAdapter(null) will
                // show.
                if (isAdded() && displayingFolderView) {
                    setFolderAdapter(result);
                } else {
                    folders = result;
                }
            }
        });
    }

    private ArrayList<Folder> queryFolders(Context context) {
        // LinkedHashMap keeps folders in first-seen order. Because rows come newest first, folders
        // are ordered by their newest photo, and each folder's photos are newest first too.
        LinkedHashMap<String, Folder> byName = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // No selection and no arguments, so every external image is returned.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the map empty and gives an empty folder list.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Groups by display name only, so photos from different directories with the
                    // same bucket name end up in one Folder.
                    String bucket = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    Folder folder = byName.get(bucket);
                    if (folder == null) {
                        folder = new Folder(bucket);
                        byName.put(bucket, folder);
                    }
                    folder.getImages().add(new Image(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)),
                            cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))));
                }
            } finally {
                // In finally so the cursor is closed even if reading a row throws.
                cursor.close();
            }
        }
        // Each folder is created on its first image, so none is empty, which FolderPickerAdapter's
        // cover relies on.
        return new ArrayList<>(byName.values());
    }

    public boolean isDisplayingFolderView() {
        return displayingFolderView;
    }

    /**
     * Shows the folders; null keeps the folders already loaded.
     */
    public void setFolderAdapter(ArrayList<Folder> newFolders) {
        // Null keeps the folders already held, which is how onCreateView and a return from a photo
        // grid reuse them.
        if (newFolders != null) {
            folders = newFolders;
        }
        folderAdapter.setFolders(folders);
        // A new two-column layout manager on every switch back, since the photo grid uses three
        // columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(folderAdapter);
        displayingFolderView = true;
    }

    @Override
    public void onFolderClick(Folder folder) {
        // The folder's own image list is passed by reference.
        imageAdapter.setImages(folder.getImages());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(imageAdapter);
        displayingFolderView = false;
    }

    @Override
    public void onImageClick(Image image) {
        PickImageActivity activity = (PickImageActivity) getActivity();
        // Toggle: a photo already in the adapter's selection goes to the activity for removal;
        // removing it from the adapter's selection is left to activity.removeImage.
        if (imageAdapter.isSelected(image)) {
            activity.removeImage(image);
        } else {
            // Added to the adapter's selection first, so the mark is drawn before the activity
            // records the pick and refreshes its title.
            imageAdapter.addSelected(image);
            activity.addImage(image);
            activity.updateTitle();
        }
    }
}
