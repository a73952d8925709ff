// Stand-in for Getui's GTIntentService: gives the app a client id and hands it each push from the backend stand-in's /stub/push.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class GTIntentService extends Service {
	private static final String BASE_URL = System.getProperty("igexin.stub.url", "http://127.0.0.1:8765");
	private static final long POLL_MS = 1000;
	private final Handler main = new Handler(Looper.getMainLooper());
	private Thread poller;

	/**
	 * This stub never calls onReceiveServicePid, onReceiveOnlineState or onReceiveCommandResult;
	 * only the client id and message data arrive.
	 */
	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

	public abstract void onReceiveClientId(Context context, String clientid);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (poller == null) {
			SharedPreferences prefs = getSharedPreferences("igexin", MODE_PRIVATE);
			String cid = prefs.getString("cid", null);
			if (cid == null) {
				// The client id is a random hex string kept in app preferences, not one issued by
				// Getui's servers.
				cid = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString("cid", cid).apply();
			}
			onReceiveClientId(this, cid);
			final String clientId = cid;
			poller = new Thread(new Runnable() {
				public void run() {
					poll(clientId);
				}
			}, "igexin poll");
			poller.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (poller != null)
			poller.interrupt();
		super.onDestroy();
	}

	// GET /stub/push?cid= answers the pushes queued for this client id under "items"
	private void poll(String cid) {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				URL url = new URL(BASE_URL + "/stub/push?cid=" + URLEncoder.encode(cid, "UTF-8"));
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) > 0; )
					body.write(b, 0, n);
				in.close();
				JSONArray pushes = new JSONObject(body.toString("UTF-8")).getJSONArray("items");
				for (int i = 0; i < pushes.length(); i++) {
					JSONObject p = pushes.getJSONObject(i);
					JSONObject payload = new JSONObject().put("code", p.optString("code"))
							.put("msg", p.optString("msg")).put("cid", p.optString("cid"));
					// Each message gets task id "stub" and a fresh random message id, and its
					// payload keeps only the item's code, msg and cid.
					String taskId = "stub", messageId = UUID.randomUUID().toString();
					PushManager.getInstance().delivered.add(taskId + "/" + messageId);
					final GTTransmitMessage msg = new GTTransmitMessage(getPackageName(), taskId, messageId,
							payload.toString().getBytes(StandardCharsets.UTF_8), getPackageName(), cid);
					main.post(new Runnable() {
						public void run() {
							onReceiveMessageData(GTIntentService.this, msg);
						}
					});
				}
			} catch (Exception e) {
				// the backend is not up (yet): try again on the next round
			}
			try {
				Thread.sleep(POLL_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
