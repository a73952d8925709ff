/*
 * Splash screen that clears the pet-call flag, reads the auto-login preference and requests
 * runtime permissions on API 23 and later. After one second it opens LoginActivity or
 * LoginActivity2. On older versions setLoginMove runs at once; otherwise
 * onRequestPermissionsResult calls it once phone state, coarse location and storage are granted.
 * If any of those three is denied, a dialog leading to the system app list is shown instead. The
 * handled flag lets only one of these outcomes run.
 */
package com.seltevan.hipuppy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.igexin.sdk.PushManager;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.pushservice.OpenPushService;
import com.seltevan.hipuppy.pushservice.PushService;

public class IntroActivity extends Activity  {
    /**
     * Order matters: results are read by index, 1 phone state, 3 coarse location, 4 storage; the
     * entries at 0 and 2 are requested but not needed to continue.
     */
    public static final String [] MANDATORY_PERMISSIONS = {
            "android.permission.RECORD_AUDIO",
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };
    /**
     * Request code matched by the switch in onRequestPermissionsResult.
     */
    private final int MY_PERMISSION_REQUEST_STORAGE = 100;

    Handler handler = new Handler();

    boolean autologin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Resets the pet-call flag that IncomingActivity sets when a call is answered.
        PetSaferSharedpreference.setPetCall(IntroActivity.this,false);
        autologin = PetSaferSharedpreference.getAutoLogin(IntroActivity.this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission(MANDATORY_PERMISSIONS);
        }
        else {
            setLoginMove();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermission(String [] permissions) {
        requestPermissions(permissions, MY_PERMISSION_REQUEST_STORAGE);
    }

    boolean handled = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String [] permissions, int [] grantResults) {
        switch(requestCode) {
            case MY_PERMISSION_REQUEST_STORAGE : {
                int cnt = permissions.length;
                for(int i = 0; i < cnt; ++i) {
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // Checked at each granted entry; the first time all three required results
                        // are granted, setLoginMove runs, and handled stops it from running again.
                        if(grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED && grantResults[4] == PackageManager.PERMISSION_GRANTED){
                            if(handled == false) {
                                setLoginMove();
                            }
                        }
                        Log.i("Per", "Permission[" +  permissions[i] + "] = PERMISSION_GRANTED");
                    }
                    else {/////////////////////// 영구거부 권한 처리
                        if(handled == false) {
                            // A denied entry opens the dialog only when one of the three required
                            // results is denied; a denial at index 0 or 2 alone is just logged.
                            if (grantResults[3] == PackageManager.PERMISSION_DENIED || grantResults[4] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED) {
                                final PetSaferDialog dialog = new PetSaferDialog(IntroActivity.this);
                                dialog.setType(PetSaferDialog.PERMISSION1);
                                dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens the system app list, where permissions can be
                                        // granted, and closes the splash.
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                dialog.show();
                                handled = true;
                            }
                            Log.i("Per", "permission[" +  permissions[i] + "] always deny");
                        }
                    }
                }

                break;

            }
        }
    }

    public void setLoginMove(){
        // Sets the app-wide Appstate flag and registers the push services before the delayed move.
        PetApplication.Appstate = true;
        PushManager.getInstance().initialize(this.getApplicationContext(), OpenPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushService.class);
        // The login screen opens 1000 ms later, through r.
        handler.postDelayed(r, 1000);
        handled = true;

    }

    Runnable r = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent();
            // Auto-login off opens LoginActivity, on opens LoginActivity2; the splash then
            // finishes.
            if(autologin == false){
                intent = new Intent(IntroActivity.this, LoginActivity.class);
            }else{
                intent = new Intent(IntroActivity.this, LoginActivity2.class);
            }
            startActivity(intent);
            finish();
        }
    };

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removing r cancels a pending move when the splash is destroyed within the one-second
        // delay.
        handler.removeCallbacks(r);
    }

}
