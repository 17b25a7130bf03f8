/*
 * Binds a list of ad entries to a RecyclerView, one app_item row per entry. Each row shows the
 * entry's icon, loaded by Glide, and its name. A tap on the icon asks the hosting activity to open
 * that entry's package in the store. The adapter keeps the caller's list object, so its count and
 * positions follow that list.
 */
package com.alrotix.videoeditor.moviemaker.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.alrotix.libs.json.AdsObject;
import com.alrotix.videoeditor.moviemaker.BaseAppCompat;
import com.alrotix.videoeditor.moviemaker.R;

import java.util.List;

public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.MyViewHolder> {
    private Context context;
    private List<AdsObject> mAdsObjects ;
    private int pH = 0;
    public AdsAdapter(Context context, List<AdsObject> mAdsObjects, int pH) {
        this.context = context;
        // The list object is stored as passed; changes the caller makes to it show through here.
        this.mAdsObjects = mAdsObjects;
        this.pH = pH;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_item, viewGroup, false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final AdsObject item = mAdsObjects.get(position);
        // Glide cross-fades the icon in and caches it on disk under DiskCacheStrategy.ALL.
        Glide.with(context).load(item.getIcon()).transition(new DrawableTransitionOptions().crossFade()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgThumb);
        holder.tvAppName.setText(item.getName());
        // The handler casts context to BaseAppCompat, so the adapter must be built with such an
        // activity as its context.
        holder.imgThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseAppCompat)context).showDetailApp(item.getPackagename());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAdsObjects.size();
    }

    /**
     * Holds the two child views, found once per inflated row and reused on each bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAppName;
        private ImageView imgThumb;

        MyViewHolder(View mView) {
            super(mView);
            imgThumb = mView.findViewById(R.id.view_resource);
            tvAppName = mView.findViewById(R.id.tvAppName);

        }
    }

}
