/*
 * Supplies drawable resource IDs to an AdapterView as square thumbnails of side pW, using the same
 * item layout as the RecyclerView resource adapter. Views are reused through a holder kept in the
 * view's tag, and Glide loads the resource into the cell on each bind.
 */
package com.alrotix.videoeditor.moviemaker.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.alrotix.videoeditor.moviemaker.R;

public class StickerGridAdapter extends BaseAdapter {
    private Context context;
    private int[] objects;
    private int pW = 0;
    private LayoutInflater inflater;

    public StickerGridAdapter(Context context, int[] objects, int pW) {
        this.context = context;
        this.objects = objects;
        this.pW = pW;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return objects.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resource ID boxed as an Integer, not a view or drawable.
        return objects[position];
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the ID, so IDs don't follow a resource once setObjects reorders or
        // replaces the array.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int resource = objects[position];
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.resource_item, null);
            holder = new ViewHolder(convertView);
            // The square size is set only when the view is inflated, so recycled views keep the pW
            // they were built with.
            holder.llForm.getLayoutParams().height = pW;
            holder.llForm.getLayoutParams().width = pW;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Loads into the reused ImageView on every bind; Glide replaces any earlier request on
        // that view.
        Glide.with(context).load(resource).into(holder.imgThumb);
        return convertView;
    }

    public StickerGridAdapter setObjects(int[] objects) {
        this.objects = objects;
        return this;
    }

    class ViewHolder {
        private ImageView imgThumb;
        private LinearLayout llForm;

        public ViewHolder(View view) {
            llForm = view.findViewById(R.id.llForm);
            imgThumb = view.findViewById(R.id.view_resource);
        }
    }
}
