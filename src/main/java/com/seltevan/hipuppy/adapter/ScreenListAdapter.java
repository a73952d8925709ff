/*
 * Shows a list of alarm events, each with an icon and title chosen from its event code, its date
 * and time, and a play area. Clicking play either opens VideoActivity for a locally stored event
 * file or, when the file is missing, shows a download dialog that gets the adapter's handler. Rows
 * are recycled through an LVHolder kept in the view's tag, and the play area's tag holds the row
 * position for the shared click listener.
 */
package com.seltevan.hipuppy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevan.hipuppy.PetSaferSharedpreference;
import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.VideoActivity;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.item.ScreenListItem;

import java.io.File;
import java.util.ArrayList;

public class ScreenListAdapter extends BaseAdapter {

	private ArrayList<ScreenListItem> arSrc;
	private int layout;
	private LayoutInflater inflater;
	private Context context;
	
	Handler handler ;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public ScreenListAdapter(Context context, int layout,
			ArrayList<ScreenListItem> arSrc) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arSrc = arSrc;
		this.layout = layout;

	}


	@Override
	public int getCount() {
		return arSrc.size();
	}

	@Override
	public ScreenListItem getItem(int position) {
		return arSrc.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LVHolder viewHolder;

		if (convertView == null) {

			convertView = inflater.inflate(layout, parent, false);

			viewHolder = new LVHolder();

			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.alarm_type = (ImageView) convertView
					.findViewById(R.id.alarm_type);

			viewHolder.play = (LinearLayout) convertView
					.findViewById(R.id.play);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (LVHolder) convertView.getTag();
		}

		ScreenListItem item = arSrc.get(position);

		// getItemCode sets the icon background on the row's alarm_type view as a side effect and
		// returns the title text.
		String codeContent = getItemCode(item.getEvt_code(),
				viewHolder.alarm_type);

		viewHolder.tv_title.setText(codeContent);
		
		// getDate must contain a space: for "X Y" the date view shows "X" and the time view "Y",
		// while with no space indexOf gives -1 and substring(0, -1) throws.
		int dateline = item.getDate().indexOf(" ");

		viewHolder.tv_date.setText( Html.fromHtml(item.getDate().substring(0, dateline)));
		viewHolder.tv_time.setText( Html.fromHtml ( item.getDate().substring (dateline + 1) ) );
		
		viewHolder.play.setTag(position);
		viewHolder.play.setOnClickListener(clickListener);

		return convertView;
	}
	
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Integer position = (Integer)v.getTag();
			ScreenListItem item = arSrc.get(position);
			
			// An event with a blank file name only shows a toast; no file lookup or dialog
			// follows.
			if ( arSrc.get(position).getEvt_file().trim().equals("")) {
				Toast.makeText(context, context.getString(R.string.no_file_alarm), Toast.LENGTH_SHORT).show();
			} else {
				// While the item reports isPlay, clicks do nothing.
				if ( !item.isPlay()) {
					File fFile = new  File (Environment.getExternalStorageDirectory().getAbsolutePath(), 
							"HiPuppy/event/" + arSrc.get(position).getEvt_file());
					
			
					// The event directory is created if absent before the existence check, so the
					// download path has a folder to write into.
					File dirfile=new File (Environment.getExternalStorageDirectory().toString()+"/HiPuppy/event/");
					if ( !dirfile.exists()) {
						dirfile.mkdirs();
					}
					
					if ( fFile.exists()) {
						String fullpath = fFile.getPath();
						Intent it = new Intent(context, VideoActivity.class);
						// VideoActivity gets the file path through shared preferences, not as an
						// Intent extra.
						PetSaferSharedpreference.setVideoPath(context, fullpath);
						context.startActivity(it);					
					} else {
						// file not stored locally yet: show the download dialog
						PetSaferDialog dialog = new PetSaferDialog(context, arSrc.get(position).getEvt_file());
						dialog.setType(PetSaferDialog.VIDEO_DOWNLOAD_ASK);
						dialog.setHandler(handler);
						dialog.show();
					}
				}
			}
		}
	};

	private String getItemCode(String evt_code, ImageView type) {
		
		String rtn = "";
		
		// evt_code must be a decimal integer string; anything else makes parseInt throw a
		// NumberFormatException.
		int code = Integer.parseInt(evt_code);
		
		// Each known code picks a matching icon and title string; a code matching no case leaves
		// the background untouched and returns an empty title.
		switch ( code ) {
			
			case ScreenListItem.EVENT_CODE_NO_MOVE :
				type.setBackground(context.getResources().getDrawable(R.drawable.alrm_icon_01));
				rtn = context.getString(R.string.alarm_code_name_1);
				break;
			case ScreenListItem.EVENT_CODE_DAMAGE :
				type.setBackground(context.getResources().getDrawable(R.drawable.alrm_icon_02));
				rtn = context.getString(R.string.alarm_code_name_2);
				break;
			case ScreenListItem.EVENT_CODE_PERSON :
				type.setBackground(context.getResources().getDrawable(R.drawable.alrm_icon_03));
				rtn = context.getString(R.string.alarm_code_name_3);
				break;
			case ScreenListItem.EVENT_CODE_OVER_MOVE : 
				type.setBackground(context.getResources().getDrawable(R.drawable.alrm_icon_04));
				rtn = context.getString(R.string.alarm_code_name_4);
				break;
			case ScreenListItem.EVENT_CODE_NOISE :
				type.setBackground(context.getResources().getDrawable(R.drawable.alrm_icon_05));
				rtn = context.getString(R.string.alarm_code_name_5);
				break;
			case ScreenListItem.EVENT_CODE_TEMP_OVER : 
				type.setBackground(context.getResources().getDrawable(R.drawable.alrm_icon_06));
				rtn = context.getString(R.string.alarm_code_name_6);
				break;
			case ScreenListItem.EVENT_CODE_TEMP_LOW : 
				type.setBackground(context.getResources().getDrawable(R.drawable.alrm_icon_07));
				rtn = context.getString(R.string.alarm_code_name_7);
				break;
			case ScreenListItem.EVENT_CODE_HUMIDITY_OVER : 
				type.setBackground(context.getResources().getDrawable(R.drawable.alrm_icon_08));
				rtn = context.getString(R.string.alarm_code_name_8);
				break;
			case ScreenListItem.EVENT_CODE_HUMIDITY_LOW :
				type.setBackground(context.getResources().getDrawable(R.drawable.alrm_icon_09));
				rtn = context.getString(R.string.alarm_code_name_9);
				break;
				
		}
				
		return rtn;
	}

	public class LVHolder {
		TextView tv_title;
		TextView tv_date;
		TextView tv_time;
		ImageView alarm_type;
		LinearLayout play;
	}

}
