/*
 * Shows the user's registered pets as a list under the profile area's third sub-tab and lets a pet
 * be deleted. Each onStart rebuilds the web helpers and posts a list request. After a successful
 * parse, getList copies the pets held by PetDataManager into alPet, which backs the adapter. Each
 * pet's picture is then cached to external storage on a background task. A delete starts when the
 * adapter's handler gets a DELETE message: the erase request uses the pet id stored in shared
 * preferences, and its reply reloads the list and shows a result dialog.
 */
package com.seltevan.hipuppy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltevan.hipuppy.adapter.PetListAdapter;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.item.PetItem;
import com.seltevan.hipuppy.web.ProcPetDel;
import com.seltevan.hipuppy.web.ProcPetInfo;
import com.seltevan.hipuppy.web.WebProc;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class PetRegActivity extends BaseActivity implements View.OnClickListener, WebProc.OnResultListener {

    /**
     * Message code that handler turns into an erase request; the adapter is given handler in
     * onCreate so it can send it.
     */
    public static final int DELETE = 0;
    /**
     * Static, so the menu title set in onCreate is shared by every instance of this activity.
     */
    private static String TAG = "";
    WebProc mWebProc;

    DrawerLayout drawer;

    PetDataManager manager;
    ProcPetInfo mProcPetInfo;
    ProcPetDel mProcPetDel;
    PetListAdapter petListAdapter;

    ListView      list_pet;
    ArrayList<PetItem> alPet = new ArrayList<PetItem>();
    ImageView       btn_add;

    /**
     * Kept in step by the drawer listener; while it is true, onClick skips this activity's own tab
     * and add handling.
     */
    Boolean         isDrawer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_reg);
        manager = PetDataManager.getIntance();

        MENU_M = "ProfileActivity";
        MENU_D = "PetRegActivity";

        // Records the main and sub menu names in the shared PetDataManager, so the current screen
        // is known outside this activity.
        manager.setCurMenuName(MENU_M);
        manager.setSubCurMenuName(MENU_D);

        actList.add(this);
        setList();

        TAG = getString(R.string.menu_item_6_sub_1);
        setMenu_name(TAG);
        isDrawer = false;
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isDrawer = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawer = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        sub_menu2 = (RelativeLayout) findViewById(R.id.sub_menu2);
        sub_menu3 = (RelativeLayout) findViewById(R.id.sub_menu3);
        sub_menu4 = (RelativeLayout) findViewById(R.id.sub_menu4);
        sub_menu5 = (RelativeLayout) findViewById(R.id.sub_menu5);

        iv_sub_menu2 = (ImageView) findViewById(R.id.iv_sub_menu2);
        iv_sub_menu3 = (ImageView) findViewById(R.id.iv_sub_menu3);
        iv_sub_menu4 = (ImageView) findViewById(R.id.iv_sub_menu4);
        iv_sub_menu5 = (ImageView) findViewById(R.id.iv_sub_menu5);

        tv_sub_menu2 = (TextView) findViewById(R.id.tv_sub_menu2);
        tv_sub_menu3 = (TextView) findViewById(R.id.tv_sub_menu3);
        tv_sub_menu4 = (TextView) findViewById(R.id.tv_sub_menu4);
        tv_sub_menu5 = (TextView) findViewById(R.id.tv_sub_menu5);

        // Only sub menu 3 gets the selected-tab background and the back_base3 text colour, which
        // marks this screen as the current tab.
        iv_sub_menu2.setBackground(null);
        iv_sub_menu3.setBackground(getResources().getDrawable(R.drawable.sub_tab_select));
        iv_sub_menu4.setBackground(null);
        iv_sub_menu5.setBackground(null);

        tv_sub_menu2.setTextColor(getResources().getColor(R.color.back_base2));
        tv_sub_menu3.setTextColor(getResources().getColor(R.color.back_base3));
        tv_sub_menu4.setTextColor(getResources().getColor(R.color.back_base2));
        tv_sub_menu5.setTextColor(getResources().getColor(R.color.back_base2));

        sub_menu2.setOnClickListener(this);
        sub_menu3.setOnClickListener(this);
        sub_menu4.setOnClickListener(this);
        sub_menu5.setOnClickListener(this);

        list_pet = (ListView)findViewById(R.id.list_pet);

        // The adapter holds alPet itself, so getList only has to refill that list and call
        // notifyDataSetChanged.
        petListAdapter = new PetListAdapter(this, R.layout.item_pet,alPet);
	    petListAdapter.setHandler(handler);
        list_pet.setAdapter(petListAdapter);

        btn_add = (ImageView)findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so returning from PetAddActivity or another
        // screen reloads the list from the server.
        setmWebInit();
        setPetInfo();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setmWebInit() {
        mProcPetInfo = new ProcPetInfo();
        mProcPetDel = new ProcPetDel();
        mWebProc = new WebProc(this, this,true);
    }

    public void setPetInfo() {
        String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/pet/list.php";
        HashMap<String, String> parm = mProcPetInfo.GetParm(manager.getLtk());
        mWebProc.setURL(url);
        // The command string is handed back to OnWebReturn, which uses it to tell list replies
        // from erase replies.
        mWebProc.SendWeb("petinfo", parm, "");
    }

    public void setPetDel() {
        String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/pet/erase.php";
        // The pet id comes from shared preferences, not from the DELETE message, so the pet erased
        // is whichever id was last stored there.
        HashMap<String, String> parm = mProcPetDel.GetParm(manager.getLtk(),PetSaferSharedpreference.getPrefkeyPetId(this));
        mWebProc.setURL(url);
        mWebProc.SendWeb("petdel", parm, "");
    }

    private void getList()
    {
        // Clearing first keeps rows from doubling when the list is loaded again after a delete or
        // a restart.
        alPet.clear();

        PetDataManager manager = PetDataManager.getIntance();

        for (int i=0; i<manager.getAlFet().size(); i++)
        {
            // Copies references only; alPet and the manager's list share the same PetItem objects.
            alPet.add(manager.getAlFet().get(i));
        }
        petListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The base class's onClick has already run, so shared menu handling still happens while
        // the drawer is open.
        if (!isDrawer)// sub 메뉴 클릭시 현재 Activity에서의 동작
        {
            if (v == btn_add)
            {
                Intent it = new Intent(this, PetAddActivity.class);
                it.putExtra("isAdd", "1");
                startActivity(it);
            }
            else if (v == sub_menu1) {

            } else if (v == sub_menu2) {
                Intent it = new Intent(this, AlarmMusicActivity.class);
                // CLEAR_TOP plus finish() swaps tabs in place instead of stacking one activity per
                // tap.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
            } else if (v == sub_menu4) {
                Intent it = new Intent(this, CCTVRegActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
            } else if (v == sub_menu5) {
                Intent it = new Intent(this, ProfileActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
            }
        }
    }

    @Override
    public void OnWebReturnInBackground(String strCmd, String strVal) {
    }

    @Override
    public void OnWebReturn(String strCmd, String strVal, boolean isSucc, String strErrMsg) {
        if (strCmd == "petinfo")
        {
            if (isSucc) {
                // If parsing fails, or isSucc is false, nothing is shown and the list keeps its
                // previous rows.
                if(mProcPetInfo.Parsing(strVal))
                {
                    getList();

	                if (alPet.size()>0)
	                {
		                // Only the first pet's picture URL is saved to preferences.
		                PetSaferSharedpreference.setPetUrl(this,alPet.get(0).getStrPath());

		                // Starts one background download per pet, so a list of three pets starts
		                // three ImgTask runs.
		                for (int i=0; i<alPet.size(); i++)
		                    new ImgTask().execute(alPet.get(i).getStrPath());
	                }
                }
            }
        } else if (strCmd == "petdel")
        {
            if (isSucc) {
                if(mProcPetDel.Parsing(strVal))
                {
                    // Re-reads the manager's list at once, then asks the server for a fresh list;
                    // that reply goes back through the petinfo branch and starts the image
                    // downloads again.
                    getList();
                    setPetInfo();
                    PetSaferDialog dialog = new PetSaferDialog(this);
                    dialog.setType(PetSaferDialog.PET_DEL_SUCC);
                    dialog.show();
                }
            } else {
                // A failed request shows the failure dialog; a successful request whose reply does
                // not parse shows no dialog at all.
                PetSaferDialog dialog = new PetSaferDialog(this);
                dialog.setType(PetSaferDialog.PET_DEL_FAIL);
                dialog.show();
            }
        }
    }

	/**
	 * Created on the thread that builds the activity, so setPetDel runs there too; every message
	 * code other than DELETE is ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == DELETE)
				setPetDel();
		}
	};

    public String imageDownload(String strurl)
    {
        String path="";
        try {
            // Both '/' and '\' split the URL; the loop keeps only the final token.
            StringTokenizer st = new StringTokenizer(strurl, "\\/");

            String strFileName ="";
            while (st.hasMoreTokens())
                strFileName = st.nextToken();

            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "HiPuppy/pet-pic/");
            File fFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "HiPuppy/pet-pic/"+strFileName);

            if(!file.exists()) {
                // Creates the whole folder chain on the first download.
                file.mkdirs();
            }

            if (!fFile.exists()) {
                // Get
                URL url = new URL(strurl);
                URLConnection connection = url.openConnection();
                connection.connect();
                // Image 읽어오기
                BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());

                // Bitmap 으로 이미지 표현
                Bitmap bm = BitmapFactory.decodeStream(bis);
                // Not an image: nothing is cached, so the next list load fetches it again.
                if (bm == null) return path;

                // Creates the file only after a bitmap has been decoded, so a failed decode leaves
                // no empty file behind.
                if (!fFile.exists())
                    fFile.createNewFile();

                FileOutputStream out = new FileOutputStream(fFile);
                // The picture is always re-encoded as JPEG at quality 100, whatever format the
                // server sent, even when the name ends in another extension.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
               // Image 읽기 종료
                bis.close();
            }
            // Reached both after a fresh download and when the cached file was already present.
            path = fFile.getPath();
        }
        catch (Exception e )
        {
            e.printStackTrace();
        }

        // Returns "" when any step throws or the reply is not an image.
        return path;
    }


    /**
     * Runs imageDownload off the UI thread; its effect is the cached file, since onPostExecute
     * does nothing with the returned path.
     */
    class ImgTask extends AsyncTask<String, Void, String> {
        private ImageView imv;
        int i = 0;
        @Override
        protected String doInBackground(String... params) {

            // Only the first argument is used; each execute call in OnWebReturn passes a single
            // URL.
            return imageDownload(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }
}
