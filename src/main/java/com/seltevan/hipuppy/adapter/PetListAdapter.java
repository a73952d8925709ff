/*
 * Binds a list of PetItem rows to recycled row views, each showing a photo, name, kind and date
 * plus modify and delete buttons. getView stores the row position in each button's tag, so one
 * shared listener per button type can find the item on click. Photos load off the UI thread in
 * ImgTask, which reads the file path from the image view's tag and applies its result only if that
 * tag still matches. Modify opens PetAddActivity with the item; delete stores the pet's name and
 * id in shared preferences, asks for confirmation, then sends DELETE to the handler from
 * setHandler.
 */
package com.seltevan.hipuppy.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevan.hipuppy.PetAddActivity;
import com.seltevan.hipuppy.PetRegActivity;
import com.seltevan.hipuppy.PetSaferSharedpreference;
import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.item.PetItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class PetListAdapter extends BaseAdapter{
	
	Handler handler ;

	
	private Context context;
	private ArrayList<PetItem> arSrc; 
	private int layout;
	private LayoutInflater inflater;

	private static Typeface mTypeface = null;
	

	/**
	 * Must be set before a delete is confirmed, because the confirm callback calls
	 * sendEmptyMessage(PetRegActivity.DELETE) on it directly.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	
	
	public PetListAdapter(Context context,  int layout, ArrayList<PetItem> arSrc) {
		this.context = context; 
		this.inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arSrc = arSrc;
		this.layout = layout;

	}


	@Override
	public int getCount() {
		return arSrc.size();
	}


	@Override
	public PetItem getItem(int position) {
		return arSrc.get(position);
	}


	@Override
	public long getItemId(int position) {
		// Returns 0 for every row, so row ids carry no identity; clicks find their item by the
		// position tag instead.
		return 0;
	}

	


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LVHolder viewHolder;

		// A null convertView means a fresh row, so its subviews are looked up once and cached in
		// an LVHolder kept as the view's tag; a recycled row reuses that holder.
		if (convertView == null) {

			convertView = inflater.inflate(layout, parent, false);

			viewHolder = new LVHolder();
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
			viewHolder.text2 = (TextView) convertView.findViewById(R.id.text2);
			viewHolder.iv_photo = (CircleImageView)convertView.findViewById(R.id.iv_photo);
			viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.tv_kind = (TextView)convertView.findViewById(R.id.tv_kind);
			viewHolder.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
			viewHolder.btn_modify = (Button)convertView.findViewById(R.id.btn_modify);
			viewHolder.btn_del = (Button)convertView.findViewById(R.id.btn_del);
			
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LVHolder) convertView.getTag();
		}

		PetItem	item = arSrc.get(position);
		
		
		// getStrPath must not return null, since equals is called on it. An empty path starts no
		// image load and clears what a recycled row showed.
		if (!arSrc.get(position).getStrPath().equals("")) {
			
		// The tag must be set before the task starts, since doInBackground reads the path from it
		// and onPostExecute compares against it.
		viewHolder.iv_photo.setTag (arSrc.get(position).getStrPath());
		
		new ImgTask().execute(viewHolder.iv_photo);
		
		
		} else {
			viewHolder.iv_photo.setTag("");
			viewHolder.iv_photo.setImageBitmap(null);
		}
		
		viewHolder.tv_name.setText( Html.fromHtml( item.getStrName() ));
		viewHolder.tv_kind.setText (Html.fromHtml (item.getStrKind2()));
		viewHolder.tv_date.setText (item.getStrDate());
		
		// The position is boxed into an Integer tag, which clickListenerM and clickListenerD cast
		// back with (int) to index arSrc.
		viewHolder.btn_modify.setTag(position); 
		viewHolder.btn_modify.setOnClickListener(clickListenerM);
		
		viewHolder.btn_del.setTag(position); 
		viewHolder.btn_del.setOnClickListener(clickListenerD);
		
		

		return convertView;
	}

	private View.OnClickListener clickListenerM = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int pos = (int)v.getTag();
			
			Intent mIntent = new Intent(context, PetAddActivity.class);
			
			// The PetItem is passed as an extra along with isAdd "0", which selects editing an
			// existing pet rather than adding one.
			PetItem p = arSrc.get(pos);
			mIntent.putExtra("isAdd", "0");
			mIntent.putExtra("items", p);
			
			PetSaferSharedpreference.setOpenedPetList(context, true);
			context.startActivity(mIntent);
		}
	};
	
	private  View.OnClickListener clickListenerD = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int pos = (int)v.getTag();

			// The DELETE message sent later is empty, so the pet's name and id reach the handler
			// side only through these stored preferences.
			PetSaferSharedpreference.setPetName(context, arSrc.get(pos).getStrName());
			PetSaferSharedpreference.setPrefkeyPetId(context, arSrc.get(pos).getStrPetid());
			PetSaferDialog petsaferDialog = new PetSaferDialog(context);
			petsaferDialog.setType(PetSaferDialog.PET_DEL_ASK);
			petsaferDialog.setPositiveButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.sendEmptyMessage(PetRegActivity.DELETE);

						}
					});

			petsaferDialog.show();
			
		}
	};
	
	
	/**
	 * Each instance loads one photo; a new task is started for every getView call on a row with a
	 * non-empty path.
	 */
	class ImgTask extends AsyncTask<View, Void, Bitmap>{

		ImageView imv;
		Bitmap bm;
		Bitmap thumbnail;
		String strPath;
		int i = 0;
		
		@Override
		protected Bitmap doInBackground ( final View... params) {
			
			imv = (ImageView)params[0];
			strPath = (String)imv.getTag();
			
			try {
				
				// keep only the last path segment as the file name
				StringTokenizer st = new StringTokenizer (strPath, "\\/");
				String strFileName = "";
				
				while (st.hasMoreTokens()) {
					strFileName = st.nextToken();
						
				}

				// Only the file name is kept, so the image is always read from HiPuppy/pet-pic
				// under external storage, whatever directory the stored path named.
				File fFile = new File (Environment.getExternalStorageDirectory().getAbsolutePath(), "HiPuppy/pet-pic/" + strFileName);
				bm = BitmapFactory.decodeFile (fFile.getPath());
				// The decoded bitmap is scaled and center-cropped to 200 by 200 pixels; if
				// anything in the try block throws, thumbnail stays null and onPostExecute sets
				// nothing.
				thumbnail = ThumbnailUtils.extractThumbnail(bm, 200, 200);
				
					
			} catch (Exception e) {
			}
			
			return thumbnail;
		}
		
		
		@Override
		protected void onPostExecute( Bitmap result) {
			
			// A row recycled for another pet meanwhile has another tag, and keeps its own photo.
			if (result != null && strPath.equals(imv.getTag())) {
				imv.setImageBitmap(result);
			}
		}
		
		

	}
	
	
	public class LVHolder {
		TextView text1;
		TextView text2;
		TextView text3;
		CircleImageView iv_photo;
		TextView tv_name;
		TextView tv_kind;
		TextView tv_date;
		
		Button btn_modify;
		Button btn_del;
		
	}

	
}
