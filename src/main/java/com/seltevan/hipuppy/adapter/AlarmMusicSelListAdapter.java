/*
 * Shows alarm sounds grouped under section headers, each track row having a preview button and a
 * tap-to-choose area. A single MediaPlayer owned by the adapter serves every row. path records
 * which track is loaded and length the paused offset, so pressing the same track again resumes
 * instead of reloading. setCode and setMusicSel change what the next redraw shows or passes on,
 * and both call notifyDataSetChanged. Tapping a row saves the track in shared preferences and
 * opens a confirmation dialog that reports through the handler set by setHandler.
 */
package com.seltevan.hipuppy.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltevan.hipuppy.PetSaferSharedpreference;
import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.item.AlarmMusicSelItem;

import java.io.IOException;
import java.util.ArrayList;

public class AlarmMusicSelListAdapter extends BaseAdapter
{
	private Context context;

	private ArrayList<AlarmMusicSelItem> arSrc;
	/**
	 * Passed unchanged into the confirmation dialog opened when a row is tapped.
	 */
	private int code;
	Handler handler = new Handler();

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private LayoutInflater mInflater;
	public MediaPlayer mediaPlayer = new MediaPlayer();
	String music_sel;
	/**
	 * Path of the track currently loaded into mediaPlayer; empty means nothing is loaded, so the
	 * first play of any track always opens it.
	 */
	public String path = "";
	String name;
	public void setCode(int code)
	{
		this.code = code;

		notifyDataSetChanged();
	}

	/**
	 * Playback offset saved on pause and handed to seekTo on the next start; reset to 0 whenever a
	 * different track is loaded.
	 */
	int length = 0;

	public void setMusicSel(String sel)
	{
		music_sel = sel;

		notifyDataSetChanged();
	}

	public AlarmMusicSelListAdapter(Context c, ArrayList<AlarmMusicSelItem> aarSrc)
	{
		context = c;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc = aarSrc;
		path = "";
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getCount()
	{
		return arSrc.size();
	}

	@Override
	public AlarmMusicSelItem getItem(int position)
	{
		return arSrc.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		LVHolder viewHolder;

		if (convertView == null)
		{
			viewHolder = new LVHolder();
			convertView = mInflater.inflate(R.layout.item_alarm_music, null);

			viewHolder.item = (LinearLayout) convertView.findViewById(R.id.list_item);
			viewHolder.thesection = (LinearLayout) convertView.findViewById(R.id.the_section);
			viewHolder.iv_sel = (ImageView) convertView.findViewById(R.id.iv_photo);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_state);
			viewHolder.btn_play_stop = (ImageButton) convertView.findViewById(R.id.btn_play_stop);
			viewHolder.section = (TextView) convertView.findViewById(R.id.section_able);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (LVHolder) convertView.getTag();
		}

		final AlarmMusicSelItem item = arSrc.get(position);

		// Every row layout holds both a header part and a track part, and only one is made
		// visible, so a recycled view can serve either kind.
		if (arSrc.get(position).isSection())
		{
			viewHolder.section.setText(arSrc.get(position).getTitle());
			viewHolder.thesection.setVisibility(View.VISIBLE);
			viewHolder.item.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.tv_title.setText(arSrc.get(position).getTitle());
			viewHolder.btn_play_stop.setTag(position);
			viewHolder.item.setTag(position);
			viewHolder.thesection.setVisibility(View.GONE);
			viewHolder.item.setVisibility(View.VISIBLE);
		}


		name = item.getTitle();

		// The selection mark is matched by title, so all rows with the selected title are
		// highlighted; when music_sel is null, equals returns false and nothing is marked.
		if (name.equals(music_sel)) {
			viewHolder.iv_sel.setVisibility(View.VISIBLE);
			viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.musiclist1));
		}else{
			viewHolder.iv_sel.setVisibility(View.GONE);
			viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.back_base3));

		}

		if(item.isPlay()){
			viewHolder.btn_play_stop.setImageResource(R.drawable.btn_mslist_play);
		}else{
			viewHolder.btn_play_stop.setImageResource(R.drawable.btn_mslist_play);
		}

		viewHolder.btn_play_stop.setOnClickListener(clickListener);

		viewHolder.item.setOnClickListener(itemClickListener);

		return convertView;
	}



	// Toggles playback of the tapped entry and marks every other entry as not playing
	private View.OnClickListener clickListener = new View.OnClickListener() {



		@Override
		public void onClick(View v) {
			Integer position = (Integer) v.getTag();
			for (int i = 0; i < arSrc.size(); i++)
			{
				if (i == position)
				{
					// Tapping the entry that is already playing pauses it and keeps the offset for
					// a later resume.
					if(arSrc.get(i).isPlay())
					{

						arSrc.get(i).setPlay(false);

						mediaPlayer.pause();
						length = mediaPlayer.getCurrentPosition();

					}else{
						arSrc.get(i).setPlay(true);


						// A different track replaces the player entirely. Example: with track A
						// paused at 5000 ms, tapping B loads B and starts at 0; tapping A
						// afterwards reloads A from 0, since path now holds B.
						if(!path.equals(arSrc.get(i).getPath()))
						{
							if (mediaPlayer != null && mediaPlayer.isPlaying()) {
								mediaPlayer.stop();
							}
							mediaPlayer.release();
							try {
								mediaPlayer = new MediaPlayer();

								mediaPlayer.setDataSource(arSrc.get(i).getPath());

							} catch (IOException e) {
								// A track that cannot be opened is not played; nothing is loaded.
								e.printStackTrace();
								path = "";
								arSrc.get(i).setPlay(false);
								continue;
							}
							path = arSrc.get(i).getPath();
							length = 0;
							try {
								mediaPlayer.prepare();

							} catch (IOException e) {
								e.printStackTrace();
							}

						}

						// Both the resume path and the fresh-load path arrive here; seekTo(length)
						// continues from the paused point or starts from 0.
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mediaPlayer.seekTo(length);
						mediaPlayer.start();


					}

				}else
				{
					// Clearing every other entry leaves at most one item flagged as playing.
					arSrc.get(i).setPlay(false);

				}
			}

			notifyDataSetChanged();
		}
	};

	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Integer position = (Integer) v.getTag();
			// The title saved here is what setMusicSel later compares against to mark the chosen
			// row.
			PetSaferSharedpreference.setMusicPath(
					context, arSrc.get(position).getPath());
			PetSaferSharedpreference.setMusicSel(
					context, arSrc.get(position).getTitle());

			PetSaferDialog dialog = new PetSaferDialog(
					context, code, false, false, arSrc.get(position).getTitle());
			// The handler is read when the row is tapped, so setHandler has to be called before
			// that for the dialog to report elsewhere.
			dialog.setHandler(handler);
			dialog.setType(PetSaferDialog.ALARM_SETTING_ASK);
			dialog.show();

		}
	};


	/**
	 * Stops any playback and frees the player when the list is no longer needed.
	 */
	public void release(){
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}
	}


	public class LVHolder
	{

		TextView tv_title;
		ImageButton btn_play_stop;
		ImageView iv_sel;
		LinearLayout item;
		LinearLayout thesection;
		TextView section;

	}


}
