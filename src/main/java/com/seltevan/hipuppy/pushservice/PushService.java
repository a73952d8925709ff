/*
 * Callback service for the igexin push SDK: each transmitted message is acknowledged, its payload
 * decoded to text and handed through sendMessage to setNotification. That method parses the JSON
 * fields msg, code and cid; code 99 opens IncomingActivity directly unless Util_Push.isCall
 * reports a call in progress, and any other code posts a notification whose tap opens PushActivity
 * with the three fields as extras. The client id the SDK assigns is saved through
 * PetSaferSharedpreference.setFtoken.
 */
package com.seltevan.hipuppy.pushservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.seltevan.hipuppy.IncomingActivity;
import com.seltevan.hipuppy.PetSaferSharedpreference;
import com.seltevan.hipuppy.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends GTIntentService {

    private static final String TAG = "PushService";
    /**
     * Set by onReceiveMessageData and used as the Context of the PushActivity intent, so
     * setNotification relies on that call having run first.
     */
    public Context context;

    Intent intent;
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        this.context = context;
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d(TAG, "onReceiveMessageData -> "+ "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // Bytes are decoded with the platform default charset; a null payload is only logged
            // and produces no notification.
            String data = new String(payload);
            Log.d(TAG, "receiver payload = " + data);
            sendMessage(data, 0);
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        PetSaferSharedpreference.setFtoken(PushService.this, clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);
    }

    private void sendMessage(String data, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = data;
        setNotification(data);
    }

    private void setNotification(String data) {
        try {

            NotificationManager notificationManager;
            notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            // Every notification here uses id 0, so cancelling it first and notifying with 0 later
            // keeps at most one push notification from this service visible.
            notificationManager.cancel(0);

            JSONObject json = new JSONObject(data);
            // optString turns each missing field into an empty string, so a payload without code
            // takes the notification branch with code "".
            String msg  = json.optString("msg", "");
            String code = json.optString("code", "");
            String cid = json.optString("cid", "");

            Uri defaultSoundUri = RingtoneManager.getActualDefaultRingtoneUri(PushService.this, RingtoneManager.TYPE_NOTIFICATION);

            // Call pushes never post a notification; when Util_Push.isCall is true the call push
            // is dropped with no screen at all.
            if(code.equals("99")) {
                if(Util_Push.isCall(PushService.this) == false) {

                    updateMyActivity(PushService.this, code, msg, cid);

                }
            }
            else{
                intent = new Intent(context, PushActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("msg", msg);
                intent.putExtra("cid", cid);

                // Code "1" additionally stores "Y" through setCctvRegState before the notification
                // is built.
                if(code.equals("1"))
                {
                    PetSaferSharedpreference.setCctvRegState(PushService.this, "Y");
                }
                else if(code.equals("100"))
                {

                }

                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites
                // its extras, so tapping the notification opens PushActivity with the latest
                // push's code, msg and cid.
                PendingIntent pendingIntent = PendingIntent.getActivity(PushService.this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                Notification notification;
                NotificationCompat.Builder builder = new NotificationCompat.Builder(PushService.this);
                builder.setContentTitle("hipuppy").setSmallIcon(R.mipmap.ic_launcher);
                builder.setContentText(msg);
                builder.setContentIntent(pendingIntent);
                builder.setAutoCancel(true);
                builder.setSound(defaultSoundUri);
                builder.getNotification();
                notification = builder.build();
                notificationManager.notify(0, notification);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK; the type
     * argument travels as the "code" extra.
     */
    static void updateMyActivity(Context context, String type, String msg, String cid) {

        Intent intent = new Intent(context, IncomingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("code", type);
        intent.putExtra("msg", msg);
        intent.putExtra("cid", cid);
        context.startActivity(intent);
    }


}
