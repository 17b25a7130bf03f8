/*
 * Shows one folder's photos in a RecyclerView and keeps a selection list apart from the shown
 * list. Because setImages only replaces the shown list, the selection survives a switch to another
 * folder. Each bind sets the selection mark from isSelected. Each tap goes to the listener, which
 * decides whether to add or remove the photo.
 */
package com.alrotix.videoeditor.moviemaker.gallerynew.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrotix.videoeditor.moviemaker.R;
import com.alrotix.videoeditor.moviemaker.gallerynew.model.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one folder. It keeps the selection across folders; a selected photo is shown
 * with the selection mark.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ViewHolder> {
    public interface OnImageClickListener {
        void onImageClick(Image image);
    }

    private ArrayList<Image> images = new ArrayList<>();
    /**
     * Selection in the order photos were added; it is independent of the shown list and is
     * returned live by getSelectedImages.
     */
    private ArrayList<Image> selectedImages = new ArrayList<>();
    private OnImageClickListener listener;

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public List<Image> getSelectedImages() {
        return selectedImages;
    }

    public boolean isSelected(Image image) {
        // Membership uses Image.equals through contains, so the result depends on how Image
        // defines equality.
        return selectedImages.contains(image);
    }

    public void addSelected(Image image) {
        // No duplicate check here; GalleryPickerFragment calls this only when isSelected is false.
        selectedImages.add(image);
        // Rebinds every cell, since the changed photo's position in the shown list is not known
        // here.
        notifyDataSetChanged();
    }

    public void removeSelectedImage(Image image) {
        selectedImages.remove(image);
        notifyDataSetChanged();
    }

    /**
     * Clears the whole selection and redraws all marks.
     */
    public void removeAllSelectedSingleClick() {
        selectedImages.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picker_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Image image = images.get(position);
        Glide.with(holder.imgThumb).load(image.getPath()).into(holder.imgThumb);
        // GONE when the photo is not selected, so a recycled cell never keeps an old mark.
        holder.viewSelected.setVisibility(isSelected(image) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setOnImageClickListener must run
                // before the first tap; GalleryPickerFragment does this in onCreateView.
                listener.onImageClick(image);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgThumb;
        private View viewSelected;

        ViewHolder(View view) {
            super(view);
            imgThumb = view.findViewById(R.id.imgThumb);
            viewSelected = view.findViewById(R.id.viewSelected);
        }
    }
}
