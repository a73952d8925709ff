/*
 * Shows a full-screen incoming-call screen over the lock screen that vibrates in a repeating
 * pattern. It ends when the user answers or declines, when the phone leaves the idle call state,
 * or after thirty seconds. onCreate binds the views, loads the first pet's name and picture, then
 * starts the vibration, the timeout and a phone-state receiver. Each exit goes through finishApp,
 * which stops the vibration and the timer before finishing. Answering passes the code, msg and cid
 * extras of the starting intent to MainActivity when getLtk() is non-empty, or to a login screen
 * otherwise.
 */
package com.seltevan.hipuppy;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

public class IncomingActivity extends AppCompatActivity implements View.OnClickListener{

    LinearLayout no_image;
    ImageView iv_pet_pic;
    RelativeLayout layout_receive,layout_close;
    TelephonyManager telephonyManager;
    private Vibrator vibe;
    TextView tv_petnm;
    String path;
    PetDataManager manager;
    CountDownTimer countDownTimer;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * Any call state other than idle, ringing or off-hook, shows a toast and runs finishApp, which
     * also stops the vibration and the timeout.
     */
    public BroadcastReceiver receiver =new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // 호출되는 이벤트를 판별합니다.
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            // 전화가 오거나 통화 중일 때는 Toast 메세지를 띄우고 종료합니다.
            if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                Toast.makeText(IncomingActivity.this, getString(R.string.call_idel_message), Toast.LENGTH_SHORT).show();
                finishApp();
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming);
        // Turns the screen on, shows above the lock screen and keeps it lit, so the call screen is
        // visible when it arrives on a locked phone.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // init_call sets vibe and countDownTimer before registering the receiver, so finishApp can
        // cancel both whenever the receiver, the buttons or the timer trigger it.
        init_res();
        init_call();
    }

    private void init_call(){
        telephonyManager =(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        //진동 패턴: 대기 0ms, 진동 500ms, 휴식 200ms, 진동 400ms, 휴식 100ms
        long[] pattern = {0, 500, 200, 400, 100};
        //패턴값을 시스템 서비스에 건냅니다. (처음부터 반복)
        vibe.vibrate(pattern, 0);
        // 30000 ms in 1000 ms ticks; the ticks do nothing, and onFinish closes the screen after 30
        // seconds without an answer, which also ends the looping vibration.
        countDownTimer = new CountDownTimer(30000,1000){
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                finishApp();
            }
        }.start();

        // Phone-state broadcasts reach the receiver above while this activity is alive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(receiver, filter);
    }

    protected void onDestroy(){
        super.onDestroy();
        // Pairs with the registration in init_call; finish() from finishApp leads here.
        unregisterReceiver(receiver);
    }

    /**
     * Common exit for the timer, the receiver and both buttons: stops the timer and vibration,
     * then finishes.
     */
    public void finishApp(){
        countDownTimer.cancel();
        vibe.cancel();
        finish();
    }

    private void init_res(){
        manager = PetDataManager.getIntance();
        layout_receive = (RelativeLayout) findViewById(R.id.layout_receive);
        layout_close = (RelativeLayout) findViewById(R.id.layout_close);
        no_image = (LinearLayout) findViewById(R.id.no_image);
        iv_pet_pic = (ImageView) findViewById(R.id.iv_pet_pic);
        tv_petnm = (TextView) findViewById(R.id.tv_petnm);
        layout_receive.setOnClickListener(this);
        layout_close.setOnClickListener(this);

        // With no pets the placeholder replaces the picture and no name is set; otherwise the
        // first pet's name is shown.
        if(manager.getAlFet().size() ==0){
            iv_pet_pic.setVisibility(View.GONE);
            no_image.setVisibility(View.VISIBLE);
        }else{
            no_image.setVisibility(View.GONE);
            iv_pet_pic.setVisibility(View.VISIBLE);
            tv_petnm.setText(manager.getAlFet().get(0).getStrName());
            // An empty stored picture URL keeps the placeholder; any other value is loaded by
            // ImgTask in the background.
            path = PetSaferSharedpreference.getPetUrl(IncomingActivity.this);
            if(path.equals("") && path != null){
                iv_pet_pic.setVisibility(View.GONE);
                no_image.setVisibility(View.VISIBLE);
            }else{
                new ImgTask().execute(path);
            }
        }
    }
    @Override
    public void onClick(View view) {
        // Both branches set the pet-call preference and start a screen in a new, cleared task,
        // passing on the code, msg and cid extras.
        if(view.equals(layout_receive)){
            PetDataManager manager = PetDataManager.getIntance();
            // A non-empty getLtk() value goes straight to MainActivity; otherwise the auto-login
            // preference picks LoginActivity when off and LoginActivity2 when on.
            if(manager.getLtk() != null && !manager.getLtk().equals("")){
                PetSaferSharedpreference.setPetCall(IncomingActivity.this,true);

                Intent intent = new Intent(IncomingActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("code", getIntent().getStringExtra("code"));
                intent.putExtra("msg", getIntent().getStringExtra("msg"));
                intent.putExtra("cid", getIntent().getStringExtra("cid"));
                startActivity(intent);
            }else{
                PetSaferSharedpreference.setPetCall(IncomingActivity.this,true);

                Intent intent = new Intent();
                boolean autologin = PetSaferSharedpreference.getAutoLogin(IncomingActivity.this);

                if(autologin == false){
                    intent = new Intent(IncomingActivity.this, LoginActivity.class);
                }else{
                    intent = new Intent(IncomingActivity.this, LoginActivity2.class);
                }


                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("code", getIntent().getStringExtra("code"));
                intent.putExtra("msg", getIntent().getStringExtra("msg"));
                intent.putExtra("cid", getIntent().getStringExtra("cid"));
                startActivity(intent);
            }

            NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);//Notification을 닫습니다
            // Removes the notification with id 0 before the screen closes.
            nm.cancel(0);

            finishApp();
        }else if(view.equals(layout_close)){
            finishApp();
        }


    }


    /**
     * Runs imageDownload off the main thread and shows the resulting file on iv_pet_pic on the
     * main thread; an empty path decodes to no bitmap, which leaves the image empty.
     */
    class ImgTask extends AsyncTask<String, Void, String> {
        int i = 0;
        private ImageView imv;
        @Override
        protected String doInBackground(String... main_image) {
            return imageDownload(main_image[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(result);
                iv_pet_pic.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Caches the picture in a pet-pic folder on external storage under the last segment of the URL
     * and returns its local path. An existing file is reused without a download, and any exception
     * makes the result "".
     */
    public String imageDownload(String strurl) {
        String path = "";
        try {
            // Splits on both back and forward slashes and keeps the last token, e.g.
            // ".../a/pet1.jpg" gives "pet1.jpg".
            StringTokenizer st = new StringTokenizer(strurl, "\\/");
            String strFileName = "";
            while (st.hasMoreTokens()) {
                strFileName = st.nextToken();
            }
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "HiPuppy/pet-pic/");
            File fFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                    "HiPuppy/pet-pic/" + strFileName);
            // The folder must exist before the file inside it can be created.
            if (!file.exists()) {
                file.mkdirs();
            }
            if (!fFile.exists()) {
                URL url = new URL(strurl);
                URLConnection conn = url.openConnection();
                conn.connect();
                BufferedInputStream bis = new BufferedInputStream(
                        conn.getInputStream());
                Bitmap bm = BitmapFactory.decodeStream(bis);
                // A reply that is no image makes no file, so a later call downloads it again.
                if (bm == null) return "";
                if (!fFile.exists()) {
                    fFile.createNewFile();
                }
                FileOutputStream out = new FileOutputStream(fFile);
                // Re-encodes the decoded bitmap as JPEG at quality 100, whatever the downloaded
                // format was; the file keeps the URL's name.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                bis.close();
            }
            path = fFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }
    @Override
    public void onBackPressed() {
        // Back is swallowed with a toast, so the screen ends only through the buttons, the
        // receiver or the timeout.
        Toast.makeText(this, getString(R.string.end_call_not), Toast.LENGTH_SHORT).show();
    }
}
