// Stand-in for Getui's PushManager: starts the app's push services and takes message receipts.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PushManager {
	private static PushManager instance;
	final Set<String> delivered = Collections.synchronizedSet(new HashSet<String>());

	public static synchronized PushManager getInstance() {
		if (instance == null)
			instance = new PushManager();
		return instance;
	}

	public void initialize(Context context, Class<?> pushService) {
		context.startService(new Intent(context, pushService));
	}

	public void registerPushIntentService(Context context, Class<?> intentService) {
		context.startService(new Intent(context, intentService));
	}

	// a receipt is taken once for each message that was handed to the app
	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		return delivered.remove(taskId + "/" + messageId);
	}
}
