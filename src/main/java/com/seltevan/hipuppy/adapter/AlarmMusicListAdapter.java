/*
 * Lists alarm events with their chosen music, each row showing the event and music texts rendered
 * from HTML plus a settings icon. getView reuses row views through an LVHolder kept as the view's
 * tag and stores the row position on the icon. The one shared click listener reads that position
 * back and writes the item's state and music into shared preferences. It then opens
 * AlarmMusicSelActivity, whose launch comes after those values are saved.
 */
package com.seltevan.hipuppy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevan.hipuppy.AlarmMusicSelActivity;
import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.PetSaferSharedpreference;
import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.item.AlarmMusicItem;

import java.util.ArrayList;

public class AlarmMusicListAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<AlarmMusicItem> arSrc;
	private int layout;
	private LayoutInflater inflater;
	private static Typeface mTypeface = null;

	public AlarmMusicListAdapter(Context c, int alayout, ArrayList<AlarmMusicItem> aarSrc)
	{
		context = c;
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc = aarSrc;
		layout = alayout;
	}

	public int getCount()
	{
		return arSrc.size();
	}

	public AlarmMusicItem getItem(int position)
	{
		return arSrc.get(position);
	}

	/**
	 * Every row reports id 0, so items cannot be told apart by id; the position tag on the icon is
	 * what identifies a row.
	 */
	public long getItemId(int arg0)
	{
		return 0;
	}

	/**
	 * The list is swapped without calling notifyDataSetChanged, so the caller must refresh the
	 * view itself before the new rows appear.
	 */
	public void setArSrc(ArrayList<AlarmMusicItem> arSrc)
	{
		this.arSrc = arSrc;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		LVHolder viewHolder;

		if (convertView == null)
		{
			convertView = inflater.inflate(layout, parent, false);

			viewHolder = new LVHolder();
			viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			viewHolder.tv_music = (TextView) convertView.findViewById(R.id.tv_music);
			viewHolder.btn_setting = (ImageView) convertView.findViewById(R.id.btn_setting);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (LVHolder) convertView.getTag();
		}

		final AlarmMusicItem item = arSrc.get(position);

		viewHolder.tv_state.setText(Html.fromHtml(item.getStrEvent()));
		viewHolder.tv_music.setText(Html.fromHtml(item.getStrMusic()));
		// The position is stored on the icon because a recycled row may later show another item;
		// the listener looks the item up in arSrc only when tapped.
		viewHolder.btn_setting.setTag(position);
		viewHolder.btn_setting.setOnClickListener(clickListener);

		return convertView;
	}


	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is an Integer set in getView, unboxed here to index into arSrc.
			int pos = (Integer) v.getTag();
			PetDataManager.getIntance();


			Intent intent = new Intent(context, AlarmMusicSelActivity.class);
			// The state is stored as text, and the same music string is saved both as the path and
			// as the selection.
			PetSaferSharedpreference.setType(context, String.valueOf(arSrc.get(pos).getnState()));
			PetSaferSharedpreference.setMusicPath(context, arSrc.get(pos).getStrMusic());
			PetSaferSharedpreference.setMusicSel(context, arSrc.get(pos).getStrMusic());
			context.startActivity(intent);

		}
	};

	public class LVHolder
	{
		TextView tv_state;
		TextView tv_music;
		ImageView btn_setting;
	}
}
