/*
 * Lists friend search results, each with a name and an add button. The add button's tag holds the
 * row position for one shared listener, which stores the chosen friend's name, id and friend flag
 * in shared preferences and asks for confirmation. On confirm, an entry already marked as a friend
 * gets a FRIEND_SAME dialog instead; otherwise ADD is sent to the handler given by setHandler,
 * which must be set by then.
 */
package com.seltevan.hipuppy.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevan.hipuppy.PetSaferSharedpreference;
import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.ShareFriendAddActivity;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.item.ShareFriendSearch;

import java.util.ArrayList;

public class ShareFriendAddAdapter extends BaseAdapter {

		private ArrayList<ShareFriendSearch> arSrc;
		private int layout;
		private LayoutInflater inflater;
		private Context context;

		Handler handler;
		
		public void setHandler(Handler handler) {
			this.handler = handler;
		}
		
		
		public ShareFriendAddAdapter(Context context, int layout, ArrayList<ShareFriendSearch> arSrc) {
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
		public ShareFriendSearch getItem(int position) {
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

				viewHolder.iv_per = (ImageView) convertView
						.findViewById(R.id.iv_per);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.btn_add = (Button) convertView
						.findViewById(R.id.btn_add);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (LVHolder) convertView.getTag();
			}

			

			ShareFriendSearch item = arSrc.get(position);
		
		
			viewHolder.tv_name.setText(Html.fromHtml(item.getStrName()));
			viewHolder.btn_add.setTag(position);
			viewHolder.btn_add.setOnClickListener(clickListener);

			
			return convertView;
		}

		
		private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// position is a local captured by the dialog callback below, so the confirm step
				// checks the same row that was clicked.
				Integer position = (Integer)v.getTag();

				
				// The search result's name is stored as the selected friend and its id as the user
				// id key; the ADD message carries no data of its own.
				PetSaferSharedpreference.setSelFriend (context, arSrc.get(position).getStrName());
				
				PetSaferSharedpreference.setPrefkeyUserId(context, arSrc.get(position).getStrfId());
				PetSaferSharedpreference.setisFriend (context, arSrc.get(position).getStrFriend());

				PetSaferDialog petsaferDialog = new PetSaferDialog(context);
				petsaferDialog.setType(PetSaferDialog.SHARE_CCTV_ADD_ASK);   
				petsaferDialog.setPositiveButton(new DialogInterface.OnClickListener() {
					
					
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// already a friend: show the follow-up dialog
								if (arSrc.get(position).getStrFriend().equals("1")) {
									dialog.dismiss();
									PetSaferDialog dg = new PetSaferDialog(context);
									dg.setType(PetSaferDialog.FRIEND_SAME);
									dg.show();
									return;
								}
								
								handler.sendEmptyMessage(ShareFriendAddActivity.ADD);

							}
						});
				petsaferDialog.show();
				
			}
		};

		public class LVHolder {
			ImageView iv_per;
			TextView tv_realname;
			TextView tv_name;
			Button btn_add;
			
		}
	}
