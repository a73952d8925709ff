/*
 * A ListView adapter for friend rows, each with a swipe menu of action buttons. getView binds the
 * photo, name, age and distance, tags every button with the row position, and shows or hides the
 * add and share buttons from the item's flags. Each button listener reads the tag, writes the
 * friend id and any action-specific values to PetSaferSharedpreference, and shows a
 * PetSaferDialog. The dialog's positive button sends an action code to the handler from
 * setHandler. The preference values are written before the message is sent, and the handler must
 * be set before any dialog is confirmed. Photos load through ImgTask, which checks the view's tag
 * before applying a bitmap.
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

/**
 * 친구 리스트 표시
 */
public  class SnsFriendListAdapter extends BaseAdapter {

    /**
     * Variable
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * The list passed to the constructor is held by reference; getView and the listeners index it
     * by position.
     */
    private ArrayList<SnsFriendListItem> arSrc;
    /**
     * The row layout resource; it must contain every view id looked up in getView.
     */
    private int layout;

    Handler handler;

    //Handler 설정
    public void setHandler(Handler h)
    {
        this.handler = h;
    }

    /**
     * Constructor
     */
    public SnsFriendListAdapter(Context context, int alayout, ArrayList<SnsFriendListItem> aarSrc) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arSrc = aarSrc;
        this.layout = alayout;
    }

    /**
     * layout부분
     */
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
        // Every row reports id 0.
        return 0;
    }

    public void remove(int _position ){
        // The adapter is not notified here, so the caller must call notifyDataSetChanged after
        // removing a row.
        arSrc.remove(_position) ;
    }

    /**
     * getItemViewType is not overridden, so BaseAdapter's default of 0 (VIEW_TYPE_ENABLE) applies
     * and swipe stays enabled on every row.
     */
    static final int VIEW_TYPE_ENABLE = 0;
    static final int VIEW_TYPE_DISABLE = 1;
    /**
     * Caches the row's views in the row's tag so that reused rows skip findViewById.
     */
    public class LVHolder{
        ImageView iv_photo;       // 사진
        TextView tv_name;        // 이름
        TextView age;        // 나이
        TextView range;      // 거리
        Button btn_add;     // 친구 추가 버튼
        SwipeHorizontalMenuLayout sml;
        Button btn_block;
        Button btn_open;
        Button btn_del;
        Button btn_share;
        Button btn_walk;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SnsFriendListAdapter.LVHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);

            viewHolder = new LVHolder();

            viewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_fri_photo);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.age = (TextView) convertView.findViewById(R.id.age);
            viewHolder.range = (TextView) convertView.findViewById(R.id.range);
            viewHolder.btn_add = (Button) convertView.findViewById(R.id.btn_add);
            viewHolder.sml = (SwipeHorizontalMenuLayout) convertView.findViewById(R.id.sml);
            viewHolder.btn_block = (Button) convertView.findViewById(R.id.btn_block2);
            viewHolder.btn_open = (Button) convertView.findViewById(R.id.btn_open);
            viewHolder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
            viewHolder.btn_share = (Button) convertView.findViewById(R.id.btn_share);
            viewHolder.btn_walk = (Button) convertView.findViewById(R.id.btn_walk);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SnsFriendListAdapter.LVHolder) convertView.getTag();
        }

        SnsFriendListItem item = arSrc.get(position);
        // A photo is loaded only for a non-empty path; an empty one shows the layout's placeholder.
        // The path must not be null, because equals is called on it.
        if (!(arSrc.get(position).getStrFpath().equals(""))) {
            viewHolder.iv_photo.setTag(arSrc.get(position).getStrFpath());
            new SnsFriendListAdapter.ImgTask().execute(viewHolder.iv_photo);
        } else {
            // The empty tag makes a pending ImgTask for this recycled view's earlier path fail its
            // tag check, so the stale photo is not applied.
            viewHolder.iv_photo.setTag("");
            viewHolder.iv_photo.setImageResource(android.R.drawable.ic_menu_myplaces);
        }
        // fromHtml interprets any markup in the id, age and distance strings.
        viewHolder.tv_name.setText(Html.fromHtml(item.getStrFriId()));
        viewHolder.age.setText(Html.fromHtml(GetAge(item.getStrFriAge())));
        viewHolder.range.setText(Html.fromHtml(item.getStrFriRange()) + context.getString(R.string.unit_Km));
        // Each button carries its row position, which the listeners use to find the friend in
        // arSrc.
        viewHolder.btn_add.setTag(position);
        viewHolder.btn_open.setTag(position);
        viewHolder.btn_del.setTag(position);
        viewHolder.btn_block.setTag(position);
        viewHolder.btn_share.setTag(position);
        viewHolder.btn_walk.setTag(position);
        // Button to listener mapping: add uses A, open uses D, block uses F, delete uses E, share
        // uses G, walk uses C.
        viewHolder.btn_add.setOnClickListener(this.clickListenerA);
        viewHolder.btn_open.setOnClickListener(this.clickListenerD);
        viewHolder.btn_block.setOnClickListener(this.clickListenerF);
        viewHolder.btn_del.setOnClickListener(this.clickListenerE);
        viewHolder.btn_share.setOnClickListener(this.clickListenerG);
        viewHolder.btn_walk.setOnClickListener(this.clickListenerC);
        // The add button appears only when the mode is "1" and the friend flag is not "Y"; in
        // every other mode it is hidden.
        if ("1".equals(arSrc.get(position).getStrMode())) {
            if ("Y".equals(arSrc.get(position).getStrfriyn())) {
                viewHolder.btn_add.setVisibility(View.GONE);
            } else {
                viewHolder.btn_add.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.btn_add.setVisibility(View.GONE);
        }

        // The share button is hidden once sharing is "Y", so clickListenerG acts only on unshared
        // rows.
        if ("Y".equals(arSrc.get(position).getStrShareyn())) {
            viewHolder.btn_share.setVisibility(View.GONE);
        } else {
            viewHolder.btn_share.setVisibility(View.VISIBLE);
        }

        // This is the same menu layout as viewHolder.sml; tapping anywhere on the row slides its
        // end menu open.
        final SwipeHorizontalMenuLayout sml = (SwipeHorizontalMenuLayout) convertView.findViewById(R.id.sml);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sml.smoothOpenEndMenu();
            }
        });
        boolean swipeEnable = swipeEnableByViewType(getItemViewType(position));
        viewHolder.sml.setSwipeEnable(swipeEnable);

        return convertView;
    }

    /**
     * Any view type other than the two constants also enables swipe.
     */
    boolean swipeEnableByViewType(int viewType) {
        if (viewType == VIEW_TYPE_ENABLE) {
            return true;
        } else if (viewType == VIEW_TYPE_DISABLE) {
            return false;
        }
        return true;
    }

    /**
     * listener부분
     */
    private View.OnClickListener clickListenerA = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stores the friend id, then sends ADD only if the confirm dialog's positive button is
            // pressed.
            int pos = (Integer) v.getTag();
            PetSaferSharedpreference.setPrefkeyUserId(context, arSrc.get(pos).getStrFriId());
            PetSaferDialog myAlertDialog = new PetSaferDialog(context);
            myAlertDialog.setType(PetSaferDialog.SNS_FRIEND_ADD);
            myAlertDialog.setPositiveButton(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.sendEmptyMessage(SnsFriendActivity.ADD);
                }
            });
            myAlertDialog.show();
        }
    };

    /**
     * Runs the same block/unblock steps as clickListenerF.
     */
    private View.OnClickListener clickListenerB = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            final PetSaferDialog myAlertDialog = new PetSaferDialog(context);
            PetSaferSharedpreference.setPrefkeyUserId(context, arSrc.get(pos).getStrFriId());
            // Offyn "N" asks to block and stores "Y"; any other value asks to unblock and stores
            // "N". The preference is written before the dialog, so it changes even if the user
            // cancels.
            if ("N".equals(arSrc.get(pos).getStrOffyn()))  {
                myAlertDialog.setType(PetSaferDialog.SNS_FRIEND_BLOCKY);
                PetSaferSharedpreference.setOffyn(context, "Y");
            } else {
                myAlertDialog.setType(PetSaferDialog.SNS_FRIEND_BLOCKN);
                PetSaferSharedpreference.setOffyn(context, "N");
            }
            myAlertDialog.setPositiveButton(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.sendEmptyMessage(SnsFriendActivity.BLOCK);
                }
            });
            myAlertDialog.show();
        }
    };

    private View.OnClickListener clickListenerC = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            PetSaferSharedpreference.setPrefkeyUserId(context, arSrc.get(pos).getStrFriId());
            // The stored walk value is the inverse of the friend's current flag: "Y" becomes "N",
            // and anything else becomes "Y".
            if ("Y".equals(arSrc.get(pos).getStrWalkyn())) {
                PetSaferSharedpreference.setWalkSend(context, "N");
            } else {
                PetSaferSharedpreference.setWalkSend(context, "Y");
            }
            PetSaferDialog myAlertDialog = new PetSaferDialog(context);
            myAlertDialog.setType(PetSaferDialog.SNS_WALK_SEND_ASK);
            myAlertDialog.setPositiveButton(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.sendEmptyMessage(SnsFriendActivity.WALK_SEND);
                }
            });
            myAlertDialog.show();
        }
    };

    private View.OnClickListener clickListenerD = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            PetSaferSharedpreference.setPrefkeyUserId(context, arSrc.get(pos).getStrFriId());
            // The chat id is saved along with the friend id before the room request is sent.
            PetSaferSharedpreference.setChatId(context,arSrc.get(pos).getStrChatId());
            PetSaferDialog myAlertDialog = new PetSaferDialog(context);
            myAlertDialog.setType(PetSaferDialog.CHATTING_START_ASK);
            myAlertDialog.setPositiveButton(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.sendEmptyMessage(SnsFriendActivity.ROOM);
                }
            });
            myAlertDialog.show();
        }
    };

    private View.OnClickListener clickListenerE = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            // Stores the friend id before asking; DEL is sent only on confirmation.
            PetSaferSharedpreference.setPrefkeyUserId(context, arSrc.get(pos).getStrFriId());
            arSrc.get(pos).getStrFriId();
            PetSaferDialog myAlertDialog = new PetSaferDialog(context);
            myAlertDialog.setType(PetSaferDialog.SNS_FRIEND_DELETE_ASK);
            myAlertDialog.setPositiveButton(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.sendEmptyMessage(SnsFriendActivity.DEL);
                }
            });
            myAlertDialog.show();
        }
    };

    private View.OnClickListener clickListenerF = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            final PetSaferDialog myAlertDialog = new PetSaferDialog(context);
            PetSaferSharedpreference.setPrefkeyUserId(context, arSrc.get(pos).getStrFriId());
            // If offyn is "N", the dialog offers to block and "Y" is stored; otherwise it offers
            // to unblock and "N" is stored. Either value is written before the user answers.
            if ("N".equals(arSrc.get(pos).getStrOffyn()))  {
                myAlertDialog.setType(PetSaferDialog.SNS_FRIEND_BLOCKY);
                PetSaferSharedpreference.setOffyn(context, "Y");
            } else {
                myAlertDialog.setType(PetSaferDialog.SNS_FRIEND_BLOCKN);
                PetSaferSharedpreference.setOffyn(context, "N");
            }
            myAlertDialog.setPositiveButton(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.sendEmptyMessage(SnsFriendActivity.BLOCK);
                }
            });
            myAlertDialog.show();
        }
    };

    private View.OnClickListener clickListenerG = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();

            // Only a share flag of exactly "N" opens the dialog; any other value does nothing.
            if ("N".equals(arSrc.get(pos).getStrShareyn())) {
                PetSaferSharedpreference.setPrefkeyUserId(context, arSrc.get(pos).getStrFriId());
                PetSaferSharedpreference.setShareyn(context,"Y");
                PetSaferDialog myAlertDialog = new PetSaferDialog(context);
                myAlertDialog.setType(PetSaferDialog.SHARE_CCTV_ADD_ASK);
                myAlertDialog.setPositiveButton(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(SnsFriendActivity.SHARE);
                    }
                });
                myAlertDialog.show();
            }
        }
    };

    /**
     * 나이 00살 00개월 형식으로 변환
     */
    private String GetAge(String age) {
        // Turns an age in months into years and months. Example: "27" gives nAge 2 and 27 − 24 = 3
        // months, so the result is "2" + unit1 + " 3" + unit2. "5" gives nAge 0, so the result is
        // "5" + unit2. An empty string or "0" gives "". Text that is not a number makes
        // Long.valueOf throw.
        String strAge;
        if("".equals(age)) {
            strAge = "";
        } else if("0".equals(age)) {
            strAge = "";
        } else {
            long nAge = Long.valueOf(age) / 12;
            String myAge;
            String myAgeMon ;

            if (nAge <= 0) {
                // When nAge is 0 the subtraction removes nothing, so the month count equals the
                // input.
                myAgeMon = String.format("%d" ,Long.valueOf(age) - ((int) nAge * 12));
                strAge = myAgeMon + context.getString(R.string.pet_age_unit2);
            } else {
                myAge = String.format("%d" ,(int)nAge);
                myAgeMon = String.format("%d" ,Long.valueOf(age) - ((int) nAge * 12));
                strAge = myAge + context.getString(R.string.pet_age_unit1) + " " + myAgeMon + context.getString(R.string.pet_age_unit2);
            }
        }

        return strAge;
    }

    /**
     * Only the file name is taken from the stored path. The image is read from HiPuppy/pet-pic/
     * under external storage. Any failure is swallowed, and a null result, or a view bound to
     * another path meanwhile, leaves the ImageView unchanged.
     */
    class ImgTask extends AsyncTask<View, Void, Bitmap> {
        Bitmap bm;
        ImageView imv;
        String strPath;
        /**
         * Holds the target view and path for onPostExecute, so each task object is used for a
         * single execute.
         */
        int i = 0;
        Bitmap thumbnail;

        @Override
        protected Bitmap doInBackground(View... params) {
            imv = (ImageView)params[0];
            strPath = (String)imv.getTag();


            try {
                // The delimiters are backslash and slash, and the loop keeps the last token, so
                // "a/b\c.jpg" yields "c.jpg".
                StringTokenizer st = new StringTokenizer(strPath, "\\/");
                String strFileName = "";
                while (st.hasMoreTokens()) {
                    strFileName = st.nextToken();
                }
                File fFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "HiPuppy/pet-pic/" + strFileName);

                bm = BitmapFactory.decodeFile(fFile.getPath());
                // The decoded file is scaled and center-cropped to 200 by 200 pixels.
                thumbnail = ThumbnailUtils.extractThumbnail(bm, 200, 200);

            } catch (Exception e) {

            }

            return thumbnail;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // The tag comparison skips the bitmap when the view has since been bound to another
            // path or reset to "".
            if (result != null && strPath.equals(imv.getTag())) {
                imv.setImageBitmap(result);
            }
        }
    }
}
