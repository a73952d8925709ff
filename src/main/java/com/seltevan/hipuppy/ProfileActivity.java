/*
 * Shows the signed-in user's profile screen: name, photo, several counts read from the shared
 * PetDataManager, and three on/off switch rows whose look follows flags held by the manager.
 * onCreate binds the views, marks the fifth sub-tab as current, builds the web helpers in
 * setWebInit and then fills the screen through setData. Tapping a switch row opens a confirm
 * dialog whose positive button sends the opposite flag through setProcMFlgyn. When the "mflgyn"
 * reply succeeds and parses, OnWebReturn redraws all three switches from the manager flags with
 * shareStats. setWebInit has to run before setProcMFlgyn, since mWebProc and mMFlgyn are only
 * created there.
 */
package com.seltevan.hipuppy;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.web.ProcMFlgyn;
import com.seltevan.hipuppy.web.WebProc;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

/**
 * One instance handles both view taps and WebProc replies, so a switch tap and the server answer
 * it causes meet in the same object.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, WebProc.OnResultListener {
    /**
     * The literal is replaced in onCreate by a string resource and then used as the menu title;
     * being static, the new value stays for later instances.
     */
    private static String TAG = "계정정보";
    CircleImageView iv_body_photo;
    TextView tv_body_name;

    ImageView btn_modify;
    Button btn_logout;


    TextView tv_cctv, tv_pet, tv_share, tv_friend;


    LinearLayout home_position_set, my_position_set, walk_set;
    Button btn_home_off, btn_home_on, btn_my_off, btn_my_on, btn_walk_off, btn_walk_on;

    /**
     * manager is the shared singleton that every count, flag and name shown here comes from;
     * mWebProc and mMFlgyn stay null until setWebInit runs.
     */
    PetDataManager manager;
    WebProc mWebProc;
    ProcMFlgyn mMFlgyn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        manager = PetDataManager.getIntance();

        // The current menu name is recorded both in the BaseActivity statics and in the manager,
        // and this activity is added to actList, before the base menu is built by setList.
        BaseActivity.MENU_M = "ProfileActivity";
        BaseActivity.MENU_D = "ProfileActivity";

        manager.setCurMenuName(BaseActivity.MENU_M);
        manager.setSubCurMenuName(BaseActivity.MENU_D);
        actList.add(this);

        TAG = getString(R.string.menu_item_7);
        setMenu_name(TAG);
        setList();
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

        // Only the fifth sub-tab gets the selection background and the back_base3 colour, while
        // the other three are cleared, which marks this screen's tab as the active one.
        iv_sub_menu2.setBackground(null);
        iv_sub_menu3.setBackground(null);
        iv_sub_menu4.setBackground(null);
        iv_sub_menu5.setBackground(getResources().getDrawable(R.drawable.sub_tab_select));

        tv_sub_menu2.setTextColor(getResources().getColor(R.color.back_base2));
        tv_sub_menu3.setTextColor(getResources().getColor(R.color.back_base2));
        tv_sub_menu4.setTextColor(getResources().getColor(R.color.back_base2));
        tv_sub_menu5.setTextColor(getResources().getColor(R.color.back_base3));

        sub_menu2.setOnClickListener(this);
        sub_menu3.setOnClickListener(this);
        sub_menu4.setOnClickListener(this);
        sub_menu5.setOnClickListener(this);

        iv_body_photo = (CircleImageView) findViewById(R.id.iv_body_photo);
        tv_body_name = (TextView) findViewById(R.id.tv_body_name);

        // The name is set here from the manager, and onResume sets it again whenever a photo path
        // other than the placeholder is stored.
        tv_body_name.setText(manager.getName());


        btn_modify = (ImageView) findViewById(R.id.btn_modify);
        btn_modify.setOnClickListener(this);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(this);


        tv_cctv = (TextView) findViewById(R.id.tv_cctv);
        tv_pet = (TextView) findViewById(R.id.tv_pet);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_friend = (TextView) findViewById(R.id.tv_friend);


        home_position_set = (LinearLayout) findViewById(R.id.home_position_set);
        home_position_set.setOnClickListener(this);
        btn_home_off = (Button) findViewById(R.id.btn_home_off);
        btn_home_on = (Button) findViewById(R.id.btn_home_on);

        my_position_set = (LinearLayout) findViewById(R.id.my_position_set);
        my_position_set.setOnClickListener(this);
        btn_my_off = (Button) findViewById(R.id.btn_my_off);
        btn_my_on = (Button) findViewById(R.id.btn_my_on);

        walk_set = (LinearLayout) findViewById(R.id.walk_set);
        walk_set.setOnClickListener(this);
        btn_walk_off = (Button) findViewById(R.id.btn_walk_off);
        btn_walk_on = (Button) findViewById(R.id.btn_walk_on);

        // The web helpers are built before any tap can reach setProcMFlgyn; setData then fills
        // counts, photo and switches in one pass.
        setWebInit();
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so a photo or name changed while another screen was on top shows
        // up when the user comes back. A path equal to the placeholder leaves both views as they
        // are.
        String imgFile = PetSaferSharedpreference.getPrefPHOTO(ProfileActivity.this);
        if (!imgFile.equals("/storage/emulated/0/Hipuppy/tmp")) {

            // BitmapFactory.decodeFile returns null for a missing or undecodable file, and
            // setImageBitmap(null) then clears the image.
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile);

            iv_body_photo.setImageBitmap(myBitmap);
            tv_body_name.setText(PetDataManager.getIntance().getName());
        }

    }


    @SuppressLint("StringFormatMatches")
    private void setData() {
        // Each count fills a format string resource; unit2 serves both the share count and the
        // friend count.
        tv_cctv.setText(String.format(getString(R.string.unit1), manager.getCCTVSize()));
        tv_share.setText(String.format(getString(R.string.unit2), manager.getShardSize()));
        tv_pet.setText(String.format(getString(R.string.unit3), manager.getPetSize()));
        tv_friend.setText(String.format(getString(R.string.unit2), manager.getSnsFriendSize()));
        // With a real path, a decodable file becomes the image and the background is cleared so no
        // default picture shows behind it. When decoding fails, a default drawable is picked by
        // sex: "M" gives log_photo_img01, any other value, null included, gives log_photo_img02.
        // With the placeholder path nothing is touched and the layout's default stays.
        if (!PetSaferSharedpreference.getPrefPHOTO(ProfileActivity.this).equals("/storage/emulated/0/HiPuppy/tmp")) {
            Bitmap bit = BitmapFactory.decodeFile(PetSaferSharedpreference.getPrefPHOTO(ProfileActivity.this));
            if (bit == null) {
                if ("M".equals(manager.getSex())) {
                    iv_body_photo.setBackground(getResources().getDrawable(R.drawable.log_photo_img01));
                } else {
                    iv_body_photo.setBackground(getResources().getDrawable(R.drawable.log_photo_img02));
                }
            } else {
                iv_body_photo.setImageBitmap(bit);
                iv_body_photo.setBackground(null);
            }
        }
        shareStats();
    }


    /**
     * The activity is passed both as context and as the result listener, so replies come back to
     * OnWebReturn here.
     */
    public void setWebInit() {
        mWebProc = new WebProc(this, this, true);
        mMFlgyn = new ProcMFlgyn();
    }

    /**
     * code selects the row: "1" home, "2" my position, "3" walk; loc_yn is the value requested for
     * it. For example, turning the home switch on sends ("1", "Y") together with manager.getLtk().
     */
    public void setProcMFlgyn(String code, String loc_yn) {
        // String.format with no arguments just yields the HOST resource, to which the endpoint
        // path is appended.
        String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/location/mflgyn.php";
        HashMap<String, String> parm = mMFlgyn.GetParm(manager.getLtk(), code, loc_yn);
        mWebProc.setURL(url);
        mWebProc.setURL(url);
        // The "mflgyn" tag comes back as strCmd and is what OnWebReturn routes on.
        mWebProc.SendWeb("mflgyn", parm, "");
    }

    @Override
    public void OnWebReturn(String strCmd, String strVal, boolean isSucc, String strErrMsg) {
        if (strCmd == "cctvreg") {
            return;
        }

        if (strCmd == "mflgyn") {
            if (isSucc) {
                if (mMFlgyn.Parsing(strVal)) {
                    shareStats();
                }
            }
        }

    }

    @Override
    public void OnWebReturnInBackground(String strCmd, String strVal) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each flag shows exactly one of its on/off pair, and only the exact value "Y" shows the on
     * button; "N", null or any other value shows off. For example getMylocyn() == "Y" makes
     * btn_my_on visible and hides btn_my_off.
     */
    public void shareStats() {
        if ("Y".equals(manager.getCctvlocyn())) {
            btn_home_on.setVisibility(View.VISIBLE);
            btn_home_off.setVisibility(View.GONE);
        } else {
            btn_home_on.setVisibility(View.GONE);
            btn_home_off.setVisibility(View.VISIBLE);
        }
        if ("Y".equals(manager.getMylocyn())) {
            btn_my_on.setVisibility(View.VISIBLE);
            btn_my_off.setVisibility(View.GONE);
        } else {
            btn_my_on.setVisibility(View.GONE);
            btn_my_off.setVisibility(View.VISIBLE);
        }
        if ("Y".equals(manager.getWalkyn())) {
            btn_walk_on.setVisibility(View.VISIBLE);
            btn_walk_off.setVisibility(View.GONE);
        } else {
            btn_walk_on.setVisibility(View.GONE);
            btn_walk_off.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every tap first, before the branches below handle this screen's own
        // views.
        super.onClick(v);
        if (v == btn_modify) {
            Intent intent = new Intent(ProfileActivity.this, JoinActivity.class);
            // JoinActivity is opened with the isModify extra set to true; this screen stays
            // underneath, and onResume reloads photo and name when it returns.
            intent.putExtra("isModify", true);
            startActivity(intent);
        } else if (v == btn_logout) {
            PetSaferDialog dialog = new PetSaferDialog(ProfileActivity.this);
            // Only the dialog type is set; no positive listener is attached here, so whatever
            // logout does lives in PetSaferDialog.
            dialog.setType(PetSaferDialog.LOGOUT_ASK);
            dialog.show();
        } else if (v == sub_menu1) {
        } else if (v == sub_menu2) {
            Intent intent = new Intent(ProfileActivity.this, AlarmMusicActivity.class);
            // CLEAR_TOP plus finish() means this screen does not remain in the back stack when
            // switching sub-tabs.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (v == sub_menu3) {
            Intent intent = new Intent(ProfileActivity.this, PetRegActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (v == sub_menu4) {
            Intent intent = new Intent(ProfileActivity.this, CCTVRegActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (v == home_position_set) {
            PetSaferDialog dialog = new PetSaferDialog(ProfileActivity.this);
            // The dialog type is the opposite of the current state: a flag of "Y" picks the N
            // variant, asking to turn the feature off.
            if ("Y".equals(manager.getCctvlocyn())) {
                dialog.setType(PetSaferDialog.LOCATION_HOMEN_MOD_ASK);
            } else {
                dialog.setType(PetSaferDialog.LOCATION_HOMEY_MOD_ASK);
            }
            dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The flag is read again when the button is pressed, not when the dialog was
                    // opened, so the request always asks for the opposite of the value held at
                    // that moment.
                    if ("Y".equals(manager.getCctvlocyn())) {
                        setProcMFlgyn("1", "N");
                    } else {
                        setProcMFlgyn("1", "Y");
                    }
                }
            });
            dialog.show();
        } else if (v == my_position_set) {
            PetSaferDialog dialog = new PetSaferDialog(ProfileActivity.this);
            if ("Y".equals(manager.getMylocyn())) {
                dialog.setType(PetSaferDialog.LOCATION_SHAREN_MOD_ASK);
            } else {
                dialog.setType(PetSaferDialog.LOCATION_SHAREY_MOD_ASK);
            }
            dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if ("Y".equals(manager.getMylocyn())) {
                        setProcMFlgyn("2", "N");
                    } else {
                        setProcMFlgyn("2", "Y");
                    }
                }
            });
            dialog.show();
        } else if (v == walk_set) {
            // The walk preference is stored as the opposite of the current flag before the dialog
            // is shown, so it is written even when the user cancels.
            if ("Y".equals(manager.getWalkyn())) {
                PetSaferSharedpreference.setWalkSend(this, "N");
            } else {
                PetSaferSharedpreference.setWalkSend(this, "Y");
            }
            PetSaferDialog dialog = new PetSaferDialog(ProfileActivity.this);
            dialog.setType(PetSaferDialog.SNS_WALK_SEND_ASK);
            dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if ("Y".equals(manager.getWalkyn())) {
                        setProcMFlgyn("3", "N");

                    } else {
                        setProcMFlgyn("3", "Y");


                    }
                }
            });
            dialog.show();
        }

    }
}
