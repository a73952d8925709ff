/*
 * Lists friends the camera is shared with, showing each friend's id and, depending on a receive
 * flag, a remove button and a tap area that opens that friend's shared camera view. Button and
 * area tags hold the row position so shared listeners can find the ShareFriend on click. Removing
 * stores the friend's id and a share flag of "N" in shared preferences, asks for confirmation,
 * then sends DELETE to the handler from setHandler.
 */
package com.seltevan.hipuppy.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltevan.hipuppy.PetSaferSharedpreference;
import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.ShareActivity;
import com.seltevan.hipuppy.ShareCCTVActivity;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.item.ShareFriend;

import java.util.ArrayList;

public class ShareAdapter extends BaseAdapter {

	private ArrayList<ShareFriend> arSrc;
	private int layout;
	private LayoutInflater inflater;
	private Context context;

	Handler handler;
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	
	public ShareAdapter(Context context, int layout, ArrayList<ShareFriend> arSrc) {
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
	public ShareFriend getItem(int position) {
		return arSrc.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LVHolder viewHolder;

		if (convertView == null) {

			convertView = inflater.inflate(layout, parent, false);

			viewHolder = new LVHolder();

			viewHolder.share_video = (LinearLayout)convertView
					.findViewById(R.id.share_video);
			viewHolder.iv_per = (ImageView) convertView
					.findViewById(R.id.iv_per);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.btn_remove = (Button) convertView
					.findViewById(R.id.btn_remove);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (LVHolder) convertView.getTag();
		}

		

		ShareFriend item = arSrc.get(position);
		
	
		viewHolder.tv_name.setText(Html.fromHtml(item.getStrfId()));
		viewHolder.btn_remove.setTag(position);
		viewHolder.btn_remove.setOnClickListener(clickListener);
		
		viewHolder.share_video.setTag (position);
		// Only rows whose receive flag is "1" get the video listener in this call.
		if ( arSrc.get(position).getStrRcv().equals("1")) {
			viewHolder.share_video.setOnClickListener(videoListener);
		}
		
		// A receive flag of "0" hides the remove button; any other value, including "1", shows it.
		if ( arSrc.get(position).getStrRcv().equals("0")) {
			viewHolder.btn_remove.setVisibility(View.GONE);
		} else {
			viewHolder.btn_remove.setVisibility(View.VISIBLE);
		}

		
		return convertView;
	}

	
	public View.OnClickListener videoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Integer position = (Integer)v.getTag();
			// The chosen friend's id is saved both to shared preferences and as the "fuid" extra,
			// with the row position as "pos".
			PetSaferSharedpreference.setSelFriend (context, arSrc.get(position).getStrfId());
			Intent intent = new Intent(context, ShareCCTVActivity.class);
			intent.putExtra("fuid", arSrc.get(position).getStrfId());
			intent.putExtra("pos", (int) position);
			context.startActivity(intent);
		}
		
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Integer position = (Integer)v.getTag();
			
			
			PetSaferSharedpreference.setSelFriend (context, arSrc.get(position).getStrfId());
			// Together with the selected friend id, this "N" flag is what the DELETE path has to
			// act on, since the message sent is empty.
			PetSaferSharedpreference.setShareyn (context, "N");
			
			PetSaferDialog petsaferDialog = new PetSaferDialog(context);
			petsaferDialog.setType(PetSaferDialog.SHARE_CCTV_DEL_ASK);   
			petsaferDialog.setPositiveButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// handler must have been set through setHandler before the user
							// confirms, as it is called directly here.
							handler.sendEmptyMessage(ShareActivity.DELETE);

						}
					});
			petsaferDialog.show();
			
			
		}
	};

	public class LVHolder {
		LinearLayout share_video;
		ImageView iv_per;
		TextView tv_name;
		Button btn_remove;
	}
}
