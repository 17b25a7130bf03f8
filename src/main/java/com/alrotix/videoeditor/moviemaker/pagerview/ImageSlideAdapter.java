/*
 * Builds each page on demand from the AdsObject at its position. Glide loads the entry's icon, its
 * name goes into the label, and a tap calls showDetailApp with the entry's package name. The page
 * view itself is the key object, so isViewFromObject compares identities and destroyItem removes
 * that same view.
 */
package com.alrotix.videoeditor.moviemaker.pagerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.alrotix.libs.json.AdsObject;
import com.alrotix.videoeditor.moviemaker.BaseAppCompat;
import com.alrotix.videoeditor.moviemaker.R;

import java.util.List;

/**
 * One banner page per app entry; a tap opens the entry's store page.
 */
public class ImageSlideAdapter extends PagerAdapter {
    private Context context;
    private List<AdsObject> ads;

    public ImageSlideAdapter(Context context, List<AdsObject> ads) {
        this.context = context;
        this.ads = ads;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final AdsObject ad = ads.get(position);
        // The page is inflated with attachToRoot false and added by hand below, because the
        // adapter must add the page to the container itself.
        View page = LayoutInflater.from(context).inflate(R.layout.item_slide, container, false);
        Glide.with(context).load(ad.getIcon()).into((ImageView) page.findViewById(R.id.imgSlide));
        ((TextView) page.findViewById(R.id.tvSlideName)).setText(ad.getName());
        // The tap casts context to BaseAppCompat, so this adapter must be given such an activity
        // or the tap throws ClassCastException.
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseAppCompat) context).showDetailApp(ad.getPackagename());
            }
        });
        // The page is added to the container before it is returned, so it appears in the pager.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
