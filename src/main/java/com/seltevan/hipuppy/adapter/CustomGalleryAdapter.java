/*
 * ViewPager adapter over an array of image file paths: each page is inflated from page_gallery,
 * its ImageView gets the decoded file, and the inflated view doubles as the page key.
 */
package com.seltevan.hipuppy.adapter;

import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltevan.hipuppy.R;

/**
 * One page per snapshot file, showing the picture.
 */
public class CustomGalleryAdapter extends PagerAdapter {
    LayoutInflater inflater;
    String[] gallery;

    public CustomGalleryAdapter(LayoutInflater inflater, String[] gallery) {
        this.inflater = inflater;
        this.gallery = gallery;
    }

    @Override
    public int getCount() {
        // With no getItemPosition override, the default keeps existing pages on
        // notifyDataSetChanged.
        return gallery.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each instantiateItem decodes the file again; BitmapFactory.decodeFile returns null for a
        // file it can't read, which leaves the ImageView empty.
        View view = inflater.inflate(R.layout.page_gallery, container, false);
        ((ImageView) view.findViewById(R.id.iv_gallery)).setImageBitmap(BitmapFactory.decodeFile(gallery[position]));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
