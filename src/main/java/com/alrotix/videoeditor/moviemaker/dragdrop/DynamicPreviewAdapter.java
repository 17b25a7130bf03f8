/*
 * Shows images as a grid of square cells for reordering, each with its image loaded by path, a
 * 1-based position label, and either a delete or an edit icon chosen by one adapter-wide
 * delete-mode flag. The constructor passes the list to the base class and copies it into pathList,
 * which is the only list getView reads, so setPathList changes what the cells draw. Tapping a
 * cell's delete icon turns delete mode off and passes that cell's position to the activity's
 * deleteItemImage.
 */
package com.alrotix.videoeditor.moviemaker.dragdrop;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alrotix.videoeditor.moviemaker.R;
import com.alrotix.videoeditor.moviemaker.SortAndEditActivity;
import com.alrotix.videoeditor.moviemaker.gallerynew.model.Image;
import com.alrotix.videoeditor.moviemaker.gallerynew.ui.ShapedImageView;

import java.util.ArrayList;
import java.util.List;

public class DynamicPreviewAdapter extends BaseDynamicGridAdapter {
    private ArrayList<Image> pathList;
    private SortAndEditActivity context;
    /**
     * Side length of each square cell, applied only when a cell view is first inflated; recycled
     * views keep the size they got then.
     */
    private int pW;
    /**
     * When true, every cell shows the delete icon and hides the edit icon; getView reads it on
     * each bind, so a change shows once the grid redraws.
     */
    private boolean isDelete = false;

    public DynamicPreviewAdapter(SortAndEditActivity context, List<Image> pathList, int columnCount, int pW) {
        super(context, pathList, columnCount);
        // Copies into a new list, so later adds or removes on the caller's list don't change the
        // cells drawn here.
        this.pathList = new ArrayList<>();
        this.pathList.addAll(pathList);
        this.context = context;
        this.pW = pW;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        PhotoViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_drag, null);
            holder = new PhotoViewHolder(convertView);
            holder.rlMain.getLayoutParams().width = pW;
            holder.rlMain.getLayoutParams().height = pW;
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        // Decodes at 150x150 with no disk or memory cache, so every bind reads the source again.
        // The cell's earlier load is cancelled first, so it can't land after this one.
        Glide.with(context).clear(holder.target);
        holder.target = Glide.with(context).asBitmap().load(pathList.get(position).getPathNew()).dontAnimate().placeholder(R.color.colorTranparent).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>(150, 150) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                // Blanks the image as the load starts, so a recycled cell doesn't keep showing its
                // previous picture until the new bitmap arrives.
                holder.image.setImageResource(android.R.color.transparent);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                holder.image.setImageBitmap(resource);
            }
        });
        // Labels are 1-based, so position 0 shows "1" and position 4 shows "5".
        holder.posImage.setText(String.valueOf(position + 1));
        if (isDelete) {
            holder.imgDel.setVisibility(View.VISIBLE);
            holder.imageEdit.setVisibility(View.GONE);
        } else {
            holder.imgDel.setVisibility(View.GONE);
            holder.imageEdit.setVisibility(View.VISIBLE);
        }
        // A new listener is set on each bind, so a recycled view deletes the position it is
        // showing now, not the one it was first made for.
        holder.imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete mode is switched off before the activity is told, so any redraw it
                // triggers shows edit icons again.
                isDelete = false;
                context.deleteItemImage(position);
            }
        });
        return convertView;
    }

    /**
     * Replaces the list reference without copying it and without redrawing; cells show the new
     * list on their next bind.
     */
    public DynamicPreviewAdapter setPathList(ArrayList<Image> pathList) {
        this.pathList = pathList;
        return this;
    }

    /**
     * Returns the adapter's own list, so changes made through it alter what later binds draw.
     */
    public ArrayList<Image> getPathList() {
        return pathList;
    }

    public DynamicPreviewAdapter setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
        return this;
    }

    public boolean isDelete() {
        return isDelete;
    }

    private class PhotoViewHolder {
        private ImageView imgDel, imageEdit;
        private ShapedImageView image;
        private RelativeLayout rlMain;
        private TextView posImage;
        /**
         * Target of this cell's latest image load, kept so the next bind can clear it first.
         */
        private SimpleTarget<Bitmap> target;

        private PhotoViewHolder(View view) {
            imageEdit = view.findViewById(R.id.imageEdit);
            image = view.findViewById(R.id.item_img);
            imgDel = view.findViewById(R.id.imgeDelDrop);
            posImage = view.findViewById(R.id.posImage);
            rlMain = view.findViewById(R.id.rMainPhoto);
        }
    }
}
