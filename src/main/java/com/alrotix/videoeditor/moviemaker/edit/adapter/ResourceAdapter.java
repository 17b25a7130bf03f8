/*
 * Binds an array of drawable resource IDs to RecyclerView items, each a square thumbnail of side
 * pH loaded through Glide. The item count is the array's length, and setObjects swaps the array
 * without telling the RecyclerView.
 */
package com.alrotix.videoeditor.moviemaker.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrotix.videoeditor.moviemaker.R;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.MyViewHolder> {
    private Context context;
    private int[] objects;
    /**
     * Side length of each square item; it is applied on every bind, so recycled holders always get
     * the current value.
     */
    private int pH = 0;

    public ResourceAdapter(Context context, int[] objects, int pH) {
        this.context = context;
        this.objects = objects;
        this.pH = pH;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.resource_item, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        int resource = objects[position];
        holder.llForm.getLayoutParams().height = pH;
        holder.llForm.getLayoutParams().width = pH;
        Glide.with(context).load(resource).into(holder.imgThumb);
    }

    @Override
    public int getItemCount() {
        return objects.length;
    }

    /**
     * Replaces the array in place and returns this for chaining; it doesn't call any notify
     * method, so items change only when the list rebinds.
     */
    public ResourceAdapter setObjects(int[] objects) {
        this.objects = objects;
        return this;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgThumb;
        private LinearLayout llForm;

        MyViewHolder(View view) {
            super(view);
            llForm = view.findViewById(R.id.llForm);
            imgThumb = view.findViewById(R.id.view_resource);
        }
    }
}
