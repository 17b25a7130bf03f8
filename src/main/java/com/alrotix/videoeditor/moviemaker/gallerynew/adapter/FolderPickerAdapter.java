/*
 * Shows folders in a RecyclerView, each with the path of its first image as the cover, its name
 * and its image count. setFolders swaps in a list and redraws. A tap on a cell hands that cell's
 * Folder to the OnFolderClickListener given at construction, which GalleryPickerFragment uses to
 * switch to the folder's photos.
 */
package com.alrotix.videoeditor.moviemaker.gallerynew.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrotix.videoeditor.moviemaker.R;
import com.alrotix.videoeditor.moviemaker.gallerynew.model.Folder;

import java.util.ArrayList;

/**
 * The photo folders, each with its newest photo as cover and its photo count.
 */
public class FolderPickerAdapter extends RecyclerView.Adapter<FolderPickerAdapter.ViewHolder> {
    public interface OnFolderClickListener {
        void onFolderClick(Folder folder);
    }

    /**
     * Replaced by reference in setFolders, not copied; it starts empty so the grid can be bound
     * before any data arrives.
     */
    private ArrayList<Folder> folders = new ArrayList<>();
    private OnFolderClickListener listener;

    /**
     * Clicks call this listener without a null check, so a listener has to be passed.
     */
    public FolderPickerAdapter(OnFolderClickListener listener) {
        this.listener = listener;
    }

    public void setFolders(ArrayList<Folder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picker_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Folder folder = folders.get(position);
        // Uses get(0) as the cover, so every folder needs at least one image. Folders built by
        // GalleryPickerFragment always have one, and since its query sorts newest first, get(0) is
        // the newest photo.
        Glide.with(holder.imgCover).load(folder.getImages().get(0).getPath()).into(holder.imgCover);
        holder.tvFolderName.setText(folder.getFolderName());
        holder.tvCount.setText(String.valueOf(folder.getImages().size()));
        // A fresh listener is set on every bind so a recycled cell reports the folder it now
        // shows, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFolderClick(folder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgCover;
        private TextView tvFolderName;
        private TextView tvCount;

        ViewHolder(View view) {
            super(view);
            imgCover = view.findViewById(R.id.imgCover);
            tvFolderName = view.findViewById(R.id.tvFolderName);
            tvCount = view.findViewById(R.id.tvCount);
        }
    }
}
