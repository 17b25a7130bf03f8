/*
 * Fills a grid of cells from a list of GridViewItem, each showing the MediaStore image whose id is
 * imageIdForThumb, loaded with Glide. Album cells also show a name label with their count, and any
 * cell picked at least once shows its pick count.
 */
package com.alrotix.videoeditor.moviemaker.gallery;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrotix.videoeditor.moviemaker.R;

import java.util.List;

/**
 * Square cells of columnWidth px: an album shows its name and count, a photo its pick count when
 * it has been picked.
 */
public class MyGridAdapter extends BaseAdapter {
    /**
     * Held by reference and not copied, so changes made to this list through the field show after
     * the next notify.
     */
    public List<GridViewItem> items;
    private Context context;
    private int columnWidth;

    public MyGridAdapter(Context context, List<GridViewItem> items, int columnWidth) {
        this.context = context;
        this.items = items;
        this.columnWidth = columnWidth;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
            // Height is set only when a cell is inflated; recycled cells keep it, which makes
            // cells square when columnWidth matches the grid column width.
            convertView.findViewById(R.id.imgGridThumb).getLayoutParams().height = columnWidth;
        }
        GridViewItem item = items.get(position);
        ImageView thumb = convertView.findViewById(R.id.imgGridThumb);
        // Builds the content Uri by appending the id to the external images Uri, e.g. id 42
        // becomes .../images/media/42.
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(item.imageIdForThumb));
        Glide.with(context).load(uri).into(thumb);
        TextView tvName = convertView.findViewById(R.id.tvGridName);
        tvName.setVisibility(item.isDirectory ? View.VISIBLE : View.GONE);
        // The label text is set for photo cells too, but the line above keeps it hidden for them.
        tvName.setText(item.name + " (" + item.count + ")");
        TextView tvSelectedItemCount = convertView.findViewById(R.id.tvSelectedItemCount);
        tvSelectedItemCount.setText(String.valueOf(item.selectedItemCount));
        // INVISIBLE rather than GONE keeps the badge's space, so cell layout does not shift when a
        // pick count appears.
        tvSelectedItemCount.setVisibility(item.selectedItemCount > 0 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
