/*
 * ViewPager adapter: instantiateItem inflates page_date for a position, sets its date text and
 * adds it to the container, and destroyItem removes that same view, which also serves as the page
 * key.
 */
package com.seltevan.hipuppy.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.item.DateItem;

import java.util.ArrayList;

/**
 * One page per month or year of the chart. Like CustomAdapter, it keeps the caller's list and
 * redraws every page on notifyDataSetChanged.
 */
public class CustomAdapter2 extends PagerAdapter {
    LayoutInflater inflater;
    ArrayList<DateItem> alDate;

    public CustomAdapter2(LayoutInflater inflater, ArrayList<DateItem> alDate, Context context) {
        this.inflater = inflater;
        this.alDate = alDate;
    }

    @Override
    public int getCount() {
        // Read on every pager update, so the count follows any refill of the shared list.
        return alDate.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.page_date, container, false);
        ((TextView) view.findViewById(R.id.tv_date)).setText(alDate.get(position).getStrDate());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the inflated view itself, so matching is by identity.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone is what forces re-creation; without it the pager would keep
        // showing the old date text after a refill.
        return POSITION_NONE;
    }
}
