/*
 * Callbacks for state, failure, music, finished download and cancel.
 */
package com.seltevan.hipuppy.tutk;

public interface TUTKListener {
	void onState();

	void onFail();

	void onSuccessMusic(String name);

	void onCompleteDownload(String fileName);

	void onCancel();
}
