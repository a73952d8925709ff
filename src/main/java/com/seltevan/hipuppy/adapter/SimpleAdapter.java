/*
 * A RecyclerView adapter that shows gallery items as thumbnails with a checkbox, and switches
 * between a browse mode and a selection mode through the checking flag. onBindViewHolder tags each
 * row's views with the item position or image path, and the click listeners read that tag back to
 * find the item in mItems. A tap opens GalleryDetailActivity with the adapter type and position,
 * or in selection mode toggles the item's check flag. A long press outside selection mode sends
 * DELETE to the handler, so setHandler must be called first. Thumbnails are decoded off the main
 * thread by a GetImage task started on each bind.
 */
package com.seltevan.hipuppy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltevan.hipuppy.Gallery2Activity;
import com.seltevan.hipuppy.GalleryDetailActivity;
import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.item.GalleryItem;

import java.util.ArrayList;
import java.util.List;

public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.SimpleViewHolder> {
    private final Context mContext;
    /**
     * The list passed to the constructor is held by reference, and listeners index it by tagged
     * position, so any change to it must be followed by a notify call or the tags point at the
     * wrong items.
     */
    public final List<GalleryItem> mItems;
    /**
     * True means selection mode: checkboxes and the overlay image are shown, and taps toggle items
     * instead of opening them.
     */
    public boolean checking;
    /**
     * Null until setHandler is called; only the long-click listener uses it.
     */
    Handler handler;

    //Handler 설정
    public void setHandler(Handler h)
    {
        this.handler = h;
    }

    //Recycler view type 설정
    public int type;

    /**
     * The value is forwarded to GalleryDetailActivity as the "what" extra when an item is opened.
     */
    public void setType(int _type)
    {
        this.type = _type;
    }

    //삭제 및 공유 표시
    public void setChecking(boolean _checking)
    {
        this.checking = _checking;
    }

    //삭제 및 공유 표시 상태 반환
    public boolean getChecking()
    {
        return this.checking;
    }

    //삭제 및 공유 표시 클릭시 작동
    public boolean setCheckBoxState(boolean pState) {
        // Unlike setChecking, this rebinds every visible row, so checkbox and overlay visibility
        // follow the new mode at once; it returns the value just set.
        this.checking = pState;
        notifyDataSetChanged();
        return this.checking;
    }

    /**
     * Caches the views of R.layout.item so that binds do not repeat findViewById.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView imageView2;
        public final TextView title;
        public final CheckBox checkBox;
        public RelativeLayout layout_in;

        public SimpleViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            checkBox = (CheckBox) view.findViewById(R.id.check);
            imageView = (ImageView) view.findViewById(R.id.imageView1);
            imageView2 = (ImageView) view.findViewById(R.id.imageView2);
            layout_in = (RelativeLayout) view.findViewById(R.id.layout);
        }
    }

    public SimpleAdapter(Context context,ArrayList<GalleryItem> arrayList) {
        mContext = context;
        mItems = arrayList;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        // The checkbox becomes INVISIBLE and keeps its space, while the overlay becomes GONE and
        // is removed from layout.
        if (checking == true) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.imageView2.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.imageView2.setVisibility(View.GONE);
        }
        // The checked state is set on every bind because holders are reused and would otherwise
        // show another item's state.
        if (mItems.get(position).isCheck()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setTag(position);
        holder.checkBox.setOnClickListener(this.clickListener);
        // GetImage reads the path back from this tag, so the tag must be set before the task is
        // started; a new task starts on every bind, including rebinds of recycled holders.
        holder.imageView.setTag(mItems.get(position).getPath());
        new GetImage().execute(holder.imageView);
        holder.layout_in.setTag(position);
        holder.layout_in.setOnClickListener(this.imageclickListener);
        holder.layout_in.setOnLongClickListener(this.imagelongclickListener);
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the model flag is toggled here, because the CheckBox has already flipped its
            // own checked state on the click.
            int position = (Integer)view.getTag();
            mItems.get(position).setCheck(!mItems.get(position).isCheck());
        }
    };
    //클릭시 각 컨텐츠 리스너
    private View.OnClickListener imageclickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Outside selection mode, a tap opens the detail screen with the adapter type
                    // and the row position. In selection mode, the same tap toggles the item's
                    // check flag and its checkbox.
                    if (checking == false) {
                        // The position comes from the tag set in onBindViewHolder, not from the
                        // holder.
                        int position = (Integer) view.getTag();
                        Intent intent2 = new Intent(mContext, GalleryDetailActivity.class);
                        intent2.putExtra("what", type);
                        intent2.putExtra("imgnumb", position);
                        mContext.startActivity(intent2);
                    } else {
                        int position = (Integer) view.getTag();
                        mItems.get(position).setCheck(!mItems.get(position).isCheck());
                        ((CheckBox) view.findViewById(R.id.check)).setChecked(mItems.get(position).isCheck());
                    }
                }
            };
    //롱클릭시 삭제 및 공유 표시하도록 하는 롱클릭 리스너
    private View.OnLongClickListener imagelongclickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so the tap listener does not also fire; in
            // selection mode the press does nothing.
            if (checking == false) {
                handler.sendEmptyMessage(Gallery2Activity.DELETE);
            }
            return true;
        }
    };

    //AsyncTask로 썸네일 이미지 로딩
    public class GetImage extends AsyncTask<View, Void, Bitmap> {
        String path;
        Bitmap bitmap;
        ImageView image;
        Bitmap thumbnail;
        @Override
        protected Bitmap doInBackground(View... params) {
            // The target view and its path tag are read in the background call, so a later rebind
            // changes the tag but not the path this task already holds.
            image = (ImageView)params[0];
            path = (String)image.getTag();
            try {
                // Any exception from decoding or scaling is only printed, and the thumbnail then
                // stays null.
                bitmap = BitmapFactory.decodeFile(path);
                // The decoded image is scaled and center-cropped to 200 by 200 pixels.
                thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 200, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return thumbnail;
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            // A null thumbnail leaves the ImageView with whatever it showed before.
            if (result != null) {
                image.setImageBitmap(result);
            } else {
                cancel(isCancelled());
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

}
