/*
 * Application subclass holding the static Appstate flag, false at startup.
 */
package com.seltevan.hipuppy;

import android.app.Application;

public class PetApplication extends Application {
	public static boolean Appstate= false;
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
