package com.seltevan.hipuppy.item;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;

import java.io.File;

/**
 * Scans the given file or folder into the media store as soon as the scanner connects. The
 * handler, when set, gets message 0 once the scan is done.
 */
public class MediaScanning implements MediaScannerConnection.MediaScannerConnectionClient {

	MediaScannerConnection mConnection;
	File mFile;
	Handler mHandler;

	public MediaScanning(Context context, File file) {
		mFile = file;
		mConnection = new MediaScannerConnection(context, this);
		mConnection.connect();
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void onMediaScannerConnected() {
		// Without a media provider the connection stays unconnected and scanFile would throw.
		if (mConnection.isConnected())
			mConnection.scanFile(mFile.getAbsolutePath(), null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		mConnection.disconnect();
		if (mHandler != null)
			mHandler.sendEmptyMessage(0);
	}
}
