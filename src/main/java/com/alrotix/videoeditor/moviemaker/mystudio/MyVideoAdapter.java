/*
 * Binds each VideoEntity of the given list to an item_my_video row. Glide loads a picture from the
 * file path, and the duration in ms goes through PhoneMediaControl.getAudioDuration to become m:ss
 * text. The list is held by reference, so the caller changes it and then notifies the adapter.
 */
package com.alrotix.videoeditor.moviemaker.mystudio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrotix.videoeditor.moviemaker.R;
import com.alrotix.videoeditor.moviemaker.music.PhoneMediaControl;

import java.util.ArrayList;

/**
 * My Videos as cards: a frame of the video, its name and its length.
 */
public class MyVideoAdapter extends RecyclerView.Adapter<MyVideoAdapter.ViewHolder> {
    private Context context;
    private ArrayList<VideoEntity> videos;

    public MyVideoAdapter(Context context, ArrayList<VideoEntity> videos) {
        this.context = context;
        this.videos = videos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoEntity video = videos.get(position);
        Glide.with(context).load(video.getFilePath()).into(holder.imgThumb);
        holder.tvName.setText(video.getFileName());
        // The duration is in ms; a 65000 ms video shows as 1:05.
        holder.tvDuration.setText(PhoneMediaControl.getAudioDuration(video.getDuration()));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgThumb;
        private TextView tvName;
        private TextView tvDuration;

        /**
         * The three child views are looked up once per holder, so binding a row does no view
         * searches.
         */
        ViewHolder(View view) {
            super(view);
            imgThumb = view.findViewById(R.id.imgThumb);
            tvName = view.findViewById(R.id.tvName);
            tvDuration = view.findViewById(R.id.tvDuration);
        }
    }
}
