/*
 * Dialog-styled activity shown for a push: it reads code, msg and cid from its launching intent,
 * shows a fixed Korean text for event codes 1 through 9 or the pushed msg otherwise, and on the OK
 * button decides where the user goes next. That choice depends on the code, on whether
 * PetDataManager holds a non-empty getLtk() value, and on the stored auto-login flag, leading to a
 * login screen, the main screen, the chat list or, for code 100, a process exit unless auto-login
 * is off and getLtk() is empty. Every destination intent forwards the same three extras so the
 * next screen can handle the push again.
 */
package com.seltevan.hipuppy.pushservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seltevan.hipuppy.ChattingListActivity;
import com.seltevan.hipuppy.LoginActivity;
import com.seltevan.hipuppy.LoginActivity2;
import com.seltevan.hipuppy.MainActivity;
import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.PetSaferSharedpreference;
import com.seltevan.hipuppy.R;

public class PushActivity extends Activity implements View.OnClickListener {

    TextView tv_msg;
    Button mbtnNo;
    Button mbtnOk;

    /**
     * Copied from the launching intent in onCreate and compared again in onClick; code must be a
     * decimal integer string, because onCreate parses it.
     */
    String msg;
    String code;
    String cid;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_dialog);
        // Clears the window background so only the push_dialog layout draws, and the next line
        // keeps a touch outside that layout from finishing the activity, leaving the OK button as
        // the way out.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setFinishOnTouchOutside(false);
        tv_msg = (TextView) findViewById(R.id.tv_msg);

        mbtnOk = (Button) findViewById(R.id.btn_ok);
        mbtnOk.setOnClickListener(this);

        msg = getIntent().getStringExtra("msg");
        code = getIntent().getStringExtra("code");
        cid = getIntent().getStringExtra("cid");

        // Integer.parseInt throws NumberFormatException when the code extra is missing or not
        // numeric, so the payload must carry a numeric code. Codes 1 to 9 get fixed texts; 99, 100
        // and any other value, such as 20, show msg as sent.
        switch(Integer.parseInt(code)) {

            case PushCode.EVENT_CODE_NO_MOVE:
                tv_msg.setText("움직임이 없음");
                break;
            case PushCode.EVENT_CODE_DAMAGE:
                tv_msg.setText("훼손 발생");
                break;
            case PushCode.EVENT_CODE_PERSON:
                tv_msg.setText("침입 감지");
                break;
            case PushCode.EVENT_CODE_OVER_MOVE:
                tv_msg.setText("이상 활동 발생");
                break;
            case PushCode.EVENT_CODE_NOISE:
                tv_msg.setText("소음 발생");
                break;
            case PushCode.EVENT_CODE_TEMP_OVER:
                tv_msg.setText("온도가 높습니다");
                break;
            case PushCode.EVENT_CODE_TEMP_LOW:
                tv_msg.setText("온도가 낮습니다");
                break;
            case PushCode.EVENT_CODE_HUMIDITY_OVER:
                tv_msg.setText("습도가 높습니다");
                break;
            case PushCode.EVENT_CODE_HUMIDITY_LOW:
                tv_msg.setText("습도가 낮습니다");
                break;
            case PushCode.EVENT_CALL:
                tv_msg.setText(msg);
                break;
            case PushCode.DUP_LOGIN:
                tv_msg.setText(msg);
                break;
            default:
                tv_msg.setText(msg);
                break;
        }
    }

    /**
     * Takes a string resource id, not a number to print; both setMsg overloads need onCreate to
     * have run first, since tv_msg is assigned there.
     */
    public void setMsg(int msg) {
        tv_msg.setText(msg);
    }

    public void setMsg(String msg) {
        tv_msg.setText(msg);
    }

    /**
     * On OK, every path stores setPetCall(this, true) before leaving, and every started screen
     * uses NEW_TASK with CLEAR_TASK, so it becomes the root of a fresh task with the activities of
     * any existing task for it removed.
     */
    @Override
    public void onClick(View v) {
        if (v == mbtnNo) {
            if ("100".equals(code)) {
                ActivityCompat.finishAffinity(PushActivity.this);
                System.runFinalizersOnExit(true);
                System.exit(0);
            }
            finish();

        }else if(v == mbtnOk)
        {
            // Call pushes (99) go to a login screen when getLtk() is null or empty, otherwise
            // straight to MainActivity; extras are read from the intent again rather than from the
            // fields, which hold the same values.
            if (code.equals(String.valueOf(PushCode.EVENT_CALL))) {
                PetDataManager m = PetDataManager.getIntance();
                if (m.getLtk() == null || m.getLtk().equals("")) {
                    PetSaferSharedpreference.setPetCall(this, true);

                    Intent intent = new Intent();
                    // Auto-login off picks LoginActivity, on picks LoginActivity2; for example
                    // auto == true with an empty getLtk() opens LoginActivity2 carrying code 99.
                    boolean auto = PetSaferSharedpreference.getAutoLogin(this);
                    if(auto == false)
                    {
                        intent = new Intent(PushActivity.this, LoginActivity.class);
                    }
                    else
                    {
                        intent = new Intent(PushActivity.this, LoginActivity2.class);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("code", getIntent().getStringExtra("code"));
                    intent.putExtra("msg", getIntent().getStringExtra("msg"));
                    intent.putExtra("cid", getIntent().getStringExtra("cid"));
                    startActivity(intent);

                }
                else
                {
                    PetSaferSharedpreference.setPetCall(this, true);
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("code", getIntent().getStringExtra("code"));
                    intent.putExtra("msg", getIntent().getStringExtra("msg"));
                    intent.putExtra("cid", getIntent().getStringExtra("cid"));
                    startActivity(intent);
                }
                finish();

            }
            else
            {
                // Non-call codes use the same logged-out test, but here code 100 with auto-login
                // on ends the app instead of opening LoginActivity2, while with auto-login off
                // every code, 100 included, goes to LoginActivity.
                PetDataManager m = PetDataManager.getIntance();
                if(m.getLtk() == null || m.getLtk().equals("")) {
                    PetSaferSharedpreference.setPetCall(this, true);
                    Intent intent = new Intent();

                    boolean auto = PetSaferSharedpreference.getAutoLogin(this);
                    if(auto == false)
                    {
                        intent = new Intent(PushActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("code", getIntent().getStringExtra("code"));
                        intent.putExtra("msg", getIntent().getStringExtra("msg"));
                        intent.putExtra("cid", getIntent().getStringExtra("cid"));
                        startActivity(intent);

                    }
                    else
                    {
                        // finishAffinity closes every activity of this task affinity, then
                        // System.exit(0) ends the process, so nothing after this branch runs for
                        // code 100.
                        if ("100".equals(code)) {
                            ActivityCompat.finishAffinity(PushActivity.this);
                            System.exit(0);
                        }

                        else
                        {
                            intent = new Intent(PushActivity.this, LoginActivity2.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("code", getIntent().getStringExtra("code"));
                            intent.putExtra("msg", getIntent().getStringExtra("msg"));
                            intent.putExtra("cid", getIntent().getStringExtra("cid"));
                            startActivity(intent);
                        }
                    }
                }
                else {
                    PetSaferSharedpreference.setPetCall(this, true);
                    Intent intent = new Intent();

                    // With a non-empty getLtk(): code "20" opens ChattingListActivity, "100" exits
                    // the same way as above, and any other code, such as "1", opens MainActivity.
                    if ("20".equals(code)) {
                        intent = new Intent(this, ChattingListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        intent.putExtra("code", getIntent().getStringExtra("code"));
                        intent.putExtra("msg", getIntent().getStringExtra("msg"));
                        intent.putExtra("cid", getIntent().getStringExtra("cid"));

                        startActivity(intent);
                    }
                    else if("100".equals(code)) {
                        ActivityCompat.finishAffinity(PushActivity.this);
                        System.exit(0);
                    }
                    else
                    {
                        intent = new Intent(this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("code", getIntent().getStringExtra("code"));
                        intent.putExtra("msg", getIntent().getStringExtra("msg"));
                        intent.putExtra("cid", getIntent().getStringExtra("cid"));
                        startActivity(intent);
                    }
                }

                // Reached after any of the starts above; on the exit branches System.exit has
                // already ended the process.
                finish();
            }

        }
    }

}
