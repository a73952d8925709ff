/*
 * Callbacks for received camera data and each connection stage.
 */
package com.seltevan.hipuppy.tutk;

public interface TUTKClientListener {
	void onRecevie(byte[] data, int length);

	void onConnecting();

	void onConnected();

	void onEnding();

	void onEnd();
}
