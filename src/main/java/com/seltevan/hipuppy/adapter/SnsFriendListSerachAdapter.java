/*
 * Fills each row of a friend search list with a photo, an id, an age, a distance and an add
 * button. getView binds rows through a cached LVHolder, starts an ImgTask for each non-empty photo
 * path, and uses GetAge to turn a month count into years and months. A click on add saves that
 * friend's id in shared preferences and opens a confirmation dialog; its positive button sends
 * SnsFriendActivity.ADD to the handler, so setHandler must be called before any confirmation. The
 * adapter keeps the caller's own list, so remove and outside changes both alter that same list.
 */
package com.seltevan.hipuppy.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.seltevan.hipuppy.PetSaferSharedpreference;
import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.SnsFriendActivity;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.item.SnsFriendListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class SnsFriendListSerachAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SnsFriendListItem> arSrc;
    private int layout;
    static final int VIEW_TYPE_ENABLE = 0;
    static final int VIEW_TYPE_DISABLE = 1;
    Handler handler;

    public void setHandler(Handler h) {
        handler = h;
    }

    public SnsFriendListSerachAdapter(Context c, int _layout, ArrayList<SnsFriendListItem> _arSrc) {
        context = c;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arSrc = _arSrc;
        layout = _layout;
    }

    @Override
    public int getCount() {
        return arSrc.size();
    }

    @Override
    public SnsFriendListItem getItem(int position) {
        return arSrc.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Removes the item from the shared list only; the rows change after the owner calls
     * notifyDataSetChanged.
     */
    public void remove(int _position) {
        arSrc.remove(_position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
          LVHolder viewHolder = null;
          
        if ( convertView == null ) {    // 리스트뷰가 처음 생성될때만 실행된다. 인플래이션 + 홀더 고정 연결
        	convertView = inflater.inflate( layout, parent, false );
        	viewHolder = new LVHolder();
        	viewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_fri_photo);
        	viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        	viewHolder.age = (TextView) convertView.findViewById(R.id.age);
        	viewHolder.range = (TextView) convertView.findViewById(R.id.range);
        	viewHolder.btn_add = (Button) convertView.findViewById(R.id.btn_add);
            convertView.setTag(viewHolder); // 홀더 저장
        } else {    // 재활용될때는 홀더에 미리 저장되어 있는 인플레이션 정보를 뽑아서 작업한다.
        	viewHolder = (LVHolder) convertView.getTag();
        }
        SnsFriendListItem item = arSrc.get(position);

		// A photo is loaded only for a non-empty path; an empty one shows the layout's placeholder.
		// The path is stored as the ImageView's tag because ImgTask reads it from the view.
		if(!arSrc.get(position).getStrFpath().equals("")) {
    		viewHolder.iv_photo.setTag(arSrc.get(position).getStrFpath());
            new ImgTask().execute(viewHolder.iv_photo);
    	} else {
    		viewHolder.iv_photo.setTag("");
    		viewHolder.iv_photo.setImageResource(android.R.drawable.ic_menu_myplaces);
    	}
    	// Id, age and range pass through Html.fromHtml, so any markup in them is rendered rather
    	// than shown as text.
    	viewHolder.tv_name.setText(Html.fromHtml(item.getStrFriId()));
    	viewHolder.age.setText(Html.fromHtml(GetAge(item.getStrFriAge())));
    	viewHolder.range.setText(Html.fromHtml(item.getStrFriRange()) + context.getString(R.string.unit_Km));
    	 // 친구 추가 팝업
		viewHolder.btn_add.setTag(position);
    	// All rows share one listener, which reads the position back from the button's tag at
    	// click time, so a recycled row refers to the item it now shows.
    	viewHolder.btn_add.setOnClickListener(clickListenerA);
		// The add button shows only when the mode is "1" and the friend flag is not "Y"; any other
		// mode hides it.
		if ("1".equals(arSrc.get(position).getStrMode())) {
			if ("Y".equals(arSrc.get(position).getStrfriyn())) {
    			viewHolder.btn_add.setVisibility(View.GONE);
    		} else {
    			viewHolder.btn_add.setVisibility(View.VISIBLE);
    		}
		} else {
			viewHolder.btn_add.setVisibility(View.GONE);
		}

        return convertView;
    }

	private View.OnClickListener clickListenerA = new View.OnClickListener() {
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			// The id is saved before the dialog appears, so it is already stored when the positive
			// button sends ADD.
			PetSaferSharedpreference.setPrefkeyUserId(context, arSrc.get(pos).getStrFriId());
			PetSaferDialog addDialog = new PetSaferDialog(context);
			addDialog.setType(PetSaferDialog.SNS_FRIEND_ADD);
			addDialog.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// If setHandler was never called, this throws a NullPointerException.
					handler.sendEmptyMessage(SnsFriendActivity.ADD);
				}
			});
			addDialog.show();
		}
	};

	/**
	 * Cached child views of one row, stored by getView as the row view's tag.
	 */
	public class LVHolder{
		SwipeHorizontalMenuLayout sml;
		ImageView iv_photo;
		TextView tv_name, age, range;
		Button btn_open, btn_add, btn_block, btn_del;
	}
	
	/**
	 * Treats strAge as a month count. "27" gives 27/12 = 2 years and 27 - 24 = 3 months, so
	 * "2"+unit1+" 3"+unit2, while "5" gives 0 years and only "5"+unit2. An empty string gives an
	 * empty result, and text that is not a whole number makes Long.valueOf throw
	 * NumberFormatException.
	 */
	private String GetAge(String strAge) {		// 받아온 strAge를 바탕으로 10년 20개월같이 연,개월개념으로 환산해서 반환
		String strPetAge="";
		if( "".equals(strAge)) {
			strPetAge="";
		} else {
			if(!"".equals("0")) { 	// 아직 아이디 등록 안하였을때 넣어주는 0인지 확인하는 로직 만들어야함.
				long nAge = Long.valueOf(strAge)/12;		// 12로 나눈 몫
				if( nAge <=0) {		// 유아기의 몇개월짜리인지..
					strAge = String.format("%d", Long.valueOf(strAge) - (int)nAge*12);		// 12로나눈 나머지...개월로 처리
					strPetAge += strAge + context.getString(R.string.pet_age_unit2);
				} else {
					String nYearAge = String.format("%d", (int)nAge);
					strAge = String.format("%d", Long.valueOf(strAge) - (int)nAge*12);
					strPetAge +=  nYearAge + context.getString(R.string.pet_age_unit1)+ " "+strAge + context.getString(R.string.pet_age_unit2);
				}
			}
		}
		return strPetAge;
	}

	/**
	 * Loads a row photo off the UI thread and returns a 200 by 200 centre-cropped thumbnail.
	 */
	class ImgTask extends AsyncTask<View, Void, Bitmap> {
        ImageView imv;
        Bitmap bm;
        Bitmap thumbnail;

        int i=0;
        String strPath;

        @Override
        protected Bitmap doInBackground(View... params) {
			String strName, strFileName="";

            imv = (ImageView) params[0];
            // The path is captured at the start so onPostExecute can tell whether the view was
            // bound to another item in the meantime.
            strPath = (String) imv.getTag();
            StringTokenizer st;
            try {
                // Splitting on both slash and backslash keeps only the last segment: "a/b\c.jpg"
                // gives "c.jpg", which is then looked up under HiPuppy/pet-pic on external
                // storage.
                st = new StringTokenizer(strPath, "\\/");
                while (st.hasMoreTokens()) {
                    strName = st.nextToken();
                    strFileName = strName;
                }

                final File fFile = new File( Environment.getExternalStorageDirectory().getAbsolutePath(), "HiPuppy/pet-pic/" + strFileName);
                bm = BitmapFactory.decodeFile(fFile.getPath());

                thumbnail = ThumbnailUtils.extractThumbnail(bm, 200, 200);

            } catch (Exception e) {

            }
            // Exceptions are swallowed, so a failed load returns null and the view keeps its
            // current image.
            return thumbnail;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result, or a view bound to another path meanwhile, keeps whatever image the
            // view already shows.
            if (result != null && strPath.equals(imv.getTag())) {
                imv.setImageBitmap(result);
            }
        }
    }

}
