/*
 * RecyclerView adapter of square effect or border thumbnails built from drawable resource ids.
 * Position 0 shows the input image and clears the filter when tapped. Other positions show the
 * resource in the filter view and the input image in the image view. When tapped, they copy the
 * matching PNG from the assets theme folder to one fixed temporary file, then pass its path to
 * VideoMakerActivity.updateSourceFilter.
 */
package com.alrotix.videoeditor.moviemaker.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alrotix.libs.asyntask.IDoBackGround;
import com.alrotix.videoeditor.moviemaker.Config;
import com.alrotix.videoeditor.moviemaker.R;
import com.alrotix.videoeditor.moviemaker.VideoMakerActivity;
import com.alrotix.videoeditor.moviemaker.ultil.FileUtil;

import java.io.File;
import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.MyViewHolder> {
    private VideoMakerActivity context;
    /**
     * Drawable resource ids; getResourceEntryName on each one gives the asset file name.
     */
    private List<Integer> objects;
    private String TAG = EffectAdapter.class.getSimpleName();
    /**
     * Tile side in pixels, used for both width and height.
     */
    private int pH = 0;
    private boolean isEffect = true;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgThumbImage, imgThumbFilter;
        private RelativeLayout llMainFilter;

        public MyViewHolder(View view) {
            super(view);
            llMainFilter = view.findViewById(R.id.llMainFilter);
            imgThumbImage = view.findViewById(R.id.imgThumbImage);
            imgThumbFilter = view.findViewById(R.id.imgThumbFilter);

        }
    }

    public EffectAdapter(VideoMakerActivity context, List<Integer> objects, int height, boolean isEffect) {
        this.context = context;
        this.objects = objects;
        this.pH = height;
        this.isEffect = isEffect;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final int item = objects.get(position);
        // Setting both from pH makes every tile square.
        holder.llMainFilter.getLayoutParams().height = pH;
        holder.llMainFilter.getLayoutParams().width = pH;
        // The input image is the file ".0.jpg" in the image input folder.
        String path = FileUtil.getImageInput() + "/." + "0.jpg";
        if (position == 0) {
            Glide.with(context).load(path).into(holder.imgThumbFilter);
        } else {
            Glide.with(context)
                    .load(item)
                    .into(holder.imgThumbFilter);
            // Skipping the disk cache makes a changed ".0.jpg" show instead of an older copy. If
            // the file is missing, the image view is left unchanged.
            if (new File(path).exists()) {
                Glide.with(context)
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(holder.imgThumbImage);
            }
        }
        // Every item copies to the same temporary name, so each tap overwrites the previous copy.
        final String tmpPath;

        if (isEffect) {
            tmpPath = FileUtil.getEffectFolder() + "/." + Config.NAME_FILE_TMP;
        } else {
            tmpPath = FileUtil.getImageBorder() + "/." + Config.NAME_FILE_TMP;
        }
        holder.llMainFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    context.updateSourceFilter(null);
                } else {
                    // For example, a drawable whose entry name is fx_snow maps to the asset
                    // theme/fx_snow.png.
                    final String pathAsset = "theme/" + context.getResources().getResourceEntryName(item) + ".png";
                    // The asset copy runs in onDoBackGround, and the activity receives tmpPath
                    // only in onCompleted.
                    context.doBackGround(new IDoBackGround() {
                        @Override
                        public void onDoBackGround(boolean isChecked) {
                            FileUtil.copyFileAssets(context, pathAsset, tmpPath);
                        }

                        @Override
                        public void onCompleted() {
                            context.updateSourceFilter(tmpPath);
                        }
                    });

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }
}
