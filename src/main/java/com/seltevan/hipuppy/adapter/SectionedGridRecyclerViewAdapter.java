/*
 * Merges a base grid adapter with header rows. setSections fixes where each header sits in the
 * combined list. getItemViewType and onBindViewHolder then send each combined position either to a
 * header holder or, after subtracting the headers before it, to the base adapter. The constructor
 * makes headers span the whole grid width through the layout manager's span lookup and forwards
 * the base adapter's full refresh.
 */
package com.seltevan.hipuppy.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wraps a grid adapter and puts a full-width header row before the first item of each section.
 * The wrapped adapter keeps its own positions; its notifyDataSetChanged redraws this one too.
 */
public class SectionedGridRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Header rows use type 0; the wrapped adapter's types are shifted up by one.
    private static final int SECTION_TYPE = 0;

    private final Context mContext;
    /**
     * Layout inflated for each header row.
     */
    private final int mSectionResourceId;
    /**
     * Id of the TextView inside that layout that receives the section title.
     */
    private final int mTextResourceId;
    private final RecyclerView.Adapter mBaseAdapter;
    // Header rows keyed by their position in this adapter.
    private final SparseArray<Section> mSections = new SparseArray<Section>();

    /**
     * firstPosition is a base-adapter position given by the caller; sectionedPosition is filled in
     * by setSections.
     */
    public static class Section {
        int firstPosition;
        int sectionedPosition;
        String title;

        public Section(int firstPosition, String title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        SectionViewHolder(View view, int textResourceId) {
            super(view);
            title = (TextView) view.findViewById(textResourceId);
        }
    }

    public SectionedGridRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId,
                                            RecyclerView recyclerView, RecyclerView.Adapter baseAdapter) {
        mContext = context;
        mSectionResourceId = sectionResourceId;
        mTextResourceId = textResourceId;
        mBaseAdapter = baseAdapter;

        // Only onChanged is forwarded; the base adapter's item-level insert, remove and range
        // notifications are not passed on to this adapter.
        mBaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });

        // The RecyclerView must already have a GridLayoutManager; the cast throws for any other
        // layout manager.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header takes every span, so it sits alone on its row; items take one span
                // each.
                return isSectionHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    /**
     * The sections must be in order of firstPosition.
     */
    public void setSections(Section[] sections) {
        mSections.clear();
        int offset = 0;
        for (Section section : sections) {
            // Each earlier header pushes later ones one row down: sections at base positions 0 and
            // 3 land at 0 and 4.
            section.sectionedPosition = section.firstPosition + offset;
            // append is cheapest when keys only grow, which the required ordering of sections
            // ensures.
            mSections.append(section.sectionedPosition, section);
            offset++;
        }
        notifyDataSetChanged();
    }

    private boolean isSectionHeaderPosition(int position) {
        return mSections.get(position) != null;
    }

    // Position in the wrapped adapter: this position less the headers at or before it.
    private int sectionedPositionToPosition(int sectionedPosition) {
        // Example with headers at 0 and 4: position 5 passes both, offset -2, giving base position
        // 3; position 2 passes only the first, giving 1.
        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            // Stopping at the first later header works because SparseArray keeps its keys, and so
            // valueAt, in ascending order.
            if (mSections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            offset--;
        }
        return sectionedPosition + offset;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than SECTION_TYPE is shifted back by one before the base adapter sees it.
        if (viewType == SECTION_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(mSectionResourceId, parent, false);
            return new SectionViewHolder(view, mTextResourceId);
        }
        return mBaseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because getItemViewType gave SECTION_TYPE for this same position.
        if (isSectionHeaderPosition(position)) {
            ((SectionViewHolder) holder).title.setText(mSections.get(position).title);
        } else {
            mBaseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Base types get +1, so a base type 0 can't collide with the header type.
        return isSectionHeaderPosition(position)
                ? SECTION_TYPE
                : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public int getItemCount() {
        // Base items plus one row per header, e.g. 10 items in 2 sections give 12.
        return mBaseAdapter.getItemCount() + mSections.size();
    }
}
