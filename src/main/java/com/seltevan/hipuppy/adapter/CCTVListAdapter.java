/*
 * Lists registered cameras by ID and date, with edit, delete and clear buttons on every row.
 * getView tags each button with its row position, so the three shared listeners can look up the
 * CCTVItem when tapped. Edit opens CCTVAddActivity with the item as an extra. Delete and clear
 * each save the camera's identifiers in shared preferences before showing a dialog. Only the
 * delete dialog receives the adapter's handler, so its result can come back to the screen as
 * DELETE.
 */
package com.seltevan.hipuppy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevan.hipuppy.CCTVAddActivity;
import com.seltevan.hipuppy.PetSaferSharedpreference;
import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.dialog.CCTVClearDialog;
import com.seltevan.hipuppy.dialog.CCTVDelDialog;
import com.seltevan.hipuppy.item.CCTVItem;

import java.util.ArrayList;

public class CCTVListAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<CCTVItem> arSrc;
    private int layout;
    private LayoutInflater inflater;
    /**
     * Message code for a finished delete, both received and forwarded by the default handler.
     */
    public final static int DELETE = 0;
    /**
     * This is the default handler, and setHandler replaces it. A delete dialog reports to
     * whichever handler is set when its button is tapped; this one passes DELETE on to the
     * handler set later, if any.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELETE:
                    // Comparing with this stops the default handler from sending DELETE to itself
                    // over and over when no other handler has been set.
                    if (handler != this) handler.sendEmptyMessage(DELETE);
            }
        }
    };

    /**
     * The default handler reads this field on every message, so replacing it also redirects DELETE
     * messages that arrive at the old default handler.
     */
    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    public CCTVListAdapter(Context c, int alayout, ArrayList<CCTVItem> aarSrc)
    {
        context = c;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arSrc = aarSrc;
        layout = alayout;
    }

    @Override
    public int getCount()
    {
        return arSrc.size();
    }

    @Override
    public CCTVItem getItem(int position)
    {
        return arSrc.get(position);
    }

    @Override
    public long getItemId(int arg0)
    {
        // Every row reports id 0; rows are identified by the position tags on their buttons.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LVHolder viewHolder;

        if (convertView == null)
        {
            convertView = inflater.inflate(layout, parent, false);

            viewHolder = new LVHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.btn_modify = (Button) convertView.findViewById(R.id.btn_modify);
            viewHolder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
            viewHolder.btn_clear = (Button) convertView.findViewById(R.id.btn_clear);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (LVHolder) convertView.getTag();
        }

        final CCTVItem item = arSrc.get(position);

        // The name field shows the camera ID, while the dialogs below are given the place instead.
        viewHolder.tv_name.setText(Html.fromHtml(item.getStrCID()));
        viewHolder.tv_date.setText(Html.fromHtml(item.getStrDate()));
        // Each of the three buttons carries the row position so the shared listeners can find the
        // item in arSrc.
        viewHolder.btn_modify.setTag(position);
        viewHolder.btn_modify.setOnClickListener(clickListenerM);
        viewHolder.btn_del.setTag(position);
        viewHolder.btn_del.setOnClickListener(clickListenerD);
        viewHolder.btn_clear.setTag(position);
        viewHolder.btn_clear.setOnClickListener(clickListenerC);

        return convertView;
    }

    private View.OnClickListener clickListenerM = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            // The Object tag is unboxed from the Integer stored in getView.
            int pos = (int) v.getTag();
            Intent intent = new Intent(context, CCTVAddActivity.class);
            CCTVItem cctvItem = arSrc.get(pos);
            intent.putExtra("isAdd", "1");
            // Putting a CCTVItem into an Intent requires it to be Serializable or Parcelable.
            intent.putExtra("cctv_items", cctvItem);
            context.startActivity(intent);
        }
    };

    private View.OnClickListener clickListenerD = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            CCTVDelDialog dialog = new CCTVDelDialog(context, arSrc.get(pos).getStrPlace(), arSrc.get(pos).getStrDate());
            dialog.setHandler(handler);
            // The camera ID goes into shared preferences, because the dialog itself receives only
            // the place and date.
            PetSaferSharedpreference.setPrefkeyCctvId(context, arSrc.get(pos).getStrCID());
            dialog.show();
        }
    };

    private View.OnClickListener clickListenerC = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            // Stores the list position, the camera ID and its TUTK id before the clear dialog opens.
            PetSaferSharedpreference.setPrefkeyWherePlace(context, pos);
            PetSaferSharedpreference.setPrefkeyCctvId(context, arSrc.get(pos).getStrCID());
            PetSaferSharedpreference.setCCTVTUTKID(context, arSrc.get(pos).getStrTUTKID());

            // No handler is given to the clear dialog, so its outcome does not come back through
            // this adapter.
            CCTVClearDialog dialog = new CCTVClearDialog(context, arSrc.get(pos).getStrPlace(), arSrc.get(pos).getStrDate());
            dialog.show();
        }
    };


    public class LVHolder
    {
        ImageView iv_photo;
        TextView text1;
        TextView text2;

        TextView tv_name;
        TextView tv_date;
        Button btn_modify;
        Button btn_del;
        Button btn_clear;
    }
}
