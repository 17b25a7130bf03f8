/*
 * Shows the picked photos as thumbnails, each with a delete icon whose drawable is given at
 * construction. updateItems swaps in the list and redraws. A tap on the delete icon casts the
 * context to PickImageActivity and calls removeImage with that photo, so the context must be that
 * activity.
 */
package com.alrotix.videoeditor.moviemaker.gallerynew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrotix.videoeditor.moviemaker.PickImageActivity;
import com.alrotix.videoeditor.moviemaker.R;
import com.alrotix.videoeditor.moviemaker.gallerynew.model.Image;

import java.util.ArrayList;

/**
 * The strip of picked photos; each thumbnail's delete icon hands its photo to
 * PickImageActivity.removeImage.
 */
public class SelectPhotoAdapter extends RecyclerView.Adapter<SelectPhotoAdapter.ViewHolder> {
    /**
     * Used both for Glide loads and for the delete callback; it must be a PickImageActivity.
     */
    private Context context;
    private int deleteIconRes;
    private ArrayList<Image> items = new ArrayList<>();

    public SelectPhotoAdapter(Context context, int deleteIconRes) {
        this.context = context;
        this.deleteIconRes = deleteIconRes;
    }

    /**
     * Keeps the list by reference; the list passed here is what the strip shows after the redraw.
     */
    public void updateItems(ArrayList<Image> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Image image = items.get(position);
        Glide.with(context).load(image.getPath()).into(holder.imgPhoto);
        // Set on every bind, so a recycled holder always shows the icon given to the constructor.
        holder.imgDelete.setImageResource(deleteIconRes);
        // The listener captures the photo bound at this position, so a recycled holder deletes the
        // photo it now shows.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PickImageActivity) context).removeImage(image);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgPhoto;
        private ImageView imgDelete;

        ViewHolder(View view) {
            super(view);
            imgPhoto = view.findViewById(R.id.imgPhoto);
            imgDelete = view.findViewById(R.id.imgDelete);
        }
    }
}
