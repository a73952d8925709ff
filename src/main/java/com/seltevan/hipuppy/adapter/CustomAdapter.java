package com.seltevan.hipuppy.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.item.CCTVSlideItem;

import java.util.ArrayList;

/**
 * One page per camera of the caller's list, showing the camera's name. The list is kept, not
 * copied: callers refill it and call notifyDataSetChanged, which redraws every page. With isShare
 * the pages read the shared camera of each slide, otherwise the own camera.
 */
public class CustomAdapter extends PagerAdapter {
    LayoutInflater inflater;
    ArrayList<CCTVSlideItem> alItem;
    boolean isShare;

    public CustomAdapter(LayoutInflater inflater, ArrayList<CCTVSlideItem> alItem, Context context, boolean isShare) {
        this.inflater = inflater;
        this.alItem = alItem;
        this.isShare = isShare;
    }

    @Override
    public int getCount() {
        return alItem.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.page_cctv, container, false);
        TextView tvName = (TextView) view.findViewById(R.id.tv_cctv_name);
        if (isShare) {
            tvName.setText(alItem.get(position).getScctvItem().getStrPlace());
        } else {
            tvName.setText(alItem.get(position).getCctvItem().getStrPlace());
        }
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

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
